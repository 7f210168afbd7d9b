/*
 * A base presenter that turns network and cache callbacks into updates of a paged list view, or
 * into calls on an owner object. The constructors set up the activity, the loading dialog and the
 * owner, and may hook the presenter to a list view for load-more and refresh. onStart records the
 * request mode in loadState and tries a cache read on a background thread when the message has a
 * key; otherwise it posts the loading dialog. onSuccess and onCacheLoaded both parse through
 * parseResponse and then dispatchResult, which sends lists to updateList and other results to the
 * owner method named by the message. Failures dismiss the dialog, reset refresh and step pageIndex
 * back after a failed load-more, while loadNextPage, refresh and reload ask subclasses to fetch
 * through onPageChanged.
 */
package com.garlanex.app.util.presenter;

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
import com.garlanex.app.util.view.MakaOperationListView;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Date;
import java.util.List;

public class BasePresenter implements HttpCallback, LoadMoreAdapter.AdapterCallback, SwipeRefreshLayout.OnRefreshListener, BaseActivity.OnErrorReloadListener {
  /**
   * These values are compared with message.type and stored in loadState. They decide whether a
   * list result replaces or extends the list, and whether the cache and the loading dialog are
   * used.
   */
  public static final int STATE_INIT = 1;
  public static final int STATE_REFRESH = 2;
  public static final int STATE_LOAD_MORE = 3;
  public BaseActivity activity;
  protected DataReceiver<FormDetailedModel> formListener;
  private DataSharedPreferences prefs;
  private ImageCache imageCache;
  private String prefsName;
  private LoadingDialog loadingDialog;
  protected MakaOperationListView listView;
  /**
   * Zero-based page counter: refresh sets it to 0, loadNextPage adds one, and a failed load-more
   * subtracts one, so a retry asks for the same page again. For example, a failed request for page
   * 2 leaves it at 1, and the next load-more asks for 2 again.
   */
  protected int pageIndex = 0;
  /**
   * Mode of the latest request. onStart, loadNextPage and refresh set it, and the cache and dialog
   * decisions read it.
   */
  private int loadState;
  /**
   * Object whose methods receive non-list results by name through MethodInvoker. It defaults to
   * the activity; other constructors replace it with a fragment, a view or an explicit owner after
   * the chained constructor has run.
   */
  protected Object owner;

  public BasePresenter() {
    this.prefs = null;
    this.prefsName = "UserInfo";
    this.imageCache = null;
    this.listView = null;
  }

  /**
   * The list view may be null. When one is given, the presenter registers itself for load-more and
   * pull-to-refresh. It always registers for the activity's error-reload action.
   */
  public BasePresenter(BaseActivity activity, MakaOperationListView listView) {
    this(activity);
    this.listView = listView;
    if (this.listView != null) {
      this.listView.setOnLoadMoreListener(this);
      this.listView.setRefreshListener(this);
    }
    activity.setOnErrorReLoadListener(this);
  }

  public BasePresenter(BaseActivity activity) {
    this.prefs = null;
    this.prefsName = "UserInfo";
    this.imageCache = null;
    this.listView = null;
    this.activity = activity;
    loadingDialog = new LoadingDialog(activity);
    if (activity instanceof DataReceiver) {
      formListener = (DataReceiver) activity;
    }
    // This constructor chains to no other and owner has no initializer, so the default is set
    // here, and callers that chain to it overwrite it afterwards.
    if (owner == null) {
      owner = activity;
    }
  }

  public BasePresenter(BaseFragment fragment, MakaOperationListView listView) {
    // getActivity() must return an attached BaseActivity: the chained constructor calls
    // setOnErrorReLoadListener on it.
    this((BaseActivity) fragment.getActivity(), listView);
    this.owner = fragment;
  }

  public BasePresenter(Object owner, BaseActivity activity) {
    this(owner, activity, null);
  }

  public BasePresenter(Object owner, BaseActivity activity, MakaOperationListView listView) {
    this(activity, listView);
    this.owner = owner;
  }

  public BasePresenter(View view) {
    // The view's context must itself be a BaseActivity, or the cast throws ClassCastException.
    this((BaseActivity) view.getContext(), (MakaOperationListView) null);
  }

  public BasePresenter(View view, MakaOperationListView listView) {
    this((BaseActivity) view.getContext(), listView);
    this.owner = view;
  }

  /**
   * Shared ending of the error and failure paths.
   */
  private void onLoadFinished(PresenterMessage message) {
    loadingDialog.dismiss();
    resetRefreshState();
    if (this.listView != null) {
      // An empty list has nothing to page on from, so load-more is hidden.
      if (this.listView.getSize() == 0) {
        this.listView.closeLoadMore();
      }
      // Undo the increment made by loadNextPage so the failed page is requested again.
      if (message.type == STATE_LOAD_MORE) {
        this.pageIndex -= 1;
      }
      if (message.type == STATE_INIT) {
        this.listView.getSize();
      }
    }
  }

