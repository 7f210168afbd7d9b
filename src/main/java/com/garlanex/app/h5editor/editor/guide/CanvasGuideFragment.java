/*
 * Shows a full-screen, transparent guide overlay above the canvas. newInstance stores an anchor
 * point in the arguments, and show(manager) adds the dialog with a tag. onCreate sets a frameless
 * style, and onStart stretches the dialog window to full screen. onViewCreated makes the status
 * bar translucent and sizes the R.id.position view from the stored point. Tapping the
 * R.id.parent_bg view dismisses the overlay and notifies the optional dismiss listener.
 */
package com.garlanex.app.h5editor.editor.guide;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.common.core.statusbar.StatusBarUtil;
import com.garlanex.app.R;
import com.garlanex.app.util.display.DensityUtil;

public class CanvasGuideFragment extends AppCompatDialogFragment {
    private OnGuideDismissListener dismissListener;

    /**
     * Argument keys: newInstance writes the anchor coordinates under these keys, and setupLayout
     * reads them back.
     */
    public static String KEY_SHOW_X = "show_x";
    public static String KEY_SHOW_Y = "show_y";

    /**
     * Create instances only through this factory, because setupLayout calls getArguments() without
     * a null check and expects the bundle set here.
     */
    public static CanvasGuideFragment newInstance(int showX, int showY) {
        CanvasGuideFragment view = new CanvasGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SHOW_X, showX);
        bundle.putInt(KEY_SHOW_Y, showY);
        view.setArguments(bundle);
        return view;
    }

    /**
     * Sizes the position view so its bottom-right corner lands near the anchor. Width is showX
     * minus 92dp and height is showY. Example: showX = 500px on a density-2 screen gives 500 - 184
     * = 316px wide.
     */
    private void setupLayout(View v) {
        Bundle args = getArguments();
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) v.findViewById(R.id.position).getLayoutParams();
        lp.width = args.getInt(KEY_SHOW_X, 0) - DensityUtil.dpToPx(92f);
        lp.height = args.getInt(KEY_SHOW_Y, 0);
        // Only this tap path notifies dismissListener. A back press or a tap outside the dialog
        // cancels it without calling the listener. dismissAllowingStateLoss lets the tap work even
        // after the host has saved its state.
        v.findViewById(R.id.parent_bg).setOnClickListener(v1 -> {
            dismissAllowingStateLoss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
    }


    /**
     * The listener is kept only in this field and not in the arguments, which is why the click
     * handler checks it for null before calling it.
     */
    public void setDismissListener(OnGuideDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the dialog frame, and the style resource supplies the window
        // look.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog_no_background);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is checked because the fragment may have no dialog at this point.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }

        View view = inflater.inflate(
                R.layout.layout_canvas_guide,
                container,
                false
        );
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is configured here, in onStart, because the dialog and its window exist by
        // then.
        Window window = getDialog().getWindow();
        // 背景设置透明
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // 宽度撑满
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 高度撑满
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity() can be null if the fragment is detached, so the status-bar change is
        // skipped in that case.
        if (getActivity() != null) {
            StatusBarUtil.setStatusBarTranslucent(getActivity(), true);
        }
        setupLayout(view);
    }


    /**
     * The fragment is added under its simple class name as the tag, so callers can find it with
     * findFragmentByTag. commitAllowingStateLoss lets this work after the host saved state, at the
     * risk that the add is lost if the state is restored.
     */
    public void show(@NonNull FragmentManager manager) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, CanvasGuideFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }

    public interface OnGuideDismissListener {
        void onDismiss();
    }

}
