/*
 * Shows a choice field as a grid of option rows, each a TextView with a RadioDrawable left of its
 * label; FormItemsLayout uses it for radio and checkbox items. setData sets the column count from
 * numEachLine, clears the grid and optionViews, and builds each option through createOptionView.
 * Subclasses override createOptionView while sharing setTextViewStyle and registerOptionView. Only
 * the first option gets the checked drawable in borderColor, kept in checkDrawable so
 * setBorderColor can recolor it; the others are gray. optionViews collects the labels so
 * setTextColor reaches them, and buildCountHint turns the less and most limits into the tip text.
 */
package com.garlanex.app.h5editor.editor.render.form;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;

import java.util.ArrayList;
import java.util.List;

public class FormRadioView extends FormItemView {

    protected GridLayout optionsGrid;

    public static final int OPTION_ICON_SIZE = 20;  //选项中的图标
    public final int optionHeight = 68;//选项高度

    /**
     * Drawable of option 0, replaced each time the options are rebuilt.
     */
    private RadioDrawable checkDrawable;
    private List<TextView> optionViews;

    public FormRadioView(Context context) {
        super(context);
        optionViews = new ArrayList<>();
    }

    @Override
    protected void initContent() {
        optionsGrid = new GridLayout(getContext());
        optionsGrid.setOnSizeChangeListener(new GridLayout.OnSizeChangeListener() {
            @Override
            public void onSizeChange(int width, int height) {
                // The per-column width ignores the grid gap, e.g. 600 px over 2 columns gives 300;
                // the hook it calls is empty in this class.
                int itemWidth = width / optionsGrid.getColNum();
                FormRadioView.this.onItemWidthChanged(itemWidth);
            }
        });
        addView(optionsGrid, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    protected void onItemWidthChanged(int width) {
    }

    protected void setTextViewStyle(int index, String formType, TextView textView) {
        int padding12 = (int) (12 * deviceScale);
        textView.setPadding((int) (2 * deviceScale), padding12, 0, padding12);
        // Needs layout params on the view, which inflating against optionsGrid with attachToRoot
        // false supplies; each row is 68 design pixels high.
        textView.getLayoutParams().height = (int) (deviceScale * optionHeight);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * deviceScale);
        textView.setCompoundDrawablePadding((int) (9 * deviceScale));

        // The checkbox look is used only when formType is exactly checkbox; every other type gets
        // the radio style.
        boolean checkbox = "checkbox".equals(formType);
        RadioDrawable drawable;
        if (index == 0) {
            checkDrawable = drawable = new RadioDrawable(getContext(), checkbox, true);
            drawable.setColor(borderColor);
        } else {
            drawable = new RadioDrawable(getContext(), checkbox, false);
            drawable.setColor(0xFF979797);
        }

        float strokeWidth = 2 * deviceScale;
        // The cast applies before the division. At scale 0.75 the stroke is 1.5, truncated to 1,
        // then halved to 0; at scale 1 the result is 1.
        int strokeWidth2 = (int) strokeWidth / 2;
        Paint paint = drawable.getPaint();
        paint.setStrokeWidth(strokeWidth);
        paint.setTextSize(16 * deviceScale);

        // The icon size is 20 design pixels minus the stroke, e.g. (int)(15 - 1.5) = 13 at scale
        // 0.75.
        drawable.setDrawWidth((int) (OPTION_ICON_SIZE * deviceScale - strokeWidth));
        drawable.setDrawHeight((int) (OPTION_ICON_SIZE * deviceScale - strokeWidth));

        // Shifts the bounds by half the stroke width. setCompoundDrawables does not set bounds
        // itself, so they must be set before calling it.
        drawable.setBounds(strokeWidth2, strokeWidth2, strokeWidth2 + drawable.getIntrinsicWidth(), strokeWidth2 + drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    protected float getTextSize() {
        return 24;
    }

    @Override
    public void setBorderColor(int borderColor) {
        super.setBorderColor(borderColor);
        // checkDrawable is null until options are built, so before that only the field is stored.
        if (checkDrawable != null) {
            checkDrawable.getPaint().setColor(borderColor);
            checkDrawable.invalidateSelf();
        }
    }

    @Override
    public void setData(JsonObject2 dataObj, JsonObject2 props) {
        super.setData(dataObj, props);
        // numEachLine defaults to 1, and setColNum also raises values below 1 to 1.
        int numEachLine = dataObj.getInt("numEachLine", 1);
        optionsGrid.setColNum(numEachLine);

        JsonArray2 options = dataObj.getJsonArray("options");
        // Both are cleared before rebuilding, so repeated setData calls keep no old labels or
        // rows.
        optionViews.clear();
        optionsGrid.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            JsonObject2 itemObj = options.getJsonObject(i);
            // oType is passed as formType, which decides between the checkbox and radio drawables.
            View itemView = createOptionView(i, itemObj, dataObj.getString("oType"));
            optionsGrid.addView(itemView);
        }
    }

    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
        for (int i = 0; i < optionViews.size(); i++) {
            TextView view = optionViews.get(i);
            view.setTextColor(textColor);
        }
    }

    protected void registerOptionView(TextView optionView) {
        optionViews.add(optionView);
    }

    protected View createOptionView(int index, JsonObject2 data, String formType) {
        String text = data.getString("text");
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.editor_form_item_option_radio, optionsGrid, false);
        textView.setText(text);
        setTextViewStyle(index, formType, textView);
        registerOptionView(textView);
        return textView;
    }

    @Override
    protected String buildCountHint(int most, int less) {
        StringBuilder builder = new StringBuilder();
        // Limits of 0 or below are left out. less 1 and most 3 give 最少选1项，最多选3项, and one limit
        // alone gives just its phrase. No limit gives an empty string, which hides the tip.
        if (less > 0) {
            builder.append("最少选");
            builder.append(less);
            builder.append('项');
        }

        if (most > 0) {
            if (builder.length() > 0) {
                builder.append("，");
            }
            builder.append("最多选");
            builder.append(most);
            builder.append("项");
        }

        return builder.toString();
    }
}
