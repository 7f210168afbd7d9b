/*
 * Service contract resolved through ARouter for work tied to a host Activity, a project id and an
 * item id, whose results come back through two RxJava Consumer callbacks instead of return values:
 * errorBlock takes a Throwable and listFrameProvider takes a list of MaterialPurchase. The four
 * methods differ only in how the item is qualified, by a category code plus a nullable Boolean vip
 * flag or by a free key and value pair, and in whether an extra entrance URL string is passed.
 */
package com.common.base.router.services.templates;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.functions.Consumer;

import java.util.List;

public interface IEditorSavePresenterProvider extends IProvider {
    void saveAndCheckPurchases(Activity host,
                               String projectId,
                               String itemId,
                               String categoryCode, Boolean isVip,
                               Consumer<Throwable> errorBlock,
                               Consumer<List<MaterialPurchase>> listFrameProvider);

    /**
     * Same inputs as the method above plus an entrance URL string.
     */
    void saveAndCheckPurchasesWithCode(Activity host,
                                       String projectId,
                                       String itemId,
                                       String categoryCode, Boolean isVip,
                                       String entranceUrl,
                                       Consumer<Throwable> errorBlock,
                                       Consumer<List<MaterialPurchase>> listFrameProvider);

    void saveAndCheckPurchasesByKey(Activity host,
                                    String projectId,
                                    String itemId,
                                    String key, String value,
                                    Consumer<Throwable> errorBlock,
                                    Consumer<List<MaterialPurchase>> listFrameProvider);

    void saveAndCheckPurchasesByKeyWithCode(Activity host,
                                       String projectId,
                                       String itemId,
                                       String key, String value,
                                       String entranceUrl,
                                       Consumer<Throwable> errorBlock,
                                       Consumer<List<MaterialPurchase>> listFrameProvider);
}
