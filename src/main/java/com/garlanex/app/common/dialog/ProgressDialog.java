/*
 * A centered progress dialog that touches outside cannot cancel, with an optional message and a
 * bar that is indeterminate unless a progress value of zero or more is set. setMessage and
 * setProgress can be called from any thread; off the main thread they repost themselves to the
 * message view and run again there. showDelayed posts dismissRunnable, which shows the dialog
 * after the delay unless dismiss ran first or the owning activity is finishing. dismiss sets the
 * dismissed flag and removes any pending runnable.
 */
package com.garlanex.app.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.widget.drawable.ProgressDrawable;

public class ProgressDialog extends BaseDialog {


    private String message;
    private TextView messageView;
    private final ProgressBar progressBar;
    /**
     * Set by dismiss and cleared by show and showDelayed. The delayed runnable checks it, so a
     * dismiss during the wait cancels the pending show.
     */
    private boolean dismissed;

    public ProgressDialog(Context context) {
        super(context, R.style.dialog_progress);
        setContentView(R.layout.view_progress);
        getWindow().setGravity(Gravity.CENTER);
        messageView = findViewById(R.id.text);
        setMessage(null);
        progressBar = findViewById(R.id.view_progress_bar);
        progressBar.setProgressDrawable(new ProgressDrawable(context));
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        dismissed = true;
        messageView.removeCallbacks(dismissRunnable);
        super.dismiss();
    }

    @Override
    public void show() {
        try {
            super.show();
            dismissed = false;
            progressBar.setIndeterminate(true);
        } catch (Throwable e) {
        }
    }

    // Shows the dialog after a delay unless it was dismissed meanwhile or the owner activity is finishing.
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (dismissed) {
                return;
            }
            Activity activity = getOwnerActivity();
            // When no owner activity was set, the context is used instead if it is an Activity. A
            // finishing activity stops the show.
            if (activity == null && getContext() instanceof Activity) {
                activity = (Activity) getContext();
            }
            if (activity != null && activity.isFinishing()) {
                return;
            }
            try {
                ProgressDialog.this.show();
            } catch (Throwable e) {
            }
        }
    };

    /**
     * The field is written before the thread check, so the reposted call shows the latest value.
     * For example, if a background thread sets "A" and then "B", both reposted calls show "B".
     * Null or empty text hides the message view entirely.
     */
    public void setMessage(String message) {
        this.message = message;
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            messageView.post(new Runnable() {
                @Override
                public void run() {
                    ProgressDialog.this.setMessage(ProgressDialog.this.message);
                }
            });
        } else {
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
        }
    }

    /**
     * Clears the dismissed flag first so an earlier dismiss does not block this show. The runnable
     * is posted on the message view's queue.
     */
    public void showDelayed(long delay) {
        dismissed = false;
        messageView.postDelayed(dismissRunnable, delay);
    }


    /**
     * Any negative value switches the bar to indeterminate mode. For example, -1 shows an
     * indeterminate bar, while 40 shows a fixed bar at 40 out of the bar's maximum.
     */
    public void setProgress(final int progress) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            messageView.post(new Runnable() {
                @Override
                public void run() {
                    ProgressDialog.this.setProgress(progress);
                }
            });
        } else {
            if (progress < 0) {
                progressBar.setIndeterminate(true);
            } else {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(progress);
            }
        }
    }
}
