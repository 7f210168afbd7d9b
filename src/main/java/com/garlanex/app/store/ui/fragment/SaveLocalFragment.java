/*
 * Shows a centered dialog that offers to save a project as a poster or as a video, while a
 * presenter does the saving and drives this view. The project and a "from" string arrive in the
 * arguments built by newInstance. onCreateView binds the widgets. onViewCreated then reads the
 * project, attaches and initializes the presenter, wires the two save rows and the close button,
 * and subscribes to LoadingProgressEvent on the core event bus. The presenter calls back through
 * the SaveLocalView methods to fill in text, toggle hints and show or hide the loading dialog, and
 * progress events end the loading state. onDestroyView detaches the presenter and disposes the
 * subscription.
 */
package com.garlanex.app.store.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.anthonycr.grant.PermissionsManager;
import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.util.remind.ToastUtil;
import com.common.base.utils.RxSchedulers;
import com.garlanex.app.R;
import com.garlanex.app.mvp.view.SaveLocalView;
import com.garlanex.app.mvp.presenter.SaveLocalPresenter;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;
import com.garlanex.app.store.event.LoadingProgressEvent;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.core.EventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * 保存到相册弹窗
 */
@Route(path = "/dialog/saveLocalDialog")
public class SaveLocalFragment extends BaseDialogFragment implements SaveLocalView {
    private static final String DATA_KEY = "data";

    @Inject
    SaveLocalPresenter presenter;

    private TextView titleText;
    private RelativeLayout posterSaveLayout;
    private RelativeLayout videoSaveLayout;
    private TextView messageText;
    private ImageView closeButton;
    private TextView posterHintText;
    private TextView subtitleText;
    private TextView videoHintText;
    private ImageView hdSaveIcon;
    /**
     * Read from the arguments in onViewCreated. The click handlers read its type, so it must be
     * present before either save row is tapped.
     */
    private MyProjectModel project = null;
    /**
     * Passed unchanged to the presenter's save calls. It stays null unless setCallback runs before
     * a click.
     */
    private SavePosterRemindFragment.SaveClickListener callback;
    /**
     * Kept so onDestroyView can dispose the event subscription, which stops callbacks into a view
     * that no longer exists.
     */
    private Disposable disposable;

    private LoadingDialog loadingDialog;

    @Override
    public void setSubtitleVisibility(int visibility){
        subtitleText.setVisibility(visibility);
    }

    @Override
    public void setMessage(@NotNull String message) {
        messageText.setText(message);
    }

    @Override
    public void dismissDialog() {
        // Allowing state loss lets the presenter close the dialog even after the host has saved
        // its instance state, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void hideDialog() {
        loadingDialog.dismissLoading();
    }

    @Override
    protected void initInjector() {
        super.initInjector();

        mDialogFragmentComponent.inject(this);
    }

    @Override
    public void setVideoHintVisibility(int visibility) {
        videoHintText.setVisibility(visibility);
        // A VISIBLE value also swaps the shared HD icon to the video drawable. The poster variant
        // does the same with its own drawable, so whichever was last called with VISIBLE decides
        // the icon.
        if(visibility == View.VISIBLE){
            hdSaveIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_hd_save_video));
        }
    }

    @Override
    public void setPosterHintVisibility(int visibility) {
        posterHintText.setVisibility(visibility);
        if(visibility == View.VISIBLE){
            hdSaveIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_hd_poster));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        Window window = dialog.getWindow();
        // Gravity is set only when the dialog has a window; other window attributes are left as
        // the theme gives them.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The widget fields are bound here, and the framework runs this before onViewCreated, so
        // they are set by the time the presenter is attached and may call the view setters.
        View view = inflater.inflate(R.layout.fragment_save_remind, container, false);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        posterSaveLayout = (RelativeLayout) view.findViewById(R.id.rl_poster_save);
        videoSaveLayout = (RelativeLayout) view.findViewById(R.id.rl_video_save);
        closeButton = (ImageView) view.findViewById(R.id.iv_login_close);
        messageText = (TextView) view.findViewById(R.id.tv_message);
        posterHintText = (TextView) view.findViewById(R.id.tv_HD_poster_hint);
        subtitleText = (TextView) view.findViewById(R.id.tv_subtitle);
        videoHintText = (TextView) view.findViewById(R.id.tv_HD_video_hint);
        hdSaveIcon = (ImageView) view.findViewById(R.id.iv_HD_save);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached first so that no callback reaches the widgets during teardown,
        // and then the event subscription is dropped.
        presenter.detach();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionsManager so that a permission request made through it
        // while saving is told of the grant or denial.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        project = getArguments().getParcelable(DATA_KEY);
        presenter.attachView(this);
        // The presenter receives the whole argument bundle, which is the only way the "from"
        // string from newInstance is used here.
        presenter.init(getArguments());
        posterSaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown only when the type is exactly "poster". A null type
                // gives false rather than throwing, because the literal is the receiver.
                if ("poster".equals(project.getType()))
                    showDialog(null);
                presenter.savePoster(callback, getDialog());
            }
        });
        videoSaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("poster".equals(project.getType()))
                    showDialog(null);
                presenter.saveVideo(callback, getDialog());
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // The loading dialog exists only from this point on, and showDialog and hideDialog depend
        // on it.
        loadingDialog = new LoadingDialog(getContext());
        disposable = EventBus.CoreEventBus.getInstance().toObservable(LoadingProgressEvent.class)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<LoadingProgressEvent>() {
                    @Override
                    public void accept(LoadingProgressEvent loadingProgressEvent) throws Exception {
                        // Progress 100 hides the loading dialog and shows a success toast, 200
                        // only hides it, and -99 hides it and shows an error toast. Any other
                        // value leaves the dialog as it is.
                        if (loadingProgressEvent.getProgress() == 100) {
                            //保存成功
                            hideDialog();
                            ToastUtil.showSuccess("已保存至相册");
                        } else if (loadingProgressEvent.getProgress() == 200) {
                            hideDialog();
                        } else if (loadingProgressEvent.getProgress() == -99) {
                            //保存失败
                            hideDialog();
                            ToastUtil.showError("保存失败，请重试");
                        }

                    }
                });
    }


    @Override
    public void setTitle(@NotNull String title) {
        titleText.setText(title);
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {
        loadingDialog.showLoading(cancelListener);
    }

    /**
     * 获取SaveLocalFragment实例
     */
    public static SaveLocalFragment newInstance(MyProjectModel project,String from) {
        // The project goes in as a Parcelable under DATA_KEY and the from value under the literal
        // key "from". Both are read back through the arguments in onViewCreated.
        SaveLocalFragment fragment = new SaveLocalFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from",from);
        bundle.putParcelable(DATA_KEY, project);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Call this before the user taps a save row, since each handler passes whatever listener is
     * stored at that moment.
     */
    public void setCallback(SavePosterRemindFragment.SaveClickListener listener) {
        this.callback = listener;
    }

}
