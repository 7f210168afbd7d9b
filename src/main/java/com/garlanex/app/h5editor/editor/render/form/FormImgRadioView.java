/*
 * Builds option cells that pair a picture with a label, for the image radio and image checkbox
 * field types. It reuses FormRadioView's grid, title and color handling, and changes only how each
 * option cell is made and the label text size. Each option's img object becomes an ElementData,
 * and its style and crop values are copied under the keys set here. The picture is then loaded
 * either through a cropped image URL or at its full style size. Each label is registered so that
 * later text color changes reach it.
 */
package com.garlanex.app.h5editor.editor.render.form;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.util.json.JsonObject2;

public class FormImgRadioView extends FormRadioView {

    public FormImgRadioView(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {
        super.initContent();
    }

    @Override
    protected float getTextSize() {
        return 20;
    }

    @Override
    protected View createOptionView(int index, JsonObject2 data, String formType) {
        // The grid gap is set again on every option call; the value is the same each time, 18
        // design pixels scaled, e.g. 9 px at scale 0.5.
        optionsGrid.setGap((int) (deviceScale * 18));
        String text = data.getString("text");
        JsonObject2 imgObj = data.getJsonObject("img");
        View root = LayoutInflater.from(getContext()).inflate(R.layout.editor_form_item_option_img_radio, optionsGrid, false);
        TextView textView = root.findViewById(R.id.option_text);
        ImageView imageView = root.findViewById(R.id.option_image);
        ElementData element = new ElementData(imgObj);

        // Copies the style and crop values under the attribute names set below, before
        // EditorHelper.getCropRect is called on the same element.
        float width = element.getAttrs().getFloat("style.width");
        element.setAttribute("w", width);
        float height = element.getAttrs().getFloat("style.height");
        element.setAttribute("h", height);
        element.setAttribute("left", element.getAttrs().getFloat("style.left"));
        element.setAttribute("top", element.getAttrs().getFloat("style.top"));
        element.setAttribute("orgHeight", element.getAttrs().getFloat("originHeight"));
        element.setAttribute("orgWidth", element.getAttrs().getFloat("originWidth"));
        element.setAttribute("cropData.left", element.getAttrs().getFloat("cropData.x"));
        element.setAttribute("cropData.top", element.getAttrs().getFloat("cropData.y"));
        element.setAttribute("cropData.width", element.getAttrs().getFloat("cropData.w"));
        element.setAttribute("cropData.height", element.getAttrs().getFloat("cropData.h"));

        boolean defaultImg = element.getAttrs().getBool("defaultImg", false);
        RectF cropRect = EditorHelper.getCropRect(element);

        String picId = imgObj.getString("picId");
        String picUrl = ApiUrl.getPicUrl(picId, 0);
        // The crop is applied on the server only when the image is not a default image and the
        // crop rectangle has area. Otherwise the full picture is loaded at its style width and
        // height, truncated to int.
        if (!defaultImg && cropRect != null && !cropRect.isEmpty()) {
            Rect rect = new Rect();
            // RectF.round rounds each edge, so a crop from 10.4, 20.6 to 110.4, 70.6 becomes 10,
            // 21 to 110, 71, and the URL gets crop,x_10,y_21,w_100,h_50.
            cropRect.round(rect);
            String url = picUrl+"?x-oss-process=image/crop,x_"+rect.left+",y_"+rect.top+",w_"+rect.width()+",h_"+rect.height();
            ImageLoader.with(getContext()).load(url, imageView, rect.width(), rect.height());
        }else{
            ImageLoader.with(getContext()).load(picUrl, imageView, (int) width, (int) height);
        }
        textView.setText(text);
        setTextViewStyle(index, formType, textView);
        // Registering the label lets FormRadioView.setTextColor recolor it later.
        registerOptionView(textView);
        return root;
    }

    @Override
    public void setBorderColor(int borderColor) {
        super.setBorderColor(borderColor);
    }
    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
    }
}
