/*
 * Dialog fragment base whose builder-style setters store window settings that onStart applies: dim
 * amount, decor padding, bottom or center gravity, size in dp and window animation. Subclasses
 * supply the layout and then set up listeners and views once the content exists, in onViewCreated.
 * showFrom adds the dialog under its class name and swallows IllegalStateException. An optional
 * listener is told every time the dialog resumes.
 */
package com.garlanex.app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.common.base.ResolveShowBugDialogFragment;
import com.garlanex.app.R;

/**
 * @desc base dialog
 */

public abstract class BaseDialog extends ResolveShowBugDialogFragment {

    public interface OnDialogResumeListener {
        void onDialogResume();
    }

    /**
     * Zero keeps the animation from the BaseDialog style.
     */
    private int windowAnimations = 0;

    private boolean cancelable = true;

    private OnDialogResumeListener resumeListener;

    private float dimAmount = 0.5f;

    private boolean gravityBottom = false;

    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;

    /**
     * Zero means full width for widthDp and content height for heightDp.
     */
    private int widthDp = 0;
    private int heightDp = 0;

    private View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title and applies the shared dialog style before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.BaseDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so findViewById can search it; null until this runs.
        contentView = inflater.inflate(getLayoutId(savedInstanceState), container, false);
        return contentView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeListener != null) {
            resumeListener.onDialogResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window only exists once the dialog is created, so there is nothing to size before
        // then.
        if (getDialog() == null) {
            return;
        }

        Window window = getDialog().getWindow();
        if (window != null) {

            // Settings are read on every start, so setters called after showing take effect at the
            // next onStart.
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.dimAmount = dimAmount;

            window.getDecorView().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            if (gravityBottom) {
                wl.gravity = Gravity.BOTTOM;
            } else {
                wl.gravity = Gravity.CENTER;
            }

            if (widthDp == 0) {
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                wl.width = dpToPx(getContext(), widthDp);
            }

            if (heightDp == 0) {
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                wl.height = dpToPx(getContext(), heightDp);
            }

            if (windowAnimations != 0) {
                window.setWindowAnimations(windowAnimations);
            }
            //设置属性
            window.setAttributes(wl);
        }

        // Applied here rather than in setCancelableFlag, so the flag only counts from the next
        // onStart.
        setCancelable(cancelable);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached before views are initialised.
        initListeners();
        initViews();

    }



    protected abstract int getLayoutId(Bundle savedInstanceState);
    protected abstract void initViews();
    protected abstract void initListeners();

    protected <T extends View> T findViewById(int resId) {
        // Returns null before onCreateView has run. The cast is unchecked, so a wrong target type
        // fails at the caller.
        return contentView == null ? null : (T) contentView.findViewById(resId);
    }
    public BaseDialog setCancelableFlag(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public BaseDialog setWindowAnimations(int windowAnimations) {
        this.windowAnimations = windowAnimations;
        return this;
    }


    public BaseDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseDialog setGravityBottom(boolean gravityBottom) {
        this.gravityBottom = gravityBottom;
        return this;
    }

    public BaseDialog setPadding2(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        return this;
    }

    public BaseDialog setSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        return this;
    }

    /**
     * The fragment tag is the subclass's simple name. An IllegalStateException, such as one thrown
     * after the host has saved its state, is printed and the dialog is not shown. Returning this
     * allows chaining either way.
     */
    public BaseDialog showFrom(FragmentActivity fragmentActivity) {
        try {
            super.show(fragmentActivity.getSupportFragmentManager(), getClass().getSimpleName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return this;
    }

    public void setOnDialogResumeListener(OnDialogResumeListener r) {
        this.resumeListener = r;
    }

    /**
     * Rounds to the nearest pixel. For 300 dp at density 2.0, 600.0 + 0.5 truncates to 600; for 15
     * dp at density 1.5, 22.5 + 0.5 gives 23.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
