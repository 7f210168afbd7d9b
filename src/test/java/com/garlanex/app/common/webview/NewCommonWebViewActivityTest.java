/*
 * Drives NewCommonWebViewActivity as a signed-in user. The screen is opened through its static
 * open call, and the intent that call started is built into an activity. The JsCallback registered
 * on the underlying platform web view as nativeApi is then called directly with MKSaveImage
 * requests that carry data URLs. The saved files are read back from the public Downloads folder. A
 * second test builds the intent by hand, with a url whose path starts with a digit, and checks
 * that the title bar stays visible. AppServer runs for the whole class and is stopped after it.
 */
package com.garlanex.app.common.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.webkit.WebView;

import com.garlanex.app.R;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;

import io.reactivex.schedulers.Schedulers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.server.AppServer;

/** The bridge a web page opened in NewCommonWebViewActivity calls (nativeApi.APP_INVOKE). */
@RunWith(RobolectricTestRunner.class)
public class NewCommonWebViewActivityTest {

    /**
     * Builds the MKSaveImage request JSON by pasting the url in unescaped, so the url must contain
     * no quote or backslash; NO_WRAP base64 data URLs contain neither.
     */
    private static String saveImage(String url) {
        return "{\"type\":\"MKSaveImage\",\"params\":{\"url\":\"" + url + "\"}}";
    }

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void aPictureGivenAsADataUrlIsDecodedIntoDownloads() throws Exception {
        String phone = "13800000281";
        UserRepo repo = DefaultUserRepo.getInstance();
        // Login needs the code from the preceding request, so both calls block until they finish.
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();
        Application app = RuntimeEnvironment.getApplication();
        NewCommonWebViewActivity.open(app, "https://h5.example/poster/share");
        // open only starts the screen; the intent it started is taken from the application's
        // shadow, so the built screen receives exactly the extras open set.
        Intent opened = shadowOf(app).getNextStartedActivity();
        NewCommonWebViewActivity page = Robolectric.buildActivity(NewCommonWebViewActivity.class, opened).setup().get();
        // The Tencent SDK web view wraps a platform WebView obtained through getView, and the
        // bridge is read from that platform view's shadow under the name nativeApi.
        NewCommonWebViewActivity.JsCallback bridge = (NewCommonWebViewActivity.JsCallback)
                shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webview)).getView())
                        .getJavascriptInterface("nativeApi");

        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 4, 5};
        // NO_WRAP keeps the base64 on one line, so it fits inside the JSON string.
        bridge.APP_INVOKE(saveImage("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP)));
        bridge.APP_INVOKE(saveImage("data:image/jpeg;base64," + Base64.encodeToString(jpeg, Base64.NO_WRAP)));
        // cut-off base64 saves nothing
        bridge.APP_INVOKE(saveImage("data:image/png;base64,QUJDR"));

        // Exactly two files: the two valid pictures, and none from the cut-off data.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(2, saved.length);
        // Sorts by the name from its first dot onward. For example, names ending .png and .jpg
        // compare as .png against .jpg, and j sorts before p, so the jpeg file comes first
        // whatever the names start with.
        Arrays.sort(saved, (a, b) -> a.getName().substring(a.getName().indexOf('.')).compareTo(b.getName().substring(b.getName().indexOf('.'))));
        assertTrue(saved[0].getName().endsWith(".jpg"));
        // The jpeg data URL must be saved with a .jpg extension and the exact decoded bytes.
        assertArrayEquals(jpeg, Files.readAllBytes(saved[0].toPath()));
        assertTrue(saved[1].getName().endsWith(".png"));
        assertArrayEquals(png, Files.readAllBytes(saved[1].toPath()));
    }

    @Test
    public void aPageWithoutIsFullScreenKeepsItsTitleBar() {
        // A phone number not used elsewhere in the document, signed in the same way as in the
        // first test.
        String phone = "13800000282";
        UserRepo repo = DefaultUserRepo.getInstance();
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();
        // "https://h5.ex/" is 14 characters: the 15th is the path's 1, not an is_full_screen value
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCommonWebViewActivity.class)
                .putExtra("url", "https://h5.ex/1/share").putExtra("title", "活动");
        // setup() creates, starts and resumes the screen from an intent carrying only url and
        // title extras.
        NewCommonWebViewActivity page = Robolectric.buildActivity(NewCommonWebViewActivity.class, intent).setup().get();
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.layout_common_title).getVisibility());
    }
}
