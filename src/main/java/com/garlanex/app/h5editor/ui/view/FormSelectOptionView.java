/*
 * Renders one option row of a form select widget: its text, an optional cropped image, a delete
 * button and a divider below it. An adapter wraps each row in the nested ViewHolder and calls bind
 * with the widget type, the row index, the option count and the option's JSON. Taps on the text,
 * the image area or the delete button go to the listener with the index stored by the last bind.
 */
package com.garlanex.app.h5editor.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.util.json.JsonObject2;

/**
 * 选项设置
 */

public class FormSelectOptionView extends LinearLayout {
    /**
     * These fields are filled by ButterKnife.bind in initView through the generated binding class,
     * so they stay package-visible.
     */
    @BindView(R.id.iv_option_delete) ImageView mDelete;
    @BindView(R.id.fl_option_image_layout) FrameLayout mImageLayout;
    @BindView(R.id.iv_option_image) ImageView mOptionImage;
    @BindView(R.id.tv_option_text) TextView mOptionText;
    @BindView(R.id.v_option_split_line) View mSplitLine;

    private int position;
    private OnOptionClickListener optionClickListener;

    public FormSelectOptionView(Context context) {
        this(context, null);
    }

    public FormSelectOptionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormSelectOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        inflate(context, R.layout.item_form_select_options, this);
        // Must follow inflate, because the bound ids are found inside the inflated layout.
        ButterKnife.bind(this);
    }

    /**
     * The image frame and the image inside it both report an image click, so a tap on either
     * reaches the same callback.
     */
    @OnClick({R.id.tv_option_text, R.id.fl_option_image_layout, R.id.iv_option_image, R.id.iv_option_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_option_text:
                if (optionClickListener != null) { optionClickListener.onTextClick(position); }
                break;
            case R.id.fl_option_image_layout:
            case R.id.iv_option_image:
                if (optionClickListener != null) { optionClickListener.onImageClick(position); }
                break;
            case R.id.iv_option_delete:
                if (optionClickListener != null) { optionClickListener.onDeleteClick(position); }
                break;
            default:
                break;
        }
    }

    public void bindData(String widgetType, int position, int optionNum, JsonObject2 data) {
        // Kept for the click callbacks, so a recycled row reports the index of its latest bind.
        this.position = position;

        String text = data.getString("text");
        mOptionText.setText(text);

        // Only the two image widget types read the img object and show the image area; for any
        // other type the area is removed from layout.
        if ("imgRadio".equals(widgetType) || "imgCheckbox".equals(widgetType)) {
            JsonObject2 imageData = data.getJsonObject("img");
            mImageLayout.setVisibility(View.VISIBLE);
            loadImage(imageData);
        }else {
            mImageLayout.setVisibility(View.GONE);
        }

        // With one option or fewer, the delete button shows the inactive icon and stops taking
        // clicks, so the last remaining option cannot be deleted from its row.
        mDelete.setBackgroundResource(optionNum <= 1 ? R.drawable.ic_form_option_delete_unselect : R.drawable.ic_form_option_delete);
        mDelete.setClickable(optionNum > 1);
        mDelete.setEnabled(optionNum > 1);

        // The divider is hidden on the last row: with 3 options, positions 0 and 1 show it and
        // position 2 does not.
        mSplitLine.setVisibility(position < optionNum - 1 ? VISIBLE : GONE);
    }

    private void loadImage(JsonObject2 imageData) {
        // Copies the image's style size and position, origin size and crop fields under the names
        // w, h, left, top, orgWidth, orgHeight and cropData.left/top/width/height. The element is
        // then handed to EditorHelper.getCropRect.
        ElementData data = new ElementData(imageData);
        float ew = data.getAttrs().getFloat("style.width");
        data.setAttribute("w", ew);

        float eh = data.getAttrs().getFloat("style.height");
        data.setAttribute("h", eh);

        data.setAttribute("left", data.getAttrs().getFloat("style.left"));
        data.setAttribute("top", data.getAttrs().getFloat("style.top"));

        data.setAttribute("orgHeight", data.getAttrs().getFloat("originHeight"));
        data.setAttribute("orgWidth", data.getAttrs().getFloat("originWidth"));

        data.setAttribute("cropData.left", data.getAttrs().getFloat("cropData.x"));
        data.setAttribute("cropData.top", data.getAttrs().getFloat("cropData.y"));

        data.setAttribute("cropData.width", data.getAttrs().getFloat("cropData.w"));
        data.setAttribute("cropData.height", data.getAttrs().getFloat("cropData.h"));

        RectF rect = EditorHelper.getCropRect(data);
        String picId = imageData.getString("picId");
        String imageUrl = ApiUrl.getPicUrl(picId, 0);
        // A non-empty crop rect is rounded to whole pixels and sent as crop query parameters. For
        // example, (10.4, 20.6, 110.4, 80.6) rounds to (10, 21, 110, 81), giving x_10, y_21,
        // w_100, h_60, and the image loads at 100 by 60. Otherwise the full picture loads at the
        // style width and height cast down to int.
        if (rect != null && !rect.isEmpty()) {
            Rect cropRect = new Rect();
            rect.round(cropRect);

            imageUrl += "?x-oss-process=image/crop,x_" + cropRect.left + ",y_" + cropRect.top +
                    ",w_" + cropRect.width() + ",h_" + cropRect.height();
            ImageLoader.with(getContext()).load(imageUrl, mOptionImage, cropRect.width(), cropRect.height());
        }else {
            ImageLoader.with(getContext()).load(imageUrl, mOptionImage, (int)ew, (int)eh);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private FormSelectOptionView optionView;

        public ViewHolder(FormSelectOptionView itemView) {
            super(itemView);
            this.optionView = itemView;
        }

        public void bind(String widgetType, int position, int optionNum, JsonObject2 data) {
            optionView.bindData(widgetType, position, optionNum, data);
        }
    }

    public void setOptionClickListener(OnOptionClickListener listener) {
        optionClickListener = listener;
    }

    public interface OnOptionClickListener {
        void onTextClick(int position);
        void onImageClick(int position);
        void onDeleteClick(int position);
    }
}
