/*
 * Shows a centered dialog holding a single image taken from a ModalWindowModel and sized from the
 * screen width. Each newInstance factory packs the model plus one extra argument: a fission flag
 * or a source string. onCreate unpacks them, onViewCreated sizes and loads the image and applies
 * fission mode, and onViewClicked routes taps. In fission mode the image opens the model URL in a
 * web view; otherwise the model is copied into a BannerModel and handed to BannerNavigator.
 */
package com.garlanex.app.store.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;
import com.garlanex.app.store.model.BannerModel;
import com.garlanex.app.store.model.ModalWindowModel;
import com.garlanex.app.store.ui.activity.CommonWebViewActivity;
import com.garlanex.app.store.util.BannerNavigator;
import com.garlanex.app.util.display.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModalWindowFragment extends BaseDialogFragment {

    /**
     * Argument key for the parcelable model, shared by both factories and onCreate.
     */
    public static final String KEY_MODEL = "redEnvelopeModel";

    @BindView(R.id.iv_modal_image)
    ImageView mImage;

    private ModalWindowModel mModel;
    private boolean mIsFission;
    private String mFrom;

    /**
     * Leaves "from" out of the arguments, so onCreate reads it as an empty string and the
     * view-creation branch on mFrom always runs for this factory.
     */
    public static ModalWindowFragment newInstance(ModalWindowModel model, boolean isFission) {
        ModalWindowFragment fragment = new ModalWindowFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_MODEL, model);
        bundle.putBoolean("isFission", isFission);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Leaves isFission out of the arguments, so onCreate defaults it to false and this factory
     * never produces fission mode.
     */
    public static ModalWindowFragment newInstance(ModalWindowModel model, String from) {
        ModalWindowFragment fragment = new ModalWindowFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_MODEL, model);
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mModel stays null, and both onViewCreated and onViewClicked
        // dereference it, so the fragment has to be built through a factory.
        if (null != getArguments()) {
            mModel = getArguments().getParcelable(KEY_MODEL);
            mIsFission = getArguments().getBoolean("isFission", false);
            mFrom = getArguments().getString("from", "");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.gravity = Gravity.CENTER;
        }
        // Taps outside the image cannot close the dialog; only the cancel button, the image or the
        // back key (unless fission mode turns it off) can.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_window, container, false);
    }

    @OnClick({R.id.iv_modal_cancel, R.id.iv_modal_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_modal_image:
                // Fission mode bypasses banner routing and opens the model URL straight in the web
                // view screen.
                if (mIsFission) {
                    CommonWebViewActivity.open(getContext(), mModel.getUrl(), true);
                    dismissAllowingStateLoss();
                } else {
                    // Copies id, target, url, name and login flag into a BannerModel so
                    // BannerNavigator routes it like a banner tap; the model's target becomes the
                    // banner type.
                    BannerModel bannerModel = new BannerModel();
                    bannerModel.setId(mModel.getId());
                    bannerModel.setType(mModel.getTarget());
                    bannerModel.setUrl(mModel.getUrl());
                    bannerModel.setTitle(mModel.getName());
                    bannerModel.setNeedLogin(mModel.isNeedLogin());
                    BannerNavigator.navigate(getActivity(), bannerModel, "maka", false);
                    // dismissAllowingStateLoss closes the dialog even if the host has already
                    // saved its state, instead of throwing.
                    dismissAllowingStateLoss();
                    JSONObject eventObject = new JSONObject();
                    try {
                        eventObject.put("turnurl", mModel.getUrl());
                        eventObject.put("actionName", mModel.getName());
                    } catch (JSONException | NullPointerException e) {
                    }
                }
                break;
            case R.id.iv_modal_cancel:
                dismissAllowingStateLoss();
                break;
            default:
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Width is 64% of the screen and height is width times 1.0958333; e.g. a 1080 px screen
        // gives 691 by 757 px. The same width is passed to getThumbUrl for the thumbnail request.
        int modalWidth = (int) (DensityUtil.getScreenWidth() * 0.64f);
        mImage.getLayoutParams().width = modalWidth;
        mImage.getLayoutParams().height = (int) (modalWidth * 1.0958333f);
        ImageLoader.with(getContext()).loadObject(getContext(), ApiUrl.getThumbUrl(mModel.getThumb(), modalWidth), mImage);

        // Hiding the cancel button and calling setCancelable(false) leaves a tap on the image as
        // the only way this class closes the dialog.
        if (mIsFission) {
            view.findViewById(R.id.iv_modal_cancel).setVisibility(View.GONE);
            setCancelable(false);
        }

        if (TextUtils.isEmpty(mFrom)) {
            JSONObject eventObject = new JSONObject();
            try {
                eventObject.put("turnurl", mModel.getUrl());
                eventObject.put("actionName", mModel.getName());
            } catch (JSONException | NullPointerException e) {
            }
        }
    }
}
