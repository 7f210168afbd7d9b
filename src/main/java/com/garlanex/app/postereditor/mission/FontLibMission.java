/*
 * Fetches the font store list over HTTP and turns it into category-keyed font lists for the poster
 * editor. Each load method requests getUrl() on the io scheduler, parses the body inside flatMap
 * or zipWith, and reports to a MissionCallback on the main thread, using code 100 for any failure.
 * parseResponse and parseResponseV2 also write the raw JSON to the local cache through
 * FontManager, and parseResponse replaces the static id-to-font map that getFontById reads.
 * loadTeamFont combines a brand-font request with the full list to turn team font ids into
 * complete Font objects.
 */
package com.garlanex.app.postereditor.mission;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.common.base.template.bean.Font;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.h5editor.model.FontResultModel;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.model.BaseDataModelV5;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

/**
 * 字库接口
 */

public class FontLibMission {
    /**
     * Key under which parseResponseV2 stores the ordered list of category names instead of a list
     * of fonts.
     */
    public static String FONT_SORT_TAG = "font_sort_tag";
    /**
     * Only key used by parseResponseV2 when isOwn is true; it holds every font whose getOwn() is
     * positive.
     */
    public static String FONT_OWN = "已购字体";
    /**
     * Id-to-font snapshot shared by all instances; it stays null until parseResponse first
     * succeeds, which then swaps in a fully built map with one assignment, and volatile makes that
     * new map visible to getFontById on other threads.
     */
    @Nullable
    private static volatile Map<String, Font> everyFonts;


    /**
     * Looks up a font in the list last parsed by parseResponse; returns null before any load, for
     * a null or empty id, or when the id is unknown.
     */
    @Nullable
    public static Font getFontById(@Nullable String idNo) {
        if (everyFonts == null || TextUtils.isEmpty(idNo)) {
            return null;
        } else {
            return everyFonts.get(idNo);
        }
    }


    /**
     * The anonymous TypeToken subclass keeps the generic argument BaseDataModelV5<FontResultModel>
     * available at runtime, so Gson can build nested models.
     */
    protected Type getDataType() {
        return new TypeToken<BaseDataModelV5<FontResultModel>>() {
        }.getType();
    }

