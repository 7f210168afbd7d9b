/*
 * A dialog with an upgrade button and a close button, inflated in onCreateView and wired in
 * onViewCreated. Upgrade opens another page through JumpUtil and then closes the dialog; close
 * only dismisses it. Both use dismissAllowingStateLoss, so they still work after the host has
 * saved its state.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.garlanex.app.JumpUtil;
import com.garlanex.app.R;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;

/**
 * <p>
 * 图片背景会员升级dialog
 * </p>
 */

public class ImageUpgradeVipDialog extends BaseDialogFragment {

    public static ImageUpgradeVipDialog newInstance() {
        return new ImageUpgradeVipDialog();
    }

    @BindView(R.id.upgrade)
    TextView upgrade;
    @BindView(R.id.close)
    ImageView close;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bg_image_vip,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Navigation happens before the dismiss, while getContext still returns this dialog's
        // attached context.
        upgrade.setOnClickListener((v)->{
            new JumpUtil().openPageWithJsonFlag(getContext(), true, "barrage_setting", null, null, null);
            dismissAllowingStateLoss();
        });
        close.setOnClickListener((v)->{
            dismissAllowingStateLoss();
        });
    }

}
