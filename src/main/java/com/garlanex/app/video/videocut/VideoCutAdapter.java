/*
 * Shows extracted video frames as a horizontal thumbnail strip. Frames are appended one at a time
 * through addFrame, and each bound cell loads its frame's file through Glide into an image view
 * set to a fixed width.
 */
package com.garlanex.app.video.videocut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlanex.app.R;

import java.util.ArrayList;
import java.util.List;

public class VideoCutAdapter extends RecyclerView.Adapter<VideoCutAdapter.FrameViewHolder> {
    /**
     * Kept in the order the frames were added, which is also their display order.
     */
    private List<VideoFrame> items = new ArrayList<>();
    private Context context;
    private int itemWidth;

    public VideoCutAdapter(Context context, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FrameViewHolder holder, int position) {
        Glide.with(context)
                .load("file://" + items.get(position).getPath())
                .into(holder.thumbnail);
    }

    @NonNull
    @Override
    public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FrameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_frame, parent, false));
    }

    /**
     * Only the new last index is notified, so existing cells are not rebound.
     */
    public void addFrame(VideoFrame frame) {
        items.add(frame);
        notifyItemInserted(items.size() - 1);
    }

    class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public FrameViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_video_frame);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumbnail.getLayoutParams();
            // Every thumbnail gets the same width. VideoCutActivity passes timelineWidth /
            // FRAME_COUNT, so 20 cells fill the visible width.
            params.width = itemWidth;
            thumbnail.setLayoutParams(params);
        }
    }
}
