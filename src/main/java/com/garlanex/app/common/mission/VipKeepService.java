package com.garlanex.app.common.mission;

import com.common.net.ApiClient;
import com.garlanex.store.data.StoreService;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Redeems a coupon code for the signed-in user (the retention offer of the VIP pages). The VIP page
 * opens with the code whether or not the coupon was granted, so the callback gets the code both
 * times: with 0 when it was granted, -1 when not.
 */
public class VipKeepService {
    public static final int REDEEMED = 0;
    public static final int FAILED = -1;

    /** Hears the end of a redemption, on the main thread. */
    public interface Callback {
        void onResult(int code, String couponCode);
    }

    private final Callback callback;

    public VipKeepService(Callback callback) {
        this.callback = callback;
    }

    public Disposable redeem(final String couponCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", couponCode);
        return ApiClient.getInstance().getService(StoreService.class).receiveCoupon(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> report(REDEEMED, couponCode), error -> report(FAILED, couponCode));
    }

    private void report(int code, String couponCode) {
        if (callback != null) {
            callback.onResult(code, couponCode);
        }
    }
}
