/*
 * Holds one page of a project as a full-size RecyclerView item and lays out that page's PageRender
 * inside it. bind stores the PageData, creates the PageRender through PageRenderFactory, copies
 * the render's view id into the data, and registers for child changes. onLayout centres the page
 * vertically and places it horizontally by comparing currentIndex with position. It is centred
 * when they are equal, flush left when the current index is lower, and flush right otherwise. For
 * a page marked last at bind time, a tip text is added beneath the page and the page is scaled to
 * a tenth.
 */
package com.garlanex.app.h5editor.editor.render;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.GroupData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.render.PageRender;
import com.garlanex.app.postereditor.render.PageRenderFactory;
import com.garlanex.app.postereditor.resource.ProjectFiles;

/**
 * h5画布在editor容器中的渲染视图
 *
 */

public class H5PageRender extends FrameLayout implements
        View.OnClickListener, GroupData.OnChildChangeListener {

    public static final int MATCH_PARENT = -1;
    private Context context;
    private boolean specialPage;//是否高级页面
    /**
     * Adapter position of this page, compared with currentIndex in onLayout. Both start at 0, so
     * an item whose values were never set is laid out centred.
     */
    private int position;
    private PageRender pageRender;
    private int currentIndex;
    private View.OnClickListener deselectListener;
    private PageData pageData;
    public static final String TAG = "H5PageRender";
    private static final int TIP_TEXT_SIZE = 12;
    private TextView tipView;
    private View emptyView;

    public H5PageRender(Context context) {
        this(context, null);
    }

    public H5PageRender(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5PageRender(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setFullSizeLayout();
    }

    public void bind(ProjectFiles projectFiles,PageData pt) {
        // pageData must be set first, because addPageRender reads the project type and the
        // last-page flag from it. Calling bind again adds another PageRender and registers the
        // listener again.
        this.pageData = pt;
        this.specialPage = pt.isSpecial();
        addPageRender(projectFiles);
        hasEraserElement();
        pageData.addOnChildChangeListener(this, false);
    }

    public boolean isSpecial() {
        return specialPage;
    }


    private void hasEraserElement() {
        for (ElementData c : pageData.getContentChildren()) {
            if ("pEraser".equals(c.getType())) {
                break;
            }
        }
    }

    public PageData getPageData() {
        return pageData;
    }

    private void setFullSizeLayout() {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                H5PageRender.MATCH_PARENT, H5PageRender.MATCH_PARENT);
        setLayoutParams(params);
    }

    private void addPageRender(ProjectFiles projectFiles) {
        pageRender = PageRenderFactory.create(getContext(), pageData.getProjectData().getType());
        LayoutParams wrap = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pageRender.setLayoutParams(wrap);
        // An id is generated only when the render has none, and it is stored in the page data so
        // the data can refer to this view.
        if (pageRender.getId() == View.NO_ID) {
            pageRender.setId(PageRenderFactory.generateViewId());
        }
        pageData.setViewId(pageRender.getId());
        pageRender.setProjectFiles(projectFiles);
        pageRender.setData(pageData);
        pageRender.setTag(TAG);
        addView(pageRender);
        tipView = createLastPageTip();
        if (tipView != null) {
            // Inserted at index 0 so the FrameLayout draws the tip beneath the page render.
            addView(tipView, 0);
        }
    }

    /**
     * 判断是否是最后一页
     */
    public boolean isLast2() {
        return getPageData().isLast();
    }

    @Override
    public void onOrderChanged(ElementData data, int index) {

    }

    @Override
    public void onChildAdded(ElementData child) {
        hasEraserElement();
    }

    @Override
    public void onChildRemoved(ElementData child) {
        hasEraserElement();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super.onLayout is not called, so only the page render and the tip get positioned. For an
        // item of 1080 by 1000 and a page of 800 by 600, top is 200. The current page's left edge
        // is (1080 - 800) / 2 = 140, a page after the current one sits at left 0, and one before
        // it at left 280.
        int pageWidth = (int) pageData.getPageWidth();
        int pageHeight = pageRender.getPageHeight();
        int top = (this.getHeight() - pageHeight) / 2;
        if (currentIndex == position) {
            l = (int) ((this.getWidth() - pageData.getPageWidth()) / 2.0f);
            pageRender.layout(l, top, l + pageWidth, top + pageRender.getPageHeight());
        } else if (currentIndex < position) {
            pageRender.layout(0, top, pageWidth, top + pageRender.getPageHeight());
        } else {
            r = this.getWidth();
            pageRender.layout(r - pageWidth, top, r, top + pageRender.getPageHeight());
        }

        if (tipView != null) {
            // The tip uses the size measured by FrameLayout.onMeasure, is centred vertically, and
            // starts at its leftMargin.
            int tipWidth = tipView.getMeasuredWidth();
            int tipHeight = tipView.getMeasuredHeight();
            top = (this.getHeight() - tipHeight) / 2;
            int left = ((FrameLayout.LayoutParams) tipView.getLayoutParams()).leftMargin;
            tipView.layout(left, top, left + tipWidth, top + tipHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public PageRender getPageRender() {
        return pageRender;
    }

    public void setBottomIndex(int index) {
    }

    public void setDeselectElementListener(View.OnClickListener listener) {
        this.deselectListener = listener;
    }

    public void setCurrent(int index) {
        this.currentIndex = index;
    }

    public void setIsLast(boolean isLast) {
        // Turning the flag off removes the tip. Turning it on does not create one, because the tip
        // is only built in addPageRender.
        getPageData().setIsLast(isLast);
        String flag = "_" + isLast + "_" + position;
        if (!isLast && this.tipView != null) {
            removeView(tipView);
            tipView = null;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private TextView createLastPageTip() {
        // Only the last page gets a tip; null tells addPageRender to add nothing.
        if (!isLast2()) {
            return null;
        }
        TextView tipView = new TextView(context);
        int padding = ConvertUtils.dp2px(13f);
        // The same 13dp value is used as the tip width and as its left margin, so the text wraps
        // into a narrow column.
        FrameLayout.LayoutParams param = new LayoutParams(padding, LayoutParams.WRAP_CONTENT);
        param.leftMargin = padding;
        tipView.setText("继续左滑将添加新页面");
        param.gravity = Gravity.CENTER_VERTICAL;
        tipView.setLayoutParams(param);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TIP_TEXT_SIZE);
        tipView.setTextColor(0xFF848DA0);
        // Shrinks the page render to 10% in both directions, which requires addPageRender to have
        // created it before this runs.
        getPageRender().setScaleX(0.1f);
        getPageRender().setScaleY(0.1f);
        return tipView;
    }

    @Override
    public void onClick(View v) {
    }

    private void resetState() {
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
    }
}
