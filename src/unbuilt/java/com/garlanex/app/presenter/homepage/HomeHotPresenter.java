/*
 * Drives a home screen with two project lists, hot (tab 0) and latest (tab 1), filtered by a
 * category label and topped by a banner. Each request builds a query from the shared param map and
 * fetches one page through OkHttpUtil. The projects are paired into two-per-row items and posted
 * to mHandler with a message code and the tab index, and the handler fills or replaces the
 * matching ProjectAdapter and decides whether load more stays on. setListAdapter must run before
 * tab switches, refresh or load more, because it creates both adapters, the param map and the type
 * token those paths reuse. Unfiltered lists are cached and shown before the network answers.
 */
package com.garlanex.app.presenter.homepage;

import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.adapter.BucketListAdapter;
import com.garlanex.app.adapter.ProjectAdapter;
import com.garlanex.app.mission.home.ABanner;
import com.garlanex.app.model.homepage.Banner;
import com.garlanex.app.model.homepage.GetLableResult;
import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.model.homepage.ProjectModel;
import com.garlanex.app.model.homepage.ProjectModelDouble;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpListCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.model.BaseListDataModel;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.system.ScreenUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the refresh listener for the list and as the load-more listener for both adapters, so
 * onRefresh and onLoadMore act on whichever tab mCurrentItem names when they are called.
 */
