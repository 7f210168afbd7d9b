/*
 * Fetches the splash-screen advertisement for a fixed position key and stores the whole response
 * as JSON in LocalStore under "Advertising". It then makes sure each listed ad image is on disk.
 * Work begins with start() and runs in onHandleIntent. Each image URL is itself the LocalStore key
 * for its downloaded file path, and downloadImage fills that mapping. The subscription handle is
 * kept so onDestroy can dispose it.
 */
package com.garlanex.app.splash;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.common.base.gson.GsonHelper;
import com.common.base.net.ResponseObserver;
import com.common.core.storage.LocalStore;
import com.common.net.ApiClient;
import com.garlanex.store.bean.Advertising;
import com.garlanex.store.data.dialog.DialogService;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

/**
 * 后台启动页
 */

public class SplashIntentService extends IntentService {

    private static final String TAG = SplashIntentService.class.getSimpleName();

    /**
     * Set in onSubscribe and disposed in onDestroy; stays null until a subscription begins.
     */
    private Disposable disposable;

    public SplashIntentService() {
        super("SplashIntentService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DialogService dialogService = ApiClient.getInstance().create(DialogService.class);
        dialogService.getAdvertising("AppScreenBanner")
                .subscribe(new ResponseObserver<Advertising>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Advertising value) {
                        String s = GsonHelper.getGson().toJson(value, Advertising.class);
                        String log = "将这个json保存到本地: \n" + s;

                        // The whole response is saved before any image check, so it is stored even
                        // when downloads fail.
                        LocalStore.putString(getApplicationContext(), "Advertising", s);

                        // Only the first advertisements group is read, so the response must hold
                        // at least one group with a non-null list.
                        List<Advertising.AdvertisementsBean.AdvertisementListBean> advertisementList = value.getAdvertisements().get(0).getAdvertisementList();
                        //遍历广告
                        for (int i = 0; i < advertisementList.size(); i++) {
                            Advertising.AdvertisementsBean.AdvertisementListBean advertisementListBean = advertisementList.get(i);
                            String url = advertisementListBean.getUrl();
                            // The image URL is the key, and the value is the absolute path saved
                            // by downloadImage; an unknown URL yields the empty default.
                            String path = LocalStore.getString(getApplicationContext(), url, "");
                            //如果path为空说明没下载过，如果path不为空但是这个文件又不存在说明下载的文件被删了。都要执行下载任务
                            if (TextUtils.isEmpty(path)|| !new File(path).exists()) {
                                downloadImage(url);
                            }else {
                                String s1 = "jumpUrl: " + advertisementListBean.getJumpUrl();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        String s = "onFailure: " + e.getMessage();
                    }
                });
    }


    /**
     * 启动 {@link SplashIntentService}
     */
    public static void start(Context context) {
        // Starts the service with a plain intent; no extras are read in onHandleIntent.
        Intent intent = new Intent(context, SplashIntentService.class);
        context.startService(intent);
    }


    /**
     * Integer.MIN_VALUE is Glide's original-size marker, so the file is fetched unresized, and
     * get() blocks until it is ready. On an exception or a null file it returns without touching
     * LocalStore, so the URL is tried again on a later run.
     */
    private void downloadImage(String url) {

        //同步下载图片，失败时直接返回
        File imageFile;
        try {
            imageFile = (File) Glide.with(getApplicationContext())
                    .load(url)
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            if (imageFile == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String imagePath = imageFile.getAbsolutePath();
        LocalStore.putString(getApplicationContext(), url, imagePath);
        String imagePath1 = "下载成功: " + imagePath;
    }
}
