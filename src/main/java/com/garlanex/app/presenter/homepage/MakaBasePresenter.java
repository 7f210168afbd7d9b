/*
 * Base presenter for screens that routes network results, cached results and paging events to an
 * owner object. onPresenterMessage records a request's type; when the message has a cache key, it
 * reads the cache on a worker thread and posts a hit to the main thread. onSuccess converts fresh
 * data, saves it to the cache on another worker thread and passes it on. convertData is the
 * conversion hook, and here it returns null, which stops delivery. Converted lists go to the
 * MakaOperationListView according to request type; other objects go to tryHandle or, by
 * reflection, to the owner method named in the message. requestType and pageIndex are shared state
 * that loadMore, refresh and the failure path keep in step.
 */
package com.garlanex.app.presenter.homepage;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlanex.app.adapter.LoadMoreAdapter;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.model.homepage.form.FormDetailedModel;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.cache.CacheManager;
import com.garlanex.app.util.data.DataSharedPreferences;
import com.garlanex.app.util.display.MethodInvoker;
import com.garlanex.app.util.http.HttpCallback;
import com.garlanex.app.util.myproject.ImageCache;
import com.garlanex.app.util.model.BaseCacheDataModel;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.model.BaseMessageModel;
import com.garlanex.app.util.model.CacheModel;
import com.garlanex.app.util.presenter.DataReceiver;
import com.garlanex.app.util.presenter.PresenterMessage;
import com.garlanex.app.util.view.MakaOperationListView;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Date;
import java.util.List;

