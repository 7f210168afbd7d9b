// Stand-in for the app's servers: object storage (the OSS buckets the app uploads images, pages and
// music to, its STS key service and the works upload proxy), kept in memory.
package standin.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Stored objects: {@code PUT /oss/{bucket}/{key}} keeps the body, {@code GET} gives it back. */
final class ObjectRoutes {

    static final String BUCKET = "garlanex-res";

    private ObjectRoutes() {
    }

    static void put(State state, String bucket, String key, byte[] body, String type) {
        synchronized (state) {
            state.objects.put(bucket + "/" + key, body);
            state.objectTypes.put(bucket + "/" + key, type == null ? "application/octet-stream" : type);
        }
    }

    static Object get(State state, String bucket, String key) {
        synchronized (state) {
            byte[] body = state.objects.get(bucket + "/" + key);
            if (body != null) {
                return new AppServer.Bytes(200, state.objectTypes.get(bucket + "/" + key), body);
            }
        }
        if ("static".equals(bucket) && (key.endsWith(".png") || key.endsWith(".jpg"))) {
            return placeholder(key);
        }
        return new AppServer.Bytes(404, "text/plain", ("no object " + bucket + "/" + key).getBytes());
    }

    /** The catalog's pictures: one plain colour each, told apart by their key. */
    private static Object placeholder(String key) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((key.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, key.endsWith(".png") ? "png" : "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new AppServer.Bytes(200, key.endsWith(".png") ? "image/png" : "image/jpeg", out.toByteArray());
    }

    static void register(List<Route> r, State state) {
        Route.add(r, "PUT", "/oss/{bucket}/{key*}", call -> {
            put(state, call.param("bucket"), call.param("key"), call.body, call.header("Content-Type"));
            return Json.ok(Json.obj("bucket", call.param("bucket"), "key", call.param("key"),
                    "url", "/oss/" + call.param("bucket") + "/" + call.param("key")));
        });
        Route.add(r, "GET", "/oss/{bucket}/{key*}", call -> get(state, call.param("bucket"), call.param("key")));
        Route.add(r, "DELETE", "/oss/{bucket}/{key*}", call -> {
            synchronized (state) {
                boolean had = state.objects.remove(call.param("bucket") + "/" + call.param("key")) != null;
                return had ? Json.ok(Json.obj("key", call.param("key")))
                        : Json.fail(UserRoutes.NOT_FOUND, "no object " + call.param("key"));
            }
        });
        // The user's uploaded pictures: keys users/{uid}/images/{folder}/{name} in the bucket.
        Route.add(r, "GET", "/api/v1/users/{uid}/image_folders", call -> {
            State.User u = UserRoutes.current(state, call);
            java.util.Map<String, Integer> folders = new java.util.TreeMap<>();
            for (String key : images(state, u, null)) {
                folders.merge(key.split("/")[3], 1, Integer::sum);
            }
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            folders.forEach((id, n) -> out.add(Json.obj("id", id, "name", id, "count", n)));
            return Json.ok(Json.obj("folders", out, "total", out.size()));
        });
        Route.add(r, "GET", "/api/v1/users/{uid}/images", call -> {
            State.User u = UserRoutes.current(state, call);
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            for (String key : images(state, u, call.param("folder_id"))) {
                out.add(Json.obj("id", key, "url", "/oss/" + BUCKET + "/" + key));
            }
            return Json.ok(out);
        });
        Route.add(r, "DELETE", "/api/v1/users/{uid}/image_folders/{folderId}/images", call -> {
            State.User u = UserRoutes.current(state, call);
            List<String> ids = call.params("ids");
            int n = 0;
            synchronized (state) {
                for (String key : images(state, u, call.param("folderId"))) {
                    if (ids.contains(key) || ids.contains(key.substring(key.lastIndexOf('/') + 1))) {
                        state.objects.remove(BUCKET + "/" + key);
                        n++;
                    }
                }
            }
            return Json.ok(Json.obj("count", n));
        });
        // The STS key service: temporary credentials and the user's upload folders in the bucket.
        Route.add(r, "GET", "/app/v4/sts", call -> sts(state, call));
        Route.add(r, "POST", "/app/v4/sts", call -> sts(state, call));
        // MakaUpload: multipart with uid, token, object (the key) and the file part uploadFile.
        Route.add(r, "POST", "/works/works/works_upload_oss", call -> {
            State.User u = UserRoutes.current(state, call);
            String key = call.param("object");
            byte[] file = call.files.get("uploadFile");
            if (key == null || key.isEmpty() || file == null) {
                throw new AppServer.ApiError(40000, "object and uploadFile are needed");
            }
            put(state, BUCKET, key, file, null);
            JsonObject ok = Json.ok(Json.obj("url", "/oss/" + BUCKET + "/" + key, "uid", u.uid));
            ok.addProperty("resultCode", 0);
            return ok;
        });
    }

    /** Keys of the user's pictures, in one folder or all. */
    private static List<String> images(State state, State.User u, String folder) {
        String prefix = "users/" + u.uid + "/images/" + (folder == null || folder.isEmpty() ? "" : folder + "/");
        List<String> out = new java.util.ArrayList<>();
        synchronized (state) {
            for (String key : state.objects.keySet()) {
                String k = key.substring(key.indexOf('/') + 1);
                if (key.startsWith(BUCKET + "/") && k.startsWith(prefix) && k.split("/").length > 4) {
                    out.add(k);
                }
            }
        }
        return out;
    }

    private static Object sts(State state, Exchange call) {
        State.User u = UserRoutes.current(state, call);
        byte[] secret = new byte[12];
        state.random.nextBytes(secret);
        StringBuilder s = new StringBuilder();
        for (byte b : secret) {
            s.append(String.format("%02x", b));
        }
        String expiration = java.time.Instant.now().plusSeconds(3600).toString();
        JsonObject credentials = Json.obj("AccessKeyId", "STS." + u.uid, "AccessKeySecret", s.toString(),
                "SecurityToken", "stand-in-" + s, "Expiration", expiration);
        String base = "users/" + u.uid + "/";
        return Json.ok(Json.obj("token", Json.obj("AssumedRoleUser", Json.obj("Arn", "stand-in", "AssumedRoleId",
                u.uid), "Credentials", credentials, "RequestId", state.newId()), "uploadPath", base, "bucket", BUCKET,
                "hostId", AppServer.baseUrl(), "uploadTemplatePath", base + "template", "uploadEventPath",
                base + "event", "uploadImagesPath", base + "images", "uploadMusicPath", base + "music"));
    }

    /** Last route: a stored object addressed by its bare key (the app's RES_URL + key). */
    static void registerFallback(List<Route> r, State state) {
        Route.add(r, "GET", "/{key*}", call -> {
            synchronized (state) {
                for (Map.Entry<String, byte[]> e : state.objects.entrySet()) {
                    if (e.getKey().endsWith("/" + call.param("key"))) {
                        return new AppServer.Bytes(200, state.objectTypes.get(e.getKey()), e.getValue());
                    }
                }
            }
            return new AppServer.Bytes(404, "application/json",
                    Json.GSON.toJson(Json.fail(404, "no such endpoint: GET " + call.path)).getBytes());
        });
    }
}
