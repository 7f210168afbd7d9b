/*
 * Wraps one editor element for the clip timeline, pairing its ElementData with its on-screen
 * ElementRender and a total duration. Trim start, trim end and animation id are stored as
 * attributes on the element data, so edits land on the element itself. An unset end defaults to
 * the total duration and an unset start to 0. getItemType maps the element to one of five type
 * codes. getElementImagePath uses that code to produce a preview: an absolute image URL, a video
 * path, or a PNG rendered from the view into a temporary file.
 */
package com.garlanex.app.video.timeline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.garlanex.app.h5editor.data.ElementGroup;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.render.ElementRender;
import com.garlanex.app.postereditor.render.view.ElementLayout;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.video.utils.TempFileUtil;

/**
 * 片段时间轴
 */
public class ClipTimeline  implements MultiItemEntity {

    // 视频
    public static final int TYPE_VIDEO = 1;
    // 图片
    public static final int TYPE_IMAGE = 2;
    // 文字
    public static final int TYPE_TEXT = 3;
    // 图形
    public static final int TYPE_SHAPE = 4;
    // 组合
    public static final int TYPE_GROUP = 5;

    private ElementRender elementRender;
    private ElementData elementData;
    /**
     * UI-only flags kept on this object, not in the element attributes.
     */
    private boolean isSelected = false;
    private boolean isUnChange = false;
    private long total_duration;


    public ClipTimeline(ElementRender element, ElementData data,long total_duration) {
        this.elementData = data;
        this.elementRender = element;
        this.total_duration = total_duration;
    }



    public ElementData getElement(){
        return elementData;
    }

    /**
     * Uses the stored or default bounds, so an untrimmed clip spans the whole total duration and
     * isAllLength returns true.
     */
    public long getDuration(){
        return getElementEnd() - getElementStart();
    }

    public String getElementImagePath(){
        int item_type = getItemType();

        String path = "";
        // Text, shape and group previews are rendered and saved to a new temporary file on each
        // call.
        switch (item_type) {
            case TYPE_IMAGE:
                path = getImagePath();
                break;
            case TYPE_VIDEO:
                path = getVideoPath();
                break;
            case TYPE_TEXT:
                path = getTextPath();
                break;
            case TYPE_SHAPE:
                path = getShapePath();
                break;
            case TYPE_GROUP:
                path = getGroupPath();
                break;
            default:

                path = getShapePath();
                break;
        }
        return path;
    }

    @Override
    public int getItemType() {
        // Groups are checked before the type string is read. Any type other than "pic", "ptext" or
        // "video" counts as a shape.
        if(elementData instanceof ElementGroup){
            return TYPE_GROUP;
        }
        String type = elementData.getType();
        switch (type) {
            case "pic":
                return TYPE_IMAGE;
            case "ptext":
                return TYPE_TEXT;
            case "video":
                return TYPE_VIDEO;
            default: return TYPE_SHAPE;

        }
    }
    public long getElementEnd(){
        return elementData.getAttrs().getLong("element_end", total_duration);
    }
    public long getElementStart(){
        return elementData.getAttrs().getLong("element_start", 0L);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    public boolean isUnChange() {
        return isUnChange;
    }

    public void setUnChange(boolean unChange) {
        isUnChange = unChange;
    }

    private static String getHttpAbsolutePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        if (path.matches("http[s]?://.*")) {
            return path;
        }

        // HttpConfig.useTestHost chooses which base URL is prepended.
        return (HttpConfig.useTestHost ? HttpConfig.testResourceUrl : HttpConfig.resourceUrl) + path;
    }


    public String getAnimId(){
        return elementData.getAttrs().getStr("element_anim");
    }

    public void setAnimId(String animId){
        elementData.getAttrs().set("element_anim", animId);
    }

    public void setElementEnd(long end){
        elementData.getAttrs().set("element_end", end);
    }
    public void setElementStart(long start){
        elementData.getAttrs().set("element_start", start);
    }

    public long getTotalDuration() {
        return total_duration;
    }

    public boolean isAllLength(){
        return getDuration() == getTotalDuration();
    }

    public String getVideoPath(){
        // Prefers the local path, then the URL, and returns null when both are empty.
        String path = elementData.getAttrs().getStr("video_path");
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        path = elementData.getAttrs().getStr("video_url");
        if (!TextUtils.isEmpty(path)) {
            return path;
        }

        return null;
    }

