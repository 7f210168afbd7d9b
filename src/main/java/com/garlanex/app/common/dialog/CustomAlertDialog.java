/*
 * A modal alert dialog with a title, a message, a close control and up to two text buttons, set up
 * through chained setters that each return the dialog. Calling setContentView in the constructor
 * runs onContentChanged, which finds the views, routes their clicks to this dialog and hides both
 * buttons until a setter gives them text. Each button setter stores its listener, shows or hides
 * the button, then resizes the row so two visible buttons share it equally and a lone positive
 * button gets a fixed width. Clicks run the listener first, then cancel or dismiss the dialog.
 */
package com.garlanex.app.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.utils.DimenUtils;

public class CustomAlertDialog extends BaseDialog implements View.OnClickListener {

    private TextView positiveButton;

    private TextView negativeButton;

    private TextView titleView;

    private TextView messageView;

    private View closeButton;

    private OnClickListener positiveListener;

    private OnClickListener negativeListener;

    /**
     * The view fields are filled by onContentChanged while setContentView runs here, so every
     * setter can be used as soon as the constructor returns. The window spans the full width and
     * wraps its content in height.
     */
    public CustomAlertDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_custom_alert);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams attr = getWindow().getAttributes();

    }

    public CustomAlertDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Null or empty text hides the button with GONE, so it takes no space in the row. The listener
     * is stored either way. The row is then resized for the new set of visible buttons.
     */
    public CustomAlertDialog setNegativeButton(String text, OnClickListener listener) {
        negativeListener = listener;
        if (TextUtils.isEmpty(text)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }
        updateButtonLayout();
        return this;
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
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        if (closeButton != null) {
            closeButton.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    public CustomAlertDialog setMessage(int resid) {
        messageView.setText(resid);
        return this;
    }

    /**
     * Unlike the negative setter, this one also clears the old text when it hides the button.
     */
    public CustomAlertDialog setPositiveButton(String text, OnClickListener listener) {
        positiveListener = listener;
        if (TextUtils.isEmpty(text)) {
            positiveButton.setVisibility(View.GONE);
            positiveButton.setText(null);
        } else {
            positiveButton.setText(text);
            positiveButton.setVisibility(View.VISIBLE);
        }
        updateButtonLayout();
        return this;
    }

    /**
     * A resource id of 0 counts as no text and hides the button; any other id is resolved to a
     * string first.
     */
    public CustomAlertDialog setNegativeButton(int resid, OnClickListener listener) {
        if (resid == 0) {
            return setNegativeButton(null, listener);
        } else {
            return setNegativeButton(getContext().getString(resid), listener);
        }
    }

    /**
     * The casts require both buttons to sit inside a LinearLayout. Both visible: each gets weight
     * 1 with MATCH_PARENT width, so they split the row in half. Only the positive button visible:
     * weight 0 and a fixed width of 150 dp converted to pixels. Only the negative button visible:
     * weight 1, so it fills the row. Neither visible: nothing changes.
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
     * As with the negative button, an id of 0 hides the button instead of looking up a string.
     */
    public CustomAlertDialog setPositiveButton(int resid, OnClickListener listener) {
        if (resid == 0) {
            return setPositiveButton(null, listener);
        } else {
            return setPositiveButton(getContext().getString(resid), listener);
        }
    }
}
