/*
 * Full-screen guide overlay for industry tabs, drawn on a transparent, undimmed window. It starts
 * with the tab hint visible and the change hint hidden. The first tap anywhere on the root swaps
 * them, and the second tap dismisses. A black spacer at the top takes the height passed to
 * showWithTopHeight minus the status bar height, so the hints line up under content the caller
 * measured.
 */
package com.garlanex.store.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.common.base.ResolveShowBugDialogFragment;
import com.common.core.util.ScreenUtils;
import com.garlanex.store.R;

public class DialogIndustryGuide extends ResolveShowBugDialogFragment {
    private static final String TAG = "DialogIndustryGuide";
    private ConstraintLayout tabLayout, changeLayout;
    private FrameLayout rootLayout;
    private int topHeight;

    private void initView(View v) {

        tabLayout = v.findViewById(R.id.cl_guide_tab);
        changeLayout = v.findViewById(R.id.cl_guide_change);
        changeLayout.setVisibility(View.INVISIBLE);
        rootLayout = v.findViewById(R.id.fl_root);
        // The visibility of changeLayout is the only step state: INVISIBLE means the first step is
        // showing, and anything else means the second.
        rootLayout.setOnClickListener(l ->{
            if(changeLayout.getVisibility() == View.INVISIBLE){
                changeLayout.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.INVISIBLE);
            }else {
                dismissAllowingStateLoss();
            }
        });
        final View viewTop = v.findViewById(R.id.view_black_top);
        // With topHeight 0 the spacer keeps its layout height; 0 is the default and also the value
        // after recreation, since topHeight is not saved. Example: topHeight 300 and a 75 px
        // status bar give a 225 px spacer.
        if(topHeight != 0 && getContext() != null) {
            final int heightTemp = ScreenUtils.StatusBarUtil.getStatusBarHeight(getContext());
            int height = topHeight - heightTemp;
            String logMessage = "initView: height=" + height;
            ViewGroup.LayoutParams lp = viewTop.getLayoutParams();
            lp.height = height;
            viewTop.setLayoutParams(lp);
        }
    }

    private void initData() {

    }

    public static DialogIndustryGuide newInstance() {
        Bundle bundle = new Bundle();
        DialogIndustryGuide fragment = new DialogIndustryGuide();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void showWithTopHeight(@NonNull FragmentManager manager, @Nullable String tag, int toHeight) {
        // topHeight is assigned after show() and read only in initView when the view is created,
        // so this order depends on show() not building the view synchronously.
        super.show(manager, tag);
        this.topHeight = toHeight;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Requested before the content view is set, which Window.requestFeature requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // No dim, so the screen behind shows at full brightness through the transparent
                // background.
                window.setDimAmount(0f);
                window.setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION);

            }
        }
        View v = inflater.inflate(R.layout.store_dialog_industry_guide, parent, false);
        initView(v);
        initData();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();

            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Applied in onStart, once the dialog window exists, so the overlay fills the
                // screen and taps anywhere reach rootLayout.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }
    }
}
