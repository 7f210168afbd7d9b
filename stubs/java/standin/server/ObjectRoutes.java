// Stand-in for the app's servers: object storage (the OSS buckets the app uploads images, pages and
// music to, its STS key service and the works upload proxy), kept in memory, and the image service's
// x-oss-process=image/... steps that the app asks of stored pictures (info, crop, resize, format,
// blur, quality, rounded-corners), done on the stored picture with javax.imageio and java.awt.
package standin.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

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
        if ("static".equals(bucket) && key.matches("template/[^/]+/pdata\\.json")) {
            // A catalog template's pages, as TemplateDataMission reads them (data.pdata.json): one page of its
            // spec's size each, titled with the template's title, holding a text (the title on the first page,
            // the details on the others) and the page's picture (as /app/templateCapture gives it) under it.
            JsonObject t = state.catalog.find("templates", "id", key.split("/")[1]);
            if (t != null) {
                JsonObject spec = state.catalog.find("specs", "id", Json.str(t, "spec_id"));
                int w = Json.num(spec, "width");
                int h = Json.num(spec, "height");
                com.google.gson.JsonArray pages = new com.google.gson.JsonArray();
                for (int i = 0; i < Json.num(t, "page_num"); i++) {
                    com.google.gson.JsonArray content = new com.google.gson.JsonArray();
                    content.add(Json.obj("type", "ptext", "con", Json.str(t, i == 0 ? "title" : "details"),
                            "left", w / 10, "top", h / 10, "w", w * 8 / 10, "h", 80, "ftsize", 48, "ftcolor", "#333333",
                            "fontTag", "default", "textalign", "center", "lineheight", 1, "rotate", 0, "opacity", 1));
                    int side = w * 6 / 10;
                    content.add(Json.obj("type", "pic", "picid", AppServer.baseUrl() + "/oss/static/template/"
                            + Json.str(t, "id") + "/page" + (i + 1) + ".png", "left", w / 5, "top", h / 10 + 120,
                            "w", side, "h", side, "inleft", 0, "intop", 0, "inw", side, "inh", side,
                            "orgWidth", 64, "orgHeight", 64, "rotate", 0, "opacity", 1));
                    pages.add(Json.obj("size", Json.obj("width", w, "height", h),
                            "bgcolor", "#ffffff", "title", Json.str(t, "title"), "content", content));
                }
                return new AppServer.Bytes(200, "application/json",
                        Json.GSON.toJson(Json.obj("code", 200, "data", Json.obj("pdata", Json.obj("json", pages))))
                                .getBytes(StandardCharsets.UTF_8));
            }
        }
        if ("static".equals(bucket) && key.endsWith(".svg")) {
            // The catalog's SVG materials: one shipped file each under standin/server/{key}.
            try (InputStream in = ObjectRoutes.class.getResourceAsStream("/standin/server/" + key)) {
                if (in != null) {
                    return new AppServer.Bytes(200, "image/svg+xml", in.readAllBytes());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // A missing object answers 404 with a plain-text message here, unlike OSS, which answers a
        // missing key with 404 and an XML error whose Code is NoSuchKey.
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
            // A PUT answers here with a JSON body naming the bucket, key and path, unlike OSS
            // PutObject, which answers 200 with an empty body and gives the ETag in a response
            // header.
            return Json.ok(Json.obj("bucket", call.param("bucket"), "key", call.param("key"),
                    "url", "/oss/" + call.param("bucket") + "/" + call.param("key")));
        });
        Route.add(r, "GET", "/oss/{bucket}/{key*}", call -> process(get(state, call.param("bucket"), call.param("key")),
                call.param("x-oss-process")));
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

    /**
     * The image service: "image/step,k_v,.../step,..." applied in order to a stored picture. info answers
     * the size, format and byte count as JSON ({"ImageWidth":{"value":"640"}, ...}); crop (x_, y_, w_, h_,
     * cut to the picture), resize (w_ and/or h_, the largest size that fits, not beyond the original unless
     * limit_0), blur (r_ radius, s_ sigma), rounded-corners (r_), quality (q_/Q_ or a bare number, JPEG) and
     * format (png, jpg; webp, which the JDK cannot write, comes as png) make a new picture. Any other step
     * or a process other than image/ answers 400 with the service's XML error, as the image service does;
     * an object that javax.imageio cannot read comes back as it is.
     */
    static Object process(Object answer, String process) {
        if (process == null || !(answer instanceof AppServer.Bytes) || ((AppServer.Bytes) answer).status != 200) {
            return answer;
        }
        byte[] body = ((AppServer.Bytes) answer).body;
        String[] steps = process.split("/");
        String format;
        BufferedImage image;
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(body))) {
            java.util.Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!"image".equals(steps[0])) {
                return processError("process not served: " + process);
            }
            if (!readers.hasNext()) {
                return answer;
            }
            ImageReader reader = readers.next();
            format = reader.getFormatName().toLowerCase().replace("jpeg", "jpg");
            reader.setInput(in);
            image = reader.read(0);
        } catch (IOException e) {
            return processError(String.valueOf(e));
        }
        float quality = -1f;
        for (int i = 1; i < steps.length; i++) {
            String[] parts = steps[i].split(",");
            Map<String, Integer> p = new HashMap<>();
            for (int j = 1; j < parts.length; j++) {
                int cut = parts[j].indexOf('_');
                String value = cut < 0 ? parts[j] : parts[j].substring(cut + 1);
                p.put(cut < 0 ? "" : parts[j].substring(0, cut), value.matches("\\d+") ? Integer.parseInt(value) : -1);
            }
            int w = image.getWidth();
            int h = image.getHeight();
            switch (parts[0]) {
                case "info":
                    // The info step answers only these four fields here, unlike the OSS image
                    // service, which also lists the picture's EXIF fields when it has any.
                    JsonObject info = Json.obj("FileSize", Json.obj("value", String.valueOf(body.length)),
                            "Format", Json.obj("value", format), "ImageHeight", Json.obj("value", String.valueOf(h)),
                            "ImageWidth", Json.obj("value", String.valueOf(w)));
                    return new AppServer.Bytes(200, "application/json", info.toString().getBytes(StandardCharsets.UTF_8));
                case "crop":
                    int x = p.getOrDefault("x", 0);
                    int y = p.getOrDefault("y", 0);
                    if (x < 0 || y < 0 || x >= w || y >= h) {
                        return processError("crop starts outside the picture: " + steps[i]);
                    }
                    int cw = Math.min(p.getOrDefault("w", w - x), w - x);
                    int ch = Math.min(p.getOrDefault("h", h - y), h - y);
                    image = draw(image.getSubimage(x, y, Math.max(1, cw), Math.max(1, ch)), -1, -1, 0);
                    break;
                case "resize":
                    double scale = Math.min(p.containsKey("w") ? p.get("w") / (double) w : Double.MAX_VALUE,
                            p.containsKey("h") ? p.get("h") / (double) h : Double.MAX_VALUE);
                    if (scale == Double.MAX_VALUE || scale <= 0) {
                        return processError("resize needs w_ or h_: " + steps[i]);
                    }
                    if (scale < 1 || p.getOrDefault("limit", 1) == 0) {
                        image = draw(image, Math.max(1, (int) Math.round(w * scale)),
                                Math.max(1, (int) Math.round(h * scale)), 0);
                    }
                    break;
                case "blur":
                    image = blur(image, Math.max(1, Math.min(50, p.getOrDefault("r", 1))),
                            Math.max(1, Math.min(50, p.getOrDefault("s", 1))));
                    break;
                case "rounded-corners":
                    image = draw(image, -1, -1, Math.min(Math.min(w, h) / 2, Math.max(1, p.getOrDefault("r", 1))));
                    break;
                case "quality":
                    // q_ is read here as an absolute JPEG quality, the same as Q_, unlike the OSS
                    // image service, where q_ is a quality relative to the stored picture's own
                    // and only Q_ is absolute.
                    int q = p.getOrDefault("Q", p.getOrDefault("q", p.getOrDefault("", -1)));
                    quality = q < 1 || q > 100 ? quality : q / 100f;
                    break;
                case "format":
                    String to = parts.length > 1 ? parts[1].replace("jpeg", "jpg").replace("webp", "png") : "";
                    if (!to.equals("png") && !to.equals("jpg")) {
                        return processError("format not served: " + steps[i]);
                    }
                    format = to;
                    break;
                default:
                    return processError("operation not served: " + steps[i]);
            }
        }
        return new AppServer.Bytes(200, "jpg".equals(format) ? "image/jpeg" : "image/png", encode(image, format, quality));
    }

    /** A copy of the picture in ARGB, scaled to w x h (-1: as it is), its corners rounded by radius. */
    private static BufferedImage draw(BufferedImage source, int w, int h, int radius) {
        int width = w < 0 ? source.getWidth() : w;
        int height = h < 0 ? source.getHeight() : h;
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (radius > 0) {
            g.setClip(new RoundRectangle2D.Float(0, 0, width, height, 2 * radius, 2 * radius));
        }
        g.drawImage(source, 0, 0, width, height, null);
        g.dispose();
        return out;
    }

    /** A Gaussian blur of sigma s over a kernel of radius r, across then down, edges repeated. */
    private static BufferedImage blur(BufferedImage source, int r, int s) {
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2.0 * s * s));
            sum += kernel[i + r];
        }
        BufferedImage image = draw(source, -1, -1, 0);
        for (int pass = 0; pass < 2; pass++) {
            int w = image.getWidth();
            int h = image.getHeight();
            int[] in = image.getRGB(0, 0, w, h, null, 0, w);
            int[] out = new int[in.length];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float[] c = new float[4];
                    for (int k = -r; k <= r; k++) {
                        int px = pass == 0 ? Math.max(0, Math.min(w - 1, x + k)) : x;
                        int py = pass == 1 ? Math.max(0, Math.min(h - 1, y + k)) : y;
                        int argb = in[py * w + px];
                        for (int b = 0; b < 4; b++) {
                            c[b] += kernel[k + r] * ((argb >>> (8 * b)) & 0xff);
                        }
                    }
                    int v = 0;
                    for (int b = 0; b < 4; b++) {
                        v |= Math.min(255, Math.round(c[b] / sum)) << (8 * b);
                    }
                    out[y * w + x] = v;
                }
            }
            image.setRGB(0, 0, w, h, out, 0, w);
        }
        return image;
    }

    /** The picture as jpg (on white, at the quality when one was asked) or else as png. */
    private static byte[] encode(BufferedImage image, String format, float quality) {
        BufferedImage picture = image;
        if ("jpg".equals(format)) {
            picture = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = picture.createGraphics();
            g.drawImage(image, 0, 0, Color.WHITE, null);
            g.dispose();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg".equals(format) ? "jpg" : "png").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            ImageWriteParam param = writer.getDefaultWriteParam();
            if (quality > 0 && "jpg".equals(format)) {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(quality);
            }
            writer.write(null, new IIOImage(picture, null, null), param);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            writer.dispose();
        }
        return bytes.toByteArray();
    }

    private static AppServer.Bytes processError(String message) {
        return new AppServer.Bytes(400, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>"
                + "InvalidArgument</Code><Message>" + message.replace("&", "&amp;").replace("<", "&lt;")
                + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
    }

    /** Last route: a stored object addressed by its bare key (the app's RES_URL + key). */
    static void registerFallback(List<Route> r, State state) {
        Route.add(r, "GET", "/{key*}", call -> {
            synchronized (state) {
                for (Map.Entry<String, byte[]> e : state.objects.entrySet()) {
                    if (e.getKey().endsWith("/" + call.param("key"))) {
                        return process(new AppServer.Bytes(200, state.objectTypes.get(e.getKey()), e.getValue()),
                                call.param("x-oss-process"));
                    }
                }
            }
            return new AppServer.Bytes(404, "application/json",
                    Json.GSON.toJson(Json.fail(404, "no such endpoint: GET " + call.path)).getBytes());
        });
    }
}