@Deprecated
public class HomeHotPresenter extends BasePresenter implements
		SwipeRefreshLayout.OnRefreshListener, BucketListAdapter.LoadMoreListener {

	private IHotView mIHotView;

	private ProjectAdapter mHotProjectAdapter;
	private ProjectAdapter mNewProjectAdapter;
	/**
	 * Zero-based page indexes kept per tab, reset to 0 by refresh and label change and raised by
	 * one before each load-more request.
	 */
	private int mHotPageNumber;
	private int mNewPageNumber;
	/**
	 * 0 selects the hot tab and adapter, any other value the latest tab; requests copy it into the
	 * message arg1.
	 */
	private int mCurrentItem;
	private MakaCommonActivity mContext;
	/**
	 * Category id of the current filter; "0" means no filter, which leaves cateId out of the query
	 * and lets results be cached.
	 */
	private String mCurrentLabelId = "0";
	/**
	 * Query map reused by every list request, so each builder must overwrite order and pageNumber
	 * and set or remove cateId itself.
	 */
	private Map<String, String> param;

	private ILabelModel mILabelModel;
	private IHotProjectModel mIHotProjectModel;
	private INewProjectModel mINewProjectModel;
	private IBannerModel mIBannerModel;

	private ABanner mABanner;

	public HomeHotPresenter(MakaCommonActivity context, IHotView iHotView) {
		super(context);
		this.mContext = context;
		this.mIHotView = iHotView;
		mIBannerModel = new IBannerModelImle();
		mIHotProjectModel = new IHotProjectModelImle();
		mINewProjectModel = new INewProjectModelImle();
		mILabelModel = new ILabelModelImle();
		mABanner = new ABanner();
	}

	private static final int GET_BANNER = 4;
	private static final int GET_LABEL = 5;

	private List<ProjectModelDouble> mTempList;// 用来第一走完之后更新Adapter
	private int mTempItem;// tab of the rows in mTempList

	private List<Banner> mBanners;
	private List<String> mV2_Banners;

	private List<LabelModel> mFunctionLabels;
	private List<LabelModel> mIndustryLabels;

	/**
	 * Requests send a code here with their rows and tab, and mTempList is set only on this handler's
	 * thread, so all adapter changes run there. Code 100 is a first or tab load, 101 is pull-down refresh, and 102
	 * is load more.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Messages that arrive after the view has lost its context are dropped.
			if (mIHotView.getContext() != null) {
				// A null obj keeps the previous mTempList, which the last list message already
				// cleared, so an empty response counts as zero rows and turns load more off.
				if (msg.obj != null) {
					mTempList = (List<ProjectModelDouble>) msg.obj;
				}
				mTempItem = msg.arg1;
				switch (msg.what) {

				case GET_BANNER:
					initBanner();
					break;

				// 刷新
				case 100:
					mContext.closeProgressDialog();
					// Runs before mTempList is cleared, so the row count still reflects this
					// response.
					setLoadMore();
					if (mTempList != null) {
						if (msg.arg1 == 0) {

							if (mHotProjectAdapter.getList().size() > 0) {
								mHotProjectAdapter.getList().clear();
							}
							mHotProjectAdapter.addAll(mTempList);
						} else {
							if (mNewProjectAdapter.getList().size() > 0) {
								mNewProjectAdapter.getList().clear();
							}
							mNewProjectAdapter.addAll(mTempList);
						}
						// Cleared after being added, so a later message with no rows sees an empty
						// list rather than these rows.
						mTempList.clear();

					}
					break;
				case 101:
					// 下拉
					mIHotView.endRefresh();
					if (mTempList != null) {
						setLoadMore();
						if (msg.arg1 == 0) {
							mHotProjectAdapter.clear();
							mHotProjectAdapter.addAll(mTempList);
						} else {
							mNewProjectAdapter.clear();
							mNewProjectAdapter.addAll(mTempList);
						}
						mTempList.clear();
					}
					break;
				case 102:
					// 上拉
					if (mTempList != null) {
						setLoadMore();
						if (msg.arg1 == 0) {
							// Load more appends, while codes 100 and 101 replace the tab's rows.
							mHotProjectAdapter.addAll(mTempList);
						} else {
							mNewProjectAdapter.addAll(mTempList);
						}
						mTempList.clear();
					}
					break;
				}
			}
		}
	};

	private Type mTypeToken;

	private void setLoadMore() {
		Log.i("TAG", "----->" + mCurrentItem);
		if (mTempList != null) {
			Log.i("TAG", "--mTempList.size()--->" + mTempList.size());
			if (mTempItem == 0) {
				if (mTempList.size() == 5) {
					mHotProjectAdapter.enableLoadMore();
				} else {
					mHotProjectAdapter.disableLoadMore();
				}
			} else {
				if (mTempList.size() == 5) {
					mNewProjectAdapter.enableLoadMore();
				} else {
					mNewProjectAdapter.disableLoadMore();
				}
			}
		}

	}

	/**
	 * 设置Banner
	 */
	public void setBannerAdapter() {
		// Shows the saved banner URLs at once so the banner is not blank while fresh ones load.
		this.mV2_Banners = mABanner.getSavedBanners();
		initBanner();
		mABanner.loadBanners(new ABanner.LoadBannersCallBack() {
			@Override
			public void onLoadBannersError(String error) {

			}

			@Override
			public void onLoadBannersSuccess(List<String> urls) {
				Log.i("HomeHotPresenter", "--->getBannerSuccess" + urls);
				HomeHotPresenter.this.mV2_Banners = urls;
				// The callback hands the update to mHandler, whose GET_BANNER case calls
				// initBanner; a load error leaves the saved banners showing.
				mHandler.sendEmptyMessage(GET_BANNER);


			}
		});

		getLabels();// 获取标签
	}

	public void initBanner() {
		// Null or empty lists are skipped, so the view keeps whatever banner it already had.
		if (mV2_Banners != null && mV2_Banners.size() > 0) {
			mIHotView.initBanner(mV2_Banners, mIHotView.getPicImageLoader());
		}
	}

	public void setListAdapter() {
		mHotProjectAdapter = new ProjectAdapter(mIHotView.getContext());
		mHotProjectAdapter.setImageLoader(mIHotView.getPicImageLoader());
		mHotProjectAdapter.setLoadMoreListener(this);
		mHotProjectAdapter.disableLoadMore();
		// Only the hot adapter is attached here, matching mCurrentItem starting at 0; selectedNew
		// attaches the other.
		mIHotView.getProjectListView().setAdapter(mHotProjectAdapter);

		mNewProjectAdapter = new ProjectAdapter(mIHotView.getContext());
		mNewProjectAdapter.setImageLoader(mIHotView.getPicImageLoader());
		mNewProjectAdapter.disableLoadMore();
		mNewProjectAdapter.setLoadMoreListener(this);

		initData();

	}

	private void initData() {
		// The tab is captured now so the reply goes to the tab that asked, even if the user
		// switches before it arrives.
		final int item = mCurrentItem;
		if (param == null) {
			param = new HashMap<>();
		}

		if (mCurrentItem == 0) {
			param.put("pageNumber", "" + mHotPageNumber);
			param.put("order", "hot");
		} else {
			param.put("pageNumber", "" + mNewPageNumber);
			param.put("order", "lastest");
		}

		param.put("perPage", "10");

		if (!mCurrentLabelId.equals("0")) {
			// 如果当前选择的不是 全部
			param.put("cateId", mCurrentLabelId);
		} else {
			param.remove("cateId");
		}


		final String url = OkHttpUtil.addParamGet(HttpUrl.HOT_MODEL, param);
		// Kept in a field because selectedHot, selectedNew, onRefresh and onLoadMore reuse it.
		mTypeToken = new TypeToken<BaseListDataModel<ProjectModel>>() {
		}.getType();

		// Unfiltered loads show cached rows first; filtered loads have no cache and show a
		// progress dialog instead, which message 100 closes.
		if (mCurrentLabelId.equals("0")) {
			// 作品界面
			if (param.get("order").equals("hot")) {
				setSavedHot();
			} else {
				setSavedNew();
			}
		}else{
			// 作品界面
			mContext.showProgressDialogMarginBottom(ScreenUtil.dpToPx(48.0F));
		}


		OkHttpUtil.getInstance().getListData(mTypeToken, url,
				new OkHttpListCallBack<ProjectModel>() {
					@Override
					public void onLoadSuccess(
							BaseListDataModel.Result<ProjectModel> result) {

						// 这里应该在判断一下是否是已经退出该界面
						if (mContext != null) {
							List<ProjectModelDouble> rows = null;
							if (result != null && result.getData() != null
									&& result.getData().size() > 0) {

								// Only non-empty results are saved, so an empty reply leaves the
								// cache as it was.
								saveList(result, url);
								rows = toDoubleList(result.getData());// 转换list
							}
							mHandler.obtainMessage(100, item, 0, rows).sendToTarget();
						}
					}
				});
	}

	/**
	 * 保存未分类的list
	 */
	private void saveList(BaseListDataModel.Result<ProjectModel> result,
			String url) {
		// Decides from the built URL: one without cateId is an unfiltered list, and it goes to the
		// hot cache if it contains "hot", otherwise to the new cache.
		if (!url.contains("cateId")) {
			// 不包含分类信息 为所有数据
			if (url.contains("hot")) {
				mIHotProjectModel.saveHotList(result.getData());
			} else {
				mIHotProjectModel.saveNewList(result.getData());
			}
		}
	}

	/**
	 * 设置最新缓存list
	 */
	private void setSavedNew() {
		List<ProjectModel> models = mIHotProjectModel.getSavedNewList();
		if (models != null && models.size() > 0) {
			List<ProjectModelDouble> modelCacheDoubles = toDoubleList(models);

			// Clears first so cached rows replace what the adapter held; with nothing cached the
			// adapter is left as it is and no dialog is shown.
			mNewProjectAdapter.clear();
			mNewProjectAdapter.addAll(modelCacheDoubles);
		}
	}

	/**
	 * 设置热门缓存list
	 */
	private void setSavedHot() {
		List<ProjectModel> models = mIHotProjectModel.getSavedHotList();
		if (models != null && models.size() > 0) {
			List<ProjectModelDouble> modelCacheDoubles = toDoubleList(models);

			mHotProjectAdapter.clear();
			mHotProjectAdapter.addAll(modelCacheDoubles);
		}else{
			// 作品界面
			mContext.showProgressDialogMarginBottom(ScreenUtil.dpToPx(48.0F));
		}
	}

	/**
	 * 转换成两个一组的列表
	 */
	private List<ProjectModelDouble> toDoubleList(List<ProjectModel> list) {
		List<ProjectModelDouble> models = new ArrayList<ProjectModelDouble>();
		ProjectModelDouble modelDouble = null;
		// For 5 items: i=0 starts row A, i=1 fills and adds it, i=2 starts B, i=3 adds it, and i=4
		// starts C and, being last with an odd count, adds it alone, giving 3 rows; an empty list
		// gives none.
		for (int i = 0; i < list.size(); i++) {
			if (i % 2 == 0) {

				// 0 2 4
				// 第一个
				modelDouble = new ProjectModelDouble();
				modelDouble.setProjectModel0(list.get(i));

				if ((i == (list.size() - 1)) && ((list.size() % 2) == 1)) {
					// 最后一个
					models.add(modelDouble);
				}

			} else {
				// Only reached for odd i, so modelDouble was created on the step before.
				modelDouble.setProjectModel1(list.get(i));
				models.add(modelDouble);
			}
		}
		return models;
	}

	public void selectedHot() {

		// Tapping the tab that is already current does nothing.
		if (mCurrentItem != 0) {
			// 如果当前不是热门
			mCurrentItem = 0;
			mIHotView.getProjectListView().setAdapter(mHotProjectAdapter);
			// The tab fetches only when its adapter is empty, so its rows and page number persist
			// across switches; this path relies on param and mTypeToken set by initData.
			if (mHotProjectAdapter.getElementCount() == 0) {
				param.put("order", "hot");
				param.put("pageNumber", "" + mHotPageNumber);

				if (!mCurrentLabelId.equals("0")) {
					param.put("cateId", mCurrentLabelId);
				} else {
					// 加载缓存List 这里应该判断是否有网

					setSavedHot();

					param.remove("cateId");
				}
				final String url = OkHttpUtil.addParamGet(HttpUrl.HOT_MODEL,
						param);
				OkHttpUtil.getInstance().getListData(mTypeToken, url,
						new OkHttpListCallBack<ProjectModel>() {
							@Override
							public void onLoadSuccess(
									BaseListDataModel.Result<ProjectModel> result) {

								// 这里应该在判断一下是否是已经退出该界面
								if (mContext != null) {
									List<ProjectModelDouble> rows = null;
									if (result != null
											&& result.getData() != null
											&& result.getData().size() > 0) {

										saveList(result, url);
										rows = toDoubleList(result
												.getData());// 转换list
									}
									// arg1 is fixed at 0 because this request always targets the
									// hot tab.
									mHandler.obtainMessage(100, 0, 0, rows).sendToTarget();
								}
							}
						});
			}
		}
	}

	public void selectedNew() {
		if (mCurrentItem != 1) {
			// 如果当前不是最新

			mCurrentItem = 1;
			// Load more is switched off on every switch to this tab; only a later list message for
			// tab 1 turns it back on.
			mNewProjectAdapter.disableLoadMore();
			mIHotView.getProjectListView().setAdapter(mNewProjectAdapter);
			if (mNewProjectAdapter.getElementCount() == 0) {
				param.put("order", "lastest");

				Log.i("ok", "-mNewPageNumber--->" + mNewPageNumber);

				Log.i("OK", "-!mCurrentLabelId.equals(\"0\")--->"
						+ !mCurrentLabelId.equals("0"));

				param.put("pageNumber", "" + mNewPageNumber);

				if (!mCurrentLabelId.equals("0")) {
					param.put("cateId", mCurrentLabelId);
				} else {
					setSavedNew();
					param.remove("cateId");
				}

				final String url = OkHttpUtil.addParamGet(HttpUrl.HOT_MODEL,
						param);
				OkHttpUtil.getInstance().getListData(mTypeToken, url,
						new OkHttpListCallBack<ProjectModel>() {
							@Override
							public void onLoadSuccess(
									BaseListDataModel.Result<ProjectModel> result) {

								// 这里应该在判断一下是否是已经退出该界面
								if (mContext != null) {
									List<ProjectModelDouble> rows = null;
									if (result != null
											&& result.getData() != null
											&& result.getData().size() > 0) {

										rows = toDoubleList(result
												.getData());// 转换list
										saveList(result, url);// 保存列表
									}
									mHandler.obtainMessage(100, 1, 0, rows).sendToTarget();
								}
							}
						});
			}

		}
	}

	public void showClassifyWindow() {
		// Reads the saved labels, not the fields, so the window opens only once getLabels has
		// stored both lists; "0" is the id of the all label that getLabels inserts.
		mFunctionLabels = mILabelModel.getSavedFunctionLabels();
		mIndustryLabels = mILabelModel.getSavedIndustryLabels();

		if (mFunctionLabels != null && mIndustryLabels != null) {
			mIHotView.openClassifyWindow(mFunctionLabels, mIndustryLabels, "0");
		}else {
			ToastUtil.showFailMessage("标签尚未加载完成");
		}
	}



	public void chooseLable(String id) {
		// Choosing the label already in use does nothing.
		if (!mCurrentLabelId.equals(id)) {

			mCurrentLabelId = id;
			mHotProjectAdapter.clear();
			mNewProjectAdapter.clear();

			// Both tabs restart at page 0 and lose their rows, but only the current tab is fetched
			// now; the other fetches when selected, because its adapter is empty.
			mHotPageNumber = 0;
			mNewPageNumber = 0;

			mHotProjectAdapter.disableLoadMore();
			mNewProjectAdapter.disableLoadMore();
			initData();
		}

	}

	/**
	 * 获取标签
	 */
	public void getLabels() {

		Type type = new TypeToken<BaseDataModel<GetLableResult>>() {
		}.getType();
		OkHttpUtil.getInstance().getData(type, HttpUrl.LABEL_MODEL,
				new OkHttpCallback<GetLableResult>() {
					@Override
					public void onLoadSuccess(
							BaseDataModel<GetLableResult> baseDataModel) {

						// Both label lists must be non-empty; otherwise the previously saved lists
						// are loaded instead.
						if (baseDataModel != null
								&& baseDataModel.getData() != null
								&& baseDataModel.getData().getFunctionLabels() != null
								&& baseDataModel.getData().getFunctionLabels()
										.size() > 0
								&& baseDataModel.getData().getIndustryLabels() != null
								&& baseDataModel.getData().getIndustryLabels()
										.size() > 0) {
							mFunctionLabels = baseDataModel.getData()
									.getFunctionLabels();
							mIndustryLabels = baseDataModel.getData()
									.getIndustryLabels();


							// 加一个“全部”
							LabelModel labelModelAll = new LabelModel();
							labelModelAll.setId("0");
							labelModelAll.setName(mIHotView.getContext()
									.getResources()
									.getString(R.string.maka_home_all_clasify));
							// The all entry with id "0" is put at the front of the industry list
							// before saving, so the saved list already contains it.
							mIndustryLabels.add(0, labelModelAll);

							mILabelModel.saveFunctionLabels(mFunctionLabels);

							mILabelModel.saveIndustryLabels(mIndustryLabels);
						} else {
							mFunctionLabels = mILabelModel
									.getSavedFunctionLabels();
							mIndustryLabels = mILabelModel
									.getSavedIndustryLabels();
							// 缓存
						}
					}

				});

	}

	@Override
	public void onRefresh() {
		// Captured for the same reason as in initData, so a late reply still refreshes the tab
		// that asked.
		final int item = mCurrentItem;
		if (mCurrentItem == 0) {
			param.put("order", "hot");
			mHotPageNumber = 0;
			param.put("pageNumber", "" + mHotPageNumber);
		} else {
			param.put("order", "lastest");
			mNewPageNumber = 0;
			param.put("pageNumber", "" + mNewPageNumber);
		}

		if (!mCurrentLabelId.equals("0")) {
			param.put("cateId", mCurrentLabelId);
		}
		final String url = OkHttpUtil.addParamGet(HttpUrl.HOT_MODEL, param);
		OkHttpUtil.getInstance().getListData(mTypeToken, url,
				new OkHttpListCallBack<ProjectModel>() {
					@Override
					public void onLoadSuccess(
							BaseListDataModel.Result<ProjectModel> result) {

						// 这里应该在判断一下是否是已经退出该界面
						if (mContext != null) {
							List<ProjectModelDouble> rows = null;
							if (result != null && result.getData() != null
									&& result.getData().size() > 0) {
								saveList(result, url);
								rows = toDoubleList(result.getData());// 转换list
							}
							// Code 101 replaces the tab's rows and ends the refresh spinner.
							mHandler.obtainMessage(101, item, 0, rows).sendToTarget();
						}
					}
				});

		// Refresh also reloads the banners and, through setBannerAdapter, the labels.
		setBannerAdapter();

	}

	@Override
	public void onLoadMore() {
		final int item = mCurrentItem;
		if (mCurrentItem == 0) {
			param.put("order", "hot");
			// Raised before the request, so from page 0 the first load more asks for page 1.
			mHotPageNumber++;
			param.put("pageNumber", "" + mHotPageNumber);
		} else {
			param.put("order", "lastest");
			mNewPageNumber++;
			param.put("pageNumber", "" + mNewPageNumber);
		}

		if (!mCurrentLabelId.equals("0")) {
			param.put("cateId", mCurrentLabelId);
		}
		final String url = OkHttpUtil.addParamGet(HttpUrl.HOT_MODEL, param);
		OkHttpUtil.getInstance().getListData(mTypeToken, url,
				new OkHttpListCallBack<ProjectModel>() {
					@Override
					public void onLoadSuccess(
							BaseListDataModel.Result<ProjectModel> result) {

						// Load-more pages skip saveList, so the cache only receives pages fetched
						// by initData, the tab switches and onRefresh.
						List<ProjectModelDouble> rows = null;
						if (result != null && result.getData() != null
								&& result.getData().size() > 0) {

							rows = toDoubleList(result.getData());// 转换list
						}
						// Code 102 appends these rows to the tab that asked.
						mHandler.obtainMessage(102, item, 0, rows).sendToTarget();

					}
				});
	}

	public List<Banner> getBanners() {
		return mBanners;
	}

	public List<String> getmV2_Banners() {
		return mV2_Banners;
	}

	public void setmV2_Banners(List<String> mV2_Banners) {
		this.mV2_Banners = mV2_Banners;
	}

}
