package com.common.base.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.r;

/**
 * Both fields are transient, so writeObject and readObject define the whole stream form.
 */
public class SerializableOkHttpCookies implements Serializable {
    private transient r clientCookies;
    private final transient r cookies;

    SerializableOkHttpCookies(r cookies) {
        this.cookies = cookies;
    }

    /**
     * Must read in exactly the order writeObject writes: name, value, the long, domain, path, then
     * four booleans. Changing either side breaks data already stored.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // last flag is read but not used
        in.readBoolean();

        r.a builder = new r.a()
                .c(name)
                .e(value)
                .a(expiresAt);
        builder = hostOnly ? builder.b(domain) : builder.a(domain);
        builder = builder.d(path);
        if (secure) {
            builder = builder.c();
        }
        builder = httpOnly ? builder.b() : builder;
        r cookie = builder.a();

        // cookies is final and stays null after deserialization, since no constructor runs, so the
        // rebuilt value is kept here.
        this.clientCookies = cookie;
    }

    /**
     * Only the constructor value is written. An instance obtained by deserialization has none, so
     * writing it again throws NullPointerException.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.e());
        out.writeObject(cookies.i());
        out.writeLong(cookies.b());
        out.writeObject(cookies.a());
        out.writeObject(cookies.f());
        out.writeBoolean(cookies.h());
        out.writeBoolean(cookies.d());
        out.writeBoolean(cookies.c());
        out.writeBoolean(cookies.g());
    }

    public r getCookies() {
        // Prefers the deserialized value and falls back to the one given to the constructor.
        r bestCookie = cookies;
        if (clientCookies != null) {
            bestCookie = clientCookies;
        }
        return bestCookie;
    }
}
