/*
 * Shows a network image cropped and scaled to the rectangle an editor element occupies, with
 * optional rounded corners. Each entry point fills in mUrl, and most also set mLocation,
 * mPicWidth, mPicHeight or mRoudio, then builds a NetworkPhotoTask whose cache key mixes the photo
 * key with mLocation and mRoudio and hands it to setImageParams. The task's callback decodes the
 * downloaded file: either by mapping design coordinates onto the real pixels through
 * getNewLocation, sampling, cropping and scaling, or by region-decoding a crop rectangle and
 * cutting a centred square. Every bitmap that reaches setImageBitmap passes through
 * setRoudioBitmap first.
 */
package com.garlanex.app.view.createproject.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garlanex.app.model.createproject.ToCutModel;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.file.RoundBitmapUtil;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.http.StringLoadCallback;
import com.garlanex.app.util.imagecache.ImageCallbacks;
import com.garlanex.app.util.myproject.ImageViewNetwork;
import com.garlanex.app.util.myproject.NetworkPhotoTask;
import com.garlanex.app.util.myproject.OnLoaderImageCallback;
import com.garlanex.app.view.createproject.util.MakaUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 网络图片加载
 *
 */
public class MakaBgImage extends ImageViewNetwork {

    private static final String TAG = "MakaBgImage";
    /**
     * Crop box as {left, top, width, height} in the design space whose width is mPicWidth; read by
     * getKey and the decode path.
     */
    private float[] mLocation;
    /**
     * Corner radius as a percentage of half the smaller bitmap side; zero or less means square
     * corners.
     */
    private float mRoudio = 0f;
    private String mUrl = "";
    private PaintFlagsDrawFilter mSetfil = null;

    private String mPicHeight = "1008";
    private String mPicWidth = "640";

    public MakaBgImage(Context context) {
        super(context);
        mSetfil = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public MakaBgImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSetfil = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
    }

    public MakaBgImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSetfil = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Cuts the largest centred square, e.g. an 800x600 bitmap gives x = 400 - 300 = 100 and a
     * 600x600 result.
     */
    private Bitmap cropBitmapToSquare(final Bitmap oldbmp) {
        if (oldbmp == null) {
            return null;
        }
        Bitmap croppedBitmap;
        if (oldbmp.getWidth() >= oldbmp.getHeight()) {
            croppedBitmap = Bitmap.createBitmap(
                    oldbmp,
                    oldbmp.getWidth() / 2 - oldbmp.getHeight() / 2,
                    0,
                    oldbmp.getHeight(),
                    oldbmp.getHeight()
            );
        } else {
            croppedBitmap = Bitmap.createBitmap(
                    oldbmp,
                    0,
                    oldbmp.getHeight() / 2 - oldbmp.getWidth() / 2,
                    oldbmp.getWidth(),
                    oldbmp.getWidth()
            );
        }
        return croppedBitmap;
    }

    /**
     * Shrinks the crop rectangle to fit the bitmap, then takes a centred square inside it; e.g.
     * left 100, width 600 on a 640-wide bitmap overflows (700 > 640), so width becomes 500.
     */
    private Bitmap cropBitmapToSquare(final Bitmap originBitmap,
                                      final Rect cropRect) {
        if (originBitmap == null || cropRect == null) {
            return null;
        }

        Bitmap croppedBitmap;
        int width = cropRect.width();
        int height = cropRect.height();
        // 减掉不够裁切等宽的left和top值
        if (cropRect.left + width > originBitmap.getWidth()) {
            width -= cropRect.left;
        }
        if (cropRect.top + height > originBitmap.getHeight()) {
            height -= cropRect.top;
        }
        // 初始left为0,则表示该图片在左侧已被完全裁剪掉,width > 实际宽,则要调整
        if (cropRect.left == 0 && width > originBitmap.getWidth()) {
            width = originBitmap.getWidth();
        }
        // 初始top为0,则表示该图片在顶部已被完全裁剪掉,height > 实际高,则要调整
        if (cropRect.top == 0 && height > originBitmap.getHeight()) {
            height = originBitmap.getHeight();
        }
        if (width >= height) {
            int extraWidth = width / 2 - height / 2;
            croppedBitmap = Bitmap.createBitmap(originBitmap, cropRect.left + extraWidth,
                    cropRect.top, height, height);
        } else {
            int extraHeight = height / 2 - width / 2;
            croppedBitmap = Bitmap.createBitmap(originBitmap, cropRect.left,
                    cropRect.top + extraHeight, width, width);
        }
        return croppedBitmap;
    }