    public String getTextPath(){

        // Snapshots the render view and scales it evenly by the smaller of the element-to-view
        // width and height ratios. Element 200×100 and view 400×400 give ratios 0.5 and 0.25, so
        // the snapshot becomes 100×100.
        String text_path = TempFileUtil.createTempPath("png");
        Bitmap bitmap = ImageUtils.view2Bitmap(elementRender);
        float sw = (float)elementData.getWidth() / elementRender.getWidth();
        float sh = (float)elementData.getHeight() / elementRender.getHeight();
        float min=Math.min(sw,sh);
        Bitmap bm = ImageUtils.scale(bitmap, min,min,true);
        ImageUtils.save(bm,text_path, Bitmap.CompressFormat.PNG,true);
        return text_path;
    }

    public String getShapePath(){
        // The bitmap has the element's size and a transparent background, and the render is scaled
        // to fit and centered. Bitmap 200×100 and view 400×400 give scale 0.25, a 100×100 drawing
        // and an x offset of (200 − 100) / 2 = 50.
        Bitmap bitmap = Bitmap.createBitmap((int)elementData.getWidth(), (int)elementData.getHeight(), Bitmap.Config.ARGB_8888);
        // Turns off the render's border so it is not drawn into the preview.
        elementRender.setDrawBorder(false);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.TRANSPARENT);
        float sw = (float)bitmap.getWidth() / elementRender.getWidth();
        float sh = (float)bitmap.getHeight() / elementRender.getHeight();
        float min=Math.min(sw,sh);
        canvas.translate((bitmap.getWidth()-elementRender.getWidth()*min)/2,(bitmap.getHeight()-elementRender.getHeight()*min)/2);
        canvas.scale(min, min);
        elementRender.draw(canvas);
        canvas.save();
        canvas.restore();
        String filePath = TempFileUtil.createTempPath(".png");
        ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.PNG, true);

        return filePath;
    }

    public String getImagePath(){
        return getHttpAbsolutePath(elementData.getAttrs().getStr("picid"));
    }

    private void drawPreview(Canvas canvas, ElementRender view, float scale) {
        // Draws nothing unless the render sits in an ElementLayout, because the children are
        // looked up by view id in that layout.
        if (canvas == null || view == null || !(view.getParent() instanceof ElementLayout)) {
            return;
        }

        ElementLayout layout = (ElementLayout) view.getParent();

        if (elementData instanceof ElementGroup) {
            ElementGroup group = (ElementGroup) elementData;

            // Undoes the group's rotation about its centre, then shifts by its left and top.
            // Children positioned in layout coordinates then land inside the group's frame.
            canvas.rotate(-group.getRotate(), group.getWidth() / 2f, group.getHeight() / 2f);

            canvas.translate(-group.getLeft(), -group.getTop());

            for (ElementData data : group.getElements()) {
                View child = layout.findViewById(data.getViewId());

                if (child == null || !(child instanceof ElementRender)) {
                    continue;
                }

                ElementRender childView = (ElementRender) child;
                View inner = childView.getInnerView();
                // Each child is drawn between save and restoreToCount, so its translation and
                // rotation do not carry over to the next child.
                int sc = canvas.save();
                canvas.translate(child.getX(), child.getY());
                canvas.rotate(child.getRotation(), child.getPivotX(), child.getPivotY());

                if (inner != null) {
                    inner.draw(canvas);
                } else {
                    child.draw(canvas);
                }

                canvas.restoreToCount(sc);
            }
        }
    }

    public String getGroupPath(){
        // Makes a fixed 28dp square preview on white; RGB_565 has no alpha, so unlike shape
        // previews the background is opaque. The group is fitted and centered as in getShapePath,
        // then drawPreview paints its children.
        int w = ConvertUtils.dp2px(28.0f);

        Bitmap bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.RGB_565);
        elementRender.setDrawBorder(false);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.WHITE);
        float sw = (float)bitmap.getWidth() / elementRender.getWidth();
        float sh = (float)bitmap.getHeight() / elementRender.getHeight();
        float min=Math.min(sw,sh);
        canvas.translate((bitmap.getWidth()-elementRender.getWidth()*min)/2,(bitmap.getHeight()-elementRender.getHeight()*min)/2);
        canvas.scale(min, min);
        drawPreview(canvas, elementRender, min);
        String filePath = TempFileUtil.createTempPath(".png");
        ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.PNG, true);

        return filePath;
    }

}
