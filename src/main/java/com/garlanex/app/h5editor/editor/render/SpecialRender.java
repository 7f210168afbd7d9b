/*
 * Shows a static icon chosen by the element's type instead of drawing its content. setData picks a
 * drawable through a switch on the type; relay elements choose among three icons by which
 * attributes are present. Unknown types get a default icon on a background drawable. The image is
 * centered inside the element, except for video, which stretches to fill. reset and onLayout keep
 * the image view sized to the full render.
 */
package com.garlanex.app.h5editor.editor.render;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.render.ElementRender;

public class SpecialRender extends ElementRender<ElementData>{

    private ImageView imageView;

    public SpecialRender(Context context) {
        super(context);
    }

    @Override
    protected View createInnerView(Context context) {
        imageView = new ImageView(context);
        // The default scale type; video switches to FIT_XY in setData.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    @Override
    public void reset() {
        super.reset();

        imageView.layout(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        imageView.layout(0, 0, r-l, b - t);
    }

    @Override
    protected void setupAttribute(String key, DataAttrs attrs) {
        super.setupAttribute(key, attrs);

    }

    @Override
    public void setData(ElementData data) {
        super.setData(data);

        // Null data leaves the previous image in place.
        if(data == null) return;


        if("video".equals(data.getType())) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // A result of 0 means the type has no icon of its own.
        int resId = resolveIconResource(data);

        if(resId != 0) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageResource(R.drawable.element_default);
            // The background drawable is set only on this fallback path.
            imageView.setBackgroundResource(R.drawable.rectangle_corners3dp_colorb3000000);
        }
    }

    private int resolveIconResource(ElementData data) {

        // type must be non-null, because a Java switch on a null String throws
        // NullPointerException.
        String type = data.getType();
        DataAttrs attrs = data.getAttrs();

        switch (type) {
            case "video":
                return R.drawable.ic_editor_video;
            case "relay":
                return resolveRelayIcon(attrs);
            case "interActionButton":
                return R.drawable.ic_editor_inter_action;
            case "lotteryTiger":
                return R.drawable.ic_editor_lottery_tiger;
            case "lotteryScratch":
                return R.drawable.ic_editor_lottery_scratch;
            default:
                return 0;
        }
    }

    private int resolveRelayIcon(DataAttrs attrs) {
        // Only presence matters: any non-null value, even false or an empty string, selects that
        // icon. nickName wins when both keys are present.
        Object nickName = attrs.getObj("nickName");
        Object separate = attrs.getObj("separate");

        if(nickName != null) {
            return R.drawable.ic_editor_relay_nickname;
        } else if(separate != null) {
            return R.drawable.ic_editor_relay_separate;
        } else {
            return R.drawable.ic_editor_relay_btn;
        }
    }
}
