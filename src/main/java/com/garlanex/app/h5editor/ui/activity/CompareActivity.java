/*
 * Shows two pictures as before and after, lets the user replace either one through a photo picker
 * with cropping, and returns the updated picture list. start passes a list of picture maps.
 * initView reads the entries at beforeIndex and afterIndex, asks EditorHelper.getImageRect for
 * each image's size, and displays each image cropped by the crop fields stored in its map. A
 * replacement comes back through onActivityResult, which shows the new crop and writes the new
 * crop fields into the same map with saveCropResult. The toolbar's right button returns the whole
 * list, edits included, with RESULT_OK.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonObject2;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CompareActivity extends BaseActivity {

    /**
     * The caller's list. Its maps are changed in place by saveCropResult, and the list is sent
     * back as the result.
     */
    private ArrayList<HashMap<String, Object>> pictures;

    /**
     * The before picture is the second entry and the after picture the first, so the list needs at
     * least two entries or get throws.
     */
    public int beforeIndex = 1;
    public int afterIndex = 0;
    private static final String EXTRA_PICDATA = "picdata";
    /**
     * Holds only the most recent subscription; imageRectSubscriptions holds both image size
     * requests.
     */
    private Disposable subscription;
    private final CompositeDisposable imageRectSubscriptions = new CompositeDisposable();
    @BindView(R.id.tool_bar)
    MakaToolbar mMakaToolbar;
    @BindView(R.id.layout_before)
    RelativeLayout mLayoutBefore;
    @BindView(R.id.layout_after)
    RelativeLayout mLayoutAfter;
    @BindView(R.id.image_after)
    ImageView mImageAfter;
    @BindView(R.id.image_before)
    ImageView mImageBefore;
    /**
     * Frame sizes read from the maps. mapRect uses them to express a new crop in the frame's
     * terms.
     */
    private float afterWidth, afterHeight;
    private float beforeWidth, beforeHeight;

    @Override
    protected void initView() {
        super.initView();
        // Unchecked cast: the extra must be the ArrayList of HashMaps that start puts on the
        // intent.
        pictures = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra(EXTRA_PICDATA);
        HashMap<String,Object> before = pictures.get(beforeIndex);
        HashMap<String,Object> after  = pictures.get(afterIndex);
        String beforePath = (String) before.get("picid");
        String afterPath = (String) after.get("picid");
        // Casting Object to float works only when the value is a boxed Float; a Double or Integer
        // here throws ClassCastException.
        beforeWidth = (float) before.get("width");
        beforeHeight = (float) before.get("height");
        afterWidth = (float) after.get("width");
        afterHeight = (float) after.get("height");
        // Index 1 sends the loaded image to mImageBefore and 0 to mImageAfter, matching
        // loadCroppedImage.
        loadImageRect(before,beforePath,1);
        loadImageRect(after,afterPath,0);
        mMakaToolbar.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_PICDATA, pictures);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker delivers null data, which is ignored.
        if (data==null)
            return;
        // 5802 is the request code the after tap uses, and 5801 is the one the before tap uses.
        if (requestCode==5802){
            int imageWidth = data.getIntExtra("imageWidth", 0);
            int imageHeight = data.getIntExtra("imageHeight", 0);
            String remotePath = data.getStringExtra("remote_path");
            RectF imageRect = data.getParcelableExtra("imageRect");
            RectF cropRect = data.getParcelableExtra("cropRect");
            // The returned crop is used below as integer pixel values. For example, a left of 10.7
            // becomes x_10, because the int cast truncates.
            RectF cropData = EditorHelper.computeRectTransform(
                    imageWidth, imageHeight, cropRect.width(), cropRect.height(),
                    imageRect.left, imageRect.top, imageRect.width(), imageRect.height());
            // 使用 OSS 图片处理参数裁剪
            String imgUrl = remotePath + "?x-oss-process=image/crop," +
                    "x_" + (int) cropData.left +
                    ",y_" + (int) cropData.top +
                    ",w_" + (int) cropData.width() +
                    ",h_" + (int) cropData.height();
            ImageLoader.with(this).display(imgUrl,mImageAfter);
            // Names and values pair by index, so the value array must keep this order: inh takes
            // rect.height() and inw takes rect.width().
            String[] names = new String[]{"picid", "w", "h","inh","inw","inleft","intop"};
            // These in* values are the fields computeCropRect reads back when the picture is shown
            // again.
            RectF rect = EditorHelper.mapRect(imageWidth,
                            imageHeight,afterWidth,afterHeight,
                    cropData);
            // false selects the map at afterIndex.
            saveCropResult(false, names,
                    new Object[]{ remotePath, imageWidth, imageHeight,
                            rect.height(),rect.width(),rect.left,rect.top});

        }else if (requestCode == 5801){
            int imageWidth = data.getIntExtra("imageWidth", 0);
            int imageHeight = data.getIntExtra("imageHeight", 0);
            String remotePath = data.getStringExtra("remote_path");
            RectF imageRect = data.getParcelableExtra("imageRect");
            RectF cropRect = data.getParcelableExtra("cropRect");
            RectF cropData = EditorHelper.computeRectTransform(
                    imageWidth, imageHeight, cropRect.width(), cropRect.height(),
                    imageRect.left, imageRect.top, imageRect.width(), imageRect.height());
            Logger.debug("BaseActivity", "cropData=" + cropData);
            String imageURL = remotePath + "?x-oss-process=image/crop," +
                    "x_" + (int) cropData.left +
                    ",y_" + (int) cropData.top +
                    ",w_" + (int) cropData.width() +
                    ",h_" + (int) cropData.height();
            ImageLoader.with(this).display(imageURL,mImageBefore);
            String[] names = new String[]{"picid", "w", "h","inh","inw","inleft","intop"};
            RectF rect = EditorHelper.mapRect(imageWidth,
                    imageHeight,beforeWidth,beforeHeight,
                    cropData);

            saveCropResult(true, names,
                    new Object[]{ remotePath, imageWidth, imageHeight,
                            rect.height(),rect.width(),rect.left,rect.top});

        }
    }

    @Override
    @OnClick({R.id.layout_before,R.id.layout_after})
    public void onClick(View view) {
        // Both cases differ only in request code. Each passes a square crop ratio to the picker
        // inside a nested intent.
        switch (view.getId()) {
            case R.id.layout_before:
               Intent beforePickIntent = new Intent(this, PhotoSelectActivity.class);
                Intent beforeCropIntent = new Intent();
                beforeCropIntent.putExtra("cropRatio", 1F);
                beforePickIntent.putExtra("crop-intent", beforeCropIntent);
               startActivityForResult(beforePickIntent,5801);
                break;
            case R.id.layout_after:
                Intent afterPickIntent = new Intent(this, PhotoSelectActivity.class);
                Intent afterCropIntent = new Intent();
                afterCropIntent.putExtra("cropRatio", 1F);
                afterPickIntent.putExtra("crop-intent", afterCropIntent);
                startActivityForResult(afterPickIntent,5802);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        DisposableUtils.dispose(subscription);
        // Disposing the composite cancels both image size requests if they are still pending.
        imageRectSubscriptions.dispose();
        super.onDestroy();

    }

    private void loadImageRect(HashMap<String, Object> map, String path,int index) {
        EditorHelper.getImageRect(path)
                .subscribe(new Observer<Rect>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                        imageRectSubscriptions.add(d);
                    }
                    @Override
                    public void onNext(Rect rect) {
                        // A null rect leaves the image view unset.
                        if (rect != null) {
                            loadCroppedImage(map, index, rect.width(), rect.height());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void loadCroppedImage(Map<String,Object> image,int position, int imageWidth, int imageHeight) {
        JsonObject2 resJson = new JsonObject2(image);
        Rect rect = computeCropRect(resJson, imageWidth, imageHeight);
        final String url = resJson.optString("picid");
        // Locale.ENGLISH keeps the digits ASCII. Example URL tail:
        // crop,x_5,y_0,w_100,h_100/resize,w_300. The resize width comes from mImageAfter's layout
        // width for both images.
        String imageURL = ProjectFiles.getUrl(url) + String.format(Locale.ENGLISH, "?x-oss-process=image/crop,x_%d,y_%d,w_%d,h_%d/resize,w_%d",
                rect.left, rect.top, rect.width(), rect.height(), mImageAfter.getLayoutParams().width);

        if (position == 1) {
            ImageLoader.with(this).display(ApiUrl.getImageUrl(imageURL, 0), mImageBefore);
        } else {
            ImageLoader.with(this).display(ApiUrl.getImageUrl(imageURL, 0), mImageAfter);
        }
    }


    /**
     * @param imageWidth  实际图片的宽
     * @param imageHeight 实际图片的高
     */
    private Rect computeCropRect(JsonObject2 resJson, int imageWidth, int imageHeight) {
        float backgroundW = (float) resJson.optDouble("width");
        float backgroundH = (float) resJson.optDouble("height");

        float contentW = (float) resJson.optDouble("inw");
        float contentL = (float) resJson.optDouble("inleft");
        float contentT = (float) resJson.optDouble("intop");

        // An inh of "auto" is replaced by a height that keeps the background's aspect ratio. For
        // example, width 200, height 100 and inw 400 give inh 200.
        if ("auto".equals(resJson.optString("inh")) || resJson.optString("inh") == null) {
            try {
                resJson.put("inh", backgroundH / backgroundW * contentW);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        float contentH = (float) resJson.optDouble("inh");

        // 偏移量统一取负值
        if (contentL > 0) {
            // Both 20 and -20 end up as -20.
            contentL *= -1;
        }
        if (contentT > 0) {
            contentT *= -1;
        }

        RectF rectF = EditorHelper.computeRectTransform(imageWidth, imageHeight, backgroundW, backgroundH, contentL, contentT, contentW, contentH);
        // The rectangle is rebuilt from left, top, width and height, then rounded to whole pixels
        // for the URL.
        RectF rectF2 = new RectF(rectF.left, rectF.top, rectF.width() + rectF.left, rectF.height() + rectF.top);
        Rect rect = new Rect();
        rectF2.round(rect);
        return rect;
    }

    public static void start(Activity context, ArrayList<HashMap<String, Object>> _pictures, int _requestCode) {
        Intent intent = new Intent(context, CompareActivity.class);
        intent.putExtra(EXTRA_PICDATA, _pictures);
        context.startActivityForResult(intent, _requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compare;
    }

    /**
     * The map taken from the list is changed directly, and set stores the same object back at its
     * index. datas must have at least as many entries as names.
     */
    private void saveCropResult(boolean before, String[] names, Object[] datas){
        HashMap<String, Object> map;
        if (before){
            map = pictures.get(beforeIndex);
        }else{
            map = pictures.get(afterIndex);
        }
        for (int i = 0 ;i < names.length;i++){
            map.put(names[i],datas[i]);
        }
        pictures.set(before?beforeIndex:afterIndex,map);
    }


}
