package com.garlanex.app.video.videotransition;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseDialog;
import com.garlanex.app.video.videoanim.SpaceDecoration;
import com.garlanex.meishe.MeiSheSdk;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Dialog for selecting and applying transition effects
 * Provides preview and selection functionality for video transitions
 */
public class TransitionDialog extends BaseDialog {

    private ImageView confirmView;
    private RecyclerView transformList;
    private TextView useAllView;
    private NvsLiveWindow liveWindow;

    private NvsStreamingContext streamingContext;
    private NvsTimeline timeline;
    private TransitionCallback callback;
    private TransitionAdapter transitionAdapter;
    private List<TransitionItem> transitionItems;
    private WeakReference<FragmentActivity> activityRef;
    private String firstPagePath;
    private String secondPagePath;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_transform;
    }

    /**
     * The two page paths must be set here, before setupTransitions can play a preview, because
     * playTransitionDemo reads them on every preview.
     */
    @Override
    protected void initViews() {
        // Prepare the two demo page images in the cache directory
        firstPagePath = getContext().getCacheDir().getPath() + "/trans_page_1.png";
        secondPagePath = getContext().getCacheDir().getPath() + "/trans_page_2.png";
        ResourceUtils.copyFileFromAssets("trans_page_1.png", firstPagePath);
        ResourceUtils.copyFileFromAssets("trans_page_2.png", secondPagePath);

        // Set button click listeners
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySelected();
            }
        });

        useAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUseAllDialog();
            }
        });

        // Initialize streaming context and timeline for previews
        streamingContext = NvsStreamingContext.getInstance();
        // The timeline is 576x768 and the live window below is 192x256. Both are 3:4, so the
        // preview is the timeline at one third scale (576/3 = 192, 768/3 = 256).
        timeline = MeiSheSdk.getInstance().createTimeline(576, 768);

        // Set LiveWindow size and scale mode
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveWindow.getLayoutParams();
        layoutParams.width = ConvertUtils.dp2px(192);
        layoutParams.height = ConvertUtils.dp2px(256);
        liveWindow.setLayoutParams(layoutParams);
        liveWindow.setFillMode(1);

        // Connect timeline with LiveWindow for preview playback
        streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Expects the dialog to have been shown through showFrom, which is what sets activityRef.
        // The preview timeline is released before the dialog goes away.
        releaseTimeline();
        activityRef.clear();
        super.onDismiss(dialog);
    }

    /**
     * Apply selected transition to current position only
     */
    private void applySelected() {
        // Needs setupTransitions to have loaded transitionItems. The click handler keeps at most
        // one item selected, so this normally reports once. With nothing selected, the dialog
        // still closes without a callback.
        for (TransitionItem item : transitionItems) {
            if (item.isSelected()) {
                if (callback != null) {
                    callback.onSelected(item.getTransitionId());
                }
            }
        }
        dismiss();
    }

    /**
     * Apply selected transition to all positions in the timeline
     */
    private void applyToAll() {
        // Same selection rule as applySelected, but reports through onApplyToAll. The dialog
        // closes either way.
        for (TransitionItem item : transitionItems) {
            if (item.isSelected()) {
                if (callback != null) {
                    callback.onApplyToAll(item.getTransitionId());
                }
            }
        }
        dismiss();
    }

    /**
     * Setup transition effect list with selected transition ID
     * @param selectedTransId Currently selected transition ID
     */
    public void setupTransitions(String selectedTransId) {
        // Load transition items
        transitionItems = TransitionItem.load(selectedTransId);

        // Setup RecyclerView
        transformList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Uses transformList, so this may only be called after initListeners has bound the views.
        // The decoration takes the item count as it is at this point.
        transformList.addItemDecoration(new SpaceDecoration(transitionItems.size(), 20));

        transitionAdapter = new TransitionAdapter(transitionItems);
        transitionAdapter.bindToRecyclerView(transformList);

        transitionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Update selection state
                for (int i = 0; i < transitionItems.size(); i++) {
                    // Exactly the clicked row ends up selected and every other row is cleared.
                    transitionItems.get(i).setSelected(i == position);
                }
                // A full refresh is used because the previously selected row can be anywhere in
                // the list.
                transitionAdapter.notifyDataSetChanged();

                // Play preview with selected transition
                playTransitionDemo(transitionItems.get(position).getTransitionId());
            }
        });

        // Play demo with the given transition
        playTransitionDemo(selectedTransId);
    }

    /**
     * Play transition effect demo in LiveWindow
     * @param transitionId Transition filter ID to preview
     */
    private void playTransitionDemo(String transitionId) {
        // Each preview rebuilds the same timeline from the two cached pages. The duration is read
        // afterwards so playback covers the whole current transition, from 0 to its end.
        MeiSheSdk.getInstance().getTransitionDemo(timeline, firstPagePath, secondPagePath, transitionId);
        long duration = timeline.getDuration();
        streamingContext.playbackTimeline(timeline, 0L, duration, 1, true, 0);
    }

    /**
     * Release timeline resources
     */
    private void releaseTimeline() {
        MeiSheSdk.getInstance().releaseTimeline(timeline);
    }

    /**
     * Show dialog for applying transition to all positions
     */
    private void showUseAllDialog() {
        // The confirm dialog opens only while the activity from showFrom is still alive. Otherwise
        // the click does nothing.
        if (activityRef != null && activityRef.get() != null) {
            TransitionUseAllDialog sizeDialog = new TransitionUseAllDialog();
            sizeDialog.setSize(265, 182);
            sizeDialog.setCancelableFlag(false);
            sizeDialog.showFrom(activityRef.get());
            // The listener is only read when the confirm button is tapped, so setting it after
            // showFrom still works.
            sizeDialog.setOnDialogResumeListener(new TransitionUseAllDialog.UseAllListener() {
                @Override
                public void onUseAll() {
                    applyToAll();
                }
            });
        }
    }

    @Override
    protected void initListeners() {
        // initViews uses these fields, so they must be bound before it runs.
        confirmView = (ImageView) findViewById(R.id.iv_confirm);
        transformList = (RecyclerView) findViewById(R.id.rv_transforms);
        useAllView = (TextView) findViewById(R.id.tv_use_all);
        liveWindow = (NvsLiveWindow) findViewById(R.id.nvs_live_window);
    }

    /**
     * Set callback for transition selection events
     * @param callback Transition selection callback
     */
    public void setCallback(TransitionCallback callback) {
        this.callback = callback;
    }

    /**
     * Show dialog from activity
     * @param activity Parent fragment activity
     * @return Dialog instance
     */
    @Override
    public BaseDialog showFrom(FragmentActivity activity) {
        // The activity is held weakly so this dialog does not keep it alive. onDismiss clears the
        // reference.
        activityRef = new WeakReference<>(activity);
        return super.showFrom(activity);
    }

    /**
     * Callback interface for transition selection events
     */
    public interface TransitionCallback {
        /**
         * Called when a transition is selected for current position
         * @param transitionId Selected transition filter ID
         */
        void onSelected(String transitionId);

        /**
         * Called when a transition is applied to all positions
         * @param transitionId Selected transition filter ID
         */
        void onApplyToAll(String transitionId);
    }
}
