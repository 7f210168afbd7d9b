/*
 * A centered receipt notice dialog. Touching outside does not close it, and the close icon or the
 * acknowledge button dismisses it. After the view is created, the text already in tv_link_content
 * is split at its first "http": from there to the end the text is colored and made clickable. A
 * tap on that part copies it to the clipboard and shows a toast. The fields and click handlers are
 * bound through the ButterKnife binding class.
 */
package com.garlanex.app.util.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;
import com.garlanex.app.util.remind.ToastUtil;

public class ReceiptDialogFragment extends BaseDialogFragment {

    @BindView(R.id.tv_link_content)
    TextView tvLinkContent;

    private void setClipBoard(String text) {
        // Uses the application context, so the clipboard call does not depend on this fragment
        // still being attached.
        ClipboardManager clipboardManager = (ClipboardManager) MakaApplicationLike.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData label = ClipData.newPlainText("MAKACOPY", text);
        clipboardManager.setPrimaryClip(label);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the dialog with the fragment's theme and centers its window.
        Dialog dialog = new Dialog(getActivity(), getTheme());
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receipt_dialog, container, false);
    }

    @OnClick({R.id.btn_iknow, com.garlanex.debug.R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_iknow:
            case com.garlanex.debug.R.id.iv_close:
                // Allows dismissal after the host has saved its state, where a plain dismiss would
                // throw.
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the text the layout inflated into the view. Nothing else sets it before this
        // point.
        String linkContent=tvLinkContent.getText().toString();
        final SpannableString spannable = new SpannableString(linkContent);
        ClickableSpan clickableSpan;
        // The layout text is expected to contain "http". Example: text of length 40 with "http" at
        // index 12 gives a span over [12, 40).
        final int indexStart = linkContent.indexOf("http");
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                setClipBoard( linkContent.substring(indexStart));
                ((TextView)widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
                ToastUtil.showToast("已复制到剪贴板");
            }
        };
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1B87ED")),indexStart,linkContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(clickableSpan,indexStart,linkContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLinkContent.setText(spannable);
        // Without LinkMovementMethod, the ClickableSpan would never receive taps.
        tvLinkContent.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
