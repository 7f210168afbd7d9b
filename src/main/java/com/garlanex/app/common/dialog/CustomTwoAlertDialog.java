/*
 * An alert dialog with a title, a message, a close control, two text buttons separated by a
 * divider, and a tips line that showTips reveals. The window wraps its content in both directions.
 * As in the single-button alert, onContentChanged runs during setContentView, finds the views,
 * routes clicks here and starts both buttons hidden. The button setters also switch the divider,
 * so the order of calls matters. Clicks pass 1 or 2 to the matching listener, then cancel the
 * dialog for the positive and close buttons or dismiss it for the negative one.
 */
package com.garlanex.app.common.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.utils.DimenUtils;

import java.util.List;

public class CustomTwoAlertDialog extends BaseDialog implements View.OnClickListener {

    private TextView positiveButton;

    private TextView negativeButton;

    private TextView titleView;

    private TextView messageView;

    private View closeButton;

    private OnClickListener positiveListener;

    private OnClickListener negativeListener;

    private View dividerView;

    private TextView tipsView;

    public CustomTwoAlertDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_custom_two);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams attr = getWindow().getAttributes();

    }

    public CustomTwoAlertDialog setMessage(int resid) {
        messageView.setText(resid);
        return this;
    }

    public CustomTwoAlertDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Makes the tips line visible and sets its text. No method in this class hides it again.
     */
    public void showTips(String tips){
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(tips);
    }

    @Override
    public void onClick(View v) {
        if (v == positiveButton && positiveListener != null) {
            positiveListener.onClick(this, 1);
        } else if (v == negativeButton && negativeListener != null) {
            negativeListener.onClick(this, 2);
        }
        if (v == positiveButton || v == closeButton) {
            this.cancel();
        } else if (v == negativeButton) {
            this.dismiss();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        positiveButton = findViewById(R.id.button1);
        negativeButton = findViewById(R.id.button2);
        dividerView = findViewById(R.id.divider);
        tipsView = findViewById(R.id.tips);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        setPositiveButton(null, null);
        setNegativeButton(null, null);

    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    /**
     * The message is parsed as HTML, so tags such as bold appear as styled text.
     */
    public CustomTwoAlertDialog setMessageHtml(String message) {
        messageView.setText(Html.fromHtml(message));
        return this;
    }

    /**
     * Hiding this button also hides the divider, but showing it leaves the divider as it is. The
     * divider only reflects the last setter that changed it: calling positive("OK") and then
     * negative(null) leaves it hidden, while calling negative(null) and then positive("OK") shows
     * it next to a hidden negative button. This setter does not resize the button row.
     */
    public CustomTwoAlertDialog setNegativeButton(String text, OnClickListener listener) {
        negativeListener = listener;
        if (TextUtils.isEmpty(text)) {
            negativeButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Null or empty text hides the button and the divider and clears the old text. Any other text
     * shows both the button and the divider.
     */
    public CustomTwoAlertDialog setPositiveButton(String text, OnClickListener listener) {
        positiveListener = listener;
        if (TextUtils.isEmpty(text)) {
            positiveButton.setVisibility(View.GONE);
            positiveButton.setText(null);
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
            positiveButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * An id of 0 hides the button; any other id is resolved to a string through the context.
     */
    public CustomTwoAlertDialog setNegativeButton(int resid, OnClickListener listener) {
        if (resid == 0) {
            return setNegativeButton(null, listener);
        } else {
            return setNegativeButton(getContext().getString(resid), listener);
        }
    }

    /**
     * Uses the same sizing as the single-button alert. Two visible buttons each get weight 1 and
     * split the row. A lone positive button gets weight 0 and a fixed width of 150 dp. A lone
     * negative button gets weight 1 and fills the row.
     */
    private void updateButtonLayout() {
        if (positiveButton.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
            if (negativeButton.getVisibility() == View.VISIBLE) {
                layoutParams.weight = 1.0f;
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
                layoutParams.weight = 1.0f;
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.weight = 0.0f;
                layoutParams.width = DimenUtils.dpToPx(getContext(), 150.0f);
            }
        } else if (negativeButton.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
            layoutParams.weight = 1.0f;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * An id of 0 hides the button and the divider instead of looking up a string.
     */
    public CustomTwoAlertDialog setPositiveButton(int resid, OnClickListener listener) {
        if (resid == 0) {
            return setPositiveButton(null, listener);
        } else {
            return setPositiveButton(getContext().getString(resid), listener);
        }
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {

    }
}
