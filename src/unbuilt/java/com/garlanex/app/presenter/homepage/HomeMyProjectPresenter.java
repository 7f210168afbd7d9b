package com.garlanex.app.presenter.homepage;

import android.os.Handler;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.MyProjectModel;
import com.garlanex.app.ui.homepage.MyProjectListFragment;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpListCallBack;
import com.garlanex.app.util.http.OkHttpStringCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.json.JSONArray;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JSONObject;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.model.BaseListDataModel;
import com.garlanex.app.util.presenter.BasePresenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Presenter for the "my projects" list. Replies reach the UI only as what-codes on the caller's
 * Handler: 100 first load, 101 refresh, 102 next page, 8 red set updated, 4/5 delete, 6/7 load for
 * editing.
 */
public class HomeMyProjectPresenter extends BasePresenter {

    private Type typeToken = new TypeToken<BaseListDataModel<MyProjectModel>>() {
    }.getType();
    private Map<String, String> param;
    private IMyProjectModel mIMyProjectModel;
    private MakaCommonActivity mContext;

    private Set<String> mRedEvents;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so
     * mRedEvents is replaced on that thread.
     */
    private Handler mHandler = new Handler();

    private static final String TAG = "HomeMyProjectPresenter";

    public HomeMyProjectPresenter(MakaCommonActivity context) {
        super(context);
        mContext = context;
        mIMyProjectModel = new IMyProjectModelImle();
    }

    public Map<String, String> getParam() {
        return param;
    }

    public void setParam(Map<String, String> param) {
        this.param = param;
    }

    /**
     * Starts the first page and the red-event list in parallel. Either reply can come first, and
     * this path applies no local red marks.
     */
    public void setViewData(final MyProjectListFragment fragment, final Handler handler) {
        if (param == null) {
            param = new HashMap<>();
            param.put("dataType", "json_url");
            param.put("perPage", "20");
        }
        // Always restarts at page 0. The param map persists, so a "dontNeedRed" set by refresh or
        // load-more stays in later requests.
        param.put("pageNumber", "0");
        String url = OkHttpUtil.addPrivateGet(HttpUrl.MY_PROJECT, param);
        OkHttpUtil.getInstance().getListData(typeToken, url, new OkHttpListCallBack<MyProjectModel>() {
            @Override
            public void onLoadSuccess(BaseListDataModel.Result<MyProjectModel> data) {
                if (fragment == null || fragment.getActivity() == null) {
                    return;
                }
                if (data != null) {
                    // An empty page leaves the list and the cache untouched, but message 100 is
                    // still sent.
                    if (data.getData() != null && data.getData().size() > 0) {
                        fragment.setmTempleList(data.getData());
                        mIMyProjectModel.saveMyProjectList(data.getData());
                        fragment.setRed(data);
                    }
                }
                handler.sendEmptyMessage(100);
            }
        });

        this.checkRedProjects(handler);
    }

    public void onRefresh(final MyProjectListFragment fragment, final Handler handler) {
        if (param == null) {
            param = new HashMap<>();
            param.put("dataType", "json_url");
            param.put("perPage", "20");
        }
        param.put("pageNumber", "0");
        // Red marks are applied locally instead. They come from the previous red list, because the
        // new one is requested only after this call.
        param.put("dontNeedRed", "1");
        String url = OkHttpUtil.addPrivateGet(HttpUrl.MY_PROJECT, param);

        OkHttpUtil.getInstance().getListData(typeToken, url, new OkHttpListCallBack<MyProjectModel>() {
            @Override
            public void onLoadSuccess(BaseListDataModel.Result<MyProjectModel> data) {
                if (fragment == null || fragment.getActivity() == null) {
                    return;
                }
                List<MyProjectModel> tempList = null;
                if (data != null) {
                    tempList = data.getData();
                    markEventRed(tempList);
                }
                // Unlike the first load, a non-null empty list is still written to the cache.
                if (tempList != null) {
                    mIMyProjectModel.saveMyProjectList(tempList);
                }

                if (tempList != null && tempList.size() > 0) {
                    fragment.setmTempleList(tempList);
                }
                handler.sendEmptyMessage(101);
            }
        });
        this.checkRedProjects(handler);
    }

    /**
     * Rewrites every item to "1" or "0", so marks from an older red set never survive.
     */
    public void markEventRed( List<MyProjectModel> tempList ) {
        if ( tempList != null && tempList.size() != 0 ) {
            for ( int i = 0; i < tempList.size(); ++i ) {
                MyProjectModel myProjectModel = tempList.get( i );
                String id = myProjectModel.getId();
                if (hasRed(id)) {
                    myProjectModel.setRed( "1" );
                } else {
                    myProjectModel.setRed( "0" );
                }
            }
        }
    }

