/*
 * Drives the home grid of designs: a header image and title for the first design, a paged grid for
 * the rest, plus refresh and load-more. setData must run first. It builds the adapter from the
 * cached list, creates the shared param map with pageNumber 0 and perPage 10, and starts the
 * first-page and category requests. Network callbacks only store data in mTempleList,
 * mDesignModelList or mDesignCommonModel and post a message; mHandler then moves the results into
 * the header and grid. onLoadMore, the adapter's load-more callback, and the overridden onRefresh
 * both reuse param, so they rely on setData having created it.
 */
package com.garlanex.app.presenter.homepage;

import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.adapter.DesignModelAdapter;
import com.garlanex.app.adapter.MakaBaseAdapter;
import com.garlanex.app.model.homepage.CommonCategoryModel;
import com.garlanex.app.model.homepage.DesignModel;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpListCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseListDataModel;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.system.ScreenUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class HomeDesignModelPresenter extends BasePresenter implements MakaBaseAdapter.OnLoadMoreListener {

	private MakaCommonActivity mContext;

	private IDesignModelView mIDesignModelView;

	private IDesignModel mDesignModel;

	private DesignModelAdapter mDesignModelAdapter;

	/**
	 * Items shown in the grid. The first design is not among them; it is kept in mNormalModel for
	 * the header.
	 */
	private List<DesignModel> mDesignModelList;

	/**
	 * Latest first-page result waiting for the handler; getTempleData consumes it and sets it back
	 * to null.
	 */
	private List<DesignModel> mTempleList;

	private DesignModel mNormalModel;

	private ArrayList<CommonCategoryModel> mDesignCommonModel;

	private Map<String, String> param;
	private Type type;

	private int mHeadViewWidth;
	private int mHeadViewHeight;

	/**
	 * 100 follows the first load, 101 a refresh, 102 a load-more page (arg1: its item count).
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (mContext == null) {
				return;
			}

			switch (msg.what) {

			case 100:

				mContext.closeProgressDialog();

				getTempleData();

				initNormalModel();

				setLoadMore();

				if (mIDesignModelView.getGridView().getOriginalAdapter() == null) {
					mIDesignModelView.getGridView().setAdapter(
							mDesignModelAdapter);
				}
				break;

			case 101:

				// Emptiness is checked before getTempleData refills the list, so only a grid that
				// was empty gets its items added to the adapter and the adapter set again.
				boolean isAdapter = false;

				if (mDesignModelList.size() == 0) {
					isAdapter = true;
				}

				getTempleData();

				initNormalModel();

				if (isAdapter) {
					setDataAdapter(mDesignModelList, mDesignModelAdapter);
				}

				setLoadMore();

				mDesignModelAdapter.notifyDataSetChanged();

				mIDesignModelView.endRefresh();
				break;
			case 102:

				mDesignModelAdapter.notifyDataSetChanged();

				mIDesignModelView.endLoadMore();

				// An empty or failed page leaves the count a multiple of 10, so load more is
				// turned off here rather than on again for every redraw of the last row.
				if (msg.arg1 > 0) {
					setLoadMore();
				} else {
					mDesignModelAdapter.disableLoadMore();
				}
				break;
			}
		};
	};

	/**
	 * Splits a fresh first page: item 0 becomes the header model and the remaining items replace
	 * the grid list's contents. mTempleList is nulled at the end, so a message that brings no new
	 * data leaves the grid as it was.
	 */
	private void getTempleData() {
		if (mTempleList != null && mTempleList.size() > 0) {
			if (mDesignModelList != null) {
				mDesignModelList.clear();
				mNormalModel = mTempleList.remove(0);
				mDesignModelList.addAll(mTempleList);
			} else {
				mNormalModel = mTempleList.remove(0);
				mDesignModelList.addAll(mTempleList);
			}
		}
		mTempleList = null;
	}

	private void setDataAdapter(List<DesignModel> list,
			DesignModelAdapter mAdapter) {

		mAdapter.addAll(list);

		mIDesignModelView.getGridView().setAdapter(mAdapter);
	}

	/**
	 * For example, 9 grid items plus the header make 10, so load more is enabled; 14 items make
	 * 15, so it is disabled.
	 */
	private void setLoadMore() {
		if (mDesignModelAdapter != null && mDesignModelAdapter.getList() != null) {
			// Load more is on only when the adapter list plus the header item is a multiple of
			// 10, the perPage value, so the last page was full; any other count turns it off.
			if ((mDesignModelAdapter.getList().size() + 1) % 10 == 0) {
				mDesignModelAdapter.enableLoadMore();
			} else {
				mDesignModelAdapter.disableLoadMore();
			}
		}

	}

	public HomeDesignModelPresenter(MakaCommonActivity context, IDesignModelView iDesignModelView) {
		super(context);
		mContext = context;
		mIDesignModelView = iDesignModelView;
		mDesignModel = new IDesignModelImle();
		mHeadViewWidth = ScreenUtil.getWidthPixels();
		// The header height scales with screen width, multiplying before the integer division; a
		// width of 1080 gives 399600 / 714 = 559.
		mHeadViewHeight = ScreenUtil.getWidthPixels() * 370 / 714;
	}

	@Override
	public void onLoadMore() {

		// param is created by setData, so a call before it fails on the null map. The page is
		// advanced before the request is sent; for example "1" becomes "2".
		int page = Integer.parseInt(param.get("pageNumber"));
		param.put("pageNumber", "" + (page + 1));

		mIDesignModelView.startLoadMore();

		if (type == null) {
			type = new TypeToken<BaseListDataModel<DesignModel>>() {
			}.getType();
		}

		String url = OkHttpUtil.addParamGet(HttpUrl.DESIGN_MODEL,
				param);

		OkHttpUtil.getInstance().getListData(type, url,
				new OkHttpListCallBack<DesignModel>() {

					@Override
					public void onLoadSuccess(BaseListDataModel.Result<DesignModel> result) {

						if (mIDesignModelView == null) {
							return;
						}

						if (result != null && result.getData() != null
								&& result.getData().size() > 0) {
							mDesignModelList.addAll(result.getData());
						}
						// arg1 carries the number of items received, or 0 when the result or its
						// data is missing; the 102 case uses it to decide on load more.
						mHandler.obtainMessage(102, result != null && result.getData() != null
								? result.getData().size() : 0, 0).sendToTarget();
					}
				});

	}

	@Override
	public void onRefresh() {

		if (type == null) {
			type = new TypeToken<BaseListDataModel<DesignModel>>() {
			}.getType();
		}

		// Resetting to page 0 means the next onLoadMore asks for page 1 again.
		param.put("pageNumber", "" + 0);

		String url = OkHttpUtil.addParamGet(HttpUrl.DESIGN_MODEL,
				param);

		OkHttpUtil.getInstance().getListData(type, url,
				new OkHttpListCallBack<DesignModel>() {

					@Override
					public void onLoadSuccess(BaseListDataModel.Result<DesignModel> result) {
						if (mIDesignModelView == null) {
							return;
						}

						if (result != null && result.getData() != null
								&& result.getData().size() > 0) {
							// Only first-page results, from setData or refresh, are saved to the
							// cache; load-more pages are not.
							mDesignModel.saveDesignList(result.getData());
							mTempleList = result.getData();
						}
						mHandler.sendEmptyMessage(101);
					}
				});
	}

	/**
	 * With a cached list, the first item goes to the header and the rest fill the grid at once.
	 * Without one, an empty list is used and a progress dialog is shown 48dp above the bottom.
	 * Load more starts off, and this presenter becomes the adapter's load-more listener.
	 */
	private void initAdapter() {
		mDesignModelAdapter = new DesignModelAdapter(mIDesignModelView.getGridView().getContext(),
				mIDesignModelView.getImageLoader());
		mDesignModelList = mDesignModel.getSavedList();

		if (mDesignModelList != null && mDesignModelList.size() > 0) {
			mNormalModel = mDesignModelList.remove(0);

			initNormalModel();

			mDesignModelAdapter.addAll(mDesignModelList);

			mIDesignModelView.getGridView().setAdapter(mDesignModelAdapter);
		} else {
			mDesignModelList = new ArrayList<DesignModel>();

			mDesignModelAdapter.addAll(mDesignModelList);
			mContext.showProgressDialogMarginBottom(ScreenUtil.dpToPx(48.0f));
		}
		mDesignModelAdapter.disableLoadMore();
		mDesignModelAdapter.setOnLoadMoreListener(this);
	}

	/**
	 * Does nothing until a header model, an image loader and a head image view all exist. The
	 * picture is loaded at the header width and height computed in the constructor.
	 */
	private void initNormalModel() {
		if (mNormalModel != null && mIDesignModelView != null && mIDesignModelView.getImageLoader() != null && mIDesignModelView.getHeadImageView() != null) {
			mIDesignModelView.getImageLoader().loadImage(mNormalModel.getPic(), mHeadViewWidth, mHeadViewHeight,
					mIDesignModelView.getHeadImageView());
			mIDesignModelView.getHeadTextView().setText(mNormalModel.getTitle());
		}
	}

	public void setData() {
		initAdapter();

		param = new HashMap<String, String>();
		param.put("pageNumber", 0 + "");
		param.put("perPage", 10 + "");

		final String url = OkHttpUtil.addParamGet(HttpUrl.DESIGN_MODEL, param);

		// The adapter itself handles item clicks, so initAdapter must have created it before this
		// line.
		mIDesignModelView.getGridView().setOnItemClickListener(
				mDesignModelAdapter);

		type = new TypeToken<BaseListDataModel<DesignModel>>() {
		}.getType();

		OkHttpUtil.getInstance().getListData(type, url,
				new OkHttpListCallBack<DesignModel>() {

					@Override
					public void onLoadSuccess(BaseListDataModel.Result<DesignModel> result) {

						if (mIDesignModelView == null) {
							return;
						}

						if (result != null && result.getData() != null
								&& result.getData().size() > 0) {
							mDesignModel.saveDesignList(result.getData());

							mTempleList = result.getData();

						}
						mHandler.sendEmptyMessage(100);
					}
				});

		Type common_type = new TypeToken<BaseListDataModel<CommonCategoryModel>>() {
		}.getType();

		// The category list is fetched without a query map. Its callback only updates the field
		// and the cache and posts no message.
		OkHttpUtil.getInstance().getListData(common_type, HttpUrl.DESIGN_COMMON_MODEL,
				new OkHttpListCallBack<CommonCategoryModel>() {

					@Override
					public void onLoadSuccess(BaseListDataModel.Result<CommonCategoryModel> result) {
						if (mIDesignModelView == null) {
							return;
						}
						if (result != null && result.getData() != null
								&& result.getData().size() > 0) {
							mDesignCommonModel = (ArrayList) result.getData();
							mDesignModel.saveCommonCategoryModelList(result.getData());
						}
					}
				});
	}

	/**
	 * Null until the category request returns a non-empty list.
	 */
	public ArrayList<CommonCategoryModel> getmDesignCommonModel() {
		return mDesignCommonModel;
	}
}
