/*
 * Bottom-anchored progress dialog with a title, a tip, a progress bar and an optional cancel
 * button. Callers show it through showDialog, which stores the texts, the hide-cancel flag and the
 * cancel callback before showing it. onViewCreated then binds the views and setupViews applies
 * those stored values, while onStart stretches the window across the bottom of the screen.
 * updateProgress can then be called repeatedly to move the bar and add the percentage to the
 * title. onDestroyView unbinds the views, and updates that arrive after that are dropped.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garlanex.app.R;
import com.garlanex.app.video.view.BlueProgressView;

public class SaveBottomDialogFragment extends AppCompatDialogFragment {

    @BindView(R.id.tv_progress_title)
    TextView tvProgressTitle;
    @BindView(R.id.tv_progress_tip)
    TextView tvProgressTip;
    @BindView(R.id.pb_progress)
    BlueProgressView pbProgress;
    @BindView(R.id.cancel)
    TextView cancel;

    boolean hideCancel;

    private Unbinder unbinder;

    public static SaveBottomDialogFragment newInstance() {
        return new SaveBottomDialogFragment();
    }

    private void setupViews() {
        tvProgressTitle.setText(title);
        tvProgressTip.setText(tip);
        // The dialog is dismissed before the callback runs, and the state-loss-allowing variant
        // avoids the exception a plain dismiss throws after the host has saved its state.
        cancel.setOnClickListener(view -> {
            dismissAllowingStateLoss();
            if (cancelCallback != null) {
                cancelCallback.cancel();
            }
        });
        if (hideCancel) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.dialog_normal);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Outside taps do not close the dialog, but back still cancels it; that path does not call
        // cancelCallback, which only the cancel button triggers.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
        }
        return inflater.inflate(R.layout.dialog_save_bottom, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The layout parameters are applied in onStart, once the dialog window exists, placing it
        // at the bottom, full width and as tall as its content.
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setupViews();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }


    public void updateProgress(final int progress) {
        // May be called from any thread; the update is posted to the UI thread. It does nothing
        // when no activity is attached.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // unbind sets pbProgress to null and clears the title view with it, so this one
                // check guards both; e.g. title "Saving" with progress 45 shows "Saving 45%".
                if (pbProgress != null) {
                    tvProgressTitle.setText(title + " " + progress + "%");
                    pbProgress.setProgress(progress);
                }
            }
        });

    }

    /**
     * Set only by showDialog and read by setupViews and updateProgress, so showDialog has to run
     * before the view is created.
     */
    String title;
    String tip;

    public void showDialog(String title, String tip,
            FragmentManager fragmentManager, SaveBottomDialogFragment.CancelCallback cancelCallback) {
        showDialog(title, tip, false, fragmentManager, cancelCallback);
    }

    public void showDialog(String title, String tip, boolean hideCancel,
            FragmentManager fragmentManager, SaveBottomDialogFragment.CancelCallback cancelCallback) {
        this.title = title;
        this.tip = tip;
        this.hideCancel = hideCancel;
        this.cancelCallback = cancelCallback;
        // The title also serves as the fragment tag.
        show(fragmentManager, title);
    }

    CancelCallback cancelCallback;

    public interface CancelCallback {

        void cancel();
    }
}
