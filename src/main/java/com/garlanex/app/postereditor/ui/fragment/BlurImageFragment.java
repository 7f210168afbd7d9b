/*
 * A secondary editing page that blurs a source image at one of several preset radii. initBlurViews
 * builds one selectable option for each entry in RADII; each option is drawn by a
 * BlurRadiusDrawable and tagged with its radius. applySourceBitmap loads a new image into the
 * BlurProcessor and runs the click path of the first option. onClick parses the tag and calls
 * performBlur, which shows the original for radius zero. Any other radius is blurred on the IO
 * scheduler behind a cancelable progress dialog, and the result is then shown. blurredBitmap keeps
 * the latest shown image for getBlurredBitmap, and pending work is disposed when the view is
 * destroyed.
 */
package com.garlanex.app.postereditor.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.postereditor.ui.view.BlurRadiusDrawable;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.event.DisposableUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 图片模糊的二级编辑页
 */

public class BlurImageFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "BlurImageFragment";

    /**
     * 模糊的半径选项
     */
    private static final int[] RADII = new int[]{0, 12, 17, 20, 23};

    /* 模糊的选项 */
    private ViewGroup radioGroup;
    /**
     * One dialog is shared by all blurs: it is shown when a blur is subscribed and dismissed on
     * result, error or completion.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds the source bitmap and does the blurring. It is created in initBlurViews, so
     * applySourceBitmap must come after initViews.
     */
    private BlurProcessor blurProcessor;
    /**
     * Last image shown: the source for radius 0 or a blur result. It is null until the first blur.
     */
    private Bitmap blurredBitmap;

    /**
     * Handle of the most recent blur only, disposed in onDestroyView.
     */
    private Disposable disposable;

    private ImageView blurImageView;
    private ImageView blurMaskImageView;

    @Override
    protected void initViews() {
        super.initViews();
        initBlurViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_blur_image;
    }

    /**
     * 添加模糊选项
     */
    protected void initBlurViews() {
        blurProcessor = new BlurProcessor(getContext());
        blurImageView = mView.findViewById(R.id.blurImageView);
        blurMaskImageView = mView.findViewById(R.id.blurMaskImageView);

        progressDialog = new ProgressDialog(getContext());

        radioGroup = (ViewGroup) mView.findViewById(R.id.blurRadioGroup);
        int[] availableRadii = RADII;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int color = ResourcesCompat.getColor(getResources(), R.color.uikit_primary_color, null);
        // One option per radius in RADII order, so child i of radioGroup carries RADII[i] and
        // child 0 carries radius 0.
        for (int i = 0; i < availableRadii.length; i++) {
            int radius = availableRadii[i];
            View radio = inflater.inflate(R.layout.view_editor_image_blur_radius, radioGroup, false);
            radio.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            BlurRadiusDrawable drawable = new BlurRadiusDrawable();
            drawable.setColor(color);
            // The preview radius is half the real one, with integer division done first: 17 gives
            // 17/2 = 8, then 8.0f.
            drawable.setBlurRadius((float) (radius / 2));
            // The inset is a quarter of the width from the inflated layout params; a width of 40
            // px gives padding 10.
            drawable.setPadding(radio.getLayoutParams().width / 4);
            radio.setBackground(drawable);
            radioGroup.addView(radio);
            radio.setOnClickListener(this);
            // The int radius stored here is read back in onClick through toString and parseInt.
            radio.setTag(radius);
        }
    }

    /**
     * 设置要模糊的Bitmap原图
     */
    public void applySourceBitmap(Bitmap bitmap) {
        // Identity check: passing the same Bitmap object again keeps the current blur and
        // selection.
        if (blurProcessor.getSourceBitmap() == bitmap) {
            return;
        }
        blurProcessor.setSourceBitmap(bitmap);
        blurImageView.setImageBitmap(bitmap);

        // Selects only the first option and runs its click path, which for radius 0 shows the
        // source without blurring.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View radio = radioGroup.getChildAt(i);
            radio.setSelected(i == 0);
            if (radio.isSelected()) {
                onClick(radio);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A view without a tag is ignored.
        Object radius = v.getTag();
        if (radius == null) {
            return;
        }
        // A tag that is not a number is logged and skips the blur, but the selection below still
        // moves to the tapped view.
        try {
            int radiusInt = Integer.parseInt(radius.toString());
            performBlur(radiusInt);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        int childCount = radioGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = radioGroup.getChildAt(i);
            child.setSelected(v == child);
        }
    }

    /**
     * 进行模糊处理
     */
    private void performBlur(int radius) {
        if (radius == 0) { // 如果模糊半径为0,那么直接显示原图。
            // blurredBitmap is set as well, so getBlurredBitmap returns the source rather than an
            // older blur result.
            blurredBitmap = blurProcessor.getSourceBitmap();
            blurImageView.setImageBitmap(blurredBitmap);
            return;
        }
        // The blur runs inside map on the IO scheduler, because the subscribeOn nearest the source
        // decides the thread. The dialog opens at subscription, and the result is delivered on the
        // main thread.
        Observable.just(radius)
                .map(new Function<Integer, Bitmap>() {
                    @Override
                    public Bitmap apply(Integer integer) throws Exception {
                        long costStartTime = System.currentTimeMillis();
                        try {
                            Bitmap blurBitmap = blurProcessor.blur(radius);
                            Logger.debug("performBlur", "use time:" + (System.currentTimeMillis() - costStartTime) + "ms");
                            return blurBitmap;
                        } catch (OutOfMemoryError e) {
                            throw e;
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(final Disposable disposable) throws Exception {
                        progressDialog.setCanceledOnTouchOutside(false);
                        // Cancelling the dialog, e.g. with the back key, disposes this
                        // subscription and drops the result; a touch outside does not cancel it.
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                DisposableUtils.dispose(disposable);
                            }
                        });
                        progressDialog.show();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroyView can stop a blur that is still running.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Only success updates blurredBitmap; on error the previously shown image
                        // stays.
                        blurredBitmap = bitmap;
                        blurImageView.setImageBitmap(blurredBitmap);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "performBlur", e);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.dismiss();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Disposing first stops a late result from reaching views that are being destroyed; the
        // dialog is then closed if it was created.
        DisposableUtils.dispose(disposable);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * 获取模糊后的Bitmap，尚未模糊时返回原图
     */
    public Bitmap getBlurredBitmap(int gaussianRadius) {
        // Returns the last shown image, or the source when nothing has been shown through
        // performBlur yet.
        return blurredBitmap == null ? blurProcessor.getSourceBitmap() : blurredBitmap;
    }

}
