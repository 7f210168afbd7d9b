/*
 * Fetches picture categories, per-category picture lists and the user's cloud pictures through
 * OkHttpUtil. Results are appended to the PicturesFragment's getmTempleList, and the fragment is
 * signalled through a Handler with code 100 for a first load, 101 for a refresh and 102 for
 * load-more. First loads show cached lists from IPictureModelImle at once, or a progress dialog
 * when there is no cache, and then still request fresh data. Successful first loads and refreshes
 * overwrite the cache. Each load-more method turns off the adapter's load-more when a page comes
 * back empty.
 */
package com.garlanex.app.presenter.homepage;

import android.os.Handler;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.createproject.PictureModel;
import com.garlanex.app.model.homepage.PicturePageOneResult;
import com.garlanex.app.ui.createproject.PicturesFragment;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpListCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.model.BaseListDataModel;
import com.garlanex.app.util.presenter.BasePresenter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:图片获取相关
 */
public class PicturePresenter extends BasePresenter {

	private IPictureModel mIPictureModel;
	private IPictureView mIPictureView;
	private MakaCommonActivity mContext;

	public PicturePresenter(MakaCommonActivity context, IPictureView fragment) {
		super(context);
		mContext = context;
		mIPictureView = fragment;
		// The model is created per presenter, but all instances read and write the same "picture"
		// preferences file.
		mIPictureModel = new IPictureModelImle();
	}

	/**
	 * 获取分类 图片
	 */
	public void setDataClassify(final Map<String, String> param, final Handler mHandler, final PicturesFragment fragment) {
		// The parameters become the query string of the category URL.
		String url = OkHttpUtil.addParamGet(HttpUrl.PICTURES, param);
        Log.i("TAG", "url" + url);
		Type type = new TypeToken<BaseDataModel<PicturePageOneResult>>() {
		}.getType();
		// Cached categories go straight into fragment.getPictures() through setCacheData, while
		// fresh results go into getmTempleList and are left to the handler.
		List<PictureModel> pictureCache = mIPictureModel.getSavedClassifyData();
		if (pictureCache != null && pictureCache.size() > 0) {
			setCacheData(fragment, pictureCache);
		} else {
			mActivity.showProgressDialog();
		}
		OkHttpUtil.getInstance().getData(type, url, new OkHttpCallback<PicturePageOneResult>() {
			@Override
			public synchronized void onLoadSuccess(BaseDataModel<PicturePageOneResult> result) {
				// If the fragment is gone or detached, the callback returns without sending any
				// handler message.
				if (closeActivity(fragment)) {
					return;
				}
				if (result != null && result.getData() != null && result.getData().getPictureCategories()!= null) {
					PicturePageOneResult mPicturePageOneResult = result.getData();
					fragment.getmTempleList().addAll(mPicturePageOneResult.getPictureCategories());
					mIPictureModel.saveClassifyData(result.getData().getPictureCategories());
				}
				// The message is sent even when the response has no categories, so the handler
				// runs on every attached success.
				mHandler.sendEmptyMessage(100);
			}
		});
	}

	/**
	 * 判断页面是否已关闭
	 */
	private boolean closeActivity(final PicturesFragment fragment) {
		// Fragment.getActivity() returns null once the fragment is detached, so a true result
		// means the UI must not be touched.
		return fragment == null || fragment.getActivity() == null;
	}

	/**
	 * 加载分类图片 更多
     */
	public void loadMoreClassify(final HashMap<String, String> param, final Handler mHandler, final PicturesFragment fragment) {
		String url = OkHttpUtil.addParamGet(HttpUrl.PICTURES, param);
		Type type = new TypeToken<BaseListDataModel<PictureModel>>() {
		}.getType();
		OkHttpUtil.getInstance().getListData(type, url, new OkHttpListCallBack<PictureModel>() {

			@Override
			public synchronized void onLoadSuccess(BaseListDataModel.Result<PictureModel> result) {
				if (closeActivity(fragment)) {
					return;
				}
				// A true result means the page has at least one picture; an empty or null page
				// ends load-more.
				if (closeData(result)) {
					fragment.getmTempleList().addAll(result.getData());
				} else {
					fragment.getmPictureAdapter().disableLoadMore();
				}
				mHandler.sendEmptyMessage(102);
			}
		});
	}

