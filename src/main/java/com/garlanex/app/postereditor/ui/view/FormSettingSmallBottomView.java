/*
 * Shows a compact toolbar for a form element, inflated from a layout with image and text pairs for
 * replace, revise, color, setting and animate, plus a hide button. ButterKnife binds the views and
 * routes clicks on all eleven of them to one handler. Of these, only the color pair acts, opening
 * the form color settings panel through the editor view provider.
 */
package com.garlanex.app.postereditor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.view.editor.EditorViewProvider;

public class FormSettingSmallBottomView extends ConstraintLayout {
    /**
     * Fields stay package-private and non-final because the binding class assigns them directly.
     */
    @BindView(R.id.replace_image)
    ImageView replaceImage;
    @BindView(R.id.replace_text)
    TextView replaceText;
    @BindView(R.id.revise_image)
    ImageView reviseImage;
    @BindView(R.id.revise_text)
    TextView reviseText;
    @BindView(R.id.color_image)
    ImageView colorImage;
    @BindView(R.id.color_text)
    TextView colorText;
    @BindView(R.id.setting_image)
    ImageView settingImage;
    @BindView(R.id.setting_text)
    TextView settingText;
    @BindView(R.id.animate_image)
    ImageView animateImage;
    @BindView(R.id.animate_text)
    TextView animateText;
    @BindView(R.id.hide)
    ImageView hide;


    public FormSettingSmallBottomView(Context context) {
        super(context);
        init();
    }

    public FormSettingSmallBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FormSettingSmallBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation must come before binding, since bind searches this view's children and throws for
     * any missing id.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_form_small_bottom, this);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.replace_image, R.id.replace_text, R.id.revise_image, R.id.revise_text, R.id.color_image, R.id.color_text, R.id.setting_image, R.id.setting_text, R.id.animate_image, R.id.animate_text, R.id.hide})
    public void onViewClicked(View view) {
        // Both the icon and the label of the color entry open the same panel; every other id falls
        // to the default branch and does nothing.
        switch (view.getId()) {
            case R.id.color_image:
            case R.id.color_text:
                EditorViewProvider.of(getContext()).show(FormColorSettingView.class);
                break;
            default:
                break;
        }
    }
}
