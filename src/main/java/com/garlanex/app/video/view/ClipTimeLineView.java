package com.garlanex.app.video.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.ConvertUtils;
import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.video.videoanim.AnimatorItem;

/**
 * Custom timeline view for a clip item
 * Displays clip thumbnail, order number, timeline range seekbar, and animation preview
 */
public class ClipTimeLineView extends RelativeLayout {
    private Context context;
    private RelativeLayout layoutView;
    private ImageView iconView;
    private TextView orderNumberView;
    private RangeSeekBar seekBar;
    private ImageView animIconView;
    private CardView animCardView;
    private ImageView playIconView;

    public ClipTimeLineView(Context context) {
        super(context);
        init(context);
    }

    public ClipTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipTimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Initialize view and bind UI components
     */
    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_clip_timeline, this);
        bindViews(view);
    }

    /**
     * Get root layout view
     * @return Root relative layout
     */
    public RelativeLayout getLayoutView() {
        return layoutView;
    }

    /**
     * Set animation icon on the clip
     * @param animId Animation ID
     */
    public void setAnimId(String animId) {
        // A null or empty id hides the animation badge entirely.
        if (TextUtils.isEmpty(animId)) {
            animCardView.setVisibility(GONE);
        } else {
            animCardView.setVisibility(VISIBLE);
            int res = AnimatorItem.getIconResId(animId);
            animIconView.setImageResource(res);
        }
    }

    /**
     * Set clip thumbnail icon
     * @param iconUrl Thumbnail source
     */
    public void setIcon(String iconUrl) {
        // A null or empty source leaves the previous thumbnail in place.
        if (iconView == null || TextUtils.isEmpty(iconUrl)) {
            return;
        }
        ImageLoader.loadImage(context, iconUrl, iconView);
    }

    /**
     * Set clip order number display
     * @param orderNumber Clip position index (0-based)
     */
    public void setOrderNumber(int orderNumber) {
        // Converts the 0-based index to a 1-based label, so 0 shows "1". Negative values are
        // ignored and the old text stays.
        if (orderNumberView != null && orderNumber >= 0) {
            orderNumberView.setText(String.valueOf(orderNumber + 1));
        }
    }

    /**
     * Configure the range seekbar and its listener
     */
    public void setSeekBar(long timeTrimIn, long timeTrimOut, long maxTime, boolean unChange,
                          RangeSeekBar.OnRangeChangeListener onRangeChangeListener) {
        if (this.seekBar != null) {
            this.seekBar.setRange(timeTrimIn, timeTrimOut, maxTime);
            this.seekBar.setOnRangeChangeListener(onRangeChangeListener);
            this.seekBar.setUnChange(unChange);
        }
    }

    /**
     * Set selection state for the timeline view
     * @param done Whether the item is selected
     */
    public void setSelect(boolean done) {
        // When selected, the row is stretched to 1.25 in Y, and its children are scaled by 1 /
        // 1.25 = 0.8 so they keep their size. The badge is shifted 4dp right when selected and
        // reset to 0 when not.
        float scale = done ? 1.25F : 1F;
        float res = 1F / scale;
        int seekBarMargin = done ? ConvertUtils.dp2px(4) : 0;
        if (layoutView != null) {
            layoutView.setScaleY(scale);
            layoutView.setBackgroundResource(done ? R.drawable.bg_item_clip_timeline_selected :
                    R.drawable.bg_item_clip_timeline_unselected);
        }
        if (orderNumberView != null) {
            orderNumberView.setScaleY(res);
        }
        if (iconView != null) {
            iconView.setScaleX(scale);
        }
        if (seekBar != null) {
            seekBar.setScaleY(res);
            seekBar.setCursorVisible(done);
        }
        if (animCardView != null) {
            animCardView.setScaleY(res);
            animCardView.setTranslationX(seekBarMargin);
        }
    }

    /**
     * Set whether the clip is a video type
     * @param video Whether it is a video clip
     */
    public void setTypeVideo(boolean video) {
        // Video clips show the play icon and put the seek bar in single-thumb mode.
        playIconView.setVisibility(video ? VISIBLE : GONE);
        seekBar.setSingleThumb(video);
    }

    /**
     * Bind UI component references
     */
    private void bindViews(View view) {
        layoutView = view.findViewById(R.id.rl_clip_timeline);
        orderNumberView = view.findViewById(R.id.tv_order_number);
        iconView = view.findViewById(R.id.iv_element_icon);
        seekBar = view.findViewById(R.id.rsb_time_duration);
        animIconView = view.findViewById(R.id.iv_animator_icon);
        playIconView = view.findViewById(R.id.iv_play_icon);
        animCardView = view.findViewById(R.id.cv_animator_icon);
    }
}
