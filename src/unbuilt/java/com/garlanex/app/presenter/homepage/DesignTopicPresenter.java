/*
 * Shows a category's topic designs in a ViewPager, along with a page count and the current topic's
 * name, and opens the design list for a chosen topic. setData stores the request map, URL and Gson
 * type in fields, shows any cached list, then fetches. The network callback stores the list in
 * mDesignTopicList and posts message 0 to mHandler, which builds or updates the adapter. reTry
 * reuses those fields, so it must come after setData. mHandler is built with the no-argument
 * Handler constructor, so its UI work runs on the looper of the thread that created the presenter.
 */
package com.garlanex.app.presenter.homepage;

import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.adapter.DesignTopicAdapter;
import com.garlanex.app.adapter.ViewPagerChangeAdapter;
import com.garlanex.app.model.homepage.DesignTopicModel;
import com.garlanex.app.ui.createproject.EditProjectActivity;
import com.garlanex.app.ui.homepage.DesignNormalActivity;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpListCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseListDataModel;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.remind.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class DesignTopicPresenter extends BasePresenter {

	private MakaCommonActivity mContext;

	private IDesignTopicView mIDesignTopicView;

	private DesignTopicAdapter mDesignTopicAdapter;

	private List<DesignTopicModel> mDesignTopicList;

	private String url, mCurrentData;

	private Type type;

	private IDesignTopicModel mIDesignTopicModel;

	private HashMap<String, String> param;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (mContext == null) {
				return;
			}

			// Every message closes the progress dialog before the switch, including the dialog
			// setData shows when no cache exists.
			mContext.closeProgressDialog();

			switch (msg.what) {

			case 0:

				setDataAdapter(mDesignTopicList);

				mIDesignTopicView.getmSize().setText(
						mContext.getString(R.string.maka_total) + mDesignTopicList.size()
								+ mContext.getString(R.string.maka_page_only));

				// get(0) is reached only after a network callback has checked that the list is
				// non-empty.
				mIDesignTopicView.getmName().setText(
						mDesignTopicList.get(0).getName());

				break;

			case 1:

				if (mCurrentData != null) {
					EditProjectActivity.startActivity(
							mContext, mCurrentData);
				} else {
					ToastUtil.showFailMessage("数据解析错误！点击页面重新获取");
				}
				break;

			}
		};
	};

	public DesignTopicPresenter(MakaCommonActivity context, IDesignTopicView iDesignTopicView) {
		super(context);
		mContext = context;
		mIDesignTopicView = iDesignTopicView;
		mIDesignTopicModel = new IDesignTopicModelImle();
	}

	/**
	 * Creates the adapter on first use and attaches it to the pager. Later calls swap in the new
	 * list and notify, keeping the same adapter.
	 */
	private void setDataAdapter(List<DesignTopicModel> list) {

		if (mDesignTopicAdapter == null) {
			mDesignTopicAdapter = new DesignTopicAdapter(
                    mContext.getSupportFragmentManager(), list,
                    mIDesignTopicView.getImageLoader());
			mIDesignTopicView.getViewPager().setAdapter(
					mDesignTopicAdapter);
		} else {
			mDesignTopicAdapter.setTopicModels(list);
			mDesignTopicAdapter.notifyDataSetChanged();
		}

	}

	public void setData(String mTopicId) {

		param = new HashMap<String, String>();
		param.put("cateId", mTopicId);

		url = OkHttpUtil.addParamGet(HttpUrl.DESIGN_NORMAL_MODEL,
				param);

		type = new TypeToken<BaseListDataModel<DesignTopicModel>>() {
		}.getType();

		mIDesignTopicView.getViewPager().setOnPageChangeListener(new ViewPagerChangeAdapter() {

			@Override
			public void onPageSelected(int position) {
				if (mDesignTopicList != null) {
					// The modulo maps any pager position back into the list; for example, position
					// 7 with 3 topics selects index 1. The null check matters because a cached
					// list shown through setDataAdapter does not set mDesignTopicList, so the name
					// follows page changes only after the network list arrives.
					mIDesignTopicView.getmName().setText(mDesignTopicList.get(position % mDesignTopicList.size()).getName());
				}
			}
		});

		List<DesignTopicModel> list = mIDesignTopicModel.getSavedData(
				mTopicId);

		if (list != null && list.size() > 0) {
			setDataAdapter(list);
		} else {
            mContext.showProgressDialog();
		}

		OkHttpUtil.getInstance().getListData(
                type, url, new OkHttpListCallBack<DesignTopicModel>() {

                    @Override
                    public void onLoadSuccess(BaseListDataModel.Result<DesignTopicModel>
                                                      result) {
                        if (mContext == null) {
                            return;
                        }
                        // A missing or empty result asks the view to show its retry control and
                        // leaves the cache unchanged.
                        if (result == null || result.getData() == null
                                || result.getData().size() <= 0) {
                            mIDesignTopicView.showRetry();
                            return;
                        }
                        mDesignTopicList = result.getData();

                        // Saved under the cateId from the request map, which is the same id
                        // getSavedData reads on the next setData.
                        mIDesignTopicModel.saveData(result.getData(),
                                param.get("cateId"));

                        mHandler.sendEmptyMessage(0);
                    }
                });
		}

	public void reTry(String mTopicId) {
		OkHttpUtil.getInstance().getListData(
                type, url, new OkHttpListCallBack<DesignTopicModel>() {

                    @Override
                    public void onLoadSuccess(BaseListDataModel.Result<DesignTopicModel>
                                                      result) {
                        if (mContext == null || mContext == null) {
                            return;
                        }
                        // Unlike setData, an empty result here leads to nothing further, and a
                        // good result is not saved to the cache.
                        if (result == null || result.getData() == null
                                || result.getData().size() <= 0) {
                            return;
                        }
                        mDesignTopicList = result.getData();
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Returns null when there is no adapter yet or no item at that position.
     */
    public String getCurrentId(int position) {
		if (mDesignTopicAdapter != null && mDesignTopicAdapter.getItemData(position) != null) {
			return mDesignTopicAdapter.getItemData(position).getId();
		} else {
			return null;
		}
	}

    public void toEdit(int position) {
        if (getCurrentId(position) != null) {
            DesignNormalActivity.open(mContext,
                    getCurrentId(position), true);
        }
    }
}
