/*
 * Wraps an OkHttp Cookie so it can go through Java serialization, writing its fields one by one in
 * writeObject and building a new Cookie from them in readObject. Because the wrapped cookie is
 * final and transient, a deserialized instance keeps the rebuilt copy in clientCookies, and
 * getCookies returns that copy when present, otherwise the original.
 */
package com.common.base.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {
    private transient Cookie clientCookies;
    private final transient Cookie cookies;

    SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Fields must be read in exactly the order writeObject writes them: name, value, expiry,
        // domain, path, then the secure, httpOnly, hostOnly and persistent flags.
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

        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .expiresAt(expiresAt);
        // A host-only cookie has to be rebuilt with hostOnlyDomain, otherwise it would also match
        // subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        if (secure) {
            builder = builder.secure();
        }
        builder = httpOnly ? builder.httpOnly() : builder;
        Cookie cookie = builder.build();

        this.clientCookies = cookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    public Cookie getCookies() {
        Cookie bestCookie = cookies;
        if (clientCookies != null) {
            bestCookie = clientCookies;
        }
        return bestCookie;
    }
}
