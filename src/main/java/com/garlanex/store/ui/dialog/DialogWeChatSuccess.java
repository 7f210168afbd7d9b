/*
 * Confirmation dialog whose content depends on a DialogWechatDiversion.Type. One of three layouts
 * is shown, and the confirm button's text and background are set to match. showWithType sets the
 * type, which is written to the saved state and read back in onCreateView before the views are
 * bound and refreshContent runs. For QR_code and wechat_number the confirm button launches WeChat
 * before dismissing, and for phone_number it only dismisses.
 */
package com.garlanex.store.ui.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ToastUtils;
import com.common.base.ResolveShowBugDialogFragment;
import com.garlanex.store.R;

public class DialogWeChatSuccess extends ResolveShowBugDialogFragment {

    private static final String TAG = "DialogWeChatSuccess";
    private static final String KEY_DIVERSION_TYPE = "diversion_type";
    private LinearLayout qrCodeLayout, phoneNumberLayout, wechatNumberLayout;
    private ImageView closeButton;
    /**
     * QR_code is the default used until showWithType or saved state sets another type.
     */
    private DialogWechatDiversion.Type diversionType = DialogWechatDiversion.Type.QR_code;
    private TextView confirmButton;

    private void initView(View v) {
        qrCodeLayout = v.findViewById(R.id.ll_ab_qr_code);
        phoneNumberLayout = v.findViewById(R.id.ll_ab_phone_number);
        wechatNumberLayout = v.findViewById(R.id.ll_ab_wechat_number);
        confirmButton = v.findViewById(R.id.tvConfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // phone_number has no case, so it goes straight to the dismiss without opening
                // anything.
                switch (diversionType) {
                    case QR_code:
                        openWeChat();
                        break;
                    case wechat_number:
                        openWeChat();
                        break;
                }
                dismissAllowingStateLoss();
            }

            private void openWeChat() {
                Intent it = null;
                // getActivity() can be null when the fragment is detached; the intent then stays
                // null, and the not-installed toast is shown.
                if (getActivity() != null) {
                    it = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                }
                if (it != null) {
                    //直接打开微信  com.tencent.mm.ui.LauncherUI
                    ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    // The launch intent is reused but pointed straight at the launcher activity,
                    // and NEW_TASK lets the app start in its own task.
                    it.setAction(Intent.ACTION_MAIN);
                    it.addCategory(Intent.CATEGORY_LAUNCHER);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.setComponent(cn);
                    startActivity(it);
                } else { //没有安装微信
                    ToastUtils.showShort("未安装微信");
                }
            }
        });
        closeButton = v.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(l -> {
            dismissAllowingStateLoss();
        });
    }

    public static DialogWeChatSuccess newInstance() {
        return new DialogWeChatSuccess();
    }

    /**
     * Every layout is hidden before refreshContent shows one, so only the layout for the current
     * type is visible, even on a repeated call.
     */
    private void hideAllLayouts() {
        qrCodeLayout.setVisibility(View.GONE);
        phoneNumberLayout.setVisibility(View.GONE);
        wechatNumberLayout.setVisibility(View.GONE);
    }

    private void refreshContent() {
        hideAllLayouts();
        switch (diversionType) {
            case QR_code:
                qrCodeLayout.setVisibility(View.VISIBLE);
                confirmButton.setText("打开微信扫码");
                confirmButton.setBackground(getResources().getDrawable(R.drawable.store_shape_wechat_share_red));
                break;
            case phone_number:
                phoneNumberLayout.setVisibility(View.VISIBLE);
                confirmButton.setText("确定");
                confirmButton.setBackground(getResources().getDrawable(R.drawable.store_shape_others_filter_btn_ok));
                break;
            case wechat_number:
                wechatNumberLayout.setVisibility(View.VISIBLE);
                confirmButton.setText("打开微信添加朋友");
                confirmButton.setBackground(getResources().getDrawable(R.drawable.store_shape_wechat_share_red));
                break;
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getContext() != null) {
            // Transparent window background on a dialog with the fragment's theme, or the default
            // dialog when there is no context.
            Dialog dialog = new Dialog(getContext(), getTheme());

            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.store_dialog_wechat_success, parent, false);
        // On recreation, the type saved by onSaveInstanceState replaces the default. The
        // instanceof check keeps QR_code when the key is missing or holds another type.
        if (savedInstanceState != null) {
            Object saved = savedInstanceState.getSerializable(KEY_DIVERSION_TYPE);
            if (saved instanceof DialogWechatDiversion.Type) {
                diversionType = (DialogWechatDiversion.Type) saved;
            }
        }
        initView(v);
        // Must follow initView, since it sets visibility, text and background on the views bound
        // there.
        refreshContent();

        return v;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // An enum is Serializable, so the type can go into the bundle this way.
        outState.putSerializable(KEY_DIVERSION_TYPE, diversionType);
    }
    public void showWithType(@NonNull FragmentManager manager, @Nullable String tag, DialogWechatDiversion.Type qrCode) {
        // The type is set after show() and read only when the view is created, so the right layout
        // appears only if show() does not build the view synchronously.
        super.show(manager, tag);
        this.diversionType = qrCode;
    }
}
