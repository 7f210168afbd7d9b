/*
 * A dialog fragment reached through its router path. It shows a centered modal with a close
 * control and an audit button. The audit button dismisses the dialog and opens the
 * nwap/authenticate web page carrying the current user's token and uid.
 */
package com.garlanex.app;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.base.ResolveShowBugDialogFragment;
import com.common.base.router.core.RouterManager;
import com.common.base.router.services.webview.JumpProvider;
import com.garlanex.app.store.ui.activity.CommonWebViewActivity;
import com.garlanex.user.data.user.DefaultUserRepo;

//当前需要认证为企业用于
@Route(path = "/preview/needOrgDialogFragment")
public class NeedOrgDialogFragment extends ResolveShowBugDialogFragment {
    private JumpProvider jumpProvider;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog using the fragment's theme. The transparent window background
        // leaves the inflated layout to supply its own look, and the 0.7 dim darkens the screen
        // behind it.
        Dialog dialog = new Dialog(requireContext(), getTheme());
        Window window = dialog.getWindow();
        jumpProvider = (JumpProvider) RouterManager.getInstance().build("/provider/jumpProvider").navigation();
        if (window != null) {
            window.getAttributes().gravity = Gravity.CENTER;//显示在屏幕中心
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.7f);
        }
        // Touching outside does not dismiss, so the dialog closes only through its buttons or
        // cancellation by the back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_need_org, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View root = getView();
        if (root == null)
            return;
        // The close button id comes from com.garlanex.debug.R, not this module's R.
        root.findViewById(com.garlanex.debug.R.id.iv_close).setOnClickListener(v -> dismiss());
        // Token and uid are read at click time, so they belong to whoever is logged in when the
        // button is pressed.
        root.findViewById(R.id.tv_audit).setOnClickListener(v -> {
            dismiss();
            CommonWebViewActivity.openFromHost(requireContext(), "nwap/authenticate?token=" + DefaultUserRepo.getInstance().getToken() + "&uid=" + DefaultUserRepo.getInstance().getLoginUid(), true, false);
        });
    }
}
