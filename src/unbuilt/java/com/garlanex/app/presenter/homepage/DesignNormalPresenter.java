/*
 * Loads template lists for a category and hands them to an AddOnePageFragment and a Handler owned
 * by the caller. The two first-load methods show the locally saved list for the key at once, or
 * show a progress dialog when there is none, and then request the server. Fresh items go into the
 * fragment's temple list, and a message code tells the handler the request ended: 100 after either
 * first load, 101 after a refresh and 102 after the next page. The request map passed in is shared
 * across calls: refresh and onLoadMore rewrite its pageNumber, so the same map keeps the paging
 * position. Category lists are fetched through ADesignNormalClassify and are reported to the
 * handler only as message 4.
 */
package com.garlanex.app.presenter.homepage;

import android.content.Context;
import android.os.Handler;

import com.garlanex.app.mission.home.ADesignNormalClassify;
import com.garlanex.app.model.homepage.CommonCategoryModel;
import com.garlanex.app.model.homepage.DesignNormalModel;
import com.garlanex.app.ui.homepage.AddOnePageFragment;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpStringCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.presenter.BasePresenter;

import java.util.List;
import java.util.Map;

public class DesignNormalPresenter extends BasePresenter {

    private Context mContext;
    private IDesignNormalView mIDesignNormalView;
    private IDesignNormalModel mIDesignNormalModel;

	private IDesignTopicModel mIDesignTopicModel;
    private ADesignNormalClassify mADesignNormalClassify;


    public DesignNormalPresenter(MakaCommonActivity context, IDesignNormalView iDesignNormalView) {
        super(context);
        mContext = context;
        mIDesignNormalView = iDesignNormalView;
        mIDesignNormalModel = new IDesignNormalModelImle();
		mIDesignTopicModel = new IDesignTopicModelImle();
        mADesignNormalClassify = new ADesignNormalClassify();
    }

    /**
     * param must hold cateId, which is used both as a query parameter and as the cache key. Cached
     * items reach the adapter here, but the server result goes into the fragment's temple list
     * rather than the adapter.
     */
    public void setData(final Map<String, String> param, final Handler handler,
			final AddOnePageFragment mFragment) {

		List<DesignNormalModel> list = mIDesignNormalModel.getSavedData(param.get("cateId"));

		if (list != null) {
			mFragment.getmDesignNormalModel().addAll(list);
			mFragment.getmDesignNormalAdapter().addAll(mFragment.getmDesignNormalModel());
			mFragment.setDesignAdapter();
		} else {
            mActivity.showProgressDialog();
		}

		String url = OkHttpUtil.addParamGet(HttpUrl.DESIGN_NORMAL_MODEL,
				param);

		OkHttpUtil.getInstance().getStringData(url,
				new OkHttpStringCallBack() {

					@Override
					public void onLoadSuccess(String result) {

						if (result != null) {
							List<DesignNormalModel> list = mIDesignNormalModel.parseData(result);
							if (list != null && list.size() > 0) {
								mFragment.getmTempleList().addAll(list);
								mIDesignNormalModel.savedData(list,
										param.get("cateId")
										);
							}
						}
						// Sent even for a null or empty result, so the handler hears back on every
						// successful callback.
						handler.sendEmptyMessage(100);
					}
				});
	}

	public void refresh(final Map<String, String> param, final Handler mHandler,
			final AddOnePageFragment mFragment) {

		// Writes into the caller's map, so a later onLoadMore parses 0 and asks for page 1.
		param.put("pageNumber", "0");

		String url = OkHttpUtil.addParamGet(HttpUrl.DESIGN_NORMAL_MODEL,
				param);

		OkHttpUtil.getInstance().getStringData(url,
				new OkHttpStringCallBack() {

					@Override
					public void onLoadSuccess(String result) {
						if (mFragment.getmDesignNormalModel() != null) {
							List<DesignNormalModel> list = mIDesignNormalModel.parseData(result);
							if (list != null && list.size() > 0) {
								mFragment.getmTempleList().addAll(list);
								mIDesignNormalModel.savedData(list,
										param.get("cateId"));

							}
						}
						mHandler.sendEmptyMessage(101);
					}
				});
	}

	public void onLoadMore(final Map<String, String> param, final Handler mHandler,
			final AddOnePageFragment mFragment) {

		// pageNumber must be present and numeric, or parseInt throws NumberFormatException; for
		// example "2" becomes "3". Pages after the first are not saved to the cache.
		int page = Integer.parseInt(param.get("pageNumber"));
		param.put("pageNumber", "" + (page + 1));

		String url = OkHttpUtil.addParamGet(HttpUrl.DESIGN_NORMAL_MODEL,
				param);

		OkHttpUtil.getInstance().getStringData(url,
				new OkHttpStringCallBack() {

					@Override
					public void onLoadSuccess(String result) {
						List<DesignNormalModel> list = mIDesignNormalModel.parseData(result);
						if (list != null && list.size() > 0) {
							mFragment.getmTempleList().addAll(list);
						}
						mHandler.sendEmptyMessage(102);
					}
				});
	}

    public void getCommonCategoryList(final Handler handler) {
        // The callback is set before getClassifyData so that the result reaches this handler. The
        // category list itself is dropped, and an error sends no message.
        mADesignNormalClassify.setGetClassifyCallback(new ADesignNormalClassify.GetClassifyCallback() {
            @Override
            public void getClassifySuccess(List<CommonCategoryModel> categoryModels) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void getClassifyError() {
            }
        });
        mADesignNormalClassify.getClassifyData();
    }

	/**
	 * Follows the same pattern as setData but for a topic. Cache and request are both keyed by
	 * cateId, which is appended to the topic URL with no extra query map, and an empty-string
	 * response is skipped as well as a null one.
	 */
	public void setAddOnePageData(final String cateId,
			final Handler mHandler,final AddOnePageFragment addOnePageFragment) {
		List<DesignNormalModel> list = mIDesignTopicModel.getSavedPdata(cateId);

		if (list != null) {
			addOnePageFragment.getmDesignNormalModel().addAll(list);
			addOnePageFragment.getmDesignNormalAdapter().addAll(addOnePageFragment.getmDesignNormalModel());
			addOnePageFragment.setDesignAdapter();
		} else {
            mActivity.showProgressDialog();
		}

		String url = OkHttpUtil.addPrivateGet(HttpUrl.TOPIC_MODEL+cateId,null);
		OkHttpUtil.getInstance().getStringData(
				url, new OkHttpStringCallBack() {

					@Override
					public void onLoadSuccess(String result) {

						if (result != null && !"".equals(result)) {
							List<DesignNormalModel> list = mIDesignTopicModel.parseData(result);
							if (list != null && list.size() > 0) {
								addOnePageFragment.getmTempleList().addAll(list);
								mIDesignTopicModel.savePdata(list, cateId);
							}
						}
						mHandler.sendEmptyMessage(100);
					}
				});
	}

}