    /**
     * @param path
     * @return 从文件加载
     */
    public static Bitmap decodeSampledBitmapFromFileExtra(String path, String picWidth, String picHeight, float[] location) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;


        BitmapFactory.decodeFile(path, options);
        float width = 0;
        // A missing, "auto" or unparsable width falls back to the file's own width, giving a 1:1
        // mapping.
        if (picWidth != null && !"".equals(picWidth) && !picWidth.equals("auto")) {
            try {
                width = Float.parseFloat(picWidth);
            } catch (NumberFormatException e) {
            }
        } else {
            width = options.outWidth;
        }
        if (width == 0) {
            width = options.outWidth;
        }
        int[] rect = new int[4];

        getNewLocation(rect, location, options.outWidth, options.outHeight, width);


        if (rect[3] > 0 && rect[2] > 0) {


            int reqWidth = rect[2];
            int reqHeight = rect[3];

            float inSimpleWidth = (float) (location[2] * MakaUtil.SIZE);
            float inSimpleHeight = (float) (location[3] * MakaUtil.SIZE);


            // Sample size compares the crop in file pixels with the target drawn size, so the
            // decode is no larger than needed.
            int k = calculateInSampleSize(reqWidth, reqHeight, inSimpleWidth, inSimpleHeight);

            options.inSampleSize = k;

            options.inJustDecodeBounds = false;


            Bitmap sourceHttpBitmap = null;
            try {
                sourceHttpBitmap = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                // Retries once at a much coarser sampling when the first decode runs out of
                // memory.
                options.inSampleSize = 20;
                try {
                    sourceHttpBitmap = BitmapFactory.decodeFile(path, options);
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            if (sourceHttpBitmap == null) {
                return null;
            }


            // After a real decode outWidth/outHeight hold the sampled size, so the crop is
            // rescaled to the smaller bitmap.
            getNewLocation(rect, location, options.outWidth, options.outHeight, width);

            Bitmap e;
            try {
                e = Bitmap.createBitmap(sourceHttpBitmap, rect[0], rect[1], rect[2], rect[3]);
            } catch (Exception | OutOfMemoryError e2) {
                return sourceHttpBitmap;
            }

            if (e == null) {
                return null;
            }

            Matrix matrix = new Matrix();
            float sx = (float) (location[2] * MakaUtil.SIZE / rect[2]);
            float sy = (float) (location[3] * MakaUtil.SIZE / rect[3]);

            matrix.postScale(sx, sy);

            if (e.getWidth() > 0 && e.getHeight() > 0) {
                try {
                    return Bitmap.createBitmap(
                            e, 0, 0, e.getWidth(), e.getHeight(),
                            matrix, true);
                } catch (Exception | OutOfMemoryError e2) {
                    return sourceHttpBitmap;
                }
            }

            return e;
        } else {
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }

    }

    /**
     * Rewrites URLs containing "id/" plus up to 40 uppercase letters or digits to imageUrl plus
     * that id plus the first image extension found, e.g. ".../id/AB12/x.png" becomes imageUrl +
     * "AB12.png"; other URLs pass unchanged.
     */
    private String fitOldImage(String url) {
        String fittedUrl = "";
        Pattern pattern = Pattern
                .compile("id\\/[A-Z0-9]{0,40}");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            fittedUrl = matcher.group();
            fittedUrl = fittedUrl.substring(3, fittedUrl.length());
            fittedUrl = HttpConfig.imageUrl + fittedUrl;

            pattern = Pattern
                    .compile("\\.jpg|\\.png|\\.jpeg|\\.gif");
            matcher = pattern.matcher(url);
            if (matcher.find()) {

                // 图片类型,以后缀形式,变更加上
                fittedUrl += matcher.group();
            }

        } else {
            fittedUrl = url;
        }
        String result = "-result=" + fittedUrl;

        return fittedUrl;
    }

    private String getHeightAndWidth(String param) {
        String result = "auto";
        if (param != null && param.length() != 0) {
            result = param;
        }
        return result;
    }

    /**
     * Includes crop and radius so the same photo shown with a different crop or rounding gets its
     * own cache entry; needs mLocation set first.
     */
    private String getKey(String photoKey) {
        String key = photoKey + "l" + mLocation[0] + "t" + mLocation[1] + "w" + mLocation[2] + "h" + mLocation[3] + "r" + mRoudio;
        return key;
    }

