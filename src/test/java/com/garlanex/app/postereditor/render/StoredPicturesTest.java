/*
 * Runs Robolectric tests against a local AppServer that holds one 300 x 200 PNG, uploaded once per
 * class, and checks how editor elements and panels load stored pictures and library materials. The
 * class setup starts the server and stores the picture. Before each test the user repository is
 * reached on the main thread. Asynchronous results are polled with await, which drains the main
 * looper between checks so callbacks posted there can run, and findImage digs the ImageView out of
 * a render's view tree. The server is stopped once after every test has run.
 */
package com.garlanex.app.postereditor.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.presenter.MaterialPresenter;
import com.garlanex.app.materialstore.model.Material;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.ui.view.editor.MaterialItemBottomView;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.view.createproject.view.MakaBgImage;
import com.garlanex.user.data.user.DefaultUserRepo;

import org.jetbrains.annotations.NotNull;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import standin.server.AppServer;

/**
 * Stored pictures as the editors ask for them: the background image's size read from the image
 * service's info, a picture element's crop cut and resized by the service, and an SVG material of
 * the material library fetched and parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredPicturesTest {

    /**
     * Full URL of the uploaded PNG, set once in the class setup and read by every picture test; it
     * is built from the server's base URL, so it holds only after AppServer.start().
     */
    private static String picture;

    /**
     * Robolectric's application context, used where a view needs no activity, as for the
     * background image.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A 300 x 200 picture in the bucket, as the editors' uploads leave it. */
    @BeforeClass
    public static void startServerWithAPicture() throws Exception {
        // The server must be up before the upload below, since the picture URL is built from its
        // base URL.
        AppServer.start();
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                // Columns 0 to 199 are red and 200 to 299 blue, so the right third is its own
                // colour block; the crop tests cut exactly that 100 x 200 region.
                image.setRGB(x, y, (x < 200 ? Color.RED : Color.BLUE).getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encoded as PNG with the JDK's ImageIO, which is available because these tests run on the
        // JVM.
        javax.imageio.ImageIO.write(image, "png", png);
        picture = AppServer.baseUrl() + "/oss/garlanex-res/users/1/images/tests/picture.png";
        // Stores the bytes with an HTTP PUT on the picture URL itself, so the tests can later
        // fetch that same URL; getResponseCode below sends the request and blocks for the reply.
        HttpURLConnection put = (HttpURLConnection) new URL(picture).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "image/png");
        try (OutputStream out = put.getOutputStream()) {
            out.write(png.toByteArray());
        }
        // Fails the whole class at once if the upload is refused, instead of letting every picture
        // test time out.
        assertEquals(200, put.getResponseCode());
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /** The user repository is first reached on the main thread, as at the app's start (not on an HTTP thread). */
    @Before
    public void reachUserRepository() {
        DefaultUserRepo.getInstance();
    }

    /**
     * Polls value every 20 ms for up to 10 seconds, treating null as not ready. Each round first
     * asserts that the deadline has not passed, failing with the message what, and then idles the
     * main looper so main-thread callbacks of the code under test run. The value is called once
     * more for the return, so it must stay non-null once it is ready.
     */
    private static <T> T await(Callable<T> value, String what) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; value.call() == null; Thread.sleep(20)) {
            assertTrue(what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        return value.call();
    }

    @Test
    public void backgroundImageWithoutItsSizeGetsItFromTheImageInfo() throws Exception {
        // A pic element with no orgWidth or orgHeight, so its natural size is unknown until the
        // image info is fetched.
        ElementData data = DataFactory.createElement(new JsonObject2("{\"type\":\"pic\",\"w\":300,\"h\":200,\"picid\":\""
                + picture + "\"}"));
        new MakaBgImage(context).setImageViewData(data);
        // The lambda turns the -1 default, which means not set yet, into null so await keeps
        // polling; any positive width ends the wait.
        await(() -> data.getAttrs().getFloat("orgWidth", -1) > 0 ? true : null, "no image info");
        // Compared exactly (delta 0) because whole pixel sizes are expected.
        assertEquals(300f, data.getAttrs().getFloat("orgWidth", -1), 0f);
        assertEquals(200f, data.getAttrs().getFloat("orgHeight", -1), 0f);
    }

    @Test
    public void pictureElementShowsTheCroppedPartOfItsPicture() throws Exception {
        // The right third of the picture (100 x 200) on a 40 x 80 element of a page on screen.
        ElementData pic = DataFactory.createElement(new JsonObject2("{\"type\":\"pic\",\"w\":40,\"h\":80,"
                + "\"orgWidth\":300,\"orgHeight\":200,\"cropData\":{\"left\":200,\"top\":0,\"width\":100,\"height\":200},"
                + "\"picid\":\"" + picture + "\"}"));
        // Attaching the element to a 640 x 1008 page gives the render its page context; the
        // PageData object itself is not kept.
        new PageData(new JsonObject2("{\"size\":{\"width\":640,\"height\":1008}}"), 1080).addChild(pic);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ElementRender<ElementData> render = PageRenderFactory.createRender(activity, pic);
        // The render is attached to the activity's window, and the idle that follows lets layout
        // and posted work run before setData starts the load.
        activity.setContentView(render);
        ShadowLooper.idleMainLooper();
        render.setData(pic);
        // Looked up once; the await below then watches this same ImageView's drawable.
        ImageView image = findImage(render);
        Bitmap bitmap = await(() -> image.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null, "no cropped picture");
        // The crop is 100 x 200, so the served bitmap may be scaled down but never be wider than
        // the crop; for example, a 40 px wide result must then be 80 tall.
        assertTrue(String.valueOf(bitmap.getWidth()), bitmap.getWidth() > 0 && bitmap.getWidth() <= 100);
        // The crop's 1:2 ratio must survive resizing, which also shows that the whole 3:2 picture
        // was not shown.
        assertEquals(2 * bitmap.getWidth(), bitmap.getHeight());
    }

    @Test
    public void eraserElementShowsTheCroppedPartOfItsPicture() throws Exception {
        // The eraser asks for its crop at its own width, not as a picture resource.
        ElementData eraser = DataFactory.createElement(new JsonObject2("{\"type\":\"pEraser\",\"w\":40,\"h\":80,"
                + "\"orgWidth\":300,\"orgHeight\":200,\"cropData\":{\"left\":200,\"top\":0,\"width\":100,\"height\":200},"
                + "\"picid\":\"" + picture + "\"}"));
        new PageData(new JsonObject2("{\"size\":{\"width\":640,\"height\":1008}}"), 1080).addChild(eraser);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ElementRender<ElementData> render = PageRenderFactory.createRender(activity, eraser);
        activity.setContentView(render);
        ShadowLooper.idleMainLooper();
        render.setData(eraser);
        ImageView image = findImage(render);
        Bitmap bitmap = await(() -> image.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null, "no erased picture");
        // Only the ratio is checked for the eraser, not the width bound of the pic test.
        assertEquals(2 * bitmap.getWidth(), bitmap.getHeight());
    }

    @Test
    public void textureTabOfTheBackgroundPanelListsTheTextures() throws Exception {
        // BgBottomView's texture tab: category 3 (backgrounds), subcategory 35 (textures).
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built directly in the activity; setData(3, 35) below starts the load of that category's
        // list.
        MaterialItemBottomView textures = new MaterialItemBottomView(activity);
        activity.setContentView(textures);
        AtomicReference<Material> chosen = new AtomicReference<>();
        // Records whichever Material a tapped row hands to the listener.
        textures.setOnMaterialSelectedListener(chosen::set);
        textures.setData(3, 35);
        RecyclerView list = textures.findViewById(R.id.recycler);
        // the list's load-more footer counts as one item
        View first = await(() -> list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1
                ? list.getChildAt(0) : null, "no textures");
        first.performClick();
        // The first texture listed must be M006.jpg; endsWith ignores the server's host and port.
        assertTrue(chosen.get().getPath(), chosen.get().getPath().endsWith("/oss/static/material/M006.jpg"));
    }

    /**
     * Depth-first search that returns the first ImageView in pre-order, the view itself included,
     * or null when the tree has none. A view that is neither an ImageView nor a ViewGroup ends the
     * loop at once, because the instanceof check is part of the loop condition.
     */
    private static ImageView findImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = findImage(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void svgMaterialOfTheLibraryDownloadsAsAnSvgDocument() throws Exception {
        AtomicReference<List<Material>> found = new AtomicReference<>();
        // Searches the material library by keyword. Only next stores anything, so an error leaves
        // found null and await fails with "no materials" after 10 seconds.
        new MaterialPresenter().loadByKeyword("星星", new HttpObserver<List<Material>>() {
            @Override
            public void next(List<Material> materials) {
                found.set(materials);
            }

            @Override
            public void subscribe(@NotNull Disposable d) {
            }

            @Override
            public void error(@NotNull Throwable e) {
            }

            @Override
            public void completed() {
            }
        });
        List<Material> materials = await(found::get, "no materials");
        // The server has exactly one material for this keyword.
        assertEquals(1, materials.size());
        AtomicReference<String> text = new AtomicReference<>();
        // Fetches the material's raw body as text through the app's HTTP client; the SVG library
        // then parses that text.
        OkHttpUtil.getInstance().getOriginString(materials.get(0).getPath(), response -> text.set(String.valueOf(response)));
        SVG svg = SVG.getFromString(await(text::get, "no svg"));
        // A 120 x 120 document size shows that the body was the SVG itself and parsed.
        assertEquals(120f, svg.getDocumentWidth(), 0f);
        assertEquals(120f, svg.getDocumentHeight(), 0f);
    }

    @Test
    public void flippedPictureElementIsShownMirrored() throws Exception {
        ElementData pic = DataFactory.createElement(new JsonObject2("{\"type\":\"pic\",\"w\":40,\"h\":80,\"flip\":true,"
                + "\"orgWidth\":300,\"orgHeight\":200,\"picid\":\"" + picture + "\"}"));
        new PageData(new JsonObject2("{\"size\":{\"width\":640,\"height\":1008}}"), 1080).addChild(pic);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ElementRender<ElementData> render = PageRenderFactory.createRender(activity, pic);
        activity.setContentView(render);
        ShadowLooper.idleMainLooper();
        render.setData(pic);
        // A second idle, unlike the crop tests, because the mirror is checked right away with no
        // await.
        ShadowLooper.idleMainLooper();
        // The flip shows as a horizontal mirror, with a scaleX of -1 on the first ImageView.
        assertEquals(-1f, findImage(render).getScaleX(), 0f);
    }
}