public class MakaBasePresenter  implements HttpCallback, LoadMoreAdapter.AdapterCallback,
        SwipeRefreshLayout.OnRefreshListener,BaseActivity.OnErrorReloadListener{
    /**
     * Request kinds carried in PresenterMessage.type. They decide whether results replace the list
     * (init, refresh) or are appended (load more), and load more skips the cache.
     */
    public static final int TYPE_INIT = 1;
    public static final int TYPE_REFRESH = 2;
    public static final int TYPE_LOAD_MORE = 3;
    /**
     * Last request kind seen. onPresenterMessage updates it only for the three known types, and it
     * stays until the next loadMore, refresh or such message.
     */
    private int requestType;
    private DataSharedPreferences sharedPreferences = null;
    private String userInfoPrefName = "UserInfo";

    /**
     * 放缓存的图片
     */
    private ImageCache imageCache = null;
    /**
     * 复用次处理列表样式和列表数据得
     */
    protected MakaOperationListView listView = null;
    /**
     * 页码
     */
    protected int pageIndex = 0;
    //消息发送者自己
    protected Object owner;
    public Activity activity;
    private LoadingDialog loadingDialog;

    protected DataReceiver<FormDetailedModel> presenterView;

    /**
     * The activity becomes presenterView only if it implements DataReceiver (an unchecked cast).
     * It also becomes owner, unless a chaining constructor sets owner afterwards.
     */
    public MakaBasePresenter(Activity activity) {
        this.activity =activity;
        loadingDialog =new LoadingDialog(activity);
        if (activity instanceof DataReceiver) {
            presenterView = (DataReceiver<FormDetailedModel>) activity;
        }
        if (owner ==null){
            owner =activity;
        }
    }

    public DataReceiver<FormDetailedModel> getPresenterView() {
        return presenterView;
    }

    public void setPresenterView(DataReceiver<FormDetailedModel> presenterView) {
        this.presenterView = presenterView;
    }

    /**
     * 当加载缓存成功直接
     * @param cacheModel
     */
    public void onCacheLoaded(CacheModel cacheModel) {
        Object imileData=null;
        // The cached string takes priority; the stored model object is converted only when the
        // string is null or empty.
        if (cacheModel.getCacheString() !=null&&cacheModel.getCacheString().length() !=0){
            //对原始的数据进行转换
            imileData=convertData(cacheModel.getCacheString(),cacheModel.getTask());
        }else if (cacheModel.getModel()!=null){
            imileData=convertData(cacheModel.getModel(), cacheModel.getTask());
        }
        if (imileData !=null){
            //将数据交付给具体的想
            handleResult(imileData,cacheModel.getTask());
        }else {
            // A cache hit that converts to null leads to dismissLoadingOnMain unless the current
            // request is a refresh.
            if (requestType != TYPE_REFRESH)
                dismissLoadingOnMain(cacheModel.getTask());
        }
    }

    /**
     * Gives subclasses the first chance through tryHandle; if it returns false, the owner's method
     * named msg.methodName is invoked with data as its only argument.
     */
    protected final void dispatchResult(Object data, PresenterMessage msg) {
        if (!tryHandle(data, msg)) {
            MethodInvoker.invoke(owner, msg.methodName,
                    new Object[] { data });
        }
    }

    /**
     * Starts a background cache read only for a message with a non-empty cache key, and never for
     * load more, matching startSaveCache, which also skips load more. Returns whether the read was
     * started.
     */
    private boolean startLoadCache(PresenterMessage message) {
        if (message!=null && message.getCacheKey()!=null&&message.getCacheKey().length()!=0){
            if (requestType ==TYPE_LOAD_MORE) return false;
            LoadCacheTask local=new LoadCacheTask();
            local.task=message;
            new Thread(local).start();
            return true;
        }
        return false;
    }



    class LoadCacheTask implements  Runnable{
        public PresenterMessage task;
        @Override
        public void run() {
            // Runs off the main thread; a miss calls dismissLoadingOnMain, which posts its own
            // work to the main looper.
            CacheModel data = CacheManager.CACHE_MANAGER.getData(task);
            if (data == null) {
                dismissLoadingOnMain(task);
                return;
            }
            Message msg = new Message();
            msg.obj = data;
            // The Handler is bound to the main looper because this worker thread has none, so
            // onCacheLoaded and the list updates it triggers run on the main thread.
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    onCacheLoaded((CacheModel) msg.obj);
                }
            }.sendMessage(msg);
        }
    }

    @Override
    public void onPresenterMessage(PresenterMessage message) {
        // Messages with any other type value leave requestType unchanged.
        if (message!=null&&(message.type==TYPE_LOAD_MORE||message.type==TYPE_REFRESH||message.type==TYPE_INIT)){
            requestType =message.type;
        }
        boolean startCache = startLoadCache(message);
        // When no cache read was started and the request is neither a refresh nor a load more,
        // dismissLoadingOnMain is posted, which shows the loading dialog.
        if (!startCache&&requestType !=TYPE_LOAD_MORE&&requestType !=TYPE_REFRESH){
            new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    dismissLoadingOnMain(message);
                }
            }.sendEmptyMessage(0);
        }
    }

    @Override
    public void onSuccess(Object data, PresenterMessage msg) {
        // Loading and refresh indicators are cleared before the finishing check, so they are
        // hidden even when the result is dropped.
        loadingDialog.hideLoading();
        hideRefreshing();
        if (activity.isFinishing()) return;
        Object imileData=null;
        // For a BaseDataModel only its data part is converted and cached as a model object; any
        // other data is cached as its toString text.
        if (data instanceof  BaseDataModel){
            BaseDataModel model = (BaseDataModel) data;
            imileData=convertData(model.getData(), msg);
            startSaveCache(null,model.getData(),msg);
        }else {
            imileData=convertData(data, msg);
            if (data != null) {
                startSaveCache(data.toString(),null,msg);
            }
        }
        handleResult(imileData,msg);
    }

    private void handleResult(Object data, PresenterMessage message) {
        // Null results are dropped, which happens to every result unless convertData is
        // overridden.
        if (data ==null) return;
        if (data instanceof List){
            updateList((List) data, message);
        }else {
            dispatchResult(data,message);
        }
    }

    /**
     * Posts to the main looper a call that shows the loading dialog with no cancel listener;
     * nothing is posted when activity is null.
     */
    public void dismissLoadingOnMain(PresenterMessage msg){
        if (activity != null) {
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    loadingDialog.showLoading((DialogInterface.OnCancelListener) null);
                }
            };
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onFailure(Object data, PresenterMessage msg) {
        finishLoading(msg);
    }

    public void onBaseMessage(BaseMessageModel message, PresenterMessage msg) {
        loadingDialog.hideLoading();
        finishLoading(msg);
    }

    @Override
    public void onError(PresenterMessage msg) {
        finishLoading(msg);
    }

    @Override
    public void onCancelled(PresenterMessage msg) {
        loadingDialog.hideLoading();
    }

    /**
     * Once listView is set, msg must be non-null, since msg.type is read below without a check.
     */
    protected void updateList(List data, PresenterMessage msg) {
        if (listView != null) {
            if (data.size() == 0 && msg != null
                    && (msg.type == TYPE_REFRESH || msg.type == TYPE_INIT)) {
                if (activity != null) {

                }
            } else if (msg != null && msg.type == TYPE_REFRESH) {
            }
            // A page shorter than the page size closes load more: with a page size of 20, 12 items
            // close it and 20 keep it open.
            if (data.size() < listView.getPageNumber()) {
                listView.closeLoadMore();
            } else {
                listView.openLoadMore();
            }
            //init 和refresh都是采用setadapter ;直接添加数据
            if (msg.type == TYPE_INIT) {
                listView.setAdapter(data);
            } else if (msg.type == TYPE_LOAD_MORE) {
                listView.addData(data);
            } else if (msg.type == TYPE_REFRESH) {
                listView.setAdapter(data);
            }
        }
    }

    /**
     * Hook that turns raw or cached data into what the screen needs; returning null suppresses
     * delivery, as this default always does.
     */
    public Object convertData(Object data, PresenterMessage msg){

        return null;
    }

    /**
     * Clears the preferences through the editor first, so the in-memory copy is empty, then
     * deletes the backing XML file under the app's shared_prefs directory.
     */
    public void deleteSharedPrefsFile(String name) {
        activity.getSharedPreferences(name, Activity.MODE_PRIVATE).edit().clear().commit();
        File file = new File(activity.getApplicationInfo().dataDir
                + "/shared_prefs" + File.separator + name + ".xml");
        if (file.exists()) {
            file.delete();
        }
    }
    public void clearUserInfo() {
        clearData(userInfoPrefName);
    }
    /**
     * Worker that saves one cache entry. The value in cacheKey is stored as the cache string,
     * while the key itself comes from the message.
     */
    class SaveCacheTask implements Runnable{
        public Object data;
        public String cacheKey;
        public PresenterMessage task;
        @Override
        public void run() {
            CacheModel model=new CacheModel();
            model.setCacheString(cacheKey);
            model.setModel(data);
            model.setTask(task);
            CacheManager.CACHE_MANAGER.saveData(model);
        }
    }

    /**
     * Same rules as startLoadCache: it runs only for a non-empty message cache key and never for
     * load more.
     */
    private void startSaveCache( String cacheKey, Object data, PresenterMessage msg) {
        if (msg!=null&&msg.getCacheKey()!=null&&msg.getCacheKey().length()!=0){
            if (requestType ==TYPE_LOAD_MORE) return;
            SaveCacheTask saveCacheTask=new SaveCacheTask();
            saveCacheTask.data=data;
            saveCacheTask.cacheKey=cacheKey;
            saveCacheTask.task=msg;
            new Thread(saveCacheTask).start();
        }
    }


    /**
     * Shared failure path. When a load-more request fails, pageIndex is stepped back to undo the
     * increment in loadMore, so the next attempt asks for the same page, e.g. 2 to 3 and back to
     * 2.
     */
    private void finishLoading(PresenterMessage msg) {
        loadingDialog.hideLoading();
        hideRefreshing();
        if (listView != null) {
            if (listView.getSize() == 0) {
                listView.closeLoadMore();
            }
            if (msg.type == TYPE_LOAD_MORE) {
                pageIndex--;
            }
            if (msg.type == TYPE_INIT) {
                listView.getSize();
            }
        }
    }

    /**
     * Returns a new instance while the field is null; callers store the result in
     * sharedPreferences, so after the first call it is reused.
     */
    private DataSharedPreferences getPreferences(){
        if (sharedPreferences == null) {
            return new DataSharedPreferences(activity);
        } else {
            return sharedPreferences;
        }
    }
    /**
     * Any Throwable while reading is logged, reported to Bugly as a caught exception and turned
     * into null, so callers must handle null.
     */
    public Object loadData(Class<?> classType, String name) {
        sharedPreferences = getPreferences();
        try {
            return sharedPreferences.getData(classType, name);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return null;
        }
    }

    private ImageCache getImageCache() {
        if (imageCache == null) {
            imageCache = new ImageCache();
        }
        return imageCache;
    }

    /**
     * Also re-enables pull to refresh, which onLoadMore disables while a page is loading.
     */
    private void hideRefreshing() {
        if (listView != null) {
            listView.closeRefresh();
            listView.enableRefresh();
        }
    }
    protected Object invokeMethod(String methodName,Object... args){
        return MethodInvoker.invoke(owner,methodName,args);
    }
    protected Object invokeMethodByMessage(PresenterMessage msg,Object... args){
        return MethodInvoker.invoke(owner, msg.methodName, args);
    }
    protected Object invokeMethodWithTypes(String methodName,
                                           Class[] methodArgTypes, Object... args) {
        return MethodInvoker.invoke(owner, methodName, args);
    }

    protected Object invokeMethodWithTypesByMessage(PresenterMessage msg,
                                                    Class[] methodArgTypes, Object... args) {
        return MethodInvoker.invoke(owner, msg.methodName, args);
    }
    /**
     * Subclass hook for dispatchResult; returning true consumes the result and skips the
     * reflective call.
     */
    protected boolean tryHandle(Object data, PresenterMessage msg) {
        return false;
    }

    /**
     * Advances pageIndex before asking for the page, so the first load more after the page at
     * index 0 requests index 1. listView must be non-null. Always returns false.
     */
    public boolean loadMore() {
        requestType =TYPE_LOAD_MORE;
        pageIndex++;
        onPagingEvent(pageIndex, listView.getPageNumber(), TYPE_LOAD_MORE);
        return false;
    }

    @Override
    public void onLoadMore() {
        if (listView == null) return;

        // Nothing is loaded while the list is empty.
        if (listView.getSize() == 0) {
            return;
        }
        // Refresh stays blocked during load more until hideRefreshing re-enables it on success or
        // failure.
        listView.disableRefresh();
        loadMore();
    }

    @Override
    public void onReload() {
        loadFirstPage();
    }

    @Override
    public void onRefresh() {
        if (listView != null) {
            listView.closeLoadMore();
        }
        refresh();
    }

    public void onItemSelected(int position) {

    }
    /**
     * 分页事件(如再加载更多)
     *
     * @param pageIndex
     *            当前页码
     * @param pageNumber
     *            页面大小(每页记录数)
     * @param requestType
     *            请求类型
     */
    protected void onPagingEvent(final int pageIndex, final int pageNumber,
                                 final int requestType) {
    }

    /**
     * Resets to page 0 and marks the request as a refresh, so the result replaces the list;
     * listView must be non-null.
     */
    public boolean refresh() {
        requestType =TYPE_REFRESH;
        pageIndex =0;
        onPagingEvent(pageIndex,listView.getPageNumber(), TYPE_REFRESH);
        return false;
    }

    /**
     * Unlike refresh, this leaves requestType and pageIndex unchanged and passes TYPE_INIT only to
     * onPagingEvent.
     */
    public void loadFirstPage() {
        if (listView == null) return;
        onPagingEvent(0,listView.getPageNumber(), TYPE_INIT);
    }

    public MakaBasePresenter() {
    }

    /**
     * Registers this presenter for load more, pull to refresh and the activity's error reload,
     * which calls loadFirstPage.
     */
    public MakaBasePresenter(BaseActivity owner,
                                MakaOperationListView listView) {
        this(owner);
        this.listView = listView;
        if (listView != null) {
            listView.setOnLoadMoreListener(this);
            listView.setRefreshListener(this);
        }
        owner.setOnErrorReLoadListener(this);
    }

    /**
     * These chained constructors set owner after delegating, which replaces the default owner (the
     * activity) with the given object.
     */
    public MakaBasePresenter(Object owner, BaseActivity activity,
                                MakaOperationListView listView) {
        this(activity, listView);
        this.owner = owner;
    }

    public MakaBasePresenter(Object owner, BaseActivity activity) {
        this(owner, activity, null);
    }

    /**
     * view.getContext() must be a BaseActivity, or the cast throws ClassCastException.
     */
    public MakaBasePresenter(View view) {
        this((BaseActivity) view.getContext(), (MakaOperationListView) null);
    }

    public MakaBasePresenter(View view, MakaOperationListView listView) {
        this((BaseActivity) view.getContext(), listView);
        this.owner = view;
    }

    public MakaBasePresenter(BaseFragment owner,
                                MakaOperationListView listView) {
        this((BaseActivity) owner.getActivity(), listView);
        this.owner = owner;
    }

    /**
     * Stamps the wrapped data with the current time in epoch milliseconds.
     */
    public BaseCacheDataModel buildCacheModel(String data) {
        BaseCacheDataModel baseCacheDataModel = new BaseCacheDataModel();
        baseCacheDataModel.setData(data);
        long curTime = new Date().getTime();
        baseCacheDataModel.setTime(curTime);
        return baseCacheDataModel;
    }
    public boolean saveData(Object data, String name) {
        sharedPreferences = getPreferences();
        return sharedPreferences.saveData(data, name, 0);
    }
    public void clearData(String name) {
        sharedPreferences = getPreferences();
        sharedPreferences.clearData(name, 0);
    }
}
