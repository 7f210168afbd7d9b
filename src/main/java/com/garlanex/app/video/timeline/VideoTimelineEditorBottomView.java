/*
 * Shows the current page's elements as a list of timeline rows and keeps that list in step with an
 * EditorController. getChangeValue rebuilds the shared clipTimelines list from the page's
 * top-level elements. When the page has a video background, that background becomes an
 * unchangeable first row. refreshClips then sorts the list by the order label chosen in the header
 * and notifies the adapter. Tapping a row makes it the only selected row and selects its element
 * in the controller, and a header speed choice writes an animation duration onto that element.
 * Nothing is rebuilt until setEditorController has been called and an order label has been picked.
 */
package com.garlanex.app.video.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.data.ElementGroup;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.render.ElementRender;
import com.garlanex.app.postereditor.render.PageRender;
import com.garlanex.app.video.videoanim.VideoAnimatorConfigBottomView;
import com.garlanex.app.video.view.ClipTimelineHeadView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoTimelineEditorBottomView extends LinearLayout {
    private ClipTimelineHeadView headView;
    private RecyclerView timelineRecyclerView;
    /**
     * The same list instance is given to the adapter; rebuilding and sorting change it in place,
     * and the click handler reads it by adapter position.
     */
    private List<ClipTimeline> clipTimelines;
    private ClipTimeLineAdapter clipAdapter;
    private Context context;
    private EditorController editorController;
    /**
     * Row for the page's video background, or null when the page has none; each sort takes it out
     * and puts it back at index 0 so it stays first.
     */
    private ClipTimeline videoBgClip;
    /**
     * Last order label chosen in the header menu; while it is null or empty, refreshClips returns
     * at once, so duration changes leave the list untouched.
     */
    private String operateType;

    public VideoTimelineEditorBottomView(Context context) {
        super(context);
        init(context);
    }

    public VideoTimelineEditorBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoTimelineEditorBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LinearLayout.inflate(context, R.layout.layout_video_timeline_editor_bottom, this);
        findViews();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        clipTimelines = new ArrayList<>();

        clipAdapter = new ClipTimeLineAdapter(clipTimelines);
        clipAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClipTimeline item = clipTimelines.get(position);
                // Rows flagged unchangeable, such as the video background row, ignore taps and
                // leave the current selection as it is.
                if (item.isUnChange()) {
                    return;
                }
                // Exactly one row, the tapped one, ends up selected, which is what setAllAnimSpeed
                // looks for when it picks its target.
                for (int i = 0; i < clipTimelines.size(); i++) {
                    if (i != position) {
                        clipTimelines.get(i).setSelected(false);
                    } else {
                        clipTimelines.get(i).setSelected(true);
                    }
                }
                clipAdapter.notifyDataSetChanged();
                if ( editorController != null){
                    editorController.selectElement(clipTimelines.get(position).getElement(),false);
                }
            }
        });
        clipAdapter.setAnimatorConfigListener(new VideoAnimatorConfigBottomView.AnimatorSelectListener() {
            @Override
            public void onAnimatorSelected(String animName) {
                if (editorController != null) {
                    editorController.previewElementAnim();
                }
            }
        });
        headView = (ClipTimelineHeadView) findViewById(R.id.header);
        timelineRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        clipAdapter.bindToRecyclerView(timelineRecyclerView);


    }

    /**
     * Scans for the selected row, keeping the last one found, and stores the speed as that
     * element's element_anim_duration attribute. Nothing is written when no row is selected or no
     * controller is set.
     */
    private void setAllAnimSpeed(long speed){
        JSONData selectedElement = null;
        for (ClipTimeline clipTimeline : clipTimelines) {
            if (clipTimeline.isSelected()) {
                selectedElement = (clipTimeline.getElement());
            }
        }
        if (editorController != null && selectedElement != null) {
            editorController.getCurrentPage();
            selectedElement.getAttrs().set("element_anim_duration", speed);
        }

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The field stays null until init has run findViews, so visibility callbacks arriving
        // before that are ignored.
        if (timelineRecyclerView == null) {
            return;
        }
        // Nested scrolling is on only while this view is visible.
        timelineRecyclerView.setNestedScrollingEnabled(visibility == View.VISIBLE);
        timelineRecyclerView.requestLayout();
    }

    public void setEditorController(EditorController editorController) {
        this.editorController = editorController;
        // headView is looked up in setupRecyclerView; without it, neither the header menu callback
        // nor the timeline listener is hooked up.
        if (headView == null) {
            return;
        }
        headView.setClipTimelineMenuOperateCallback(new ClipTimelineHeadView.MenuOperateCallback() {
            @Override
            public void onOrderSelected(String label) {
                operateType = label;
                refreshClips();
            }

            @Override
            public void onSpeedSelected(long speed) {
                setAllAnimSpeed(speed);
            }
        });
        // Any change to the total duration rebuilds and re-sorts the rows, but only after an order
        // label has been chosen.
        editorController.setTimelineListener(new TimelineChangeListener() {
            @Override
            public void onDurationChanged(long totalDuration) {
                refreshClips();
            }
        });
    }

    private void refreshClips() {
        if (TextUtils.isEmpty(operateType)) {
            return;
        }
        // Rows are recreated from the page before every sort, so the order reflects the elements'
        // current times.
        getChangeValue();
        // orderLabels index 0 sorts by duration, index 1 by start time, and any other label by end
        // time.
        if (operateType.equals(ClipTimelineHeadView.orderLabels[0])) {
            sortByDuration();
        } else if (operateType.equals(ClipTimelineHeadView.orderLabels[1])) {
            sortByStart();
        } else {
            sortByEnd();
        }
        clipAdapter.notifyDataSetChanged();
    }

    private void sortByStart() {
        if (videoBgClip != null) {
            clipTimelines.remove(videoBgClip);
        }
        // Explicit comparisons avoid narrowing a long difference to int; Collections.sort is
        // stable, so rows with equal starts keep their current relative order.
        Collections.sort(clipTimelines, new Comparator<ClipTimeline>() {
            @Override
            public int compare(ClipTimeline o1, ClipTimeline o2) {
                long start1 = o1.getElementStart();
                long start2 = o2.getElementStart();
                return start1 > start2 ? 1 : (start1 < start2 ? -1 : 0);
            }
        });
        if (videoBgClip != null) {
            clipTimelines.add(0, videoBgClip);
        }
    }

    private void sortByEnd() {
        if (videoBgClip != null) {
            clipTimelines.remove(videoBgClip);
        }
        Collections.sort(clipTimelines, new Comparator<ClipTimeline>() {
            @Override
            public int compare(ClipTimeline o1, ClipTimeline o2) {
                long start1 = o1.getElementEnd();
                long start2 = o2.getElementEnd();
                return start1 > start2 ? 1 : (start1 < start2 ? -1 : 0);
            }
        });
        if (videoBgClip != null) {
            clipTimelines.add(0, videoBgClip);
        }
    }

    private void sortByDuration() {
        if (videoBgClip != null) {
            clipTimelines.remove(videoBgClip);
        }
        // Reversing before the stable sort means rows with equal keys end up in the opposite of
        // their prior order.
        Collections.reverse(clipTimelines);
        Collections.sort(clipTimelines, new Comparator<ClipTimeline>() {
            @Override
            public int compare(ClipTimeline o1, ClipTimeline o2) {
                // Rows of item type 1 come first, longest first, and all other rows follow. For
                // example, type 1 rows lasting 2000 and 5000 are ordered 5000, then 2000.
                if (o1.getItemType() == 1 && o2.getItemType() == 1) {
                    long duration1 = o1.getElementEnd() - o1.getElementStart();
                    long duration2 = o2.getElementEnd() - o2.getElementStart();

                    return duration1 > duration2 ? -1 : (duration1 < duration2 ? 1 : 0);
                } else if (o1.getItemType() == 1 && o2.getItemType() != 1) {
                    return -1;
                } else if (o1.getItemType() != 1 && o2.getItemType() == 1) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        if (videoBgClip != null) {
            clipTimelines.add(0, videoBgClip);
        }
    }
    private List<ElementData> filterTopLevelElements(List<ElementData> list) {
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked. Non-group elements that belong to a group are dropped, while groups stay
        // whatever their parent; the passed list itself is changed and returned.
        for (int i = list.size() - 1; i >= 0; i--) {
            ElementData data = list.get(i);
            if (!(data instanceof ElementGroup)) {
                if (data.getParentGroup() != null) {
                    list.remove(i);
                }
            }
        }
        return list;
    }
    private void getChangeValue() {
        if (editorController == null) {
            return;
        }
        PageData page = editorController.getCurrentPage();
        List<ElementData> childrenList = page.getAllChildren();

        childrenList = filterTopLevelElements(childrenList);
        PageRender render = editorController.getCurrentPageRender();
        //全局最后结束的时间
        long overflowDuration = editorController.getPageDuration(page);
        // The old rows and the old background row are discarded, so a page without a background
        // cannot keep a stale one pinned at the top.
        clipTimelines.clear();
        videoBgClip = null;
        ElementData data = page.getVideoBg();
        if (data != null) {
            // The background's render is found by its view tag rather than through
            // getElementRender like the other elements.
            videoBgClip = new ClipTimeline((ElementRender) render.findViewWithTag("video_bg"), data, overflowDuration);
            videoBgClip.setUnChange(true);
            clipTimelines.add(videoBgClip);
        }

        for (int i = 0; i < childrenList.size(); i++) {
            ElementRender elementRender = render.getElementRender(childrenList.get(i));
            // Rows keep the filtered page order until refreshClips sorts them.
            ClipTimeline clipTimeline = new ClipTimeline(elementRender, childrenList.get(i), overflowDuration);
            clipTimelines.add(clipTimeline);
        }
    }

    private void findViews() {
        timelineRecyclerView = (RecyclerView) findViewById(R.id.rv_timeline_list);
    }
}
