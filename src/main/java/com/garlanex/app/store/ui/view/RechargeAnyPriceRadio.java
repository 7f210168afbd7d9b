/*
 * A selectable cell for typing a custom recharge amount. It inflates its own layout. When a radio
 * group marks it checked, it hides the caption, shows the amount input, focuses that input and
 * opens the soft keyboard. Callers attach a model and a text watcher, and registering the watcher
 * also limits input to four characters.
 */
package com.garlanex.app.store.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;
import com.garlanex.app.store.model.RechargeModel;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.view.MakaEditText;

/**
 * 任意金额充值radio，选中时显示输入框
 */
public class RechargeAnyPriceRadio extends RelativeLayout implements RadioManager.Checkable2 {
    private Context context;
    private RelativeLayout contentView;
    private RelativeLayout editLayout;
    private MakaEditText priceEt;
    private TextView textView;
    private RechargeModel.RechargeListBean model;
    private boolean checked = false;

    public RechargeAnyPriceRadio(Context context) {
        super(context);
        init(context);
    }

    public RechargeAnyPriceRadio(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RechargeAnyPriceRadio(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Inflating with this view as root and attaching attaches the layout's children to this
        // view and returns the root, so contentView is this radio itself.
        contentView = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.view_recharge_any_price, this);
        textView = contentView.findViewById(R.id.text);
        editLayout = contentView.findViewById(R.id.edit);
        priceEt = contentView.findViewById(R.id.price_et);

        // Width 0 with weight 1 makes the cell share a horizontal LinearLayout row equally with
        // its siblings, at a fixed height of 55 dp. The params are LinearLayout params, so they
        // only take effect when the parent is a LinearLayout.
        this.setLayoutParams(new LinearLayout.LayoutParams(0, DensityUtil.dpToPx(55.0F), 1));
        this.setGravity(Gravity.CENTER);
    }

    /**
     * Checked shows the edit box and hides the label; unchecked does the reverse. Focus and the
     * keyboard are requested only on a change to checked, and unchecking does nothing to the
     * keyboard.
     */
    private void setChecked(boolean checked) {
        this.checked = checked;
        textView.setVisibility(this.checked ? GONE : VISIBLE);
        editLayout.setVisibility(this.checked ? VISIBLE : GONE);
        if (this.checked) {
            priceEt.requestFocus();
            KeyboardUtils2.showKeyboard(priceEt);
        }
    }

    public RechargeModel.RechargeListBean getModel() {
        return model;
    }

    public MakaEditText getPriceEt() {
        return priceEt;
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
        setChecked(!checked);
    }

    /**
     * Only stores the model; unlike the fixed-price radio, no text is taken from it.
     */
    public void setModel(RechargeModel.RechargeListBean model) {
        this.model = model;
    }

    /**
     * Each call adds another watcher rather than replacing the previous one. It also replaces
     * every existing filter with a single length limit of four, so at most four characters can be
     * typed, for example 9999.
     */
    public void setTextListener(TextWatcher textListener) {
        priceEt.addTextChangedListener(textListener);
        priceEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
    }
}
