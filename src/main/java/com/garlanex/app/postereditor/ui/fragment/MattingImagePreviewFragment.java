/*
 * A bottom-anchored dialog that previews one image over a fill-pattern background and asks the
 * user to confirm or cancel. newInstance puts the image path into the arguments, onCreate reads it
 * back, and onCreateView inflates the layout and binds its views. onViewCreated then loads the
 * preview and the background into those views, and onStart stretches the window across the bottom
 * of the screen. Confirm calls the optional OnConfirmListener and then closes the dialog, while
 * cancel only closes it. The listener is a plain field, so it must be set on each instance through
 * setListener.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.render.drawable.BackgroundDrawable;

public class MattingImagePreviewFragment extends AppCompatDialogFragment {
    /**
     * Argument key that newInstance writes and onCreate reads, so the path travels in the fragment
     * arguments.
     */
    private static final String PREVIEW_PATH_KEY = "preview_path";
    /**
     * Path of the image to preview, handed to ImageLoader in onViewCreated; stays null when the
     * arguments or the key are missing.
     */
    String previewPath;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.confirm)
    TextView confirm;

    @BindView(R.id.bg)
    ImageView bg;
    @BindView(R.id.preview)
    ImageView preview;
    /**
     * Optional callback for the confirm button; when it is null, confirm just closes the dialog.
     */
    private OnConfirmListener listener;

    /**
     * The path goes into the arguments Bundle, which the framework keeps when it recreates the
     * fragment, unlike a constructor parameter or field.
     */
    public static MattingImagePreviewFragment newInstance(String path) {
        MattingImagePreviewFragment fragment = new MattingImagePreviewFragment();
        Bundle args = new Bundle();
        args.putString(PREVIEW_PATH_KEY, path);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置确认按钮回调
     */
    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // and not in onStart.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_normal);
        if (getArguments() != null) {
            previewPath = getArguments().getString(PREVIEW_PATH_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_matting_image_preview, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window attributes are applied in onStart, after the dialog exists: gravity BOTTOM
        // with MATCH_PARENT width and WRAP_CONTENT height makes a full-width sheet only as tall as
        // its content.
        Window registeredWindow = getDialog().getWindow();
        WindowManager.LayoutParams params = registeredWindow.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        registeredWindow.setAttributes(params);
    }

    @OnClick({R.id.cancel, R.id.confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // dismissAllowingStateLoss closes the dialog even after the host has saved its
                // state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
                break;
            case R.id.confirm:
                // The listener runs before the dialog is dismissed, and it is skipped when none
                // was set.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preview loads asynchronously from previewPath into the preview view.
        ImageLoader.with(getActivity()).load(previewPath).into(preview);
        // The background resource is loaded as a Bitmap and wrapped in a BackgroundDrawable on the
        // bg view rather than set directly; fitCenter scales it to the target.
        ImageLoader.with(getActivity()).loadAsBitmap(R.mipmap.bg_alpha_fill)
                .fitCenter()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        BackgroundDrawable backgroundDrawable = new BackgroundDrawable();
                        backgroundDrawable.setType(3);
                        backgroundDrawable.setBitmap(resource);
                        bg.setImageDrawable(backgroundDrawable);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Adds the dialog with a transaction tagged with the class's simple name and commits it with
     * commitAllowingStateLoss, so showing it after state has been saved does not throw.
     */
    public void show(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, MattingImagePreviewFragment.class.getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
