/*
 * Turns one page of a poster template into a VideoCompile description for the video encoder,
 * writing each visible part of the page to a temporary PNG. Both public compile methods read the
 * same JSON path: data, pdata, spec, and the page at pageIndex in pdata.json. Each builds the
 * background from the page JSON, then either keeps a video background or renders a still
 * background plus the page's video_content entries. Content elements are rasterised, scaled from
 * canvas pixels to spec pixels and paired with their JSON metadata; compileVideo uses fresh
 * offscreen renders of PageData, while compileVideoPage reuses the views of a live PageRender. An
 * exception that reaches either method's outer catch makes it return null.
 */
package com.garlanex.app.video.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.common.base.template.bean.Font;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.config.DimenConstants;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.mission.FontMission;
import com.garlanex.app.postereditor.render.DataRender;
import com.garlanex.app.postereditor.render.ImageRender;
import com.garlanex.app.postereditor.render.PageRender;
import com.garlanex.app.postereditor.render.ShapeRender;
import com.garlanex.app.postereditor.render.TextRender;
import com.garlanex.app.postereditor.render.drawable.BackgroundDrawable;
import com.garlanex.app.postereditor.render.drawable.WatermarkDrawable;
import com.garlanex.app.postereditor.resource.FontLoader;
import com.garlanex.app.util.file.FileUtil;
import com.garlanex.app.util.io.stream.StreamCopier;
import com.garlanex.app.util.http.HttpDownloader;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.video.utils.compile.VideoCompile;
import com.garlanex.app.video.utils.json.BaseElement;
import com.garlanex.app.video.utils.json.BgElement;
import com.garlanex.app.video.utils.json.ContentElement;
import com.garlanex.app.video.utils.json.ImageElement;
import com.garlanex.app.video.utils.json.SvgElement;
import com.garlanex.app.video.utils.json.TextElement;
import com.garlanex.app.video.utils.json.VideoElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    // Spec ids 3100-3102 are the variants whose page background is a video
    private static boolean hasVideoBg(int specType, BgElement bgElement){
        // Returns true only when both conditions hold: the spec id is one of the three
        // video-background variants, and the parsed background actually carries a video. For
        // example, spec 3101 with no video background yields false, so the page is treated as a
        // still image.
        boolean has = false;
        switch (specType){
            case 3100:
            case 3101:
            case 3102:{
                has = true;
                break;
            }
            default:{
                break;
            }
        }
        if (has && bgElement.getVideoBg() != null) {
            return true;
        }
        return false;
    }

    /**
     * Builds the description from editor PageData without any view on screen; context is needed to
     * create offscreen renders, load images and read the watermark resource. pageIndex must be a
     * valid index into pdata.json, and pageData must be that same page, because its content
     * children supply the elements while the JSON supplies background, duration and video entries.
     */
    public static VideoCompile compileVideo(String json, PageData pageData, int pageIndex, Context context, boolean watermark) {
        try {
            JsonObject2 templateJson = new JsonObject2(json);
            JsonObject2 data = templateJson.getJsonObject("data");
            JsonObject2 pdata = data.getJsonObject("pdata");

            JsonObject2 spec = pdata.getJsonObject("spec");
            int pageWidth = spec.getInt("width");
            int pageHeight = spec.getInt("height");
            int specType = spec.getInt("id");

            JsonArray2 jsonPages = pdata.getJsonArray("json");
            JsonObject2 pageJson = jsonPages.getJsonObject(pageIndex);

            // When the page has no page_duration key, 5000000 is used; the value goes to
            // VideoCompile unchanged.
            long duration = pageJson.getLong("page_duration",5000000L);
            String transitionStr = pageJson.getString("page_transition");

            // The whole page object is deserialised as the background, so BgElement takes its own
            // fields from it; the target size gives it the output frame in spec pixels.
            BgElement bgElement = GsonUtils.fromJson(pageJson.toString(), BgElement.class);
            bgElement.setTargetSize(pageWidth, pageHeight);
            // Media type 1 marks a video background and 0 a still one; the same test picks the
            // branch below, so type and branch always agree.
            bgElement.setBgMediaType(hasVideoBg(specType,bgElement)?1:0);
            List<VideoElement> videoElements;
            if (hasVideoBg(specType,bgElement)) {
                BaseElement videoBg = bgElement.getVideoBg();
                if (videoBg != null) {
                    videoBg.init();
                }
                // With a video background, video_content is not read at all: the video list stays
                // empty and only the background video is initialised.
                videoElements = new ArrayList<>();
            } else {
                // Otherwise the still background is drawn to a temporary PNG; if the save fails,
                // the path is set to an empty string rather than to a file that was never written.
                String videoPath = TempFileUtil.createTempPath(".png");
                boolean isOk = saveBackgroundImage(videoPath, pageData, context);
                bgElement.setBgPath(isOk ? videoPath : "");
                String videoJson = pageJson.getJsonArray("video_content").toString();
                Type type = new TypeToken<List<VideoElement>>(){}.getType();
                videoElements = GsonUtils.fromJson(videoJson, type);

                for (VideoElement e : videoElements) {
                    e.init();
                }
            }


            List<ElementData> contents = pageData.getContentChildren();
            // Converts editor canvas pixels to spec pixels: a 1280-wide spec over a 640-wide
            // canvas gives 2.0, so every bitmap and every element geometry below is doubled. The
            // float cast keeps the fraction, so 1280/960 gives 1.333 rather than 1.
            float scaleFactor = (float)pageWidth / pageData.getCanvasWidth();
            List<ContentElement> elements = new ArrayList<>();
            for (int i = 0; i < contents.size(); ++i) {
                ElementData elementData = contents.get(i);
                String elementJson = elementData.toString();
                String type = elementData.getType();
                // Element kinds are matched on the type string; any other type matches no branch
                // and is left out of the video.
                if (type.equals("pic")) {
                    String path = TempFileUtil.createTempPath("png");

                    Bitmap bitmap = renderImageElement(elementData,context);
                    // Only image elements are guarded. If rendering yields no bitmap, or scaling
                    // or saving throws, that one element is dropped and the loop continues. The
                    // same failure in a text element reaches the outer catch, and the whole method
                    // returns null.
                    try {
                        bitmap = ImageUtils.scale(bitmap, scaleFactor, scaleFactor, true);
                        ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG, true);
                        // The element's JSON supplies position and timing and the PNG supplies the
                        // pixels; scale() applies the bitmap's factor to the JSON geometry so the
                        // two stay aligned.
                        ImageElement imageElement = GsonUtils.fromJson(elementJson, ImageElement.class);
                        imageElement.setElementPath(path);
                        imageElement.scale(scaleFactor);
                        elements.add(imageElement);
                    } catch (Exception ignored) {

                    }

                } else if (type.equals("ptext")) {
                    String path = TempFileUtil.createTempPath("png");
                    Bitmap bitmap = renderTextElement(elementData,context);
                    bitmap = ImageUtils.scale(bitmap, scaleFactor, scaleFactor, true);
                    ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG, true);
                    TextElement textElement = GsonUtils.fromJson(elementJson, TextElement.class);
                    textElement.setElementPath(path);
                    textElement.scale(scaleFactor);
                    elements.add(textElement);
                } else if (type.equals("pshape")) {
                    // shape elements are not exported here
                }
            }

            VideoCompile videoCompile = new VideoCompile(pageWidth, pageHeight, bgElement, duration, transitionStr,videoElements, elements);
            // The watermark becomes a second full-page layer: it is drawn at the editor page size,
            // scaled by scaleFactor like the elements, saved, and attached with setWater. A null
            // bitmap leaves the watermark off, and the video is still returned.
            if (watermark) {
                BgElement waterMarkBg = new BgElement();
                waterMarkBg.setTargetSize(pageWidth, pageHeight);
                String videoPath = TempFileUtil.createTempPath(".png");
                boolean isOk ;
                Bitmap watermarkBitmap = renderWatermark(pageData,context,scaleFactor);
                if ( watermarkBitmap !=null){
                    isOk = ImageUtils.save(ImageUtils.scale(watermarkBitmap, scaleFactor, scaleFactor, true), videoPath, Bitmap.CompressFormat.PNG, true);

                    waterMarkBg.setBgPath(isOk ? videoPath : "");
                    videoCompile.setWater(waterMarkBg);
                }
            }
            return videoCompile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs the same pipeline as compileVideo, but the pixels come from views already held by a
     * live PageRender. The background comes from saveSnapshot and each element from view2Bitmap of
     * its existing render, so fonts and images are whatever the editor has loaded. Unlike
     * compileVideo, pshape elements are exported here as SvgElement entries, and each element's
     * type and metadata come from the render's ElementData JSON.
     */
    public static VideoCompile compileVideoPage(String json, int pageIndex, PageRender pageRender) {

        try {
            JsonObject2 templateJson = new JsonObject2(json);

            JsonObject2 data = templateJson.getJsonObject("data");
            JsonObject2 pdata = data.getJsonObject("pdata");

            JsonObject2 spec = pdata.getJsonObject("spec");
            int pageWidth = spec.getInt("width");
            int pageHeight = spec.getInt( "height");
            int specType = spec.getInt("id");
            JsonArray2 jsonPages = pdata.getJsonArray("json");
            JsonObject2 pageJson = jsonPages.getJsonObject(pageIndex);

            long duration = pageJson.getLong("page_duration",5000000L);
            String transitionStr = pageJson.getString("page_transition");

            BgElement bgElement = GsonUtils.fromJson(pageJson.toString(), BgElement.class);
            bgElement.setTargetSize(pageWidth, pageHeight);

            bgElement.setBgMediaType(hasVideoBg(specType,bgElement)?1:0);

            List<VideoElement> videoElements;
            if (hasVideoBg(specType,bgElement)) {
                BaseElement videoBg = bgElement.getVideoBg();
                if (videoBg != null) {
                    videoBg.init();
                }
                videoElements = new ArrayList<>();
            } else {
                String videoPath = TempFileUtil.createTempPath(".png");
                boolean isOk = pageRender.saveSnapshot(videoPath);
                bgElement.setBgPath(isOk ? videoPath : "");
                String videoJson = pageJson.getJsonArray("video_content").toString();
                Type type = new TypeToken<List<VideoElement>>(){}.getType();
                videoElements = GsonUtils.fromJson(videoJson, type);

                for (VideoElement e : videoElements) {
                    e.init();
                }
            }

            List<ElementData> contents = ((PageData)pageRender.getData()).getContentChildren();
            float scaleFactor = (float)pageWidth / pageRender.getData().getCanvasWidth();
            // The loop runs over the JSON content array but takes renders by the same index from
            // the render's content children. The two lists must therefore be in the same order,
            // and the JSON array must not be the longer one; an out-of-range index throws and the
            // method returns null.
            JsonArray2 array = pageJson.getJsonArray("content");
            List<ContentElement> elements = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                // The casts below require pic, ptext and pshape elements to be drawn by
                // ImageRender, TextRender and ShapeRender respectively; any other render class
                // throws.
                DataRender render = pageRender.getElementRender(contents.get(i));


                ElementData elementData = (ElementData) render.getData();
                JsonObject2 elementJsonObject = elementData.getJSONObject();
                String elementJson = elementJsonObject.toString();
                String type = elementJsonObject.getOptString("type");

                if (type.equals("pic")) {
                    String path = TempFileUtil.createTempPath("png");
                    Bitmap bitmap = ImageUtils.view2Bitmap((ImageRender)render);
                    try {
                        bitmap = ImageUtils.scale(bitmap, scaleFactor, scaleFactor, true);
                        ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG, true);
                        ImageElement imageElement = GsonUtils.fromJson(elementJson, ImageElement.class);
                        imageElement.setElementPath(path);
                        imageElement.scale(scaleFactor);
                        elements.add(imageElement);
                    } catch (Exception ignored) {

                    }

                } else if (type.equals("ptext")) {
                    String path = TempFileUtil.createTempPath("png");
                    Bitmap bitmap = ImageUtils.view2Bitmap((TextRender) render);
                    bitmap = ImageUtils.scale(bitmap, scaleFactor, scaleFactor, true);
                    ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG, true);
                    TextElement textElement = GsonUtils.fromJson(elementJson, TextElement.class);
                    textElement.setElementPath(path);
                    textElement.scale(scaleFactor);
                    elements.add(textElement);
                } else if (type.equals("pshape")) {
                    String path = TempFileUtil.createTempPath("png");
                    Bitmap bitmap = ImageUtils.view2Bitmap((ShapeRender)render);
                    bitmap = ImageUtils.scale(bitmap, scaleFactor, scaleFactor, true);
                    ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG, true);
                    SvgElement svgElement = GsonUtils.fromJson(elementJson, SvgElement.class);
                    svgElement.setElementPath(path);
                    svgElement.scale(scaleFactor);
                    elements.add(svgElement);
                }
            }

            return new VideoCompile(pageWidth, pageHeight, bgElement, duration, transitionStr,videoElements, elements);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws the page background (colour, optional picture, fill mode and opacity) into a bitmap of
     * size.width by size.height, saves it as PNG at savePath, and returns whether the save
     * succeeded. The picture load blocks until it returns a bitmap.
     */
    private static boolean saveBackgroundImage(String savePath, PageData data, Context context){
        BackgroundDrawable backgroundDrawable = new BackgroundDrawable();
        DataAttrs attrs = data.getAttrs();
        int bgColor = attrs.getColor("bgcolor");
        float alpha = attrs.getFloat("opacity", 1.0F);
        String bgPic = attrs.getStr("bgpic");
        String bgPicType = attrs.getStr("bgpictype");

        // Rect takes right and bottom, so each is its offset plus its extent; for example, left 10
        // with width 100 gives right 110.
        int bgPicHeight = (int)attrs.getDimen("bgpicheight");
        int bgPicWidth = (int)attrs.getDimen("bgpicwidth");
        int bgPicLeft = (int)attrs.getDimen("bgpicleft");
        int bgPicTop = (int)attrs.getDimen("bgpictop");
        int height = (int)attrs.getDimen("size.height");
        int width = (int)attrs.getDimen("size.width");

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Rect bound = new Rect(bgPicLeft, bgPicTop, bgPicWidth + bgPicLeft, bgPicHeight + bgPicTop);
        backgroundDrawable.setPictureRect(bound);
        backgroundDrawable.setBounds(0, 0, width, height);
        backgroundDrawable.setBackgroundColor(bgColor);
        // Opacity from 0 to 1 becomes alpha from 0 to 255, truncated; for example, 0.5 gives 127.
        backgroundDrawable.setAlpha((int) (alpha * 255));
        // Only picture and texture have their own fill modes; any other bgpictype, including an
        // empty one, uses mode 0.
        switch (bgPicType) {
            case "picture":{
                backgroundDrawable.setFillMode(1);
                break;
            }
            case "texture":{
                backgroundDrawable.setFillMode(3);
                break;
            }
            default:{
                backgroundDrawable.setFillMode(0);
                break;
            }
        }

        // Drawing happens only inside this branch. With no bgpic, the saved PNG is the new, fully
        // transparent bitmap, and the background colour set above never reaches the file.
        if(!TextUtils.isEmpty(bgPic)) {

            ImageLoader.ImageOptions options = new ImageLoader.ImageOptions();
            Bitmap bitmap1 = ImageLoader.with(context).loadBitmap(ApiUrl.buildImageUrl(bgPic, 0), options);
            // When DimenConstants.scale is below 1, the loaded picture is shrunk by it; for
            // example, 0.5 turns 1000x800 into 500x400. The w and h check skips scaling when
            // truncation would give a zero side, and the catch keeps the unscaled bitmap if
            // scaling throws.
            if(DimenConstants.scale < 1) {
                try {
                    int w = (int) (bitmap1.getWidth() * DimenConstants.scale);
                    int h = (int) (bitmap1.getHeight() * DimenConstants.scale);
                    if (w > 0 && h > 0) {
                        bitmap1 = Bitmap.createScaledBitmap(bitmap1, w, h, false);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            backgroundDrawable.setPicture(bitmap1);
            backgroundDrawable.draw(canvas);
        }
        canvas.save();
        canvas.restore();
        return ImageUtils.save(bitmap, savePath, Bitmap.CompressFormat.PNG);
    }

    /**
     * Renders one text element offscreen into a bitmap the size of its render, or returns null
     * when either measured side is 0. Resolving an uncached font makes blocking network calls for
     * the font info and the font file, so callers must run this off the main thread.
     */
    public static Bitmap renderTextElement(ElementData data, Context context){
        TextRender textRender  = new TextRender(context);
        textRender.setDrawBitmap(true);
        textRender.setData(data);
        String fontTag = data.getAttrs().getStr("fontTag", null);
        if(!TextUtils.isEmpty(fontTag)) {
            Font target = new Font();
            target.setFontIdNo(fontTag);
            Typeface cachedTypeface = FontLoader.getTypeface(target);
            if(cachedTypeface != null) {
                textRender.setTypeface(cachedTypeface);
            }else {
                // Font not cached yet: fetch its info and download the file
                FontMission mission = new FontMission(null);
                mission.setFontIdNo(fontTag);
                BaseDataModel<Font> dataModel = mission.loadDataSync();
                    // If the font info request fails or returns no data, a Font carrying only the
                    // tag is used, so the file below is still named after the tag.
                    Font font = new Font();
                    font.setFontIdNo(fontTag);
                    if (dataModel != null && dataModel.getData() != null) {
                        font = dataModel.getData();
                    }
                try {
                    // The font is stored in the fonts directory under its id. createNewFile does
                    // nothing if the file exists, and the download then overwrites it. Any failure
                    // here is printed, and the text is drawn with the render's default typeface.
                    File fontFile = new File(FontLoader.getFontsDir(), font.getFontIdNo());
                    FileUtil.createDirectory(fontFile.getParent());
                    fontFile.createNewFile();
                    InputStream in = HttpDownloader.getStream(ApiUrl.resolveUrl(font.getLink()), 60);
                    FileOutputStream out = new FileOutputStream(fontFile);
                    StreamCopier.copy(in, out);
                    out.flush();
                    out.close();
                    textRender.setTypeface(Typeface.createFromFile(fontFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A detached view gets no layout pass from a parent, so it is measured exactly at its own
        // current size and laid out at the origin before drawing.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(textRender.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(textRender.getHeight(), View.MeasureSpec.EXACTLY);
        textRender.measure(widthSpec, heightSpec);
        textRender.layout(0, 0, textRender.getMeasuredWidth(), textRender.getMeasuredHeight());
        Bitmap bitmap = null;
        if (textRender.getMeasuredWidth() > 0 && textRender.getMeasuredHeight() > 0) {
            bitmap = Bitmap.createBitmap(textRender.getMeasuredWidth(), textRender.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            textRender.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Handles an image element the same way: set the data, measure and lay out at its own size,
     * then draw into an ARGB bitmap. Returns null when width or height is 0, which makes
     * compileVideo drop the element.
     */
    private static Bitmap renderImageElement(ElementData data, Context context){
        ImageRender imageRender = new ImageRender(context);
        imageRender.setDrawBitmap(true);
        DataAttrs attrs = data.getAttrs();

        imageRender.setData(data);
        float alpha = attrs.getFloat("opacity", 1.0F);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(imageRender.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(imageRender.getHeight(), View.MeasureSpec.EXACTLY);
        imageRender.measure(widthSpec, heightSpec);
        imageRender.layout(0, 0, imageRender.getMeasuredWidth(), imageRender.getMeasuredHeight());
        Bitmap bitmap = null;
        if (imageRender.getWidth() > 0 && imageRender.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(imageRender.getWidth(), imageRender.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            imageRender.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Draws the watermark resource across a bitmap of the PageData page size. The drawable gets
     * the inverse of scalFactor (0.5 for a factor of 2), while compileVideo later scales the whole
     * bitmap by scalFactor itself.
     */
    private static Bitmap renderWatermark(PageData data, Context context, float scalFactor){
        WatermarkDrawable backgroundDrawable = new WatermarkDrawable();
        int height = (int) data.getPageHeight();
        int width = (int) data.getPageWidth();

        backgroundDrawable.setBitmap(BitmapFactory.decodeResource(context.getResources(),R.mipmap.watermark_poster));
        backgroundDrawable.setBounds(0, 0, width, height);
        backgroundDrawable.setScale( 1/scalFactor);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        backgroundDrawable.draw(canvas);
        return bitmap;
    }
}
