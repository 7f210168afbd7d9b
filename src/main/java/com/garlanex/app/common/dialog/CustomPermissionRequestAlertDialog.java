/*
 * A wrap-content dialog that shows a message, plain or HTML, over a background view and closes
 * when that background is tapped. onContentChanged, run by setContentView in the constructor,
 * finds the two views and registers the tap. The button setters exist so callers can use the same
 * chained API as the other alert dialogs. Both of them write the same single listener field and
 * display no text, so the most recent call wins.
 */
package com.garlanex.app.common.dialog;

import android.content.Context;
import android.text.Html;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garlanex.app.R;

import java.util.List;

public class CustomPermissionRequestAlertDialog extends BaseDialog implements View.OnClickListener {

    private View background;

    private TextView messageView;

    private OnClickListener buttonListener;

    public CustomPermissionRequestAlertDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_custom_permission_hud);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams attr = getWindow().getAttributes();

    }

    public CustomPermissionRequestAlertDialog setMessage(int resid) {
        messageView.setText(resid);
        return this;
    }

    public CustomPermissionRequestAlertDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {

    }

    @Override
    public void onClick(View v) {
        if (v == background) {
            this.dismiss();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        background = findViewById(R.id.bg);
        messageView = findViewById(R.id.message);
        background.setOnClickListener(this);
        setPositiveButton(null, null);
        setNegativeButton(null, null);

    }

    /**
     * Html.fromHtml turns the markup into styled text before it is shown.
     */
    public CustomPermissionRequestAlertDialog setMessageHtml(String message) {
        messageView.setText(Html.fromHtml(message));
        return this;
    }

    public CustomPermissionRequestAlertDialog setNegativeButton(String text, OnClickListener listener) {
        buttonListener = listener;
        return this;
    }

    public CustomPermissionRequestAlertDialog setPositiveButton(String text, OnClickListener listener) {
        buttonListener = listener;
        return this;
    }

    /**
     * An id of 0 skips the resource lookup. The text is dropped in either case and only the
     * listener is kept.
     */
    public CustomPermissionRequestAlertDialog setNegativeButton(int resid, OnClickListener listener) {
        if (resid == 0) {
            return setNegativeButton(null, listener);
        } else {
            return setNegativeButton(getContext().getString(resid), listener);
        }
    }

    public CustomPermissionRequestAlertDialog setPositiveButton(int resid, OnClickListener listener) {
        if (resid == 0) {
            return setPositiveButton(null, listener);
        } else {
            return setPositiveButton(getContext().getString(resid), listener);
        }
    }
}
