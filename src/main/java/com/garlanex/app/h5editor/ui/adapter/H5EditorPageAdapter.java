/*
 * Supplies the ViewPager pages of the H5 editor preview, one H5PageRender per PageData of a
 * ProjectData. Renders are built lazily in instantiateItem and kept in renderCache, keyed by the
 * page's view id, so a page scrolled away and back reuses its render; destroyItem only detaches
 * the view. getItem, getRenderAt, getRenderOfPage and selectPageRender read only that cache and
 * return null for pages whose render is not cached. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged makes the pager rebuild every visible page, and that rebuild goes through
 * the cache again.
 */
package com.garlanex.app.h5editor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;

import com.garlanex.app.h5editor.editor.render.H5LastPageRender;
import com.garlanex.app.h5editor.editor.render.H5PageRender;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.data.ProjectData;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.render.PageRender;
import com.garlanex.app.postereditor.resource.ProjectFiles;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑器预览适配器
 */
public class H5EditorPageAdapter extends PagerAdapter {

    private Context context;
    private List<PageData> pages;
    private ProjectData project;
    private ProjectFiles resource;
    private final int canvasWidth;
    private H5LastPageRender lastPageRender;
    private H5LastPageRender.LastPageClickListener lastPageClickListener;

    private View.OnClickListener itemClickListener;
    //缓存实际的render
    private Map<Integer, H5PageRender> renderCache = new LinkedHashMap<>();
    private final EditorModel editorModel;

    public H5EditorPageAdapter(Context context, ProjectData project, ProjectFiles resource) {
        this.context = context;
        this.pages = project.getPages();
        this.project = project;
        this.resource = resource;
        this.canvasWidth = project.getCanvasWidth();
        editorModel = resource.getModel();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * A new render is bound to the resource and the page, and it uses the shared item listener
     * both for clicks and for element deselection. It also gets a 1-based bottom index, so
     * position 0 shows 1. Renders that report isSpecial are never cached, so the pager rebuilds
     * them each time it instantiates them.
     */
    private H5PageRender createPageRender(int position) {
        PageData pageData = project.getPageAt(position);
        int vid = pageData.getViewId();
        H5PageRender pageRenderView = renderCache.get(vid);
        if (pageRenderView == null) {
            pageRenderView = new H5PageRender(context);
            pageRenderView.bind(resource, pageData);
            pageRenderView.setOnClickListener(itemClickListener);
            pageRenderView.setDeselectElementListener(itemClickListener);
            pageRenderView.setBottomIndex(position + 1);
            if (!pageRenderView.isSpecial()){
                renderCache.put(pageRenderView.getPageData().getViewId(), pageRenderView);
            }
        }

        // Position and the last flag are refreshed even for cached renders, because a page can
        // move after pages are added, removed or reordered.
        pageRenderView.setPosition(position);

        // The last flag is kept only when the page sits at the final index and its data is marked
        // last. Anywhere else the flag is cleared: a last-marked page at index 2 of 5 becomes not
        // last.
        if (position == pages.size() - 1 && pageRenderView.getPageData().isLast()) {
            //保留最后一页标记
        } else {
            pageRenderView.setIsLast(false);
        }

        return pageRenderView;
    }

    /**
     * The listener is also stored so that createLastPageRender can attach it later. If the
     * last-page render already exists, it is updated now.
     */
    public void setLastPageClickListener(H5LastPageRender.LastPageClickListener listener){
        this.lastPageClickListener = listener;
        if (lastPageRender != null){
            lastPageRender.setLastPageClickListener(lastPageClickListener);
        }
    }

    public void setCurrentPage(int position) {
        // Every cached render is told the current position, and its inner page is reset to a scale
        // of 1 on both axes.
        for (Integer key : renderCache.keySet()) {
            H5PageRender pageRender = renderCache.get(key);
            pageRender.setCurrent(position);

            pageRender.getPageRender().setScaleX(1);
            pageRender.getPageRender().setScaleY(1);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. The render stays in renderCache for reuse until removePageRender
        // drops it.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        int count = pages.size();
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so each notifyDataSetChanged re-instantiates
        // all visible pages.
        return POSITION_NONE;
    }

    /**
     * Besides returning the inner PageRender, this also refreshes the cached render's bottom index
     * to position + 1. Positions out of range, or pages not yet cached, give null.
     */
    public PageRender getItem(int position) {
        if (position >= pages.size()) {
            return null;
        }

        if (position < 0) {
            return null;
        }

        PageData pageData = pages.get(position);
        H5PageRender pageRender = renderCache.get(pageData.getViewId());
        if (pageRender != null) {
            pageRender.setBottomIndex(position + 1);
            return pageRender.getPageRender();
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPageRender(position);
        // A cached render can still be attached to an earlier container. Detaching it first avoids
        // adding a view that already has a parent, which Android rejects with an exception.
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        return view;
    }

    public PageRender selectPageRender(PageData page) {
        if (page == null) {
            return null;
        }
        int vid = page.getViewId();
        H5PageRender oldRender = renderCache.get(vid);
        if (oldRender == null) {
            return null;
        }
        PageRender render = oldRender.getPageRender();
        if (render == null) {
            return null;
        }
        // The comparison is by reference. The render is enabled only when it holds this exact
        // PageData instance; otherwise it is disabled but still returned.
        if (render.getData() == page) {
            render.setEnabled(true);
        } else {
            render.setEnabled(false);
        }
        return render;
    }

    public PageRender getRenderOfPage(PageData page) {
        int vid = page.getViewId();

        H5PageRender pageRender = renderCache.get(vid);
        if (pageRender != null) {
            return pageRender.getPageRender();
        }
        return null;
    }

    public List<PageRender> getAllPageRenders() {
        List<PageRender> renders = new ArrayList<PageRender>();
        for (Integer key : renderCache.keySet()) {
            renders.add(renderCache.get(key).getPageRender());
        }
        return renders;
    }

    public List<PageData> getPages() {
        return pages;
    }

    /**
     * Has the same bounds checks and bottom-index side effect as getItem, but returns the
     * H5PageRender wrapper itself.
     */
    public H5PageRender getRenderAt(int position) {

        if (position >= pages.size()) {
            return null;
        }

        if (position < 0) {
            return null;
        }

        PageData pageData = pages.get(position);
        H5PageRender pageRender = renderCache.get(pageData.getViewId());
        if (pageRender != null) {
            pageRender.setBottomIndex(position + 1);
            return pageRender;
        }
        return null;
    }

    private H5LastPageRender createLastPageRender(){
        H5LastPageRender lastPageRender = new H5LastPageRender(context);
        // Height follows the model's page aspect ratio. For example, a 640x1008 page with
        // canvasWidth 360 gives a ratio of 1.575 and a height of 567.
        float ratio = (float) (editorModel.getPageHeight() * 1.0 / editorModel.getPageWidth() * 1.0);
        lastPageRender.inflateContent(canvasWidth, (int) (canvasWidth * ratio));
        // The add-form section is hidden only when the project type is exactly "video".
        lastPageRender.setAddFormVisibility("video".equals(project.getType()) ? View.GONE : View.VISIBLE);
        this.lastPageRender = lastPageRender;
        this.lastPageRender.setLastPageClickListener(lastPageClickListener);
        return this.lastPageRender;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Once the render is dropped, the next instantiateItem for that view id builds and binds a
     * fresh render.
     */
    public void removePageRender(PageData pageData){
        int vid = pageData.getViewId();
        renderCache.remove(vid);
    }
}
