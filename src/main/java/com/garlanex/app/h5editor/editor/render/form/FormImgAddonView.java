/*
 * Previews an image upload form field. It inflates a layout into this view and scales its delete
 * icon, padding, add button and two image slots by deviceScale. It also builds the count hint from
 * the minimum and maximum image counts. Border color is applied as a tint on the add button.
 */
package com.garlanex.app.h5editor.editor.render.form;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlanex.app.R;
import com.garlanex.app.util.json.JsonObject2;

public class FormImgAddonView extends FormItemView {

    private ImageView addButton;
    LinearLayout rootLayout;

    public FormImgAddonView(Context context) {
        super(context);
    }

    @Override
    protected String buildCountHint(int limit, int small) {
        // Either part is left out when its count is not positive. Example: small 1 and limit 9
        // give 最少添加1张，最多添加9张; small 0 and limit 9 give only 最多添加9张; both 0 give an empty string.
        StringBuilder hint = new StringBuilder();
        if(small > 0) {
            hint.append("最少添加");
            hint.append(small);
            hint.append('张');
        }

        if(limit > 0) {
            if(hint.length() > 0) {
                hint.append("，");
            }

            hint.append("最多添加");
            hint.append(limit);
            hint.append("张");
        }

        return hint.toString();
    }

    @Override
    protected void initContent() {

        // Inflates into this view; the root id comes from com.garlanex.work.R, the others from
        // com.garlanex.app.R.
        LinearLayout.inflate(getContext(), R.layout.editor_form_item_image_addon_layout, this);
        rootLayout = findViewById(com.garlanex.work.R.id.root);

        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) rootLayout.getLayoutParams();
        marginLayoutParams.topMargin = (int) (5*deviceScale);

        View deleteView = rootLayout.findViewById(R.id.image_addon_delete);
        // The delete icon is a square, 28 units on each side.
        deleteView.getLayoutParams().height = deleteView.getLayoutParams().width = (int) (28 * deviceScale);

        View addLayout = rootLayout.findViewById(R.id.editor_form_item_image_addon_def);
        int margin = (int)(5*deviceScale);
        addLayout.setPadding(margin, margin, margin, margin);

        // This lookup runs on this view rather than on rootLayout, unlike the other lookups here.
        addButton = findViewById(R.id.editor_form_item_image_addon_add);
        addButton.setPadding(margin, margin, margin, margin);

        View img1 = rootLayout.findViewById(R.id.image_layout1);
        View img2 = rootLayout.findViewById(R.id.image_layout2);
        // Both image slots get the same size. At deviceScale 0.5 each slot is 85 by 67, with a 5
        // unit gap before the second slot.
        img1.getLayoutParams().width = img2.getLayoutParams().width = (int) (170 * deviceScale);
        img1.getLayoutParams().height = img2.getLayoutParams().height = (int) (134 * deviceScale);
        ((MarginLayoutParams)img2.getLayoutParams()).leftMargin = (int)(10*deviceScale);
    }

    @Override
    public void setBorderColor(int color) {
        super.setBorderColor(color);

        // Only the add button takes the border color; the other inflated views keep their own
        // colors.
        addButton.setColorFilter(color);
    }

    @Override
    public void setData(JsonObject2 formField, JsonObject2 options) {
        super.setData(formField, options);

    }
}
