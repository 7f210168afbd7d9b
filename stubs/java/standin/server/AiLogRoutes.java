// Stand-in for the app's servers: the portrait cut-out service (ai/img_body_seg) and the log server (log/v1/events).
// The cut-out is no trained model: it clears the background that touches the picture's border (pixels close to the
// border's colour, reached from the border), which is what a plain studio photo needs.
package standin.server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

final class AiLogRoutes {

    /** How far (sum of the RGB differences) a pixel may be from the border's colour and still be background. */
    private static final int TOLERANCE = 60;
    private static final int BAD_REQUEST = 40000;

    private AiLogRoutes() {
    }

    static void register(List<Route> r, State state) {
        Route.add(r, "GET", "/ai/img_body_seg/info", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                return Json.ok(Json.obj("total", quota(state), "used", state.mattingUsed.getOrDefault(u.uid, 0)));
            }
        });
        Route.add(r, "POST", "/ai/img_body_seg", call -> {
            String image = call.param("image");
            if (image == null || image.isEmpty()) {
                return Json.fail(BAD_REQUEST, "image is required");
            }
            String token = call.token();
            State.User u = token == null ? null : UserRoutes.current(state, call);
            synchronized (state) {
                if (u != null && state.mattingUsed.getOrDefault(u.uid, 0) >= quota(state)) {
                    return Json.fail(BAD_REQUEST, "cut-outs used up");
                }
            }
            byte[] png;
            try {
                png = cutOut(Base64.getMimeDecoder().decode(image));
            } catch (IllegalArgumentException | IOException e) {
                return Json.fail(BAD_REQUEST, "not a picture");
            }
            String key = "matting/" + state.newId() + ".png";
            ObjectRoutes.put(state, ObjectRoutes.BUCKET, key, png, "image/png");
            if (u != null) {
                synchronized (state) {
                    state.mattingUsed.merge(u.uid, 1, Integer::sum);
                }
            }
            return Json.ok(Json.obj("url", "/oss/" + ObjectRoutes.BUCKET + "/" + key));
        });
        Route.add(r, "POST", "/log/v1/events", call -> {
            if (call.json == null || !call.json.isJsonObject()) {
                return Json.fail(BAD_REQUEST, "a JSON body with events is required");
            }
            JsonObject bean = call.json.getAsJsonObject();
            int count = bean.has("events") && bean.get("events").isJsonArray() ? bean.getAsJsonArray("events").size() : 0;
            synchronized (state) {
                state.logEvents.add(bean);
            }
            return Json.ok(Json.obj("received", count));
        });
    }

    private static int quota(State state) {
        return Json.num(state.catalog.object("matting"), "total");
    }

    /** The picture as a PNG whose background, reached from the border, is transparent. */
    static byte[] cutOut(byte[] picture) throws IOException {
        BufferedImage in = ImageIO.read(new ByteArrayInputStream(picture));
        if (in == null) {
            throw new IOException("unreadable picture");
        }
        int w = in.getWidth();
        int h = in.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        boolean[] background = new boolean[w * h];
        int border = in.getRGB(0, 0);
        ArrayDeque<Integer> todo = new ArrayDeque<>();
        for (int x = 0; x < w; x++) {
            todo.add(x);
            todo.add((h - 1) * w + x);
        }
        for (int y = 0; y < h; y++) {
            todo.add(y * w);
            todo.add(y * w + w - 1);
        }
        while (!todo.isEmpty()) {
            int i = todo.poll();
            if (background[i] || distance(in.getRGB(i % w, i / w), border) > TOLERANCE) {
                continue;
            }
            background[i] = true;
            int x = i % w;
            int y = i / w;
            if (x > 0) todo.add(i - 1);
            if (x < w - 1) todo.add(i + 1);
            if (y > 0) todo.add(i - w);
            if (y < h - 1) todo.add(i + w);
        }
        for (int i = 0; i < w * h; i++) {
            int rgb = in.getRGB(i % w, i / w);
            out.setRGB(i % w, i / w, background[i] ? 0 : (0xff000000 | rgb));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "png", bytes);
        return bytes.toByteArray();
    }

    private static int distance(int a, int b) {
        return Math.abs(((a >> 16) & 0xff) - ((b >> 16) & 0xff)) + Math.abs(((a >> 8) & 0xff) - ((b >> 8) & 0xff))
                + Math.abs((a & 0xff) - (b & 0xff));
    }
}
