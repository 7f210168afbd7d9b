/*
 * Base for one form field: a vertical LinearLayout with an inflated header (title, count tip and
 * required flag), followed by content that each subclass adds in initContent. Calls must run in
 * this order. setDeviceScale comes first, because initTitle sizes the header from deviceScale.
 * initTitle comes next; it creates the header views and then calls initContent. setData comes
 * last, since it writes into those views. Sizes are design pixels multiplied by deviceScale, and
 * borderColor and textColor are kept in fields for subclasses.
 */
package com.garlanex.app.h5editor.editor.render.form;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.util.json.JsonObject2;

public abstract class FormItemView extends LinearLayout {

    public static final int TITLE_TEXT_SIZE = 28;
    public static final int HEADER_TEXT_SIZE = 28;
    public static final int TIP_TEXT_SIZE = 16;
    public static final int HEADER_HEIGHT = 60;  //标题的高度

    protected TextView titleView;
    protected TextView tipView;
    protected TextView requiredFlagView;

    protected float deviceScale = 1;
    protected int borderColor;
    protected int textColor;

    public FormItemView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void initTitle() {
        LinearLayout.inflate(getContext(), R.layout.editor_form_item_title_layout, this);
        View header = findViewById(R.id.form_item_header);
        // The header is 60 design pixels high with 8 of top and bottom padding, so at scale 0.5 it
        // is 30 px high with 4 px padding.
        int padding8 = (int) (deviceScale * 8);
        LinearLayout.LayoutParams headerParams = (LayoutParams) header.getLayoutParams();
        headerParams.height = (int) (deviceScale * HEADER_HEIGHT);
        header.setPadding(0, padding8, 0, padding8);

        tipView = findViewById(R.id.form_item_tip);
        titleView = findViewById(R.id.form_item_title);
        requiredFlagView = findViewById(R.id.form_item_required_flag);

        tipView.setPadding(padding8, 0, padding8, 0);
        requiredFlagView.setPadding((int) (deviceScale * 10), 0, 0, 0);
        requiredFlagView.setTranslationY(deviceScale * 9);
        // Called last so that subclass content is added below the header inside this vertical
        // layout.
        initContent();
    }

    protected abstract void initContent();

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setData(JsonObject2 dataObj, JsonObject2 props) {
        String title = dataObj.getString("name");
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * deviceScale);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TIP_TEXT_SIZE * deviceScale);
        requiredFlagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, HEADER_TEXT_SIZE * deviceScale);
        String text;
        JsonObject2 styleObj = props.getJsonObject("style");
        // Colors are read only when props has a style object, falling back to black text and a
        // gray border if parsing fails. These setters run before subclasses build their option
        // views, so those views pick up borderColor.
        if (styleObj != null) {
            text = styleObj.getString("color");
            setTextColor(ColorUtils.parseColor(text, Color.BLACK));
            text = styleObj.getString("formcolor");
            setBorderColor(ColorUtils.parseColor(text, Color.GRAY));
        }

        boolean requiredFlag = dataObj.getBoolean("requiredFlag");
        requiredFlagView.setVisibility(requiredFlag ? VISIBLE : GONE);
        // -1 marks a limit as absent. The tip is hidden when both limits are absent, or when
        // buildCountHint returns null or an empty string; the base version here returns null.
        int most = dataObj.getInt("most", -1);
        int less = dataObj.getInt("less", -1);

        if (most == -1 && less == -1) {
            tipView.setVisibility(GONE);
        } else {
            text = buildCountHint(most, less);
            tipView.setText(text);
            if (TextUtils.isEmpty(text)) {
                tipView.setVisibility(GONE);
            }
        }
    }

    protected String buildCountHint(int most, int less) {
        return null;
    }

    public void setDeviceScale(float deviceScale) {
        this.deviceScale = deviceScale;
    }

    /**
     * Only the title is recolored here; subclasses extend this for their own views.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        titleView.setTextColor(this.textColor);
    }
}
