/*
 * Bottom panel for choosing an element's animation and editing its time range. On construction it
 * inflates its layout, reads the current page and element from the editor controller, and wires a
 * RangeSeekBar to a ClipTimeline, so dragging writes new start and end times into it.
 * setDefaultPosition then fills a horizontal list with the animators for the given key. Clicking
 * one makes it the only selected item, shows the duration row unless its value is empty, and
 * reports the value to the AnimatorSelectListener. Visibility changes are passed to a
 * VisibilityListener and switch nested scrolling of the list on or off.
 */
package com.garlanex.app.video.videoanim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.video.timeline.ClipTimeline;
import com.garlanex.app.video.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public class VideoAnimatorConfigBottomView extends LinearLayout {

    private Context context;
    private RecyclerView animatorList;
    private RangeSeekBar durationSeekBar;
    private LinearLayout seekLayout;
    private List<AnimatorItem> animators;
    private ElementAnimatorAdapter adapter;
    private AnimatorSelectListener animatorSelectListener;
    private VisibilityListener visibilityListener;
    /**
     * Last visibility passed through setVisibility. It starts at INVISIBLE, so the first call with
     * VISIBLE or GONE notifies the listener, but a first call with INVISIBLE does not.
     */
    private int visibility = INVISIBLE;
    private ClipTimeline clipTimeline;

    public VideoAnimatorConfigBottomView(Context context) {
        super(context);
        initView(context);
    }

    public VideoAnimatorConfigBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoAnimatorConfigBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback can arrive before initView has looked up the list, so it returns early in
        // that case.
        if (animatorList == null){
            return;
        }
        // Only changes to this view itself count. If an ancestor is hidden, nested scrolling is
        // left as it was.
        if(changedView == this) {
            animatorList.setNestedScrollingEnabled(visibility == View.VISIBLE);
            animatorList.requestLayout();
        }
    }

    /**
     * Must be called before the list shows anything, because the animators and adapter are only
     * created in loadAnimators.
     */
    public void setDefaultPosition(String elementInOut){
        loadAnimators(elementInOut);
    }

    public void setOnAnimatorSelectedListener(AnimatorSelectListener listener){
        animatorSelectListener = listener;
    }

    public void setOnVisibilityChangedListener(VisibilityListener listener){
        visibilityListener = listener;
    }

    @Override
    public void setVisibility(int changeVisibility) {
        super.setVisibility(changeVisibility);
        // The listener fires only when the value actually changes, so repeated calls with the same
        // visibility stay silent.
        if(visibility != changeVisibility) {
            visibility = changeVisibility;
            if (visibilityListener != null){
                visibilityListener.onVisibilityChanged(visibility == View.VISIBLE);
            }
        }
    }

    private void initView(Context context) {
        this.context = context;
        LinearLayout.inflate(this.context, R.layout.layout_video_animator_bottom, this);
        animatorList = findViewById(R.id.rv_animator_list);
        durationSeekBar = findViewById(R.id.rsb_time_duration);
        seekLayout = findViewById(R.id.seek_layout);
        // The timeline is built once, from whatever page and element the controller holds when
        // this view is constructed.
        EditorController editorController=EditorHelper.getController(getContext());
        // updatePageDuration returns the page's end time, which becomes the total length shown on
        // the seek bar.
        long endTime=editorController.updatePageDuration(editorController.getCurrentPage());
        clipTimeline=new ClipTimeline(editorController.getCurrentRender(),editorController.getCurrentElement(),endTime);
        durationSeekBar.setRange(clipTimeline.getElementStart(),clipTimeline.getElementEnd(),clipTimeline.getTotalDuration());
        durationSeekBar.setOnRangeChangeListener(new RangeSeekBar.OnRangeChangeListener() {
            @Override
            public void onRangeChanged(long rangeLeft, long rangeRight) {
                // The range bar writes straight into clipTimeline. No other listener is told about
                // the new start and end.
                clipTimeline.setElementStart(rangeLeft);
                clipTimeline.setElementEnd(rangeRight);
            }
        });
        durationSeekBar.setUnChange(false);
        durationSeekBar.setCursorVisible(true);
    }

    private void loadAnimators(String elementInOut) {
        // A new list is built on each call, so the click handler below works on this call's items.
        animators = new ArrayList<>();
        animators.addAll(AnimatorItem.getAnimators(elementInOut));
        for(int i =0;i<animators.size();i++){
            if (animators.get(i).isSelected()){
                // An empty value marks an item with no timed effect, so the duration row is
                // hidden. If more than one item is selected, the last one decides.
                if ("".equals(animators.get(i).getValue())){
                    seekLayout.setVisibility(View.GONE);
                }else {
                    seekLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        adapter = new ElementAnimatorAdapter(animators);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Single selection: the clicked position becomes selected and every other item is
                // cleared.
                for (int i = 0; i < animators.size(); i++) {
                    animators.get(i).setSelected(i == position);
                }
                if ("".equals(animators.get(position).getValue())){
                    seekLayout.setVisibility(View.GONE);
                }else {
                    seekLayout.setVisibility(View.VISIBLE);
                }
                // Refreshes every row, because the old and the new selection can both change how
                // they look.
                adapter.notifyDataSetChanged();
                if (animatorSelectListener != null) {
                    animatorSelectListener.onAnimatorSelected(animators.get(position).getValue());
                }
            }
        });
        animatorList.setLayoutManager(new LinearLayoutManager(context,HORIZONTAL,false));
        // Removes earlier decorations so that calling setDefaultPosition again does not stack
        // extra spacing.
        while (animatorList.getItemDecorationCount() > 0) {
            animatorList.removeItemDecorationAt(0);
        }
        // 20 dp gaps, with the item count taken from this load so the trailing gap lands on the
        // last item.
        animatorList.addItemDecoration(new SpaceDecoration(animators.size(),20));
        animatorList.setAdapter(adapter);
    }

    public interface VisibilityListener{
        void onVisibilityChanged(boolean visible);
    }

    public interface AnimatorSelectListener{
        void onAnimatorSelected(String name);
    }
}
