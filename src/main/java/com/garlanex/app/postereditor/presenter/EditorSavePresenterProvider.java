/*
 * Checks whether a poster-editor project still has materials to buy, then either passes the
 * caller's success consumer the empty list or opens an in-app web payment page. Each of the four
 * public methods makes a new MaterialsPurchaseRepository, fetches the needed-purchase list for the
 * project id and reacts in its observer: failures go to the error consumer, and otherwise a list
 * with items opens a URL built from the web base URL, project id, works type and ClickTracker page
 * ids. No state is kept between calls; the methods differ only in whether skipPayment bypasses
 * payment and in the last method's from and notification-flag rule.
 */
package com.garlanex.app.postereditor.presenter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.base.ClickTracker;
import com.common.base.net.ResponseObserver;
import com.common.base.router.services.templates.IEditorSavePresenterProvider;
import com.common.base.router.services.templates.MaterialPurchase;
import com.common.base.utils.RxSchedulers;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.common.webview.NewCommonWebViewActivity;
import com.garlanex.app.materialstore.purchase.data.MaterialsPurchaseRepository;
import com.garlanex.core.config.AppConfig;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Registered under the ARouter path /provider/editorSave so it can be looked up as the
 * IEditorSavePresenterProvider service.
 */
@Route(path = "/provider/editorSave")
public class EditorSavePresenterProvider implements IEditorSavePresenterProvider {

