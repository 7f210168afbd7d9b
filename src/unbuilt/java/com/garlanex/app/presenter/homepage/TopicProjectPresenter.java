/*
 * Loads a paged list of ProjectModel from the URL given to setData and shows it in a grid through
 * TopicProjectAdapter, while acting as that adapter's load-more listener. Network callbacks update
 * mProjectModels and post codes to mHandler, which changes the adapter: 100 for the first load,
 * 101 for a refresh and 102 for load-more. setData must run first, because onLoadMore and refresh
 * use the param, mUrl, mTypeToken and mProjectModels it sets up. The current page is kept as the
 * "pageNumber" string in param.
 */
package com.garlanex.app.presenter.homepage;

import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.adapter.MakaBaseAdapter;
import com.garlanex.app.adapter.TopicProjectAdapter;
import com.garlanex.app.model.homepage.ProjectModel;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.OkHttpListCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseListDataModel;
import com.garlanex.app.util.presenter.BasePresenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicProjectPresenter extends BasePresenter implements MakaBaseAdapter.OnLoadMoreListener {

    private TopicProjectAdapter mTopicProjectAdapter;
    private Map<String, String> param;
    private String mUrl;
    private ITopicProjectView mITopicProjectView;
    private MakaCommonActivity mContext;
    private ITopicProjectModel mITopicProjectModel;
    private List<ProjectModel> mProjectModels;
    private Type mTypeToken;

    public TopicProjectPresenter(MakaCommonActivity context, ITopicProjectView iTopicProjectView) {
        super(context);
        mContext = context;
        mITopicProjectView = iTopicProjectView;
    }

    /**
     * Load-more stays on while the item count is a multiple of the page size of 10. Example: 20
     * items enables it and 23 disables it; 0 items also enables it, because 0 % 10 is 0.
     */
    private void setLoadMore() {
        if (mProjectModels.size() % 10 == 0) {
            mTopicProjectAdapter.enableLoadMore();
        } else {
            mTopicProjectAdapter.disableLoadMore();
        }
    }

    public void setData(String url) {
        mUrl = url;
        mTopicProjectAdapter = new TopicProjectAdapter(mContext);
        mTopicProjectAdapter.setImageLoader(mITopicProjectView.getImageLoader());
        mTopicProjectAdapter.setOnLoadMoreListener(this);
        mITopicProjectView.getGridView().setOnItemClickListener(mTopicProjectAdapter);
        param = new HashMap<>();
        param.put("pageNumber","0");
        // The 10 here must match the divisor in setLoadMore.
        param.put("perPage","10");
        mTypeToken = new TypeToken<BaseListDataModel<ProjectModel>>() {}.getType();
        String addParamUrl = OkHttpUtil.addParamGet(url, param);
        mContext.showProgressDialog();
        OkHttpUtil.getInstance().getListData(mTypeToken, addParamUrl, new OkHttpListCallBack<ProjectModel>() {

            @Override
            public void onLoadSuccess(BaseListDataModel.Result<ProjectModel> listResult) {
                if (mContext != null) {
                    if (listResult != null && listResult.getData() != null && listResult.getData().size() > 0) {
                        // Later pages are appended to this list and refresh clears it, so an
                        // empty response still sets an empty list.
                        mProjectModels = listResult.getData();
                        mHandler.sendEmptyMessage(100);
                    } else {
                        mProjectModels = new ArrayList<>();
                        mHandler.sendEmptyMessage(100);
                    }
                }
            }
        });

    }

    /**
     * A Handler built with no arguments is bound to the Looper of the thread that creates the
     * presenter, so handleMessage and its adapter changes run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mContext != null) {
                // The progress dialog is closed for every code, including refresh and load-more.
                mContext.closeProgressDialog();
                switch (msg.what) {
                    case 100:// 获取数据
                        setLoadMore();
                        mTopicProjectAdapter.addAll(mProjectModels);
                        mITopicProjectView.getGridView().setAdapter(mTopicProjectAdapter);
                        break;
                    case 101:// 刷新
                        setLoadMore();
                        // A refresh builds a new adapter instead of clearing the old one, so the
                        // image loader, click listener and load-more listener must all be set
                        // again before the refilled list is added.
                        mTopicProjectAdapter = new TopicProjectAdapter(mContext);
                        mTopicProjectAdapter.setImageLoader(mITopicProjectView.getImageLoader());
                        mITopicProjectView.getGridView().setOnItemClickListener(mTopicProjectAdapter);
                        mTopicProjectAdapter.setOnLoadMoreListener(TopicProjectPresenter.this);
                        mTopicProjectAdapter.addAll(mProjectModels);
                        mITopicProjectView.endRefresh();
                        mITopicProjectView.getGridView().setAdapter(mTopicProjectAdapter);
                        break;
                    case 102:// 加载更多
                        mITopicProjectView.endLoadmore();
                        // setLoadMore is not called for 102; load-more is turned off only by the
                        // empty-page branch of onLoadMore.
                        mTopicProjectAdapter.notifyDataSetChanged();
                }
            }
        }

    };

    @Override
    public void onLoadMore() {
        mITopicProjectView.startLoadMore();
        // The page is advanced before the request, for example from "0" to "1", and stays advanced
        // even if no data comes back.
        int page = Integer.parseInt(param.get("pageNumber"));
        param.put("pageNumber", "" + (page + 1));
        String addParamUrl = OkHttpUtil.addParamGet(mUrl, param);
        OkHttpUtil.getInstance().getListData(mTypeToken, addParamUrl, new OkHttpListCallBack<ProjectModel>() {

            @Override
            public void onLoadSuccess(BaseListDataModel.Result<ProjectModel> listResult) {
                if (mContext != null) {
                    if (listResult != null && listResult.getData() != null && listResult.getData().size() > 0) {
                        mProjectModels.addAll(listResult.getData());
                        mHandler.sendEmptyMessage(102);
                    } else {
                        // An empty page disables further load-more but still sends 102, so
                        // endLoadmore runs.
                        mTopicProjectAdapter.disableLoadMore();
                        mHandler.sendEmptyMessage(102);
                    }
                }
            }
        });

    }

    @Override
    public boolean refresh() {
        // After the reset, the next onLoadMore requests page 1 again.
        param.put("pageNumber", "0");
        String addParamUrl = OkHttpUtil.addParamGet(mUrl, param);

        OkHttpUtil.getInstance().getListData(mTypeToken, addParamUrl, new OkHttpListCallBack<ProjectModel>() {

            @Override
            public void onLoadSuccess(BaseListDataModel.Result<ProjectModel> listResult) {
                if (mContext != null) {
                    if (listResult != null && listResult.getData() != null && listResult.getData().size() > 0) {
                        // This depends on setData's callback having already assigned
                        // mProjectModels.
                        mProjectModels.clear();
                        mProjectModels.addAll(listResult.getData());
                        mHandler.sendEmptyMessage(101);
                    } else {
                        mProjectModels.clear();
                        mHandler.sendEmptyMessage(101);
                    }
                }
            }
        });
        // Returns false at once; the refreshed data arrives later through message 101.
        return false;
    }
}
