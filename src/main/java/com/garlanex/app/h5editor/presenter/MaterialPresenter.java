package com.garlanex.app.h5editor.presenter;

import android.text.TextUtils;

import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.materialstore.model.Material;
import com.garlanex.app.materialstore.model.MaterialSearchResult;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages through the material store's search (by category and second category, by category id or
 * by keyword) for the editor's material panels: a load starts at page 1 with its query, and
 * loadMore asks the same query's next page. Results arrive on the main thread.
 */
public class MaterialPresenter {

    private static final int PAGE_SIZE = 30;

    private final Map<String, String> query = new HashMap<>();
    private int page = 1;
    private Disposable disposable;

    /** category: the first category ("3" backgrounds, "178" videos ...); subCategory may be empty. */
    public void loadMaterials(String category, String subCategory, HttpObserver<List<Material>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        if (!TextUtils.isEmpty(subCategory)) {
            params.put("secondary_category", subCategory);
        }
        start(params, callback);
    }

    public void loadByCategoryId(String categoryId, HttpObserver<List<Material>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("category_id", categoryId);
        start(params, callback);
    }

    public void loadByKeyword(String keyword, HttpObserver<List<Material>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("words", keyword);
        start(params, callback);
    }

    /** The next page of the last query. */
    public void loadMore(HttpObserver<List<Material>> callback) {
        page++;
        request(callback);
    }

    public void loadMoreMaterials(HttpObserver<List<Material>> callback) {
        loadMore(callback);
    }

    /** Tells the server the material was used (it then shows among the recent ones). */
    public void reportMaterialUsed(String materialId) {
        MakaApplicationLike.getHttpApi().addRecentMaterial(materialId)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, error -> { });
    }

    private void start(Map<String, String> params, HttpObserver<List<Material>> callback) {
        query.clear();
        query.putAll(params);
        page = 1;
        request(callback);
    }

    private void request(HttpObserver<List<Material>> callback) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        Map<String, String> params = new HashMap<>(query);
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(PAGE_SIZE));
        MakaApplicationLike.getHttpApi().getStoreMaterialSearch(params)
                .compose(new HttpResultTransformer<MaterialSearchResult>())
                .map(MaterialSearchResult::getMaterials)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // A failed page is stepped back, so the next loadMore asks for it again.
                .doOnError(e -> page--)
                .doOnSubscribe(d -> disposable = d)
                .subscribe(callback);
    }
}
