/*
 * Tile that shows a picture member of a group. On setData it builds an image URL from the
 * element's picture id, crop rectangle and width, and loads it, scaled to the tile, through the
 * image loader.
 */
package com.garlanex.app.postereditor.editor.layer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.common.imageloader.glide.tranform.RoundCornerTransformation;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.util.display.DensityUtil;

public class ImageChildElementView extends AbsChildElementView {
    private ImageView imageView;

    public ImageChildElementView(Context context) {
        this(context, null);
    }

    public ImageChildElementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageChildElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initChildViews() {
        // The image fills the tile, inset by 3 dp on every side.
        ImageView imageView = new ImageView(getContext());
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int margin = DensityUtil.dp(3.0F);
        imageParams.leftMargin = margin;
        imageParams.bottomMargin = margin;
        imageParams.rightMargin = margin;
        imageParams.topMargin = margin;
        addView(imageView, imageParams);
    }

    @Override
    public void setData(ElementData element) {
        super.setData(element);
        loadImage(element);
    }

    private void loadImage(ElementData image) {
        Rect rect = new Rect();
        // The crop rectangle is rounded to whole pixels so the URL carries integer values.
        EditorHelper.getCropRect(image).round(rect);
        DataAttrs attrs = image.getAttrs();
        float elemWidth = attrs.getFloat("w");
        float elemHeight = attrs.getFloat("h");
        String url = ProjectFiles.getUrl(attrs.getStr("picid", ""));
        // The requested width is the element's width as a dimension, capped by the tile's layout
        // width. For example, 500 against a 108 px tile gives 108.
        int imageCornerPic = (int) attrs.getDimen("w");
        imageCornerPic = Math.min(imageCornerPic, (getLayoutParams().width));
        // borderradius is divided by 200, so a value of 50 gives 0.25, which at a width of 108
        // becomes a corner radius of 27 pixels below.
        float corner = attrs.getFloat("borderradius", 0.0F) / 200.0F;
        float orgWidth = attrs.getFloat("orgWidth", -1.0F);
        float orgHeight = attrs.getFloat("orgHeight", -1.0F);
        String allUrl;

        // There are three URL forms. GIFs are cropped and converted to PNG without resizing. An
        // uncropped image (origin 0,0 and a size equal to orgWidth by orgHeight) is only resized.
        // Anything else is cropped and then resized. A missing orgWidth or orgHeight defaults to
        // -1, which never equals a rectangle size, so such images take the crop path.
        boolean isGif = url.toLowerCase().endsWith("gif");
        if (isGif) {
            allUrl = url + "?x-oss-process=image/crop,x_" + rect.left + ",y_" + rect.top + ",w_" + rect.width() + ",h_" + rect.height() + "/format,png";
        }else if(rect.left == 0 && rect.top == 0 && rect.width() == orgWidth && rect.height() == orgHeight){
            allUrl = url + "?x-oss-process=image/resize,w_" + imageCornerPic;
        } else {
            allUrl = url + "?x-oss-process=image/crop,x_" + rect.left + ",y_" + rect.top + ",w_" + rect.width() + ",h_" + rect.height() + "/resize,w_" + imageCornerPic ;
        }

        ImageLoader.ImageOptions options = new ImageLoader.ImageOptions();
        options.centerCrop = isGif;

        if (corner > 0) {
            options.transformation = new RoundCornerTransformation((int) (corner * imageCornerPic), 0);
        }
        options.overrideWidth = imageCornerPic;
        options.model = allUrl;
        ImageLoader.with(imageView.getContext())
                .loadWithOptions(imageView,options);
    }
}