    /**
     * Loads the store list and hands the callback the category map from parseResponse; a null
     * callback only skips delivery.
     */
    public void load(final MissionCallback<Map<String, List<Font>>> callback) {
        MakaApplicationLike.getHttpApi().getByUrl(getUrl(), new HashMap<>())
                .flatMap(new Function<ResponseBody, ObservableSource<Map<String, List<Font>>>>() {

                    @Override
                    public ObservableSource<Map<String, List<Font>>> apply(ResponseBody body) throws Exception {
                        // RxJava 2 rejects a null item in Observable.just, so a null parse result
                        // arrives in error() and is reported with the same code 100.
                        return Observable.just(parseResponse(body.string()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<Map<String, List<Font>>>() {

                    @Override
                    public void subscribe(@NotNull Disposable disposable) {
                    }

                    @Override
                    public void completed() {
                    }

                    @Override
                    public void next(Map<String, List<Font>> model) {
                        if (callback != null) {
                            if (model != null) {
                                callback.onSuccess(model);
                            } else {
                                callback.onFailed(100, "加载错误");
                            }
                        }
                    }

                    @Override
                    public void error(@NotNull Throwable e) {
                        if (callback != null) {
                            callback.onFailed(100, "加载错误");

                        }
                    }
                });

    }


    /**
     * Fetches the team's brand font ids together with the full store list and returns the team
     * fonts as complete Font objects; unlike load, callback must not be null.
     */
    public void loadTeamFont(final MissionCallback<List<Font>> callback) {

        //团队字体的请求
        MakaApplicationLike.getHttpApi().getByUrl("https://api.posterapp.example/brand_fonts", new HashMap<>())
                .flatMap(new Function<ResponseBody, ObservableSource<List<Font>>>() {

                    @Override
                    public ObservableSource<List<Font>> apply(ResponseBody body) throws Exception {
                        return Observable.just(parseResponseTeam(body.string()));
                    }
                })
                //所有字体请求
                .zipWith(MakaApplicationLike.getHttpApi().getByUrl(getUrl(), new HashMap<>()),
                        new BiFunction<List<Font>, ResponseBody, List<Font>>() {

                            @Override
                            public List<Font> apply(List<Font> fontList, ResponseBody body) throws Exception {
                                // Pairs the single brand-font emission with the single store
                                // response and looks each team id up in the store's full map, so
                                // the result follows the team list's order and an id missing from
                                // that map adds a null entry. If the store body parses to nothing,
                                // the list stays empty and next() still reports success.
                                List<Font> list = new ArrayList<Font>();
                                BaseDataModelV5<FontResultModel> baseModel = GsonProvider.getGson().fromJson(body.string(), getDataType());
                                if (baseModel != null && baseModel.getData() != null) {
                                    Map<String, Font> fontMap = baseModel.getData().getAll();
                                    for (Font item : fontList) {
                                        list.add(fontMap.get(item.getFontIdNo()));
                                    }
                                }
                                return list;
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<List<Font>>() {
                    @Override
                    public void subscribe(@NotNull Disposable disposable) {
                    }

                    @Override
                    public void completed() {
                    }

                    @Override
                    public void next(List<Font> model) {
                        if (model != null) {
                            callback.onSuccess(model);
                        } else {
                            callback.onFailed(100, "加载错误");
                        }
                    }


                    @Override
                    public void error(@NotNull Throwable e) {
                        callback.onFailed(100, "加载错误");
                    }
                });
    }

    /**
     * Passing null brand ids means no brand category is built and no font is withheld from the
     * store categories.
     */
    public void loadV2(final MissionCallback<Map<String, List>> callback, List<String> currentApplyFontIDsNo, boolean isOwn) {
        loadV2(callback, currentApplyFontIDsNo, isOwn, null);
    }

    /**
     * Builds an insertion-ordered map from category name to fonts following getSort(); ids missing
     * from the full map or with status 0 or below are dropped, and categories left empty are
     * omitted. For example sort [A: f1, f2; B: f3] with f2 at status 0 and f3 unknown yields {A:
     * [f1]}. Any exception, including a failed cache write, is printed and gives null.
     */
    protected Map<String, List<Font>> parseResponse(String arg) {
        try {
            BaseDataModelV5<FontResultModel> baseModel = GsonProvider.getGson().fromJson(arg, getDataType());
            if (baseModel != null && baseModel.getData() != null) {
                //这里需要先做数据置空的处理才能正常进行。
                Map<String, Font> newFonts = new LinkedHashMap<String, Font>();
                FontResultModel fontResultModel = baseModel.getData();
                Map<String, List<Font>> fontMap = new LinkedHashMap<String, List<Font>>();
                //拿到完整的Map
                Map<String, Font> fullMap = fontResultModel.getAll();
                // The full map is copied and published before the category loop, so everyFonts is
                // replaced even if a later step throws.
                newFonts.putAll(fullMap);
                everyFonts = newFonts;
                List<FontResultModel.FontSort> sortName = fontResultModel.getSort();
                for (FontResultModel.FontSort item : sortName) {
                    String key = item.getName();
                    List<Font> list = new ArrayList<Font>();
                    List<String> fontIdNoList = item.getFontIds();
                    for (String fontIdNo : fontIdNoList) {
                        Font font = fullMap.get(fontIdNo);
                        if (font != null && font.getStatus() > 0) {
                            list.add(font);
                        }
                    }

                    if (list.size() > 0) {
                        fontMap.put(key, list);
                    }
                }
                //请求成功的时候进行缓存处理
                new FontManager().saveFonts(arg);
                // Reached only after the raw response text has been written to the cache file, so
                // FontManager can parse it again with the same type.
                return fontMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    protected List<Font> parseResponseTeam(String arg) {
        BaseDataModelV5<FontResultModel> baseModel = GsonProvider.getGson().fromJson(arg, getDataType());
        return baseModel.getData().getBrand_fonts();
    }

    /**
     * @param currentApplyFontIDsNo 当前应用的字体id（tag）
     * @param isOwn                 是否获取已购的字体 true 已购字体；false 全部字库
     */
    protected Map<String, List> parseResponseV2(String arg, List<String> currentApplyFontIDsNo, boolean isOwn, List<String> brandAppFontIds) {
        // The map is raw-typed because the FONT_SORT_TAG entry holds category name strings while
        // the other entries hold Font lists.
        try {
            BaseDataModelV5<FontResultModel> baseModel = GsonProvider.getGson().fromJson(arg, getDataType());
            if (baseModel != null && baseModel.getData() != null) {
                FontResultModel fontResultModel = baseModel.getData();
                Map<String, List> fontMap = new LinkedHashMap<String, List>();
                //拿到完整的Map
                Map<String, Font> fullMap = fontResultModel.getAll();
                // Store mode: each getSortV2() category keeps fonts with positive status that are
                // neither applied to the current poster nor brand fonts, so those appear only in
                // their pinned categories; a null currentApplyFontIDsNo throws here and the method
                // returns null.
                if (!isOwn) {
                    Font font;
                    List<String> sortName = new ArrayList<>();
                    //获取所有字库的分类
                    List<FontResultModel.FontSort> originSortName = fontResultModel.getSortV2();
                    for (FontResultModel.FontSort item : originSortName) {
                        String key = item.getName();
                        List fonts = new ArrayList<Font>();
                        List<String> fontTagList = item.getFontIds();
                        for (String fontTag : fontTagList) {
                            font = fullMap.get(fontTag);
                            if (font == null) {
                                continue;
                            }
                            if (font.getStatus() > 0 && !currentApplyFontIDsNo.contains(fontTag)) {
                                if (brandAppFontIds == null) {
                                    fonts.add(font);
                                } else if (!brandAppFontIds.contains(fontTag)) {
                                    fonts.add(font);
                                }
                            }
                        }
                        // Every category name is recorded, even when all its fonts were filtered
                        // out, so the name list can hold names with no entry in the map.
                        sortName.add(key);
                        if (fonts.size() > 0) {
                            fontMap.put(key, fonts);
                        }
                    }
                    List<Font> currentUseFontList = new ArrayList<Font>();
                    for (String fontTag : currentApplyFontIDsNo) {
                        font = fullMap.get(fontTag);
                        if (font == null) {
                            continue;
                        }
                        if (font.getStatus() > 0) {
                            currentUseFontList.add(font);
                        }
                    }
                    List<Font> brandFontList = new ArrayList<Font>();
                    if (brandAppFontIds != null) {
                        for (String fontTag : brandAppFontIds) {
                            font = fullMap.get(fontTag);
                            if (font == null) {
                                continue;
                            }
                            if (font.getStatus() > 0) {
                                brandFontList.add(font);
                            }
                        }
                    }

                    // The name list is stored by reference, so the insertions below still appear
                    // in the map entry. Brand goes to index 0 first and current after it, so names
                    // [A, B] with both present become current, brand, A, B.
                    fontMap.put(FONT_SORT_TAG, sortName);
                    if (brandFontList.size() > 0) {
                        fontMap.put("品牌", brandFontList);
                        sortName.add(0, "品牌");
                    }
                    if (currentUseFontList.size() > 0) {
                        // 当前用到的字体
                        fontMap.put("当前", currentUseFontList);
                        sortName.add(0, "当前");
                    }
                } else {
                    // Owned mode: one category with every font whose getOwn() is positive, in the
                    // full map's order; the applied and brand id lists are ignored and no name
                    // list is stored.
                    List<Font> fonts = new ArrayList<Font>();
                    Font font;
                    for (String fontIdNo : fullMap.keySet()) {
                        font = fullMap.get(fontIdNo);
                        if (font == null) {
                            continue;
                        }
                        if (font.getOwn() > 0) {
                            fonts.add(font);
                        }
                    }
                    fontMap.put(FONT_OWN, fonts);
                }

                //请求成功的时候进行缓存处理
                new FontManager().saveFonts(arg);
                // As in parseResponse, this return follows the cache write, and any exception
                // before it yields null.
                return fontMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same pipeline as load, but parsing with parseResponseV2 and the caller's applied ids, owned
     * flag and brand ids; callback must not be null.
     */
    public void loadV2(final MissionCallback<Map<String, List>> callback, final List<String> currentApplyFontIDsNo, final boolean isOwn, final List<String> brandAppFontIds) {
        MakaApplicationLike.getHttpApi().getByUrl(getUrl(), new HashMap<>())
                .flatMap(new Function<ResponseBody, ObservableSource<Map<String, List>>>() {

                    @Override
                    public ObservableSource<Map<String, List>> apply(ResponseBody body) throws Exception {
                        return Observable.just(parseResponseV2(body.string(), currentApplyFontIDsNo, isOwn, brandAppFontIds));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<Map<String, List>>() {
                    @Override
                    public void subscribe(@NotNull Disposable disposable) {

                    }

                    @Override
                    public void completed() {

                    }

                    @Override
                    public void next(Map<String, List> model) {
                        if (model != null) {
                            callback.onSuccess(model);
                        } else {
                            callback.onFailed(100, "加载错误");
                        }
                    }


                    @Override
                    public void error(@NotNull Throwable e) {
                        callback.onFailed(100, "加载错误");
                    }
                });

    }

    /**
     * Store endpoint shared by load, loadTeamFont and loadV2; a subclass can override it to
     * redirect all three.
     */
    protected String getUrl() {
        return "https://api.posterapp.example/store/fonts";
    }

}
