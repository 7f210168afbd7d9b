/*
 * Holds a poster project's pages, parsed from the project JSON, with each page's stored index kept
 * apart from its list position and linked to it by a map. onInitialized reads the editor history
 * and auto-play settings, stamps the current platform and app version into the history, then
 * builds the page list. Add, insert and remove calls keep the indices and the map in step and
 * notify registered page listeners. writeJson turns the pages back into the JSON array, leaving
 * out any placeholder page.
 */
package com.garlanex.app.postereditor.data;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.util.AppManager;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 项目素材
 */
public class ProjectData extends JSONData {

    public static final String KEY_AUTO_PLAY = "autoPlay";

    public interface OnPageChangeListener {
        void onPageAdded(PageData page, int position);

        void onPageRemoved(PageData page);
    }

    /**
     * The page array lives under the key "json" inside the project object.
     */
    public static final String KEY_PAGES = "json";

    public static final String KEY_EDITOR_PLATFORM = "platform";

    public static final String KEY_EDITOR_VERSION = "version";

    protected int mCanvasWidth;

    private float mBleedPrinting; // 出血处宽度

    private String mType;

    /**
     * Fallback thumbnails by JSON array position; only initPages reads them, so they affect pages
     * only if set before that runs.
     */
    private ArrayList<String> mCaptures;

    private List<PageData> mPages;

    /**
     * Page limit used only by initPages: when fewer pages are loaded, a placeholder page is
     * appended, and the default of 0 never adds one.
     */
    private int mMaxPage;

    private List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<>();

    private String mPlatform; // 上次编辑的平台(ios/android/web)

    private String mEditorVersion; // 上次编辑的版本

    public static final String KEY_HISTORY = "history";

    public static final String KEY_BROWSER = "browser";

    public static final String KEY_SAVE_TIME = "saveTime";

    private SparseIntArray mIndexMap = new SparseIntArray();

    private AutoPlay autoPlay;

    public ProjectData(JsonObject2 jsonObject, int canvasWidth) {
        super(jsonObject);
        mCanvasWidth = canvasWidth;
    }

    public ProjectData(JsonObject2 jsonObject, int canvasWidth, String projectType) {
        super(jsonObject);
        mCanvasWidth = canvasWidth;
        setType(projectType);
    }