    /**
     * Returns a copy, so callers cannot change the presenter's set.
     */
    public List<String> getRedEvents() {
        if (mRedEvents == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(mRedEvents);
    }

    private boolean hasRed(String id) {
        if(mRedEvents == null || mRedEvents.size() == 0) {
            return false;
        }
        return mRedEvents.contains( id );
    }

    public boolean hasRed() {
        return (mRedEvents != null && mRedEvents.size() > 0);
    }

    /**
     * A reply without a "data" array leaves the set and the handler untouched. Otherwise the old
     * set is replaced, not merged. Duplicate ids collapse.
     */
    public void checkRedProjects(final Handler handler) {
        OkHttpUtil.getInstance().getStringData(
                HttpUrl.EVENT_RED_LIST,
                new OkHttpStringCallBack() {
                    @Override
                    public void onLoadSuccess(String result) {
                        Log.d(TAG, "checkRedProjects:" + result);
                        if (result == null) {
                            return;
                        }
                        JSONObject object = null;
                        try {
                            object = new JSONObject(result);
                            JSONArray data = object.optJSONArray("data");
                            if (data != null) {
                                final Set<String> redEvents = new HashSet<>();

                                for (int i=0; i < data.length(); i++) {
                                    String eventId = data.optString(i);
                                    redEvents.add(eventId);
                                }
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onRedEventsUpdate(redEvents);
                                        handler.sendEmptyMessage(8);
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    private void onRedEventsUpdate(Set<String> redEvents) {
        mRedEvents = redEvents;
    }

    /**
     * Needs param to hold "pageNumber", so setViewData or onRefresh must run first. The counter
     * moves up before the request, "0" to "1", even if the reply never arrives.
     */
    public void onLoadMore(final MyProjectListFragment fragment, final Handler handler) {
        if (param.get("pageNumber") != null) {
            param.put("dontNeedRed", "1");
            int pageNumber = Integer.parseInt(param.get("pageNumber"));
            param.put("pageNumber", "" + ++pageNumber);
            String url = OkHttpUtil.addPrivateGet(HttpUrl.MY_PROJECT, param);
            OkHttpUtil.getInstance().getListData(typeToken, url, new OkHttpListCallBack<MyProjectModel>() {
                @Override
                public void onLoadSuccess(BaseListDataModel.Result<MyProjectModel> data) {
                    if (fragment == null || fragment.getActivity() == null) {
                        return;
                    }
                    // Pages are handed to the fragment one at a time and are never cached.
                    if (data != null) {
                        if (data.getData() != null && data.getData().size() > 0) {
                            List<MyProjectModel> tempList = data.getData();
                            markEventRed(tempList);
                            fragment.setmTempleList(tempList);
                        }
                    }
                    handler.sendEmptyMessage(102);
                }
            });
        }

    }


    public void delete(String projectId, final Handler handler) {
        mContext.showProgressDialog();
        OkHttpUtil.addPrivateParamPost(null);
        // A non-null reply sends 4 and a null reply sends 5. The progress dialog is not closed
        // here.
        OkHttpUtil.getInstance().deleteData(BaseDataModel.class, HttpUrl.CREATE_PROJECT + "/" + projectId, new HashMap(), new OkHttpCallback() {
            @Override
            public void onLoadSuccess(BaseDataModel data) {
                if (data != null) {
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessage(5);
                }
            }
        });
    }

    /**
     * Inside this method mHandler is the parameter, not the field. Message 6 when getPdata accepts
     * the reply, otherwise 7.
     */
    public void getPdataToEdit(final MyProjectModel model, final Handler mHandler) {
        mContext.showProgressDialog();
        OkHttpUtil.getInstance().getStringData(
                HttpUrl.CREATE_PROJECT + model.getId(),
                new OkHttpStringCallBack() {
                    @Override
                    public void onLoadSuccess(String data) {
                        if (data != null) {
                            if (mIMyProjectModel.getPdata(data, model)) {
                                mHandler.sendEmptyMessage(6);
                            } else {
                                mHandler.sendEmptyMessage(7);
                            }
                        } else {
                            mHandler.sendEmptyMessage(7);
                        }
                    }
                }
        );
    }

    public IMyProjectModel getmIMyProjectModel() {
        return mIMyProjectModel;
    }
}
