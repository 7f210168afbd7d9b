/*
 * Loads data for a material library screen over HTTP with RxJava and hands each result to a
 * caller-supplied HttpObserver on the Android main thread. The bought and the leased material
 * lists are each fetched as id lists and then resolved to full details by one search request per
 * list. The two detail results are zipped into one combined material list. The two filter methods
 * fetch category items for the category values "2" and "178". The class keeps no state, so every
 * public call builds and subscribes its own independent chain.
 */
package com.garlanex.app.postereditor.mission;

import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.materialstore.model.Material;
import com.garlanex.app.materialstore.model.MaterialRecommendResult;
import com.garlanex.app.materialstore.model.MaterialSearchResult;
import com.garlanex.app.materialstore.model.MaterialSimpleResult;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.http.transformer.ResponseTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * With no fields, repeated or overlapping calls share nothing and can be made in any order.
 */
public class MaterialLibFilterDataMission {

    /**
     * Turns a list of user material ids into one search request for their details.
     */
    private Observable<MaterialSearchResult> getMaterialDetailFromMaterialSimpleResult(Observable<List<MaterialSimpleResult>> listObservable) {
        // Each emitted id list becomes one comma-joined string, which the flatMap below turns into
        // a single search request.
        return listObservable.map(new Function<List<MaterialSimpleResult>, String>() {

            @Override
            public String apply(List<MaterialSimpleResult> materialSimpleResults) throws Exception {
                StringBuilder stringBuilder = new StringBuilder();
                for (MaterialSimpleResult item : materialSimpleResults) {
                    // Joins the ids and drops the trailing comma: ids 7 and 9 give "7,9".
                    stringBuilder.append(item.getMaterialId()).append(",");
                }
                // Without this guard, deleteCharAt(-1) on an empty builder would throw
                // StringIndexOutOfBoundsException, and that error would reach the observer instead
                // of an empty result.
                if (!materialSimpleResults.isEmpty()) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                return stringBuilder.toString();
            }
        }).flatMap(new Function<String, ObservableSource<MaterialSearchResult>>() {

            @Override
            public ObservableSource<MaterialSearchResult> apply(String s) throws Exception {
                // An empty id list skips the request and yields a freshly built result.
                if ("".equals(s)) {
                    return Observable.just(new MaterialSearchResult());
                }
                // The joined id string goes in material_id, and category "2" matches the category
                // value that getFilters requests.
                Map<String, String> map = new HashMap<>();
                map.put("material_id", s);
                map.put("category", "2");
                map.put("page_size", "100");
                // Category and page size are sent as strings in the query map.
                return MakaApplicationLike.getHttpApi().getMaterialSearchList(map).compose(new ResponseTransformer<MaterialSearchResult>());
            }
        });
    }

    /**
     * Bought and leased materials are fetched separately and merged, bought first.
     */
    public void getBuyAndLeaseMaterials(HttpObserver<List<Material>> observer) {
        // The user id is read from UserManager when the call is made, and the "100" limit is
        // passed as a string. The detail search for a list only starts after its id list has been
        // emitted.
        Observable<MaterialSearchResult> buyMaterials = getMaterialDetailFromMaterialSimpleResult(MakaApplicationLike.getHttpApi().getUserMaterials(new HttpApi.GetUserMaterialsParam(UserManager.getInstance().getUserId(), "100")).compose(new ResponseTransformer<List<MaterialSimpleResult>>()));
        Observable<MaterialSearchResult> leaseMaterials = getMaterialDetailFromMaterialSimpleResult(MakaApplicationLike.getHttpApi().getUserLeaseMaterials(new HttpApi.GetUserMaterialsParam(UserManager.getInstance().getUserId(), "100")).compose(new ResponseTransformer<List<MaterialSimpleResult>>()));
        // zip waits until both sources have emitted and pairs their first items. If either request
        // fails, the whole chain errors and the observer gets onError with no partial list.
        // Passing the bought source as the first argument is what places bought items first.
        Observable.zip(buyMaterials, leaseMaterials, new BiFunction<MaterialSearchResult, MaterialSearchResult, List<Material>>() {

            @Override
            public List<Material> apply(MaterialSearchResult materialSearchResult, MaterialSearchResult materialSearchResult2) throws Exception {
                List<Material> list = new ArrayList<>();
                // Both results must carry a non-null material list, including the one built for an
                // empty id list.
                list.addAll(materialSearchResult.getMaterials());
                list.addAll(materialSearchResult2.getMaterials());
                return list;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Fetches the category list for "2" and passes the observer only the items from the response.
     */
    public void getFilters(HttpObserver<List<MaterialRecommendResult.Item>> observer) {
        MakaApplicationLike.getHttpApi().getMaterialCategories("2")
                .compose(new ResponseTransformer<MaterialRecommendResult>())
                .map(new Function<MaterialRecommendResult, List<MaterialRecommendResult.Item>>() {

                    @Override
                    public List<MaterialRecommendResult.Item> apply(MaterialRecommendResult materialRecommendResult) throws Exception {
                        // Only the item list is forwarded, so any other fields of the response are
                        // dropped here.
                        return materialRecommendResult.getItems();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same as getFilters except for the category id.
     */
    public void getVideoFilters(HttpObserver<List<MaterialRecommendResult.Item>> observer) {
        // "178" is the only difference from getFilters.
        MakaApplicationLike.getHttpApi().getMaterialCategories("178")
                .compose(new ResponseTransformer<MaterialRecommendResult>())
                .map(new Function<MaterialRecommendResult, List<MaterialRecommendResult.Item>>() {

                    @Override
                    public List<MaterialRecommendResult.Item> apply(MaterialRecommendResult materialRecommendResult) throws Exception {
                        return materialRecommendResult.getItems();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}