    /**
     * Builds mPages from the JSON array; a null array gives an empty list instead of leaving
     * mPages null.
     */
    private void initPages(JsonArray2 jsonArray) {
        if (jsonArray == null) {
            mPages = new ArrayList<>();
        } else {

            int count = jsonArray.length();
            mPages = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                JsonObject2 objects = jsonArray.optJSONObject(i);
                if (objects != null) {
                    if (objects.has("bgpicCropData")) {
                        objects.remove("bgpicCropData");
                    }
                    PageData data = new PageData(objects, mCanvasWidth);
                    data.setProjectData(this);
                    data.setBleedPrinting(mBleedPrinting);
                    // A page with an empty thumbnail takes the capture at the same array position,
                    // or an empty string once captures run out; e.g. with two captures, array
                    // position 2 gets "".
                    if (mCaptures != null && TextUtils.isEmpty(data.getThumbnail())) {
                        String capture;
                        if (i < mCaptures.size()) {
                            capture = mCaptures.get(i);
                        } else {
                            capture = "";
                        }
                        data.setThumbnail(capture);
                    }
                    data.init();
                    data.initChildrenIndexes();
                    // This is the JSON array position, which differs from the list position when
                    // null entries were skipped; the loop below renumbers, e.g. array [page, null,
                    // page] goes from indices 0,2 to 0,1.
                    data.setIndex(i);
                    mPages.add(data);
                }
            }

            // Unless the type is new_video, a loaded page count below mMaxPage appends a copy of
            // the first page flagged as last; e.g. 3 pages with a max of 10 give 4 list entries,
            // the copy at index 3.
            if (!"new_video".equals(mType) && !mPages.isEmpty() && mPages.size() < mMaxPage) {
                PageData fistPage = mPages.get(0);
                if (null == fistPage) {
                    return;
                }
                String fistJsonToinerJson = fistPage.getJSONObject().toString();
                PageData newAddPage = null;
                try {
                    JsonObject2 newAddPageJson = new JsonObject2(fistJsonToinerJson);
                    newAddPage = new PageData(newAddPageJson, mCanvasWidth);
                    newAddPage.setProjectData(this);
                    newAddPage.setBleedPrinting(mBleedPrinting);
                    newAddPage.init();
                    newAddPage.initChildrenIndexes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != newAddPage) {
                    newAddPage.setIsLast(true);
                    mPages.add(newAddPage);
                }
            }

            // 更新索引
            for (int i = 0; i < mPages.size(); i++) {
                PageData pageData = mPages.get(i);
                pageData.setIndex(i);
            }
        }
        updateIndex();
    }

    /**
     * Registers the listener and at once replays onPageAdded for every current page with its
     * stored index, so a late listener sees the same pages as an early one.
     */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.add(listener);
        for (PageData pageData : mPages) {
            listener.onPageAdded(pageData, pageData.getIndex());
        }
    }

    /**
     * Appends at the end with an index equal to the old page count, refreshes the map and notifies
     * listeners; does nothing before the page list exists.
     */
    public void addPage(PageData pageData) {
        if (mPages == null) {
            return;
        }
        int position = mPages.size();
        pageData.setIndex(position);
        pageData.setProjectData(this);
        mPages.add(pageData);
        updateIndex();
        for (OnPageChangeListener listener : mOnPageChangeListeners) {
            listener.onPageAdded(pageData, position);
        }
    }

    /**
     * Same as addPage but without listener callbacks.
     */
    public void addPageNotNotification(PageData page) {
        if (mPages == null) {
            return;
        }
        int position = mPages.size();
        page.setIndex(position);
        page.setProjectData(this);
        mPages.add(page);
        updateIndex();
    }

    /**
     * Detaches attribute observers and child-change listeners from every page and its content
     * children before emptying the lists, so nothing registered keeps getting callbacks from the
     * dropped data; mIndexMap is left as it was.
     */
    public void clearPages() {

        for (int i = 0; i < mPages.size(); i++) {
            PageData page = mPages.get(i);
            page.clearAttributeObservers();
            page.clearOnChildChangeListeners();
            List<ElementData> childs = page.getContentChildren();
            for (ElementData child : childs) {
                child.clearAttributeObservers();
            }
            childs.clear();
        }

        mPages.clear();
    }

    @Override
    protected void dispatchScale(float zoom) {
        super.dispatchScale(zoom);

        int count = mPages.size();
        for (int i = 0; i < count; i++) {
            PageData data = mPages.get(i);
            data.scale(zoom);
        }

    }

    /**
     * 获取首页
     */
    public PageData findFirstPage() {
        int minIndex = Integer.MAX_VALUE;
        PageData result = null;
        for (int i = 0; i < mPages.size(); i++) {
            PageData data = mPages.get(i);
            if (data.getIndex() < minIndex) {
                minIndex = data.getIndex();
                result = data;
            }
        }
        return result;
    }

    /**
     * 获取末尾页
     */
    public PageData findLastPage() {
        // The highest stored index wins, which includes the placeholder added by initPages when
        // present; null when there are no pages.
        int maxIndex = -1;
        PageData result = null;
        for (int i = 0; i < mPages.size(); i++) {
            PageData data = mPages.get(i);
            if (data.getIndex() > maxIndex) {
                maxIndex = data.getIndex();
                result = data;
            }
        }
        return result;
    }

    public AutoPlay getAutoPlay() {
        return autoPlay;
    }

    public float getBleedPrinting() {
        return mBleedPrinting;
    }

    public int getCanvasWidth() {
        return mCanvasWidth;
    }

    public String getLastEditorPlatform() {
        return mPlatform;
    }

    public String getLastEditorVersion() {
        return mEditorVersion;
    }

    public int getMaxPage() {
        return mMaxPage;
    }

    public PageData getPageAt(int index) {
        if (null == mPages || index < 0 || index >= mPages.size()) {
            return null;
        }
        return mPages.get(index);
    }

    public int getPageCount() {
        if (mPages == null) {
            return -1;
        }
        return mPages.size();
    }

    public PageData getPageWithIndex(int pageIndex) {
        // Turns a page index into a list position through mIndexMap; SparseIntArray.get returns 0
        // for an unknown key, so an unmapped index yields the page at position 0.
        return getPageAt(mIndexMap.get(pageIndex));
    }

    public List<PageData> getPages() {
        return mPages;
    }

    public String getType() {
        return mType;
    }

    public void insertPage(PageData data, int position) {
        if (null == mPages) {
            return;
        }
        // Every page whose index is at or above the insert position moves up by one before the new
        // page takes that index; e.g. indices 0,1,2 with position 1 become 0,2,3 and the new page
        // gets 1. The list insert uses the same position, which matches only while list order
        // follows index order.
        for (int i = 0; i < mPages.size(); i++) {
            PageData page = mPages.get(i);
            int index = page.getIndex();
            if (index >= position) {
                page.setIndex(index + 1);
            }
        }

        data.setProjectData(this);
        data.setIndex(position);
        mPages.add(position, data);
        updateIndex();
        for (OnPageChangeListener listener : mOnPageChangeListeners) {
            listener.onPageAdded(data, position);
        }
    }

    public void notificationPageChange (PageData pageData) {
        // Reports the current page count as the position, wherever the page actually sits in the
        // list.
        int position = mPages.size();
        for (OnPageChangeListener listener : mOnPageChangeListeners) {
            listener.onPageAdded(pageData, position);
        }
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();

        JsonObject2 json = getJSONObject();

        // A missing history object is created and attached, so the writes below land in the saved
        // JSON.
        JsonObject2 historyJson = json.optJSONObject(KEY_HISTORY);
        if (historyJson == null) {
            historyJson = new JsonObject2();
            try {
                json.put(KEY_HISTORY, historyJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 获取平台
        mPlatform = historyJson.optString(KEY_EDITOR_PLATFORM);
        //  获取版本
        mEditorVersion = historyJson.optString(KEY_EDITOR_VERSION);

        try {
            historyJson.putOpt(KEY_BROWSER, AppInfoUtils.getBrowserName());
            historyJson.putOpt(KEY_EDITOR_VERSION,
                    AppManager.getVersionName(MakaApplicationLike.getAppContext())); // 在这里更新版本号
            historyJson.putOpt(KEY_EDITOR_PLATFORM, "android");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取pages
        JsonArray2 arr = json.optJSONArray(KEY_PAGES);
        autoPlay = new AutoPlay();
        JsonObject2 autoPlayJson = json.optJSONObject(KEY_AUTO_PLAY);
        if (autoPlayJson != null) {
            // Both values are read in one try, so a missing or invalid autoPlayTime also skips
            // isAutoPlay, and the AutoPlay keeps what it held after construction.
            try {
                autoPlay.setAutoPlayTime(autoPlayJson.getInt("autoPlayTime"));
                autoPlay.setIsAutoPlay(autoPlayJson.getBoolean("isAutoPlay"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // json判空处理
        initPages(arr);
    }

    @Override
    protected void onScaleAttribute(float scale) {
        super.onScaleAttribute(scale);

    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.remove(listener);
    }

    /**
     * 删除指定页
     */
    public PageData removePage(PageData removePageData) {
        // Returns the page to show after the removal, or null when the list is empty or held a
        // single page.
        if (mPages == null || mPages.size() < 1) {
            return null;
        }
        Collections.sort(mPages, PageData.sElementIndexComparator);
        // 删除当前页时候 如果mPages集合只有1个元素 nextPage保持null
        // 如果当前页是最后一页 nextPage等于上一页
        // 否则 nextPage等于下一页
        PageData nextPage = null;
        int position = mPages.indexOf(removePageData);
        if (mPages.size() > 1) {
            if (position == mPages.size() - 1) {
                nextPage = mPages.get(position - 1);
            } else {
                nextPage = mPages.get(position + 1);
            }
        }
        mPages.remove(removePageData);
        // 重新设置index
        for (int i = 0; i < mPages.size(); i++) {
            PageData pageData = mPages.get(i);
            pageData.setIndex(i);
        }
        // After renumbering, e.g. removing index 1 from 0,1,2 leaves 0,1, the map is refreshed;
        // the entry for the old highest index stays in it.
        updateIndex();
        for (OnPageChangeListener listener : mOnPageChangeListeners) {
            listener.onPageRemoved(removePageData);
        }
        return nextPage;
    }

    public void setBleedPrinting(float bleedPrinting) {
        mBleedPrinting = bleedPrinting;
    }

    public void setCanvasWidth(int witdh) {
        mCanvasWidth = witdh;
        for (PageData data : mPages) {
            data.setCanvasWidth(witdh);
        }
    }

    public void setCaptures(ArrayList<String> captures) {
        mCaptures = captures;
    }

    public void setMaxPage(int maxPage) {
        this.mMaxPage = maxPage;
    }

    public void setType(String type) {
        mType = type;
    }

    public void updateIndex() {
        // Keys are stored page indices and values are list positions; entries are only put and
        // never cleared, so an index that no longer exists keeps its last position.
        for (int i = 0; i < mPages.size(); i++) {
            PageData data = mPages.get(i);
            int pageIndex = data.getIndex();
            mIndexMap.put(pageIndex, i);
        }
    }

    @Override
    protected void writeJson(JsonObject2 json, float zoom) {

        if (mPages != null) {
            JsonArray2 arr = new JsonArray2();
            for (int i = 0; i < mPages.size(); i++) {
                PageData data = mPages.get(i);
                // The placeholder page flagged by initPages is left out, so it never reaches the
                // saved project.
                if (!data.isLast()) {
                    arr.put(data.updateJSON(zoom));
                }
            }

            try {
                json.put(KEY_PAGES, arr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
