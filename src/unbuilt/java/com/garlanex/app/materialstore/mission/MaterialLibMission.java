/*
 * Loads material lists for one type, either from the server or, for the "magic" category of
 * "format_maka", from a bundled asset file. loadData resets the page to 0 and loadMoreData
 * advances it; both go through requestLibrary, which picks the source from the type and the
 * current cate2 parameter. Results reach the ListCallback through onRefresh or onLoadMore. Each
 * path stores its Disposable so cancel can dispose the request in flight. A null server reply or
 * an error moves the page number back one, so the next loadMoreData asks for the same page again.
 */
package com.garlanex.app.materialstore.mission;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.base.mission.DataCallbacks;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.RxSchedulers;
import com.garlanex.app.util.file.FileUtil;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.model.BaseDataModel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**获取素材库相关数据
 */
public class MaterialLibMission extends DataCallbacks<MaterialsModel> {
	private static final String TAG = "MaterialLibMission";
	/**
	 * Overwritten by whichever request subscribed last; cancel disposes only that one.
	 */
	private Disposable disposable;
	private final String materialType;

	/**
	 * cate1 and cate2 are kept mutually exclusive in the params, so setting one filter drops the
	 * other; the change takes effect on the next load call.
	 */
	public void filterByCate1(String cate1){
		getParams().put("cate1", cate1);
		getParams().remove("cate2");
	}

	/**
	 * Passing "magic" here while the type is "format_maka" switches later loads to the local
	 * effect pages.
	 */
	public void filterByCate2(String cate2){
		getParams().put("cate2", cate2);
		getParams().remove("cate1");
	}

	public MaterialLibMission(ListCallback<MaterialsModel> callback, String materialType) {
		super(callback);
		this.materialType = materialType;
		setUrl(HttpConfig.MATERIAL_LIB_URL);
		// The type is both a query parameter and the value requestLibrary checks to decide on
		// local pages.
		getParams().put("type", materialType);
	}

	@Override
	public void cancel() {
		super.cancel();
		DisposableUtils.dispose(disposable);
	}

	/**重新加载数据返回第一页数据*/
	@Override
	public void loadData() {
		setPageNumber(0);
		requestLibrary(false);
	}

	/**加载更多*/
	@Override
	public void loadMoreData() {
		setPageNumber(getPageNumber() + 1);
		requestLibrary(true);
	}

	/**从本地资源读取特效页面，加载更多时返回空列表*/
	private void requestPages(final boolean loadMore) {
		// The whole asset list is returned on the first page, so load more always yields an empty
		// list, which ends paging for this category.
		Observable.just(loadMore)
				.map(new Function<Boolean, List<MaterialsModel>>() {
					@Override
					public List<MaterialsModel> apply(Boolean loadMore) throws Exception {
						if (loadMore) {
							return new ArrayList<>();
						}
						String magicPages = FileUtil.readFromAssets(MakaApplicationLike.getAppContext(), "editor/magic-pages.min.json");
						// The asset holds a bare JSON array, not the BaseDataModel wrapper the
						// server sends.
						return GsonProvider.getGson().fromJson(magicPages, new TypeToken<List<MaterialsModel>>() {}.getType());
					}
				})
				.compose(RxSchedulers.<List<MaterialsModel>>io())
				.subscribe(new Observer<List<MaterialsModel>>() {
					@Override public void onSubscribe(Disposable disposable) {
						MaterialLibMission.this.disposable = disposable;
					}

					@Override
					public void onNext(List<MaterialsModel> list) {
						ListCallback<MaterialsModel> callback = getCallback();
						if (callback == null) {
							return;
						}
						if (loadMore) {
							callback.onLoadMore(list);
						} else {
							callback.onRefresh(list);
						}
					}

					@Override
					public void onError(Throwable e) {
						// Errors here are only logged: the callback gets nothing and the page
						// number is not rolled back, unlike the server path.
						Logger.logWarn(TAG, "getMagicPages", e);
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**请求素材库素材列表逻辑
	 * @param loadMore 是否是加载更多*/
	private void requestLibrary(final boolean loadMore) {
		// Both conditions must hold; for example cate2 "magic" under another type still goes to
		// the server.
		if ("format_maka".equals(materialType) && "magic".equals(getParams().get("cate2"))) {
			requestPages(loadMore);
			return;
		}
		MakaApplicationLike.getHttpApi().getMaterials(getParams())
				.compose(RxSchedulers.<BaseDataModel<List<MaterialsModel>>>io())
				.subscribe(new HttpObserver<BaseDataModel<List<MaterialsModel>>>() {
					@Override
					public void next(BaseDataModel<List<MaterialsModel>> listBaseDataModel) {
						ListCallback<MaterialsModel> callback = MaterialLibMission.this.getCallback();
						if (callback == null) {
							return;
						}
						if (listBaseDataModel != null) {
							List<MaterialsModel> data = listBaseDataModel.getData();
							if (loadMore) {
								callback.onLoadMore(data);
							} else {
								callback.onRefresh(data);
							}
						} else {
							if (loadMore) {
								callback.onLoadMore(null);

							} else {
								callback.onRefresh(null);
							}
							// For example, after loadMoreData moves page 2 to 3 and this branch
							// runs, the page returns to 2; at page 0 it stays 0.
							int pageNumber = getPageNumber();
							if (pageNumber > 0) {
								setPageNumber(pageNumber - 1);
							}
						}
					}
					@Override
					public void error(Throwable throwable) {
						// Failures are handled like a null reply: null data to the matching
						// callback method, then the page is rolled back.
						throwable.printStackTrace();
						Logger.logError("MaterialLibMission", "获取素材库列表数据出错", throwable);
						ListCallback<MaterialsModel> callback = getCallback();
						if (callback == null) {
							return;
						}
						if (loadMore) {
							callback.onLoadMore(null);

						} else {
							callback.onRefresh(null);
						}
						int pageNumber = getPageNumber();
						if (pageNumber > 0) {
							setPageNumber(pageNumber - 1);
						}
					}

					@Override
					public void subscribe(@NotNull Disposable disposable) {
						MaterialLibMission.this.disposable = disposable;
					}

					@Override
					public void completed() {

					}
				});
	}
}
