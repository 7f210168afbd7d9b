/*
 * Shows a centred dialog with a red envelope offer built from the RedEnvelopeModel in the fragment
 * arguments: an icon, a description, and an original price struck through beside the real price.
 * The open icon launches the membership purchase page and then dismisses the dialog; the cancel
 * area only dismisses it. ButterKnife binds the views in onCreateView through
 * RedEnvelopeFragment_ViewBinding and releases them in onDestroyView.
 */
package com.garlanex.app.store.ui.fragment;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.common.webview.WebViewOpenHelper;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;
import com.garlanex.app.store.model.RedEnvelopeModel;

public class RedEnvelopeFragment extends BaseDialogFragment {

    public static final String ARG_MODEL_KEY = "redEnvelopeModel";
    @BindView(R.id.iv_envelope_member)
    ImageView mMember;
    @BindView(R.id.tv_envelope_des)
    TextView mDescription;
    @BindView(R.id.tv_envelope_origin_price)
    TextView mOriginPrice;
    @BindView(R.id.tv_envelope_real_price)
    TextView mRealPrice;
    @BindView(R.id.ll_envelope_price)
    LinearLayout mPriceLayout;
    @BindView(R.id.iv_envelope_open)
    ImageView mOpen;
    private Unbinder unbinder;
    private RedEnvelopeModel model;
    private View rootView;

    /**
     * Storing the model in the arguments lets it survive the fragment being recreated by the
     * system.
     */
    public static RedEnvelopeFragment newInstance(RedEnvelopeModel model) {
        RedEnvelopeFragment fragment = new RedEnvelopeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_MODEL_KEY, model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, model stays null.
        if (null != arguments) {
            model = arguments.getParcelable(ARG_MODEL_KEY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the fragment's own theme; only the window gravity is changed, which centres the
        // dialog.
        Dialog dialog = new Dialog(getActivity(), getTheme());
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_red_envelope, container, false);
        // Binding has to come before bindData, because bindData writes into the bound fields.
        unbinder = ButterKnife.bind(this, rootView);
        bindData();
        return rootView;
    }

    private void bindData() {
        // setFlags replaces the paint's flag set with just strike-through, which marks the
        // crossed-out original price.
        mOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ImageLoader.with(getContext()).load(model.getIcon(), mMember);
        String content = model.getContent();
        if (!TextUtils.isEmpty(content)) {
            // A two-character backslash-n sequence in the received text becomes a real line break,
            // so the text a\nb shows as two lines; null or empty content leaves the layout's text
            // in place.
            String str = content.replace("\\n", "\n");
            mDescription.setText(str);
        }
        mOriginPrice.setText("￥" + model.getOriginPrice());
        mRealPrice.setText("￥" + model.getPrice());
    }

    @Override
    public void onDestroyView() {
        // Releases the bound views before the view hierarchy goes away.
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick({R.id.iv_envelope_open, R.id.fl_envelope_cancel})
    public void onViewClicked(View view) {
        // Both cases dismiss the dialog; only the open icon first launches the membership purchase
        // page.
        switch (view.getId()) {
            case R.id.iv_envelope_open:
                WebViewOpenHelper.openBuyMember(getContext());
                getDialog().dismiss();
                break;
            case R.id.fl_envelope_cancel:
                getDialog().dismiss();
                break;
        }
    }
}
