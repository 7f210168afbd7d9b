/*
 * Tests WebViewJSInterface, the bridge a WebViewFragment's web view exposes as androidApi,
 * together with the link handling of WebViewFragment and WebViewFragmentNew. Graphics are native
 * and the screen is fixed at 360x640 dp xhdpi, so crop frames and pixels can be measured. A
 * signed-in user either asks for WeChat renewal signing, or has a page open the crop screen for a
 * device picture or for a library picture chosen in PhotoSelectActivity. The test hands each
 * screen's result back by hand and reads the crop the page received from the last evaluated
 * JavaScript. Helpers poll the main looper until a value appears, capture screens to PNG and
 * synthesize one-finger drags.
 */
package com.garlanex.app.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garlanex.app.R;
import com.garlanex.app.common.imagecrop.CropView;
import com.garlanex.app.data.list.DataCallbacks;
import com.garlanex.app.model.createproject.PictureModel;
import com.garlanex.app.postereditor.mission.PicCateMission;
import com.garlanex.app.postereditor.mission.PicMission;
import com.garlanex.app.postereditor.ui.activity.ImageEditorActivity;
import com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity;
import com.garlanex.app.postereditor.ui.view.CanvasOverlayView;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/** The bridge the web pages call on the web view fragment: VIP signing, picture crops. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebViewJSInterfaceTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void wechatRenewalSigningHandsThePageAnUnsignedContractAndGivesNoVip() throws Exception {
        String phone = "13800000411";
        UserRepo repo = DefaultUserRepo.getInstance();
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();
        // The bridge wraps a new fragment that is never added to an activity; only the signing
        // request and the bridge's own bookkeeping are checked.
        WebViewJSInterface bridge = new WebViewJSInterface(new WebViewFragment());

        // the page asks to sign the monthly senior package (catalog vipPackages id 1, VIP 4) with a free trial
        bridge.wxSubscribe("1", "4", "vip_page", "", "1");
        // Polls up to 100 times, 50 ms apart, for about 5 seconds, while the contract code is
        // still empty, idling the main looper so the server's answer posted there is applied.
        for (int i = 0; i < 100 && bridge.getContractCode().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The server's contract code comes back with the WXC prefix, and getSerial reads 1 after
        // this single request.
        assertTrue(bridge.getContractCode().startsWith("WXC"));
        assertEquals(1, bridge.getSerial());
        // WeChat, which would sign it, is not on this device: the user stays without VIP
        assertTrue(repo.getUserVipsObservable().subscribeOn(Schedulers.io()).blockingFirst().isEmpty());
    }

    /**
     * Calls value.get() until it returns non-null, idling the main looper and sleeping 20 ms
     * between tries, and fails with the given message once 15 seconds have passed. A value that is
     * already there returns at once, without idling.
     */
    private static <T> T await(Supplier<T> value, String what) throws InterruptedException {
        T got;
        for (long end = System.currentTimeMillis() + 15_000; (got = value.get()) == null; Thread.sleep(20)) {
            assertTrue(what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    /** The screen as drawn, saved under target/screenshots/ to be looked at. */
    private static Bitmap capture(Activity activity, String name) throws Exception {
        // Draws the decor view at its current size. The window must be laid out with a non-zero
        // width and height, or Bitmap.createBitmap throws.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the test run's working directory.
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /** A picture on the device, 300x200: red on the left, blue on the right. */
    private static Uri devicePicture() throws Exception {
        // The red fill covers everything, then the blue rectangle repaints x from 150 to 300. This
        // leaves the left half red and the right half blue.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(150, 0, 300, 200, blue);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop-me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** A picture of the picture library's first category, as its list hands it on. */
    private static PictureModel libraryPicture() throws InterruptedException {
        // PicMission needs a category id, so the categories are awaited inside its constructor
        // arguments, before it is built and loaded.
        AtomicReference<PicCateMission.PicCategories> categories = new AtomicReference<>();
        new PicCateMission().load(categories::set);
        AtomicReference<List<PictureModel>> pictures = new AtomicReference<>();
        // Only the first page matters; later pages are ignored.
        new PicMission(new DataCallbacks.ListCallback<PictureModel>() {
            @Override
            public void onDataLoaded(List<PictureModel> list) {
                pictures.set(list);
            }

            @Override
            public void onMoreDataLoaded(List<PictureModel> list) {
            }
        }, await(categories::get, "no categories").pictureCategories.get(0).getmId()).loadData();
        return await(pictures::get, "no pictures").get(0);
    }

    /** The next screen the activity started of that class. */
    private static Intent started(Activity from, Class<?> screen) throws InterruptedException {
        // getNextStartedActivity removes each intent it returns, so started intents of other
        // classes are dropped from the queue while waiting.
        return await(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(screen.getName()) ? next : null;
        }, "no " + screen.getSimpleName());
    }

    /** A one-finger drag on the view, from its middle by (dx, dy). */
    private static void drag(View view, float dx, float dy) {
        // Starts at the view's centre and sends DOWN, a MOVE halfway, a MOVE to the full offset,
        // then UP, 20 ms apart with one down time. For dy = 2000 the finger goes to y + 1000, then
        // y + 2000.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * The crop screen started with this intent: its picture under a frame of the ratio, shown; dragged by dy,
     * then 完成: the screen's answer (given back to the screen that started it).
     */
    private static Intent cropped(Intent started, float ratio, float dy, String name) throws Exception {
        // visible() attaches the window, so the crop view gets a size and can compute its frame.
        ActivityController<ImageEditorActivity> opened =
                Robolectric.buildActivity(ImageEditorActivity.class, started).setup().visible();
        ImageEditorActivity screen = opened.get();
        CropView crop = screen.findViewById(R.id.crop_view);
        // Waits until CropView reports a frame in screen coordinates, then idles once more so
        // pending layout passes settle before the frame is read.
        await(crop::getCropInScreen, "no picture in the crop screen");
        shadowOf(Looper.getMainLooper()).idle();
        RectF frame = crop.getCropInScreen();
        // The frame's width over height must match the ratio within 0.01; for 16/9 that is about
        // 1.778.
        assertEquals(ratio, frame.width() / frame.height(), 0.01f);
        // the overlay's window is the frame, over the picture
        assertEquals(frame, ((CanvasOverlayView) screen.findViewById(R.id.overlay_view)).getCropViewRect());
        drag(crop, 0, dy);
        // the picture shows through the overlay's window
        int[] at = new int[2];
        crop.getLocationInWindow(at);
        // Samples a pixel a quarter of the way into the frame's width at its vertical centre,
        // offset by the crop view's position in the window. The pixel must be fully opaque and not
        // black, that is, picture rather than an empty background.
        int shown = capture(screen, name).getPixel(at[0] + (int) (frame.left + frame.width() / 4),
                at[1] + (int) frame.centerY());
        assertTrue(Integer.toHexString(shown), Color.alpha(shown) == 255 && (shown & 0xFFFFFF) != 0);
        ArrayList<View> done = new ArrayList<>();
        // Finds the 完成 button by its text; it must be shown and laid out before the click counts.
        screen.getWindow().getDecorView().findViewsWithText(done, "完成", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(done.get(0).isShown() && done.get(0).getWidth() > 0);
        done.get(0).performClick();
        assertTrue(screen.isFinishing());
        // The screen must finish with RESULT_OK; its result intent is what the caller then hands
        // to the starting screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent answer = shadowOf(screen).getResultIntent();
        // The answer is read first, then the controller takes the crop screen through pause, stop
        // and destroy.
        opened.pause().stop().destroy();
        return answer;
    }

    /** The crop the page was sent last (crop_image), in the picture's pixels; checked to lie inside it. */
    private static JSONObject cropSent(android.webkit.WebView web, float width, float height) throws Exception {
        // Expects a call of the form name('crop_image',{...}) and parses the text between the
        // first ', and the last closing parenthesis, which is the JSON message.
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("'crop_image',"));
        JSONObject message = new JSONObject(script.substring(script.indexOf("',") + 2, script.lastIndexOf(')')));
        // A code of 0 marks success, and the crop lies under data.cropData.
        assertEquals(0, message.getInt("code"));
        JSONObject crop = message.getJSONObject("data").getJSONObject("cropData");
        double left = crop.getDouble("left");
        double top = crop.getDouble("top");
        // With 0.01 tolerance: left and top are at least 0, and left + width and top + height stay
        // within the picture's width and height.
        assertTrue(crop.toString(), left >= -0.01 && top >= -0.01
                && left + crop.getDouble("width") <= width + 0.01 && top + crop.getDouble("height") <= height + 0.01);
        return crop;
    }

    @Test
    public void aPageCropsAPictureAtTheRatioOrRectItAsksFor() throws Exception {
        String phone = "13800000412";
        UserRepo repo = DefaultUserRepo.getInstance();
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();
        // a web page as the main screen's web tabs show it, loaded
        ActivityController<FragmentActivity> hostScreen =
                Robolectric.buildActivity(FragmentActivity.class).setup().visible();
        // A bare FragmentActivity hosts the fragment; commitNow adds it at once, so its web view
        // exists on the next line.
        FragmentActivity host = hostScreen.get();
        WebViewFragment page = WebViewFragment.newInstance(AppServer.baseUrl() + "/h5/pictures", true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        com.tencent.smtt.sdk.WebView x5 = page.getWebView();
        // The client's onPageFinished is called directly to mark the page as loaded.
        x5.getWebViewClient().onPageFinished(x5, AppServer.baseUrl() + "/h5/pictures");
        android.webkit.WebView web = (android.webkit.WebView) x5.getView();
        // The bridge is read from the platform view's shadow under the name the page calls,
        // androidApi.
        WebViewJSInterface bridge = (WebViewJSInterface) shadowOf(web).getJavascriptInterface("androidApi");

        // a call without its picture opens nothing
        assertFalse(bridge.openImageCrop("{\"crop\":{\"ratio\":1.5}}"));
        // a 16:9 crop of a picture on the device (300x200), the picture dragged far down under the frame
        Uri picture = devicePicture();
        assertTrue(bridge.openImageCrop("{\"uri\":\"" + picture + "\",\"crop\":{\"ratio\":" + 16 / 9f + "}}"));
        Intent crop = started(host, ImageEditorActivity.class);
        // The crop screen runs with a 2000-pixel downward drag, and its answer is delivered to the
        // host as the result of the crop intent.
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, cropped(crop, 16 / 9f, 2000, "crop-ratio"));
        JSONObject cut = cropSent(web, 300, 200);
        assertEquals(300, cut.getDouble("width"), 0.5);
        // A 16:9 crop as wide as the 300x200 picture is 300 × 9 / 16 = 168.75 high, which fits
        // within the 200-pixel height.
        assertEquals(300 * 9 / 16f, cut.getDouble("height"), 0.5);
        // held at the picture's top
        assertEquals(0, cut.getDouble("top"), 0.5);

        // a library picture (64x64) chosen in the photo picker, cropped to the page's rect
        assertTrue(bridge.openImageSelector("{\"id\":\"p2\",\"crop\":{\"left\":8,\"top\":16,\"width\":48,\"height\":24}}"));
        // The picker is set up from the intent the bridge started, without being made visible.
        Intent pick = started(host, PhotoSelectActivity.class);
        ActivityController<PhotoSelectActivity> pickerScreen =
                Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup();
        PhotoSelectActivity picker = pickerScreen.get();
        // Choosing the first library picture makes the picker start the crop screen itself.
        picker.onPictureSelected(libraryPicture());
        Intent rect = started(picker, ImageEditorActivity.class);
        // The page's rect of 48 by 24 has a ratio of 2, so the frame is checked against 2, and no
        // drag is made.
        shadowOf(picker).receiveResult(rect, Activity.RESULT_OK, cropped(rect, 2, 0, "crop-rect"));
        // After the crop result, the picker finishes; its own result is then handed to the host as
        // the answer to the picker intent.
        assertTrue(picker.isFinishing());
        shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The rect comes back unchanged in the 64x64 picture's pixels; it ends at 8 + 48 = 56
        // across and 16 + 24 = 40 down, inside the picture.
        cut = cropSent(web, 64, 64);
        assertEquals(8, cut.getDouble("left"), 0.5);
        assertEquals(16, cut.getDouble("top"), 0.5);
        assertEquals(48, cut.getDouble("width"), 0.5);
        assertEquals(24, cut.getDouble("height"), 0.5);
        // the screens closed, so that the page's bridge does not answer the later tests' events
        pickerScreen.pause().stop().destroy();
        hostScreen.pause().stop().destroy();
        // The account is signed out only after both screens are destroyed.
        repo.logout(true).subscribeOn(Schedulers.io()).blockingFirst();
    }

    @Test
    public void aLinkToAnotherSiteOpensOutsideThePage() throws Exception {
        // a web page as the main screen's web tabs show it, loaded
        ActivityController<FragmentActivity> hostScreen =
                Robolectric.buildActivity(FragmentActivity.class).setup().visible();
        FragmentActivity host = hostScreen.get();
        WebViewFragment page = WebViewFragment.newInstance(AppServer.baseUrl() + "/h5/pictures", true);
        // Same host and fragment setup as the crop test, with the page marked as loaded by hand.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        com.tencent.smtt.sdk.WebView x5 = page.getWebView();
        x5.getWebViewClient().onPageFinished(x5, AppServer.baseUrl() + "/h5/pictures");
        android.webkit.WebView web = (android.webkit.WebView) x5.getView();

        // a link to the page's own site opens in the page
        assertTrue(x5.getWebViewClient().shouldOverrideUrlLoading(x5, AppServer.baseUrl() + "/h5/other"));
        // A link on the page's own site is loaded into the same web view, and the client reports
        // it as handled by returning true.
        assertEquals(AppServer.baseUrl() + "/h5/other", shadowOf(web).getLastLoadedUrl());
        // a link to another site opens in the browser, not in the page with the app's headers and bridges
        assertTrue(x5.getWebViewClient().shouldOverrideUrlLoading(x5, "https://elsewhere.example/page"));
        // The last loaded URL is still the same-site page, so the foreign link never reached the
        // web view.
        assertEquals(AppServer.baseUrl() + "/h5/other", shadowOf(web).getLastLoadedUrl());
        Intent opened = shadowOf(host).getNextStartedActivity();
        // The foreign link leaves as an ACTION_VIEW intent with the link as its data.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://elsewhere.example/page", opened.getDataString());
        hostScreen.pause().stop().destroy();
    }

    @Test
    public void theHomeWebTabOpensALinkToAnotherSiteOutsideThePage() {
        ActivityController<FragmentActivity> hostScreen =
                Robolectric.buildActivity(FragmentActivity.class).setup().visible();
        // WebViewFragmentNew is created without a url and gets one through loadUrl after it is
        // attached.
        WebViewFragmentNew page = WebViewFragmentNew.newInstance();
        hostScreen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        com.tencent.smtt.sdk.WebView x5 = page.getWebView();
        page.loadUrl(AppServer.baseUrl() + "/h5/pictures");
        android.webkit.WebView web = (android.webkit.WebView) x5.getView();

        assertTrue(x5.getWebViewClient().shouldOverrideUrlLoading(x5, "https://elsewhere.example/page"));
        // The foreign link leaves the last loaded URL at the page's own address and goes out as a
        // started intent instead.
        assertEquals(AppServer.baseUrl() + "/h5/pictures", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://elsewhere.example/page", shadowOf(hostScreen.get()).getNextStartedActivity().getDataString());
        // Destroying the host ends the fragment, so its bridge does not answer later tests'
        // events.
        hostScreen.pause().stop().destroy();
    }
}
