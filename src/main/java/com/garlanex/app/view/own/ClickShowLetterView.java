/*
 * A TextView that appears whenever it is given text and hides itself one second later; each new
 * text restarts that one-second window.
 */
package com.garlanex.app.view.own;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ClickShowLetterView extends TextView{

    private Handler handler;
    private HideTask pendingHide;
    boolean visible = true;

    public ClickShowLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        // Cancelling only flips the old task's flag. That task still runs from the queue but does
        // nothing, so a burst of calls hides the view 1000 ms after the last one.
        if (pendingHide!=null) {
            pendingHide.cancel();
        }
        setVisibility(View.VISIBLE);
        super.setText(text);
        handler = new Handler(Looper.getMainLooper());
        pendingHide = new HideTask();
        handler.postDelayed(pendingHide, 1000);
    }

    @Override
    public synchronized void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    class HideTask implements Runnable {
        public boolean active = true;
        public void cancel() {
            active = false;
        }
        public void run() {
            if (active) {
                setVisibility(View.GONE);
            }
        }
    }
}