  /**
   * A null result is dropped without any UI change.
   */
  private void dispatchResult(Object result, PresenterMessage message) {
    if (result == null)
      return;
    if ((result instanceof List)) {
      updateList((List) result, message);
      return;
    }
    invokeCallback(result, message);
  }

  /**
   * Creates a new instance while none is stored; callers assign the result to this.prefs, so later
   * calls reuse it.
   */
  private DataSharedPreferences obtainPrefs() {
    if (this.prefs == null)
      return new DataSharedPreferences(this.activity);
    return this.prefs;
  }

  private ImageCache obtainImageCache() {
    ImageCache cache = this.imageCache;
    if (cache != null)
      cache = new ImageCache();
    this.imageCache = cache;
    return cache;
  }

  private void resetRefreshState() {
    if (this.listView != null) {
      this.listView.closeRefresh();
      this.listView.enableRefresh();
    }
  }

  @Override
  public void onStart(PresenterMessage message) {
    // Only the three known types change loadState; a null message or any other type keeps the
    // previous mode.
    if (message != null && (message.type == STATE_LOAD_MORE || message.type == STATE_REFRESH || message.type == STATE_INIT)) {
      this.loadState = message.type;
    }
    // When tryLoadCache starts a cache read, the dialog decision moves to CacheLoadTask and
    // onCacheLoaded. Without one, load-more and refresh requests get no dialog.
    if ((!tryLoadCache(message)) && (STATE_LOAD_MORE != this.loadState) && (STATE_REFRESH != this.loadState)) {
      // Posting to the main looper keeps the dialog call on the UI thread whichever thread calls
      // onStart.
      new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          showLoadingDialog(message);
        }
      }.sendEmptyMessage(0);
    }
  }

  public void onMessageFailure(BaseMessageModel messageModel, PresenterMessage message) {
    loadingDialog.dismiss();
    onLoadFinished(message);
  }

  @Override
  public void onSuccess(Object result, PresenterMessage message) {
    loadingDialog.dismiss();
    resetRefreshState();
    // Once the activity is finishing, the result is neither cached nor dispatched.
    if (this.activity.isFinishing()) {
      return;
    }
    // For a BaseDataModel, its payload is parsed and cached as an object. Otherwise the string
    // form of the parsed result is cached, and onCacheLoaded later passes that string back through
    // parseResponse.
    if ((result instanceof BaseDataModel)) {
      BaseDataModel dataModel = (BaseDataModel) result;
      result = parseResponse(dataModel.getData(), message);
      saveCacheAsync(null, dataModel.getData(), message);
    } else {
      result = parseResponse(result, message);
      if (result != null)
        saveCacheAsync(result.toString(), null, message);
    }
    dispatchResult(result, message);
  }

  @Override
  public void onCancel(PresenterMessage message) {
    this.loadingDialog.dismiss();
  }

  @Override
  public void onError(PresenterMessage message) {
    onLoadFinished(message);
  }

  @Override
  public void onFailure(Object data, PresenterMessage message) {
    onLoadFinished(message);
  }

  public BaseCacheDataModel buildCacheModel(String data) {
    BaseCacheDataModel cacheModel = new BaseCacheDataModel();
    cacheModel.setData(data);
    // The time is in milliseconds since the epoch.
    cacheModel.setTime(new Date().getTime());
    return cacheModel;
  }

  public DataReceiver<FormDetailedModel> getFormListener() {
    return this.formListener;
  }

  public void showLoadingDialog(PresenterMessage message) {
    if (this.activity != null) {
      new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          loadingDialog.show((DialogInterface.OnCancelListener) null);
        }
      }.sendEmptyMessage(0);
    }
  }

  /**
   * Returns true once a background cache read has started. Load-more requests never read the
   * cache, just as saveCacheAsync never stores them.
   */
  private boolean tryLoadCache(PresenterMessage message) {
    if ((message != null) && (message.getKey() != null) && (message.getKey().length() != 0)) {
      if (this.loadState == STATE_LOAD_MORE) {
        return false;
      }
      new Thread(new CacheLoadTask(message)).start();
      return true;
    }
    return false;
  }

  /**
   * Any Throwable is printed, reported to Bugly's CrashReport and turned into a null return.
   */
  public Object loadData(Class<?> cls, String dataName) {
    this.prefs = obtainPrefs();
    try {
      return this.prefs.getData(cls, dataName);
    } catch (Throwable e) {
      e.printStackTrace();
      CrashReport.postCatchedException(e);
    }
    return null;
  }

  @Override
  public void onLoadMore() {
    if (this.listView == null)
      return;
    if (this.listView.getSize() == 0)
      return;
    // Refresh stays off during load-more; resetRefreshState turns it back on when the request
    // ends.
    this.listView.disableRefresh();
    loadNextPage();
  }

  @Override
  public void onRefresh() {
    if (this.listView != null)
      this.listView.closeLoadMore();
    refresh();
  }

  /**
   * Subclasses can consume a result by returning true from interceptResult. Otherwise the owner
   * method named by task.methodName is called with the result as its only argument.
   */
  protected final void invokeCallback(Object result, PresenterMessage task) {
    if (interceptResult(result, task))
      return;
    MethodInvoker.invoke(this.owner, task.methodName, new Object[]{result});
  }

  /**
   * Needs a non-null listView, whose getPageNumber is passed on as the page size.
   */
  public boolean loadNextPage() {
    loadState = STATE_LOAD_MORE;
    pageIndex++;
    onPageChanged(pageIndex, listView.getPageNumber(), STATE_LOAD_MORE);
    return false;
  }

  @Override
  public void onResultMessage(int resultMessageId) {
  }

  /**
   * Runs on the main thread. A non-empty cached string is parsed first, and the cached model is
   * used only when the string is missing or empty. If parsing yields null, the request is treated
   * like a cache miss and the dialog is shown, except during refresh.
   */
  public void onCacheLoaded(CacheModel cacheModel) {
    Object result = null;
    if ((cacheModel.getCacheString() == null) || (cacheModel.getCacheString().length() == 0)) {
      if (cacheModel.getModel() != null)
        result = parseResponse(cacheModel.getModel(), cacheModel.getTask());
    } else {
      result = parseResponse(cacheModel.getCacheString(), cacheModel.getTask());
    }
    if (result != null) {
      dispatchResult(result, cacheModel.getTask());
      return;
    }
    if (loadState != STATE_REFRESH) {
      showLoadingDialog(cacheModel.getTask());
    }
  }

  protected boolean interceptResult(Object object, PresenterMessage message) {
    return false;
  }

  protected Object invokeMethod(String methodName, Object... args) {
    return MethodInvoker.invoke(this.owner, methodName, args);
  }

  protected Object invokeMethodWithTypes(String methodName, Class[] argumentTypes, Object... params) {
    return MethodInvoker.invoke(this.owner, methodName, params);
  }

  protected Object invokeTask(PresenterMessage task, Object... params) {
    return MethodInvoker.invoke(this.owner, task.methodName, params);
  }

  protected Object invokeTaskWithTypes(PresenterMessage task, Class[] argumentTypes, Object... params) {
    return MethodInvoker.invoke(this.owner, task.methodName, params);
  }

  /**
   * Hook where subclasses issue the request for the given page index, page size and mode.
   */
  protected void onPageChanged(int pageIndex, int pageSize, int loadState) {
  }

  /**
   * Only BackTask messages reach visitSuccess; any other message gives null, which dispatchResult
   * drops.
   */
  public Object parseResponse(Object data, PresenterMessage task) {
    if (task instanceof BackTask)
      return visitSuccess(data, (BackTask) task);
    return null;
  }

  /**
   * Like loadNextPage, needs a non-null listView.
   */
  public boolean refresh() {
    loadState = STATE_REFRESH;
    pageIndex = 0;
    onPageChanged(pageIndex, listView.getPageNumber(), loadState);
    return false;
  }

  /**
   * Reload requests page 0 but leaves pageIndex as it is. Without a list view it does nothing.
   */
  public void reload() {
    if (listView == null) return;
    onPageChanged(0, listView.getPageNumber(), STATE_INIT);
  }

  @Override
  public void onReload() {
    reload();
  }

  public boolean saveData(Object data, String dataName) {
    this.prefs = obtainPrefs();
    return this.prefs.saveData(data, dataName, android.content.Context.MODE_PRIVATE);
  }

  public void setFormListener(DataReceiver<FormDetailedModel> dataReceiver) {
    this.formListener = dataReceiver;
  }

  /**
   * An empty first or refreshed page shows the activity's empty-data view, and any other first or
   * refreshed page closes it.
   */
  protected void updateList(List list, PresenterMessage message) {
    if (this.listView != null) {
      if ((list.size() == 0) && (message != null)
          && ((message.type == STATE_REFRESH) || (message.type == STATE_INIT))) {
        if (this.activity != null)
          this.activity.showLoadDataNullView();
      } else if ((message != null) && ((message.type == STATE_REFRESH) || (message.type == STATE_INIT)) && (this.activity != null))
        this.activity.closeLoadDataNullView();
      // A page shorter than the page size is taken as the last one. For example, with a page size
      // of 20, a page of 13 items closes load-more, and a page of 20 keeps it open.
      if (list.size() < this.listView.getPageNumber())
        this.listView.closeLoadMore();
      else
        this.listView.openLoadMore();
      // First and refreshed pages replace the adapter's data, and load-more pages are appended.
      if (message.type == STATE_INIT) {
        this.listView.setAdapter(list);
      } else if (message.type == STATE_LOAD_MORE) {
        this.listView.addData(list);
      } else if (message.type == STATE_REFRESH) {
        this.listView.setAdapter(list);
      }
    }
  }

  public void clearPrefsFile(String prefsName) {
    // commit() writes the cleared preferences synchronously before the XML file under
    // dataDir/shared_prefs is deleted.
    this.activity.getSharedPreferences(prefsName, android.content.Context.MODE_PRIVATE).edit().clear().commit();
    File prefsFile = new File(this.activity.getApplicationInfo().dataDir + "/shared_prefs", prefsName + ".xml");
    if (prefsFile.exists()) {
      prefsFile.delete();
    }
  }

  /**
   * 清除保存的UserInfo
   */
  public void clearUserInfo() {
    // prefsName is "UserInfo" as set by the constructors.
    clearData(this.prefsName);
  }

  public void clearData(String prefsName) {
    this.prefs = obtainPrefs();
    this.prefs.clearData(prefsName, android.content.Context.MODE_PRIVATE);
  }

  /** The older missions report their requests through these steps. */
  public void visitNetworkStart(BackTask task) {
    visitStart(task);
  }

  /** A request of an older mission starts: by default as onStart. */
  public void visitStart(BackTask task) {
    onStart(task);
  }

  /**
   * The parse step of the older missions: what it returns goes on to the list view or the owner's
   * method, as parseResponse's result does; null drops the answer.
   */
  public Object visitSuccess(Object data, BackTask task) {
    return null;
  }

  public void visitNetworkSuccess(Object data, BackTask task) {
    onSuccess(data, task);
  }

  public void visitNetworkFail(Object data, BackTask task) {
    onFailure(data, task);
  }

  /**
   * A BaseMessageModel failure goes to onFailure, not to onMessageFailure.
   */
  public void visitNetworkFail(BaseMessageModel data, BackTask task) {
    onFailure(data, task);
  }

  public void visitNetworkFail(BackTask task) {
    onError(task);
  }

  public void visitNetworkCancel(BackTask task) {
    onCancel(task);
  }

  public void reloadData() {
    reload();
  }

  /**
   * Messages without a key and load-more results are not cached, so only initial and refreshed
   * data is stored.
   */
  private void saveCacheAsync(String cacheString, Object model, PresenterMessage task) {
    if ((task == null) || (task.getKey() == null) || (task.getKey().length() == 0) ||
      (this.loadState == STATE_LOAD_MORE)) {
      return;
    }
    new Thread(new CacheSaveTask(cacheString, model, task)).start();
  }

  /**
   * Reads the cache off the UI thread. With no entry it shows the dialog, whose own post puts the
   * dialog call on the main thread; otherwise it hands the entry to onCacheLoaded on the main
   * looper.
   */
  class CacheLoadTask implements Runnable {
    public PresenterMessage request;

    public CacheLoadTask(PresenterMessage request) {
      this.request = request;
    }

    @Override
    public void run() {
      CacheModel cacheModel = CacheManager.CACHE_MANAGER.getData(this.request);
      if (cacheModel == null) {
        showLoadingDialog(this.request);
        return;
      }
      Message message = new Message();
      message.obj = cacheModel;
      new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          onCacheLoaded((CacheModel) msg.obj);
        }
      }.sendMessage(message);
    }
  }

  class CacheSaveTask implements Runnable {
    /**
     * This field holds the string form of the data, not the key; the cache key comes from the
     * task.
     */
    public String cacheKey;
    public Object cacheData;
    public PresenterMessage task;

    public CacheSaveTask(String cacheKey, Object cacheData, PresenterMessage task) {
      this.cacheKey = cacheKey;
      this.cacheData = cacheData;
      this.task = task;
    }

    @Override
    public void run() {
      CacheModel cacheModel = new CacheModel();
      cacheModel.setCacheString(this.cacheKey);
      cacheModel.setModel(cacheData);
      cacheModel.setTask(task);
      CacheManager.CACHE_MANAGER.saveData(cacheModel);
    }
  }
}
