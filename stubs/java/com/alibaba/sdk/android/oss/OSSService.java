// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.OSSService), not served in the 1.x API.
// Requests go to {garlanex.server}/oss/{bucket}/{key} when the system property garlanex.server is set (the app
// servers' stand-in), otherwise to the OSS host the app configured, as http://{bucket}.{host}/{key}.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The settings shared by every bucket and object, and the HTTP client built from them. */
public class OSSService {
    private Context applicationContext;
    private String hostId;
    private AuthenticationType authenticationType;
    private StsTokenGetter stsTokenGetter;
    private AccessControlList acl;
    private ClientConfiguration configuration = new ClientConfiguration();
    private long timeOffsetMillis;
    private OkHttpClient client;

    OSSService() {
    }

    public void setApplicationContext(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    public void setGlobalDefaultHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setAuthenticationType(AuthenticationType type) {
        this.authenticationType = type;
    }

    public void setGlobalDefaultStsTokenGetter(StsTokenGetter getter) {
        this.stsTokenGetter = getter;
    }

    public void setGlobalDefaultACL(AccessControlList acl) {
        this.acl = acl;
    }

    public synchronized void setClientConfiguration(ClientConfiguration configuration) {
        this.configuration = configuration;
        this.client = null;
    }

    /** The server's time now, so request dates are stamped in the server's clock. */
    public void setCustomStandardTimeWithEpochSec(long epochSeconds) {
        this.timeOffsetMillis = epochSeconds * 1000L - System.currentTimeMillis();
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(this, bucketName);
    }

    public OSSData getOssData(OSSBucket bucket, String objectKey) {
        return new OSSData(this, bucket, objectKey);
    }

    public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
        return new OSSFile(this, bucket, objectKey);
    }

    public synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(configuration.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(configuration.getSocketTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(configuration.getSocketTimeout(), TimeUnit.MILLISECONDS)
                    .build();
            client.dispatcher().setMaxRequests(configuration.getMaxConnections());
        }
        return client;
    }

    /** The URL of an object, or of the bucket itself when objectKey is null. */
    public HttpUrl url(String bucketName, String objectKey) {
        // Read anew on each call, so setting or clearing the property takes effect from the next
        // request; the real SDK reads no such property.
        String server = System.getProperty("garlanex.server");
        HttpUrl.Builder builder;
        if (server != null && !server.isEmpty()) {
            builder = HttpUrl.get(server).newBuilder().addPathSegment("oss").addPathSegment(bucketName);
        } else {
            builder = new HttpUrl.Builder().scheme("http").host(bucketName + "." + hostId);
        }
        if (objectKey != null) {
            builder.addPathSegments(objectKey);
        }
        return builder.build();
    }

    /**
     * Adds the date, the ACL and, with a federation token, the temporary key's signature:
     * base64(HMAC-SHA1(secret, VERB\nContent-MD5\nContent-Type\nDate\nx-oss-headers\n/bucket/key)).
     */
    public Request.Builder sign(Request.Builder request, String verb, String contentType, String bucketName,
                                String objectKey) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date(System.currentTimeMillis() + timeOffsetMillis));
        request.header("Date", date);
        StringBuilder ossHeaders = new StringBuilder();
        if (acl != null && "PUT".equals(verb)) {
            request.header("x-oss-object-acl", acl.getHeaderValue());
            ossHeaders.append("x-oss-object-acl:").append(acl.getHeaderValue()).append('\n');
        }
        if (authenticationType == AuthenticationType.FEDERATION_TOKEN && stsTokenGetter != null) {
            OSSFederationToken token = stsTokenGetter.getFederationToken();
            if (token != null) {
                request.header("x-oss-security-token", token.getSecurityToken());
                ossHeaders.append("x-oss-security-token:").append(token.getSecurityToken()).append('\n');
                String resource = "/" + bucketName + "/" + (objectKey == null ? "" : objectKey);
                String toSign = verb + "\n\n" + (contentType == null ? "" : contentType) + "\n" + date + "\n"
                        + ossHeaders + resource;
                request.header("Authorization", "OSS " + token.getTempAk() + ":" + hmacSha1(token.getTempSk(), toSign));
            }
        }
        return request;
    }

    private static String hmacSha1(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