    /**
     * Nothing to set up here, because every method creates its own repository per call.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Payment check with no skip option: only an empty list reaches success, and any items open
     * the payment page without success being called.
     */
    @Override
    public void saveAndCheckPurchasesByKeyWithCode(Activity activity, String projectId, String projectType, String url,
                                                   String key, String keyJson, Consumer<Throwable> error, Consumer<List<MaterialPurchase>> success) {
        MaterialsPurchaseRepository repository = MaterialsPurchaseRepository.Companion.newInstance();
        new JumpUtil();
        // Emits the materials of this project that still need buying; compose applies the shared
        // scheduler setup before subscribing.
        repository.getAllNeedPurchaseMaterialsNewEditor(projectId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MaterialPurchase>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Exceptions thrown by the caller's consumer are printed and swallowed, so
                        // they never propagate back into the observer.
                        try {
                            error.accept(e);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(@NonNull List<MaterialPurchase> purchaseList) {
                        // An empty list means nothing is owed, so saving continues through
                        // success; otherwise control leaves for the payment page and success is
                        // not called from here.
                        if (purchaseList.isEmpty()) {
                            //继续发送，无需支付
                            try {
                                success.accept(purchaseList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //跳转h5 支付
                            try {
                                // Only the type "maka" maps to "h5" and every other value maps to
                                // "poster"; a null projectType throws here and is caught below, so
                                // no page opens.
                                String works_type = projectType.equals("maka")? "h5" : "poster";
                                // For project id 123 of type maka this yields the web base URL
                                // followed by
                                // mk-web-store-v7/mobile/paymentpopup?works_id=123&works_type=h5&isVideo=0&is_full_screen=1&isStatusBarHidden=1,
                                // then the current parent_page_type and ref_page_id read from
                                // ClickTracker at the moment the result arrives.
                                String edit_url = AppConfig.getInstance().getWebBaseUrl()+"mk-web-store-v7/mobile/paymentpopup?works_id=" +
                                        projectId + "&works_type=" + works_type + "&isVideo=0&is_full_screen=1&isStatusBarHidden=1&parent_page_type=" + ClickTracker.instance.getParentPageType()+ "&ref_page_id="+ ClickTracker.instance.getRefPageId();
                                NewCommonWebViewActivity.open(activity, edit_url, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * Same flow as saveAndCheckPurchasesByKeyWithCode: success only on an empty list, payment page
     * otherwise.
     */
    @Override
    public void saveAndCheckPurchasesByKey(Activity activity, String projectId, String projectType, String url, String key, Consumer<Throwable> error, Consumer<List<MaterialPurchase>> success) {
        MaterialsPurchaseRepository repository = MaterialsPurchaseRepository.Companion.newInstance();
        repository.getAllNeedPurchaseMaterialsNewEditor(projectId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MaterialPurchase>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        try {
                            error.accept(e);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(@NonNull List<MaterialPurchase> purchaseList) {
                        if (purchaseList.isEmpty()) {
                            //继续发送，无需支付
                            try {
                                success.accept(purchaseList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //跳转h5 支付
                            try {
                                String works_type = projectType.equals("maka")? "h5" : "poster";
                                String edit_url = AppConfig.getInstance().getWebBaseUrl()+ "mk-web-store-v7/mobile/paymentpopup?works_id=" +
                                        projectId + "&works_type=" + works_type + "&isVideo=0&is_full_screen=1&isStatusBarHidden=1&parent_page_type=" + ClickTracker.instance.getParentPageType()+ "&ref_page_id="+ ClickTracker.instance.getRefPageId();
                                NewCommonWebViewActivity.open(activity, edit_url, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * Like the keyed variants, except that skipPayment set to true sends even a non-empty list to
     * success and skips the payment page.
     */
    @Override
    public void saveAndCheckPurchases(Activity activity, String projectId, String projectType, String url, Boolean skipPayment, Consumer<Throwable> error, Consumer<List<MaterialPurchase>> success) {
        MaterialsPurchaseRepository repository = MaterialsPurchaseRepository.Companion.newInstance();
        repository.getAllNeedPurchaseMaterialsNewEditor(projectId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MaterialPurchase>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        try {
                            error.accept(e);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(@NonNull List<MaterialPurchase> purchaseList) {
                        // skipPayment is only unboxed when the list has items; for example three
                        // owed items with skipPayment true still reach success, carrying those
                        // three items.
                        if (purchaseList.isEmpty() || skipPayment) {
                            //继续发送，无需支付
                            try {
                                success.accept(purchaseList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //跳转h5 支付
                            try {
                                String works_type = projectType.equals("maka")? "h5" : "poster";
                                String edit_url = AppConfig.getInstance().getWebBaseUrl()+"mk-web-store-v7/mobile/paymentpopup?works_id=" +
                                        projectId + "&works_type=" + works_type + "&isVideo=0&is_full_screen=1&isStatusBarHidden=1&parent_page_type=" + ClickTracker.instance.getParentPageType()+ "&ref_page_id="+ ClickTracker.instance.getRefPageId();
                                NewCommonWebViewActivity.open(activity, edit_url, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * Adds a case ahead of the skipPayment rule: when items are owed, the notification flag is set
     * and from is "my_work", the payment page opens even if skipPayment is true. The payment URLs
     * here carry hideExport in place of isVideo.
     */
    @Override
    public void saveAndCheckPurchasesWithCode(Activity activity, String projectId, String projectType, String url, Boolean skipPayment, String from, Consumer<Throwable> error, Consumer<List<MaterialPurchase>> success) {
        MaterialsPurchaseRepository repository = MaterialsPurchaseRepository.Companion.newInstance();
        // The observer reads getNotificationFlag from this instance when the result arrives, not
        // at call time.
        JumpUtil jumpUtil = new JumpUtil();
        repository.getAllNeedPurchaseMaterialsNewEditor(projectId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MaterialPurchase>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        try {
                            error.accept(e);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(@NonNull List<MaterialPurchase> purchaseList) {
                        // Order matters: this branch is tested before skipPayment, so for
                        // "my_work" with the flag set payment cannot be skipped. from.equals runs
                        // only when the list has items and the flag is true, and this branch has
                        // no try block, so an exception here propagates to the ResponseObserver.
                        if (!purchaseList.isEmpty() && jumpUtil.getNotificationFlag()&& from.equals("my_work")) {
                            String works_type = projectType.equals("maka")? "h5" : "poster";
                            // hideExport is 1 only for poster works whose export is disabled; h5
                            // works always send 0. For example, a poster with getNotificationFlag() (the watermark-download group)
                            // false gives hideExport=1.
                            int hideExport = 0;
                            if (works_type.equals("poster")) {
                                if (!jumpUtil.getNotificationFlag()) {
                                    hideExport = 1;
                                }
                            }

                            String edit_url = AppConfig.getInstance().getWebBaseUrl()+"mk-web-store-v7/mobile/paymentpopup?works_id=" +
                                    projectId + "&works_type=" + works_type + "&hideExport=" +
                                    hideExport + "&is_full_screen=1&isStatusBarHidden=1&parent_page_type=" + ClickTracker.instance.getParentPageType()+ "&ref_page_id="+ ClickTracker.instance.getRefPageId();
                            NewCommonWebViewActivity.open(activity, edit_url, false);
                        } else  if (purchaseList.isEmpty() || skipPayment) {
                            //继续发送，无需支付
                            try {
                                success.accept(purchaseList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else  {
                            //跳转h5 支付
                            try {
                                String works_type = projectType.equals("maka")? "h5" : "poster";
                                // Example: projectType "maka" gives h5 with hideExport 0; any
                                // other type gives poster, with hideExport 1 when the flag is
                                // false and 0 when it is true.
                                int hideExport = 0;
                                if (works_type.equals("poster")) {
                                    if (!jumpUtil.getNotificationFlag()) {
                                        hideExport = 1;
                                    }
                                }

                                // Same URL shape as the first branch, so both payment routes open
                                // the same page for the same project and flag.
                                String edit_url = AppConfig.getInstance().getWebBaseUrl()+"mk-web-store-v7/mobile/paymentpopup?works_id=" +
                                        projectId + "&works_type=" + works_type + "&hideExport=" +
                                        hideExport + "&is_full_screen=1&isStatusBarHidden=1&parent_page_type=" + ClickTracker.instance.getParentPageType()+ "&ref_page_id="+ ClickTracker.instance.getRefPageId();
                                NewCommonWebViewActivity.open(activity, edit_url, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }
}
