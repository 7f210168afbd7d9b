/*
 * Renders the text in con to a transparent PNG the size of the element, in the font colour and
 * size, centring every line horizontally and the whole block vertically.
 */
package com.garlanex.app.video.utils.json;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.blankj.utilcode.util.ImageUtils;

public class TextElement extends ContentElement {

    private String con;

    private String ftcolor;

    private double ftsize;

    private String textalign;

    private float lineheight;

    private float minW;

    private String fontUrl;

    private String fontitalic;

    private boolean fontbold;

    private String fontTag;

    private double measureTextRatio;

    private float letterSpacing;

    private int fontVersion;

    @Override
    protected boolean save(String dst) {
        boolean result = false;
        try {
            int width = (int) w;
            int height = (int) h;

            float fontsize = (float) ftsize;
            // An unparsable ftcolor, a null con or a zero size throws here or below; the catch
            // turns it into false, so init tries again.
            int color = Color.parseColor(ftcolor);

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setTextSize(fontsize);
            paint.setColor(color);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Offset from the vertical centre to the baseline that centres one line; with top -30
            // and bottom 8 it is 19 - 8 = 11, so a height of 100 gives a baseline of 61.
            float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            baseline += height / 2;
            String text = con.replace("<br>", "\n");
            // Each line is drawn centred horizontally at half the width, the block centred vertically.
            String[] lines = text.split("\n");
            float spacing = paint.getFontSpacing();
            // Moves the first line up by half the extra lines; three lines with spacing 40 start
            // 40 above the single-line baseline.
            float y = baseline - (lines.length - 1) * spacing / 2;
            for (String line : lines) {
                canvas.drawText(line, width / 2, y, paint);
                y += spacing;
            }
            canvas.save();
            canvas.restore();
            ImageUtils.save(bitmap, dst, Bitmap.CompressFormat.PNG, true);
            result = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

}
