/*
 * Describes a page background and renders it to a PNG in a temporary file sized tarW by tarH.
 * saveFile draws either a solid colour or a downloaded picture laid out by a BackgroundDrawable
 * over that colour, and returns the file path or null. setTargetSize has to come first, since a
 * zero size makes Bitmap.createBitmap throw and saveFile return null. A video background is held
 * separately in video_bg and is reported by hasVideoBg when Bg_Media_Type is 1.
 */
package com.garlanex.app.video.utils.json;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.blankj.utilcode.util.ImageUtils;
import com.garlanex.app.postereditor.render.drawable.BackgroundDrawable;
import com.garlanex.app.video.utils.MediaDownloader;
import com.garlanex.app.video.utils.TempFileUtil;
import com.garlanex.meishe.Transform2D;

import java.util.HashMap;
import java.util.Map;

public class BgElement {

    private String bgPath;
    private int pageIndex;
    private String bgpic;
    private String bgcolor;
    private String bgpictype;
    private double bgpicleft;
    private double bgpictop;
    private double bgpicwidth;
    private double bgpicheight;
    private int tarW;
    private int tarH;
    private String templateId;
    private VideoElement video_bg;
    private int Bg_Media_Type = 0;
    private long page_duration;

    /**
     * Divides the stored offset and size by scale and truncates to int; with scale 1.0, left 10,
     * top 20, width 400 and height 300 give Rect(10, 20, 410, 320).
     */
    private Rect getBgRect(double scale) {
        double left = bgpicleft / scale;
        double top = bgpictop / scale;
        double right = left + bgpicwidth / scale;
        double bottom = top + bgpicheight / scale;

        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }

    private Map<String, Integer> getBgSize() {
        Bitmap bitmap = ImageUtils.getBitmap(bgPath);
        Map<String, Integer> size = new HashMap<>();
        size.put("width", bitmap.getWidth());
        size.put("height", bitmap.getHeight());
        bitmap.recycle();
        return size;
    }

    /**
     * Maps bgpictype to the drawable type: "picture" is 1, "texture" is 3, and anything else is 0,
     * which saveFile treats as a plain colour; a null bgpictype throws.
     */
    private int getBgType() {
        if (bgpictype.equals("picture")) {
            return 1;
        } else if (bgpictype.equals("texture")) {
            return 3;
        }
        return 0;
    }

    public String getBgPath() {
        return bgPath == null ? "" : bgPath;
    }

    public String getBgpic() {
        return ImageElement.getHttpAbsolutePath(bgpic);
    }

    public String getTemplateId() {
        return templateId == null ? "" : templateId;
    }

    /**
     * The background always fills the output: the target size is passed with no rotation and a
     * zero offset.
     */
    public Transform2D getTransform2D(int outWidth, int outHeight) {
        Transform2D transform2D = new Transform2D(outWidth, outHeight);
        transform2D.setTransform2D(tarW, tarH, 0.0, 0F, 0F);
        return transform2D;
    }

    public VideoElement getVideoBg() {
        return video_bg;
    }

    /**
     * Only the value 1 set through setBgMediaType counts; the field starts at 0.
     */
    public boolean hasVideoBg() {
        return Bg_Media_Type == 1;
    }

    public String saveFile() {
        String temp = TempFileUtil.createTempPath("png");
        // The same temp path first receives the downloaded picture and is then overwritten by the
        // composed PNG; a colour that Color.parseColor rejects throws into the catch, which
        // returns null.
        try {
            if (getBgType() == 0) { //纯色背景
                Bitmap bitmap = Bitmap.createBitmap(tarW, tarH, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(TextUtils.isEmpty(bgcolor) || bgcolor.equals("transparent") ? Color.TRANSPARENT : Color.parseColor(bgcolor));
                canvas.save();
                canvas.restore();
                ImageUtils.save(bitmap, temp, Bitmap.CompressFormat.PNG, true);
            } else { //其他背景
                if (MediaDownloader.getInstance().download(temp, getBgpic())) {
                    Bitmap bitmap = Bitmap.createBitmap(tarW, tarH, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    BackgroundDrawable backgroundDrawable = new BackgroundDrawable();
                    backgroundDrawable.setBounds(0, 0, tarW, tarH);
                    backgroundDrawable.setType(getBgType());
                    Bitmap p = ImageUtils.getBitmap(temp);
                    // Ratio of the target width to the downloaded width, e.g. 400 / 800 = 0.5.
                    // The bitmap is already scaled to the stored size, so the rect uses a scale of 1.
                    double scale = bgpicwidth / p.getWidth();
                    // The picture is stretched to bgpicwidth by bgpicheight and placed at
                    // bgpicleft, bgpictop inside the tarW by tarH canvas.
                    backgroundDrawable.setBitmap(ImageUtils.scale(p, (int) bgpicwidth, (int) bgpicheight));
                    backgroundDrawable.setBitmapRect(getBgRect(1.0));
                    backgroundDrawable.setBgColor(TextUtils.isEmpty(bgcolor) || bgcolor.equals("transparent") ? Color.TRANSPARENT : Color.parseColor(bgcolor));
                    backgroundDrawable.draw(canvas);
                    canvas.save();
                    canvas.restore();
                    ImageUtils.save(bitmap, temp, Bitmap.CompressFormat.PNG, true);
                } else {
                    return null;
                }
            }
            return temp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setBgMediaType(int bg_media_type) {
        this.Bg_Media_Type = bg_media_type;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public void setTargetSize(int tarW, int tarH) {
        this.tarW = tarW;
        this.tarH = tarH;
    }
}