	/**
	 * 判断数据是否非空
     */
	private boolean closeData(final BaseListDataModel.Result<PictureModel> result) {
		// True only when the result, its data and at least one item are all present.
		return result != null && result.getData() != null && result.getData().size() > 0;
	}

	/**
	 * 刷新图片分类
     */
	public void onRefreshClassify(final HashMap<String, String> param, final Handler mHandler, final PicturesFragment fragment) {
		String url = OkHttpUtil.addParamGet(HttpUrl.PICTURES, param);
		Type type = new TypeToken<BaseDataModel<PicturePageOneResult>>() {
		}.getType();
		OkHttpUtil.getInstance().getData(type, url, new OkHttpCallback<PicturePageOneResult>() {

			@Override
			public synchronized void onLoadSuccess(BaseDataModel<PicturePageOneResult> result) {
				if (closeActivity(fragment)) {
					return;
				}
				if (result != null && result.getData() != null && result.getData().getPictureCategories() != null) {
					PicturePageOneResult mPicturePageOneResult = result.getData();
					fragment.getmTempleList().addAll(mPicturePageOneResult.getPictureCategories());
					mIPictureModel.saveClassifyData(result.getData().getPictureCategories());
				}
				// Same request and caching as setDataClassify, but it skips the cache read and the
				// progress dialog, and reports 101.
				mHandler.sendEmptyMessage(101);
			}
		});
	}

	/**
	 * 获取图片列表
     */
	public void setData(final Map<String, String> param, final Handler mHandler, final PicturesFragment fragment) {
		String url = OkHttpUtil.addParamGet(HttpUrl.PICTURES_LIST, param);
        Log.i("TAG", "url" + url);
		Type type = new TypeToken<BaseListDataModel<PictureModel>>() {
		}.getType();
		// The cache key comes from the "cateId" request parameter, so a map without it reads and
		// writes "catenull".
		List<PictureModel> pictureCache = mIPictureModel.getSavedData(param.get("cateId"));
		if (pictureCache != null && pictureCache.size() > 0) {
			// The empty-view call happens only when cached pictures exist.
			mIPictureView.setEmptyView();
			setCacheData(fragment, pictureCache);
		} else {
			mActivity.showProgressDialog();
		}
		OkHttpUtil.getInstance().getListData(type, url, new OkHttpListCallBack<PictureModel>() {
			@Override
			public void onLoadSuccess(final BaseListDataModel.Result<PictureModel> result) {
				if (closeActivity(fragment)) {
					return;
				}
				if (closeData(result)) {
					fragment.getmTempleList().addAll(result.getData());
					// Saves under the same cateId the cache was read with, so the next setData for
					// this category starts from this page.
					mIPictureModel.saveData(result.getData(), param.get("cateId"));
				}
				// Sent whether or not data arrived, so the handler can finish the first-load
				// state.
				mHandler.sendEmptyMessage(100);
			}

		});
	}

	/**
	 * 刷新获取图片列表
     */
	public void onRefresh(final Map<String, String> param, final Handler mHandler, final PicturesFragment fragment) {
		String url = OkHttpUtil.addParamGet(HttpUrl.PICTURES_LIST, param);
		Type type = new TypeToken<BaseListDataModel<PictureModel>>() {
		}.getType();
		OkHttpUtil.getInstance().getListData(type, url, new OkHttpListCallBack<PictureModel>() {
			@Override
			public void onLoadSuccess(final BaseListDataModel.Result<PictureModel> result) {
				if (closeActivity(fragment)) {
					return;
				}
				if (closeData(result)) {
					fragment.getmTempleList().addAll(result.getData());
					mIPictureModel.saveData(result.getData(), param.get("cateId"));
				}
				// Unlike setData, there is no cache read or progress dialog here, and the message
				// code is 101.
				mHandler.sendEmptyMessage(101);
			}

		});
	}

