package com.garlanex.app.util.http.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.r;

/**
 * 可序列化的 OkHttp Cookie 包装，逐个字段写入和读取
 */
public class SerializableOkHttpCookies implements Serializable {
    private final transient r cookies;

    private transient r clientCookies;

    public SerializableOkHttpCookies(r cookies) {
        this.cookies = cookies;
    }

    public r getCookies() {
        r bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }

    /**
     * The fields must be read in the order and with the types writeObject writes them. The
     * trailing boolean is read only to consume it. After deserialization the final transient field
     * is null, so getCookies returns the rebuilt one.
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
        // persistent
        in.readBoolean();
        r.a builder = new r.a()
                .c(name)
                .e(value)
                .a(expiresAt);
        builder = hostOnly ? builder.b(domain) : builder.a(domain);
        builder = builder.d(path);
        builder = secure ? builder.c() : builder;
        builder = httpOnly ? builder.b() : builder;
        this.clientCookies = builder.a();
    }

    /**
     * The write order is the read order in readObject: two objects, a long, two objects, then four
     * booleans.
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
}
