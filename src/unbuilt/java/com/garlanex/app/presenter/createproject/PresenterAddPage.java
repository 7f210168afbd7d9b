/*
 * Loads a list of DesignNormalModel pages for the activity's adapter, first from a
 * SharedPreferences cache and then from the network. setData and setFormData each show any cached
 * copy, or a progress dialog when there is none. Each then requests fresh JSON, caches it when it
 * carries enough data, and parses it by type: 0 for topic data, 1 for form data. Parsed lists
 * reach the view through mHandler, which closes the dialog and replaces the adapter's contents, so
 * a cached page is shown first and then overwritten by the network result.
 */
package com.garlanex.app.presenter.createproject;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garlanex.app.model.homepage.DesignNormalModel;
import com.garlanex.app.presenter.homepage.IDesignTopicModel;
import com.garlanex.app.presenter.homepage.IDesignTopicModelImle;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpStringCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseCacheDataModel;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.string.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresenterAddPage extends BasePresenter {
	private IAddOnePageView mAddOnePageView = null;
	private MakaCommonActivity mContext;
	private IDesignTopicModel mIDesignTopicModel;
	private List<DesignNormalModel> mDesignTopics;
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that builds the
	 * presenter, and adapter updates run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mContext.closeProgressDialog();
			mDesignTopics = (List<DesignNormalModel>) msg.obj;
			List<DesignNormalModel> lists = (List<DesignNormalModel>) mAddOnePageView.getAdapter().getList();
			// The list is cleared even when the new result is null, which leaves the adapter empty
			// in that case.
			if (lists != null) {
				lists.clear();
			}
			if (mDesignTopics != null) {
				mAddOnePageView.getAdapter().addAll(mDesignTopics);
			}
		}
	};
	public static final String CACHERPAGE = "PAGE";

	public PresenterAddPage(MakaCommonActivity context) {
		super(context);
		mContext = context;
		// The activity must also implement IAddOnePageView, or this cast throws
		// ClassCastException.
		mAddOnePageView = (IAddOnePageView) context;
		mIDesignTopicModel = new IDesignTopicModelImle();
	}

	@Override
	public void getData(int type) {

	}

	public void setData(final String id) {
		setCacheDataToView(id, 0);
		OkHttpUtil.getInstance().getStringData(HttpUrl.TOPIC_MODEL + id, new OkHttpStringCallBack() {
			@Override
			public void onLoadSuccess(String result) {
				cachePageInfo(result, id);
				setDataToView(result, 0);
			}
		});
	}

	public void setFormData(final String mId) {
		setCacheDataToView(mId, 1);
		Map<String, String> map = new HashMap<String, String>();
		map.put("cateId", mId);
		map.put("dataType", "json_url");
		// Adds the query parameters cateId and dataType=json_url to DESIGN_NORMAL_MODEL.
		String url = OkHttpUtil.addParamGet(HttpUrl.DESIGN_NORMAL_MODEL, map);
		Log.i("TAG", "get url =" + url);
		OkHttpUtil.getInstance().getStringData(url, new OkHttpStringCallBack() {
			@Override
			public void onLoadSuccess(String result) {
				cachePageInfo(result, mId);
				setDataToView(result, 1);
			}
		});
	}

	private void setCacheDataToView(String id, int type) {
		String result = getCachePage(id);
		// Cached text of 10 characters or fewer is treated as no cache.
		if (result != null && result.length() > 10) {
			setDataToView(result, type);
		} else {
			mContext.showProgressDialog();
		}
	}

	private void setDataToView(String result, int type) {
		// The adapter's list is cleared and the new items are added later on the handler.
		List<DesignNormalModel> topics;
		if (type == 0) {
			topics = mIDesignTopicModel.parseData(result);
		} else {
			topics = mIDesignTopicModel.parseFormData(result);
		}
		mHandler.obtainMessage(1, topics).sendToTarget();
	}

	private void cachePageInfo(String result, String id) {
		String sData = new JSON(result).getString("data");
		JSON json = new JSON(sData);
		// Saves the whole response, not just data, and only when data.dataList or data.pdata is
		// longer than 10 characters, so a near-empty reply never replaces a cached page.
		if (json.getString("dataList").length() > 10 || json.getString("pdata").length() > 10) {
			BaseCacheDataModel model = getCacheDataModel(result);
			saveDataToSharePreferences(model, getCachePageFileName(id));
		}
	}

	private String getCachePage(String id) {
		BaseCacheDataModel model = getDataFromSharePreferences(BaseCacheDataModel.class, getCachePageFileName(id));
		return model.getData();
	}

	private String getCachePageFileName(String id) {
		// For id "42" the cache name is "PAGE42"; setData and setFormData use the same name for
		// the same id.
		return CACHERPAGE + id;
	}

}
