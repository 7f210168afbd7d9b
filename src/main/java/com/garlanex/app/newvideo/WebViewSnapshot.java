package com.garlanex.app.newvideo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * A frame of a web page being exported: the web view drawn into a bitmap at least one export
 * frame (720 x 1280) in size, so the frame can be cut from its top left.
 */
public final class WebViewSnapshot {

    private static final int FRAME_WIDTH = 720;
    private static final int FRAME_HEIGHT = 1280;

    private WebViewSnapshot() {
    }

    public static Bitmap capture(View webView) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(FRAME_WIDTH, webView.getWidth()),
                Math.max(FRAME_HEIGHT, webView.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        webView.draw(canvas);
        return bitmap;
    }
}