	/**
	 * 加载更多图片
     */
	public void loadMoreData(Map<String, String> param, final Handler mHandler, final PicturesFragment fragment) {
		String url = OkHttpUtil.addParamGet(HttpUrl.PICTURES_LIST, param);
		Type type = new TypeToken<BaseListDataModel<PictureModel>>() {
		}.getType();
		OkHttpUtil.getInstance().getListData(type, url, new OkHttpListCallBack<PictureModel>() {
			@Override
			public void onLoadSuccess(final BaseListDataModel.Result<PictureModel> result) {
				// This callback has no closed-fragment check and uses the fragment directly.
				if (closeData(result)) {
					fragment.getmTempleList().addAll(result.getData());
				} else {
					fragment.getmPictureAdapter().disableLoadMore();
				}
				mHandler.sendEmptyMessage(102);
			}

		});
	}

	/**
	 * 我的云图库界面 用
	 */
	public void setCloudData(Map<String, String> param, final Handler mHandler, final PicturesFragment fragment) {// 我的云图库
		// Cloud requests are built with addPrivateGet instead of addParamGet.
		String url = OkHttpUtil.addPrivateGet(HttpUrl.MY_CLOUD_PICTURES, param);
		Type type = new TypeToken<BaseListDataModel<PictureModel>>() {
		}.getType();
		// The cateId is passed, but the cloud cache has a single entry for all categories.
		List<PictureModel> pictureCache = mIPictureModel.getSavedCloudData(param.get("cateId"));
		if (pictureCache != null && pictureCache.size() > 0) {
			Log.i(PicturePresenter.class.getSimpleName(), "cache.size" + pictureCache.size());
			setCacheData(fragment, pictureCache);
			Log.i(PicturePresenter.class.getSimpleName(), "adapter.size()" + fragment.getPictures().size());
			mIPictureView.setEmptyView();
		} else {
			mActivity.showProgressDialog();
		}
		OkHttpUtil.getInstance().getListData(type, url, new OkHttpListCallBack<PictureModel>() {

			@Override
			public void onLoadSuccess(BaseListDataModel.Result<PictureModel> result) {
				// There is no closed-fragment check here, and a non-empty result replaces the
				// single cloud cache.
				if (closeData(result)) {
					fragment.getmTempleList().addAll(result.getData());
					mIPictureModel.saveCloudData(result.getData());
				}
				mHandler.sendEmptyMessage(100);
			}
		});
	}

	/**
	 * Replaces the contents of fragment.getPictures() with the cache and then lets the fragment
	 * rebuild its adapter.
	 */
	private void setCacheData(final PicturesFragment fragment, List<PictureModel> cache) {
		if (fragment.getPictures().size() > 0) {
			fragment.getPictures().clear();
		}
		fragment.getPictures().addAll(cache);
		fragment.setDataAdapter();
	}

	/**
	 * Repeats setCloudData's request without the cache read or progress dialog and reports 101 for
	 * a refresh.
	 */
	public void refreshCloudData(Map<String, String> param, final Handler mHandler, final PicturesFragment fragment) {
		String url = OkHttpUtil.addPrivateGet(HttpUrl.MY_CLOUD_PICTURES, param);
		Type type = new TypeToken<BaseListDataModel<PictureModel>>() {
		}.getType();

		OkHttpUtil.getInstance().getListData(type, url, new OkHttpListCallBack<PictureModel>() {

			@Override
			public void onLoadSuccess(BaseListDataModel.Result<PictureModel> result) {
				if (closeData(result)) {
					fragment.getmTempleList().addAll(result.getData());
					mIPictureModel.saveCloudData(result.getData());
				}
				mHandler.sendEmptyMessage(101);
			}

		});
	}

	/**
	 * Empty pages turn off load-more; the cache is left unchanged on both paths.
	 */
	public void loadMoreCloudData(Map<String, String> param, final Handler mHandler, final PicturesFragment fragment) {// 我的云图库
		String url = OkHttpUtil.addPrivateGet(HttpUrl.MY_CLOUD_PICTURES, param);
		Type type = new TypeToken<BaseListDataModel<PictureModel>>() {
		}.getType();
		OkHttpUtil.getInstance().getListData(type, url, new OkHttpListCallBack<PictureModel>() {

			@Override
			public void onLoadSuccess(final BaseListDataModel.Result<PictureModel> result) {
				if (closeData(result)) {
					fragment.getmTempleList().addAll(result.getData());
				} else {
					fragment.getmPictureAdapter().disableLoadMore();
				}
				mHandler.sendEmptyMessage(102);
			}

		});
	}
}
