/*
 * Binds each ClipTimeline to a row holding a ClipTimeLineView and a horizontal list of animator
 * choices. convert passes the item and its adapter position to the holder, and makes the row's
 * root view forward clicks with that position to itemClickListener. Each holder is non-recyclable
 * and owns its own animator list and ElementAnimatorAdapter. Picking an animator writes its value
 * into the bound clip and the timeline view, then notifies animatorConfigListener. Trim-range
 * changes from the seek bar are written straight back into the clip.
 */
package com.garlanex.app.video.timeline;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlanex.app.R;
import com.garlanex.app.video.videoanim.AnimatorItem;
import com.garlanex.app.video.videoanim.SpaceDecoration;
import com.garlanex.app.video.videoanim.VideoAnimatorConfigBottomView;
import com.garlanex.app.video.view.ClipTimeLineView;
import com.garlanex.app.video.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public class ClipTimeLineAdapter extends BaseQuickAdapter<ClipTimeline, ClipTimeLineAdapter.TimelineViewHolder> {

    private com.chad.library.adapter.base.listener.OnItemClickListener itemClickListener;
    /**
     * Told the chosen animator value after a pick in any row; may be null.
     */
    private VideoAnimatorConfigBottomView.AnimatorSelectListener animatorConfigListener;

    public ClipTimeLineAdapter(List<ClipTimeline> datas) {
        super(R.layout.item_clip_timeline, datas);
    }

    @Override
    protected void convert(TimelineViewHolder baseViewHolder, ClipTimeline clipTimeline) {
        // Read once per bind, so a click reports the position the row had when it was last bound.
        int position = baseViewHolder.getAdapterPosition();

        baseViewHolder.bindClip(clipTimeline, position);
        baseViewHolder.setRootClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener == null) {
                    return;
                }
                itemClickListener.onItemClick(ClipTimeLineAdapter.this, v, position);
            }
        });
    }

    public void setItemClickListener(com.chad.library.adapter.base.listener.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setAnimatorConfigListener(VideoAnimatorConfigBottomView.AnimatorSelectListener animatorConfigListener) {
        this.animatorConfigListener = animatorConfigListener;
    }

    class TimelineViewHolder extends BaseViewHolder {
        private Context context;
        private ClipTimeLineView timelineView;
        private RecyclerView animatorRecycler;

        private List<AnimatorItem> animators;

        private ElementAnimatorAdapter animatorAdapter;
        private ClipTimeline clipData;

        public TimelineViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            // Not recyclable, so each row keeps the animator list and adapter built here for its
            // whole life.
            setIsRecyclable(false);

            bindViews(itemView);
            setupAnimatorList();
        }

        private void bindViews(View view) {
            timelineView = view.findViewById(R.id.clip_timeline_view);
            animatorRecycler = view.findViewById(R.id.rv_list);
        }

        private void setupAnimatorList() {

            animators = new ArrayList<AnimatorItem>();
            animatorAdapter = new ElementAnimatorAdapter(animators);
            animatorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Marks only the tapped item as selected and clears the rest, so one animator
                    // is highlighted after a tap.
                    for (int i = 0; i < animators.size(); i++) {
                        animators.get(i).setSelected(i == position);
                    }

                    animatorAdapter.notifyDataSetChanged();
                    String animId = animators.get(position).getValue();
                    // clipData is only set by bindClip; these checks let a pick made before the
                    // first bind still reach the listener.
                    if (clipData != null) {
                        clipData.setAnimId(animId);
                    }
                    if (timelineView != null) {
                        timelineView.setAnimId(animId);
                    }

                    if (animatorConfigListener != null) {
                        animatorConfigListener.onAnimatorSelected(animId);
                    }
                }
            });
            animatorRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            animatorRecycler.addItemDecoration(new SpaceDecoration(animators.size(), 10));
            animatorAdapter.bindToRecyclerView(animatorRecycler);
        }

        public void bindClip(ClipTimeline clip, int position) {

            this.clipData = clip;

            boolean isVideo = clip.getItemType() == ClipTimeline.TYPE_VIDEO;


            if (timelineView != null) {

                timelineView.setSelect(clip.isSelected());
                timelineView.setOrderNumber(position);


                // The callback reads clipData when it fires, so it updates whichever clip this
                // holder is bound to at that moment.
                timelineView.setSeekBar(clip.getElementStart(), clip.getElementEnd(), clip.getTotalDuration(), clip.isUnChange(), new RangeSeekBar.OnRangeChangeListener() {
                    @Override
                    public void onRangeChanged(long start, long end) {
                        clipData.setElementStart(start);
                        clipData.setElementEnd(end);
                    }
                });

                String imageUri = clip.getElementImagePath();
                timelineView.setIcon(imageUri);

                String animId = clip.getAnimId();
                timelineView.setAnimId(animId);

                timelineView.setTypeVideo(isVideo);
            }


            if (animatorRecycler == null) {
                return;
            }

            // Only non-video clips get animator choices. The list is rebuilt from the clip's
            // current anim id and shown only while the clip is selected; for a video clip the list
            // is left as it was.
            if (!isVideo) {
                animators.clear();
                animators.addAll(AnimatorItem.getAnimators(clip.getAnimId()));
                animatorAdapter.notifyDataSetChanged();

                if (clip.isSelected()) {
                    animatorRecycler.setVisibility(View.VISIBLE);
                } else {
                    animatorRecycler.setVisibility(View.GONE);
                }

            }

        }

        public void setRootClickListener(View.OnClickListener listener) {
            if (timelineView == null) {
                return;
            }
            // Clicks go to the inner layout view of ClipTimeLineView, not the holder's item view.
            View root = timelineView.getLayoutView();
            root.setOnClickListener(listener);
        }
    }


}
