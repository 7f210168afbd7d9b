/*
 * Hosts a web view on a test screen, renders a form element into it from a fixed JSON config, and
 * copies the view into an image on request. onCreate adds the view at a fixed size, exposes a
 * bridge to page script under the name androidApi, and sets a client that calls the page's
 * window.renderElement with the config each time a page finishes loading. One button loads the
 * render page. The other loads a different page and clears the preview. When script calls
 * captureScreenshot, the bridge schedules a draw of the web view into a bitmap, which is then
 * shown in the image view.
 */
package com.garlanex.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.garlanex.app.common.webview.WebViewFragment;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class TestActivity extends AppCompatActivity {

    FrameLayout container;
    WebView webView;
    ImageView previewImage;
    int counter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        previewImage = findViewById(R.id.image);
        LinearLayout layout = findViewById(R.id.layout);

        webView = new WebView(TestActivity.this);
        // The 940 and 690 are layout width and height in pixels, the same values as the style
        // width and height in the injected config.
        layout.addView(webView, 940, 690);
        // Bridge methods are called on a JavaScript thread rather than the UI thread, which is why
        // captureScreenshot posts its drawing work to the view.
        webView.addJavascriptInterface(new ScreenshotBridge(), "androidApi");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings();

        WebViewFragment.initWebviewSetting(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                String setFrameButtonForm = "{\"sucMsg\":\"感谢您的填写\",\"lampPosition\":\"up\",\"lampDoingDefault\":\"刚提交了表单\",\"lampData\":\"form\",\"optionIds\":[\"1\",\"2\",\"3\"],\"btnName\":\"告诉我们\",\"lampColor\":\"#4F5663\",\"elementAnimations\":{\"animation_in\":{\"enable\":true,\"show\":\"fadeInNormal\",\"delay\":600,\"speed\":1000}},\"collectWx\":true,\"url\":\"http:\\/\\/res.editor.example\\/cdn\\/static\\/release\\/767af9c61449ac8e59abdc92a318edc7.png\",\"page\":\"1\",\"weixinInfo\":{\"nicknameAndthumb\":\"15305901433834\",\"city\":\"15305901433835\"},\"layer\":{\"isHide\":false,\"isLock\":false},\"style\":{\"top\":70.5,\"left\":-5.875,\"width\":940,\"height\":690,\"color\":\"#4B4B4B\",\"formcolor\":\"#00C4CD\"},\"lampType\":1,\"lampSubject\":null,\"lampVariable\":\"{随机昵称}刚贡献了{随机数字1~99}个爱心\",\"version\":20170828,\"lamp\":false,\"type\":\"new-form\",\"id\":5,\"optionSlugId\":4,\"limit\":0,\"options\":{\"1\":{\"oType\":\"textfield\",\"name\":\"姓名\",\"id\":1,\"placeholder\":\"请输入姓名\",\"requiredFlag\":true,\"test\":\"校验姓名\",\"moduleId\":\"15305901433830\"},\"2\":{\"oType\":\"textfield\",\"name\":\"联系电话\",\"id\":2,\"placeholder\":\"请输入您的电话号码\",\"requiredFlag\":true,\"test\":\"校验电话\",\"moduleId\":\"15305901433831\"},\"3\":{\"oType\":\"textbox\",\"name\":\"备注\",\"id\":3,\"placeholder\":\"请输入备注\",\"requiredFlag\":false,\"moduleId\":\"15305901433832\"}},\"isPreview\":false,\"lampDoing\":\"刚提交了表单\",\"formId\":\"1596702744289\",\"index\":1,\"formid\":\"1596702744289\"}";
                // The JSON is spliced in unquoted, so the page receives it as an object literal.
                // This runs after every page load, including the page loaded by the clear button.
                view.loadUrl("javascript:window.renderElement(" + setFrameButtonForm + ")");
            }

            @Override
            public void onScaleChanged(WebView webView, float v, float v1) {
                super.onScaleChanged(webView, v, v1);
                String format = v + "_" + v1;
            }
        });
        findViewById(R.id.text).setOnClickListener(v -> {
            webView.loadUrl("https://test5-viewer.editor.example/element/render");
        });
        findViewById(R.id.clear).setOnClickListener(v  -> {
            webView.loadUrl("https://www.baidu.com");
            // Null removes the last screenshot from the image view.
            previewImage.setImageBitmap(null);
        });
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super so its resources are released while the activity
        // is still tearing down.
        webView.destroy();
        super.onDestroy();
    }

    public class ScreenshotBridge {
        @JavascriptInterface
        public void captureScreenshot() {
            final long delayTimeInMillis = 50L; // 延迟时间，单位为毫秒
            // Posting to the view runs the drawing on its UI thread, after a 50 ms wait.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The bitmap is four times the view size in each dimension, and the canvas
                    // scale maps view coordinates onto it. For example, a 940 by 690 view yields a
                    // 3760 by 2760 ARGB_8888 bitmap of 41,510,400 bytes. A zero width or height
                    // makes createBitmap throw.
                    int scrale = 4;
                    int viewWidth = webView.getWidth();
                    int viewHeight = webView.getHeight();

                    // 创建一个Bitmap对象，用于绘制WebView内容
                    Bitmap bitmap = Bitmap.createBitmap(viewWidth * scrale, viewHeight  * scrale, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.scale(scrale, scrale);
                    // 将WebView内容绘制到Canvas中
                    webView.draw(canvas);

                    // 在页面上显示截图
                    previewImage.setImageBitmap(bitmap);
                }
            }, delayTimeInMillis);
        }
    }
}