    /**
     * 获得根据新的尺寸得到真实的新的位置关系
     *
     * @param rect
     * @param location
     * @param width
     * @param height
     * @param orgWidth
     */
    public static void getNewLocation(int[] rect, float[] location, int width, int height, float orgWidth) {

        float fullPicScale = orgWidth / width;    // 大图缩小比例

        rect[0] = (int) (location[0] / fullPicScale);        // 在大图上去裁切小图的左点

        rect[1] = (int) (location[1] / fullPicScale);        // 在大图上去裁切小图的顶点

        rect[2] = (int) (location[2] / fullPicScale);        // 在大图上去裁切小图的宽

        rect[3] = (int) (location[3] / fullPicScale);

        if (rect[0] < 0) {
            rect[0] = 0;
        }
        if (rect[1] < 0) {
            rect[1] = 0;
        }

        if (rect[2] > width - rect[0]) {
            rect[2] = width - rect[0];
        }


        if (rect[3] > height - rect[1]) {
            rect[3] = height - rect[1];
        }


    }

    /**
     * Null, empty, "auto" and unparsable sizes all read as 0.
     */
    private float getSize(String size) {
        if (size == null) {
            return 0;
        }
        if (size.equals("auto")) {
            return 0;
        }
        if (size.length() == 0) {
            return 0;
        }
        try {
            return Float.parseFloat(size);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 根据原始图片计算 采样率
    public static int calculateInSampleSize(int oldWidth, int oldHeight,
                                            float reqWidth, float reqHeight) {

        float k1 = oldWidth / reqWidth;
        float k2 = oldHeight / reqHeight;
        float k = 1;

        if (k1 > k2) {
            k = k1;
        } else {
            k = k2;
        }

        if (k < 1) {
            k = 1;
        }

        return ((int) k);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Rounds the corners before the bitmap is shown, and clears the background so the cut-away
        // corners are transparent.
        super.setImageBitmap(setRoudioBitmap(bm));

        setBackgroundColor(0x00000000);

        if (bm == null) {
            return;
        }


        String bmS = "Bitmap " + "  h = " + bm.getHeight() + "  w = " + bm.getWidth();
        String vie = "View h = " + getHeight() + "   w = " + getWidth();

        String lur = "View lur = " + mUrl;
    }

    /**
     * 加载出裁剪后的图片
     */
    private void loadImage(final String picUrl, final int size, ElementData data) {
        final Rect cropRect = new Rect();
        EditorHelper.getCropRect(data).round(cropRect);
        mUrl = toHttpAbsolutePath(fitOldImage(picUrl));
        final NetworkPhotoTask task = NetworkPhotoTask.build();
        task.url = mUrl;
        task.scalingSize = 1;
        task.key = getKey(task.getPhotoKey());
        task.onLoaderImageCallback = new OnLoaderImageCallback() {

            @Override
            public Bitmap onCallback(String absolutePath) {
                Bitmap oldbmp = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                try {
                    File file = new File(absolutePath);
                    // RGB_565 halves memory per pixel against ARGB_8888 but drops alpha.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    if (!TextUtils.isEmpty(mUrl) && mUrl.toLowerCase().endsWith(".gif")) {
                        oldbmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        if (size > 0 && size < oldbmp.getWidth())
                            options.inSampleSize = (int) Math.ceil(oldbmp.getWidth() / size);
                        // 裁切
                        oldbmp = cropBitmapToSquare(oldbmp, cropRect);
                    } else {
                        BitmapRegionDecoder bmpDecoder = BitmapRegionDecoder.newInstance(file.getAbsolutePath(), false);
                        if (size > 0 && size < bmpDecoder.getWidth())
                            options.inSampleSize = (int) Math.ceil(bmpDecoder.getWidth() / size);
                        oldbmp = cropBitmapToSquare(bmpDecoder.decodeRegion(cropRect, options));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return oldbmp;
            }
        };

        setImageParams(task);
    }

    private Bitmap setRoudioBitmap(Bitmap bitmap) {

        if (mRoudio <= 0) {
            return bitmap;
        }


        if (bitmap == null) {
            return bitmap;
        }
        // Radius is mRoudio percent of each half side, keeping the smaller; e.g. 200x100 at 50
        // gives w = 50, h = 25, so 25.
        float w = bitmap.getWidth() / 2 * mRoudio / 100;
        float h = bitmap.getHeight() / 2 * mRoudio / 100;

        // 取较小的圆角半径
        float temp = w;
        if (!(w < h)) {
            temp = h;
        }

        bitmap = RoundBitmapUtil.toRoundCorner(bitmap, temp);

        return bitmap;
    }

    /**
     * Relative paths get the test or live image host prefixed; http and https URLs are kept.
     */
    public static String toHttpAbsolutePath(String filePath) {
        if (filePath == null) {
            return null;
        }
        if (filePath.matches("http[s]?://.*")) { // 不需要处理
            return filePath;
        }
        return (HttpConfig.isTest ? HttpConfig.testImageUrl : HttpConfig.imageUrl) + filePath;
    }

    public float[] getLocation() {
        // Callers get zeros instead of null before any location is set.
        return mLocation == null ? new float[]{0, 0, 0, 0} : mLocation;

    }

    public String getPicHeight() {
        return mPicHeight;
    }

    public String getPicWidth() {
        return mPicWidth;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setImageView(String height, String width, String picheight, String picwidth,
                             String picT, String picL, String url, String roundio) {


        setImageViews(height, width, picheight, picwidth, picT, picL, url, roundio);

    }

    public void setImageViews(String height, String width, String picheight, String picwidth,
                              String picT, String picL, String url, String roundio) {

        // Image offsets arrive as top/left positions of the picture, so they are negated into crop
        // offsets; e.g. picL "-30" becomes a crop left of 30.
        float[] location = new float[]{-getSize(picL), -getSize(picT), getSize(width), getSize(height)};
        mRoudio = getSize(roundio);
        setImageViews(picheight, picwidth, url, location, null);
    }

    public void setImageView(ToCutModel model) {
        setImageViews(model.getHeight(), model.getWidth(), model.getUrl(), model.getLocation(), null);
    }

    public void setImageView(ToCutModel model, ImageCallbacks.ImageLoadCallback loadImageOver) {
        setImageViews(model.getHeight(), model.getWidth(), model.getUrl(), model.getLocation(), loadImageOver);
    }

    /**
     * Stores the display state and queues the load; the optional callback receives the decoded
     * bitmap, which may be null, before it is returned to the task.
     */
    public void setImageViews(final String picHeight, final String picWidth, String url, final float[] location, final ImageCallbacks.ImageLoadCallback loadImageOver) {


        System.out.println(" height =" + location[3] + " width = " + location[2]
                + " pich = " + picHeight + "   picwidth  = " + picWidth
                + "  picT = " + location[1] + "   picL = " + location[0] + "   url = " + url);


        url = fitOldImage(url);
        url = toHttpAbsolutePath(url);
        mUrl = url;
        mLocation = location;
        this.mPicHeight = picHeight;
        this.mPicWidth = picWidth;

        final NetworkPhotoTask task = NetworkPhotoTask.build();
        task.url = url;
        task.scalingSize = 1;
        task.key = getKey(task.getPhotoKey());

        task.onLoaderImageCallback = new OnLoaderImageCallback() {

            @Override
            public Bitmap onCallback(String absolutePath) {
                Bitmap bitmap = decodeSampledBitmapFromFileExtra(absolutePath, getHeightAndWidth(picWidth), getHeightAndWidth(picHeight), location);
                if (loadImageOver != null) {
                    loadImageOver.onLoadImageOver(bitmap);
                }
                return bitmap;
            }
        };
        setImageParams(task);
    }

    /**
     * Decode size is capped at 1.5 times the element width or the screen width, whichever is
     * smaller. If the original size is unknown (1 or less, or the -1 default), the host's
     * image-info JSON is fetched, ImageWidth and ImageHeight are written into the element data,
     * and only then does loadImage run; a failed parse leaves the image unloaded.
     */
    public void setImageViewData(final ElementData data) {
        DataAttrs attrs = data.getAttrs();
        int dimenW = (int) (attrs.getDimen("w") * 1.5f);
        final int size = Math.min(dimenW, DensityUtil.getScreenWidth());
        final float orgWidth = attrs.getFloat("orgWidth", -1f);
        final float orgHeight = attrs.getFloat("orgHeight", -1f);
        final String picId = attrs.getStr("picid");
        mLocation = new float[]{attrs.getFloat("inleft"), attrs.getFloat("intop"), attrs.getFloat("w"), attrs.getFloat("h")};
        if (orgHeight <= 1 || orgWidth <= 1) {
            String url = toHttpAbsolutePath(picId);
            url += "?x-oss-process=image/info"; // 获取宽、高信息
            HttpManager.getInstance().loadString(url, new StringLoadCallback() {
                @Override
                public void onLoadSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int height = object.getJSONObject("ImageHeight").getInt("value");
                        int width = object.getJSONObject("ImageWidth").getInt("value");
                        data.getAttrs().set("orgWidth", width);
                        data.getAttrs().set("orgHeight", height);
                        loadImage(picId, size, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else
            loadImage(picId, size, data);
    }
}
