/*
 * Shows a horizontal strip of page cards with spacer items at both ends. getItemViewType marks the
 * first and last adapter positions as type-0 spacers. Each spacer is (screen width − card width) /
 * 2 wide, so the end cards can sit in the middle of the screen. Card position n shows pages.get(n
 * − 1). Its thumbnail comes, in order of preference, from an exam element, the saved screenshot,
 * the special-page icon, or an empty image that is reported through OnEmptyPageListener. Taps,
 * long presses and the modify link go to the PageActionListener, which must be set before cards
 * are bound and touched. setSelectedIndex rebinds everything, so only the selected card hides its
 * cover overlay.
 */
package com.garlanex.app.h5editor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.display.AppInfoUtils;

import java.io.File;
import java.util.List;

/**
 * 首项和尾项为占位项，其余为页卡
 */
public class PageManageAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Context context;
    private List<PageData> pages;
    private float density;
    private float screenWidth;
    private boolean editable;
    /**
     * Zero-based page index, 0 until setSelectedIndex is called.
     */
    private int selectedIndex;
    public PageManageAdapter(Context context, List<PageData> pages, boolean editable) {
        this.context = context;
        this.pages = pages;
        this.density = context.getResources().getDisplayMetrics().density;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.editable = editable;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // An empty or null list gives no items at all, not even spacers. Otherwise a last page
        // with isLast() gives size + 1 and any other last page gives size + 2. With 5 pages, that
        // is 7 (spacer, 5 cards, spacer) or 6. In the case of 6, position 5 is the trailing
        // spacer, so the fifth page gets no card.
        if (pages == null || pages.isEmpty()) {
            return 0;
        }
        int count = pages.size();
        count = count == 0 ? 1 : count;
        if (pages != null && pages.get(count - 1).isLast()) {
            return ++count;
        }
        return count + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a spacer and type 1 a page card; onCreateViewHolder and onBindViewHolder both
        // switch on these values.
        if (position == 0 || position == getItemCount() - 1) {
            return 0;
        }
        return 1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.layout_item_holder, parent, false);
            // Example: a 1080 px wide screen with 400 px cards gives (1080 − 400) / 2 = 340 px
            // spacers.
            int[] sizes = AppInfoUtils.getScreenSize(context);
            int width = sizes[0];
            int pageItemWidth = getPageItemWidth();
            int itemWidth = (width - pageItemWidth) / 2;
            inflate.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(context, inflate);
        }
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_h5_editor_page_manage_normal, parent, false);
        // Every card has the same width, from getPageItemWidth, and fills the strip's height.
        inflate.setLayoutParams(new ConstraintLayout.LayoutParams(getPageItemWidth(), ConstraintLayout.LayoutParams.MATCH_PARENT));
        return new ViewHolder(context, inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        int viewType = getItemViewType(position);
        if (viewType == 0) {
            return;
        }

        final ImageView pageIv = (ImageView) holder.getView(R.id.iv_page);
        TextView tv = (TextView) holder.getView(R.id.index);
        // Subtracting one skips the leading spacer, so the position doubles as the 1-based page
        // number shown in the label.
        final PageData data = pages.get(position - 1);

        if (editable) {
            // The duration is divided by 1,000,000 and truncated to whole seconds. A missing value
            // uses the default of 5,000,000, which shows 5s; 7,500,000 shows 7s.
            String content = "<span><font color=\"#848DA0\">第" + position + "页，时长" + (int) (data.getAttrs().getLong("page_duration", 5000000L) / 1000000L) + "s " +
                    "</font></span><span><font color=\"#1C88FF\"><u>修改</u></font></span>";
            tv.setText(Html.fromHtml(content));
            tv.setTag(data);
            // The page is read back from the tag, so the link reports the page bound last.
            // actionListener is called without a null check.
            tv.setOnClickListener(v -> actionListener.onPageModify((PageData) v.getTag()));
        } else {
            tv.setText("第" + position + "页");
        }

        TextView header = (TextView) holder.getView(R.id.header);
        // Hidden first so a recycled card does not keep the header of an exam page.
        header.setVisibility(View.GONE);
        ElementData examElement = findExamElement(data);
        // Exam thumbnails are used only when the editor's edit type is "maka" and the page holds
        // an exam or examResult element.
        boolean makaTemplate = "maka".equals(EditorHelper.getController(pageIv.getContext())
                .getEditorModel().getEditType());

        if (makaTemplate && examElement != null) {
            header.setVisibility(View.VISIBLE);
            // findExamElement only returns "exam" or "examResult", so the else branch is the
            // examResult case.
            if ("exam".equals(examElement.getType())) {
                ImageLoader.with(pageIv.getContext())
                        .load(R.drawable.ic_editor_exam)
                        .into(pageIv);
                header.setText("答题组件");
            }else {
                ImageLoader.with(pageIv.getContext())
                        .load(R.drawable.ic_editor_exam_result)
                        .into(pageIv);
                header.setText("分数组件");
            }
        }else {
            String shotPath = data.getShotPath();
            // The screenshot is passed to the loader as a file Uri string.
            if (!TextUtils.isEmpty(shotPath)) {
                Uri cover = Uri.fromFile(new File(shotPath));
                com.garlanex.app.common.imageloader.ImageLoader.with(context).display(cover.toString(), pageIv);
            } else if (data.isSpecial()) {
                pageIv.setBackgroundColor(Color.WHITE);
                com.garlanex.app.common.imageloader.ImageLoader.with(context).load(R.drawable.ic_editor_special_page).into(pageIv);
            } else {
                // Loading "" replaces any image left by a recycled card. The listener gets the
                // adapter position and is called again on every rebind of a page that is still
                // empty.
                com.garlanex.app.common.imageloader.ImageLoader.with(context).display("", pageIv);
                if (emptyPageListener != null) {
                    emptyPageListener.onEmptyPage(position);
                }
            }
        }

        pageIv.setOnClickListener(v -> actionListener.onPageClick(holder.itemView, data));
        pageIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener does not fire for
                // it as well.
                actionListener.onPageLongClick(holder);
                return true;
            }
        });

        // The selected index is shifted by one to an adapter position, then capped at the last card
        // position. With 5 ordinary pages, index 0 gives 1 and index 4 gives 5.
        int index = selectedIndex ,p = index + 1;
        p = p >= getItemCount() - 2 ? getItemCount() - 2 : p ;

        // Only the card at position p loses the img_cover overlay; every other card shows it.
        if (p == position) {
            holder.getView(R.id.img_cover).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.img_cover).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the first child, in getAllChildren order, whose type is "examResult" or "exam", or
     * null if none matches.
     */
    public ElementData findExamElement(PageData pageData) {
        List<ElementData> allChildren = pageData.getAllChildren();
        for(ElementData data : allChildren) {
            if ("examResult".equals(data.getType()) || "exam".equals(data.getType())) {
                return data;
            }
        }
        return null;
    }

    /**
     * 获取页卡的宽度
     */
    public int getPageItemWidth() {

        // Without pages the width falls back to 1 px; otherwise only the first page's proportions
        // count.
        if (pages == null) {
            return 1;
        }
        PageData pageData = pages.get(0);
        // The card is 142 dp of page height scaled to the page's aspect ratio, plus 12 dp, then
        // converted to pixels. For example, a ratio of 0.5 at density 2 gives (71 + 12) × 2 = 166
        // px.
        return (int) ((pageData.getPageWidth() / pageData.getPageHeight() * 142.0F + 12.0F) * density);
    }

    private OnEmptyPageListener emptyPageListener;

    public void setEmptyPageListener(OnEmptyPageListener emptyPageListener) {
        this.emptyPageListener = emptyPageListener;
    }

    private PageActionListener actionListener;

    public void setPageActionListener(PageActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * pageNum is the adapter position, which equals the 1-based page number because of the leading
     * spacer.
     */
    public interface OnEmptyPageListener {
        void onEmptyPage(int pageNum);
    }

    /**
     * 操作页卡的监听
     */
    public interface PageActionListener {
        void onPageClick(View itemView, PageData pageData);
        void onPageLongClick(ViewHolder holder);
        void onPageModify(PageData pageData);
        void onPageChanged();
        void onPageAction(PageData pageData);
    }
}
