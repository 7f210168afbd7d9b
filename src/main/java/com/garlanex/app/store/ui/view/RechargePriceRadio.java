/*
 * A fixed-amount recharge option drawn as a single TextView. The model's name is its label, and a
 * radio group moves it between a selected and a normal outlined background through the Checkable2
 * callbacks. Its only state is the checked flag and the model.
 */
package com.garlanex.app.store.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.garlanex.app.R;
import com.garlanex.app.store.model.RechargeModel;
import com.garlanex.app.util.display.DensityUtil;

/**
 * 固定金额充值radio
 */
public class RechargePriceRadio extends TextView implements RadioManager.Checkable2 {
    private Context context;
    private RechargeModel.RechargeListBean model;
    private boolean checked = false;

    private Drawable selectedBackground;
    private Drawable normalBackground;

    public RechargePriceRadio(Context context) {
        super(context);
        init(context);
    }

    public RechargePriceRadio(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RechargePriceRadio(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ButterKnife.bind(this);

        this.context = context;

        // Width 0 and weight 1 split a horizontal LinearLayout row evenly among the options, each
        // 55 dp tall.
        this.setLayoutParams(new LinearLayout.LayoutParams(0, DensityUtil.dpToPx(55.0F), 1));
        this.setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(this.context, R.color.uikit_primary_color));

        // Both backgrounds are loaded once here and then only swapped, so changing the checked
        // state never reloads resources.
        selectedBackground = ContextCompat.getDrawable(this.context, R.drawable.maka_corner3_hollow_white_green_);
        normalBackground = ContextCompat.getDrawable(this.context, R.drawable.maka_corner3_hollow_white_gray_);
        // Starts with the normal background to match the initial unchecked flag.
        setBackground(normalBackground);
    }

    private void setChecked(boolean checked) {
        this.checked = checked;

        setBackground(this.checked ? selectedBackground : normalBackground);
    }

    public RechargeModel.RechargeListBean getModel() {
        return model;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void applyChecked(boolean checked) {
        setChecked(checked);
    }

    @Override
    public void toggle() {
        // toggle inverts the current flag, while applyChecked, used by the radio group, sets it
        // explicitly; both go through setChecked so the background always follows the flag.
        setChecked(!checked);
    }

    /**
     * The model must not be null, because its name becomes the visible text at once.
     */
    public void setModel(RechargeModel.RechargeListBean model) {
        this.model = model;
        setText(this.model.getName());
    }
}
