/*
 * Feeds one section of a vlayout DelegateAdapter with a mixed list in which String items become
 * header rows, built as plain TextViews, and every other item is bound as a Font row. A font row
 * shows a preview scaled to a fixed height with a capped width, download state taken from
 * FontResourceManager, risk and lease markers chosen by personalMode, and a using mark when the
 * editor's current element has the font's id as its fontTag. The selection lives in
 * selectedPosition. updateSelection redraws the old and new rows with a payload, so the partial
 * bind refreshes only the selected and using state. A tap selects the row and then either applies
 * an available font through the listener or starts a download whose callback applies it on
 * success.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.base.template.bean.Font;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.resource.FontResourceManager;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.display.DensityUtil;

import java.util.List;

public class RecyclerViewWordStyleAdapter extends DelegateAdapter.Adapter<RecyclerViewWordStyleAdapter.ViewHolder> {

    /**
     * Inner, not static, so the download callback can call the adapter's updateSelection. Header
     * rows reuse this class, and their font views stay null because a bare TextView has none of
     * those ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView infoText;
        private TextView riskText;
        private ImageView styleImage;
        private ImageView downloadIcon;
        private ImageView usingIcon;
        private LottieAnimationView progressView;
        private ImageView copyrightIcon;
        /**
         * Set when a download callback is created for this holder. On detach it is used to remove
         * the callback from FontResourceManager and is then cleared, so a second detach does
         * nothing until another callback is created.
         */
        private String fontIdNo;
        /**
         * The last preview request, cleared at the start of the next bind so an older, slower load
         * cannot draw into a row that now shows another font.
         */
        private CustomTarget<Drawable> previewTarget;

        private View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (ViewHolder.this.fontIdNo != null) {
                    FontResourceManager.getInstance().removeCallback(ViewHolder.this.fontIdNo);
                    ViewHolder.this.fontIdNo = null;
                }
            }
        };

        public ViewHolder(View itemView) {
            super(itemView);
            // Registered once for the holder's lifetime and kept across rebinds.
            itemView.addOnAttachStateChangeListener(attachListener);
            styleImage = itemView.findViewById(R.id.image_style);
            infoText = itemView.findViewById(R.id.tv_info);
            downloadIcon = itemView.findViewById(R.id.download);
            usingIcon = itemView.findViewById(R.id.using);
            progressView = itemView.findViewById(R.id.lottie_progress);
            copyrightIcon = itemView.findViewById(R.id.iv_copyright_test);
            riskText = itemView.findViewById(R.id.risk);
        }

        /**
         * Records the font id for the detach listener, then returns a callback that updates this
         * holder's views. The position is the one bound when the callback was made; on success the
         * font is passed to the listener and that position becomes selected.
         */
        public FontResourceManager.FontDownloadCallback createDownloadCallback(final Font font,
                final OnFontClickListener listener, final int position) {
            fontIdNo = font.getFontIdNo();
            return new FontResourceManager.FontDownloadCallback() {
                @Override
                public void onProgress(int status, long readSize, long totalSize) {
                    infoText.setVisibility(View.VISIBLE);
                    downloadIcon.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    // Progress reads as the formatted read size, a slash, then the formatted total
                    // size.
                    infoText.setText(AppInfoUtils.formatFileSize(readSize) + "/" + AppInfoUtils.formatFileSize(totalSize));
                }

                @Override
                public void onSuccess() {
                    downloadIcon.setVisibility(View.GONE);
                    infoText.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    listener.onFontClick(font);
                    updateSelection(position);
                }

                @Override
                public void onFailure() {
                    progressView.setVisibility(View.GONE);
                    // The spinner is hidden while infoText stays visible, now with a fixed failure
                    // message; the download icon stays hidden.
                    infoText.setText("下载失败");
                }
            };
        }
    }

    private List<Object> items;
    /**
     * -1 means no row is selected, and in that case updateSelection skips redrawing an old row.
     */
    private int selectedPosition = -1;

    /**
     * Chooses whether risk and lease markers come from the personal or the enterprise fields of
     * each font.
     */
    private boolean personalMode;

    public interface OnFontClickListener {
        void onFontClick(Font font);
    }

    private OnFontClickListener fontClickListener = font -> {
    };

    /**
     * Given in dp here and converted to pixels in the constructor, so after construction both
     * fields hold pixel values.
     */
    private int imageHeight = 18;
    private int maxImageWidth = 140;

    public RecyclerViewWordStyleAdapter(List<Object> items) {
        this.items = items;
        imageHeight = DensityUtil.dpToPx((float) imageHeight);
        maxImageWidth = DensityUtil.dpToPx((float) maxImageWidth);
    }

    /**
     * Moves the selection and redraws both rows with payload 1, which reaches the partial bind.
     * For example, with row 3 selected a tap on row 5 notifies 3 and then 5; with nothing selected
     * only 5 is notified.
     */
    private void updateSelection(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition, 1);
        }
        notifyItemChanged(selectedPosition, 1);
    }

    /**
     * Only stores the index and redraws no row, so the caller must refresh the list for the change
     * to show.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Strings are header rows (type 1); anything else counts as type 2 and is cast to Font
        // when bound.
        return items.get(position) instanceof String ? 1 : 2;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        View view;
        // Header rows get a TextView built in code instead of an inflated layout.
        if (viewType == 1) {
            TextView textView = new TextView(context);
            view = textView;
            // Headers are 40dp tall with 16dp left padding.
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(40.0F)));
            textView.setPadding(DensityUtil.dpToPx(16.0F), 0, 0, 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#FF606473"));
        }
        else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_text_word_style_bottom, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position,
            @NonNull List<Object> payloads) {
        // Payload updates only refresh the selection state
        if (!payloads.isEmpty()) {
            // The row is cast to Font. As in a full bind, the using icon needs only the fontTag
            // match.
            holder.itemView.setSelected(position == selectedPosition);
            // When there is no current element, no font row is marked as in use.
            JSONData jsonData = EditorHelper.getController(holder.itemView.getContext()).getCurrentElement();
            Font initFont = (Font) items.get(position);
            if (jsonData != null && initFont.getFontIdNo().equals(jsonData.getAttrs().getStr("fontTag"))) {
                holder.usingIcon.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.usingIcon.setVisibility(View.GONE);
            }
        } else {
            // An empty payload list means a full rebind.
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Object itemData = items.get(position);
        if (itemData instanceof String) {
            ((TextView) holder.itemView).setText((String) itemData);
        }
        else {
            final Font font = (Font) itemData;

            // Cancels the request this holder started on an earlier bind before a new one begins.
            Glide.with(holder.itemView.getContext()).clear(holder.previewTarget);
            holder.previewTarget = Glide.with(holder.itemView.getContext()).load(ApiUrl
                    .getImageUrl(font.getPreviewImg(), 0))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable
                                Transition<? super Drawable> transition) {
                            // Fit the preview to the fixed height, capping its width
                            float resourceScale =
                                    resource.getIntrinsicWidth() * 1f / resource.getIntrinsicHeight();
                            // Example with imageHeight at 36 px and maxImageWidth at 280 px: a
                            // 200x50 preview has scale 4 and becomes 144x36, while a 400x20
                            // preview has scale 20, so its width of 720 is capped to 280 and its
                            // height becomes 280 / 20 = 14.
                            float resourceWidth = imageHeight * resourceScale;
                            int resourceHeight = imageHeight;
                            if (resourceWidth > maxImageWidth) {
                                resourceWidth = maxImageWidth;
                                resourceHeight = (int) (resourceWidth / resourceScale);
                            }
                            ViewGroup.LayoutParams layoutParams = holder.styleImage.getLayoutParams();
                            layoutParams.height = resourceHeight;
                            layoutParams.width = (int) resourceWidth;
                            holder.styleImage.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Runs when the request is cleared, for instance by the next bind, so
                            // the row drops the old image.
                            holder.styleImage.setImageDrawable(placeholder);
                        }
                    });

            holder.itemView.setSelected(position == selectedPosition);

            // No typeface and no task means the font is not available locally, so the download icon is shown.
            // With a typeface and no task, all download indicators are hidden. With a running
            // task, its callback is pointed at this holder.
            if (FontResourceManager.getInstance().getTypeface(font) == null && FontResourceManager.getInstance().getDownloadTask(font.getFontIdNo()) == null) {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.infoText.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
            }
            else {
                FontResourceManager.FontDownloadTask task =
                        FontResourceManager.getInstance().getDownloadTask(font.getFontIdNo());
                if (task == null) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.infoText.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                }
                else {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    // Pointing the running task's callback at this holder makes its progress show
                    // on whichever row now displays the font.
                    task.setCallback(holder.createDownloadCallback(font, fontClickListener, position));
                }
            }

            if (personalMode) {
                if (font.isPersonalRisk()) {
                    List<Font.RiskOptions> riskOptions = font.getPersonalRiskOptions();
                    // Hidden first, and shown only when there is exactly one risk option and its
                    // type is "none".
                    holder.riskText.setVisibility(View.GONE);
                    if (riskOptions.size() == 1) {
                        Font.RiskOptions options = riskOptions.get(0);
                        if (options != null) {
                            if ("none".equals(options.getType())) {
                                holder.riskText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                else {
                    holder.riskText.setVisibility(View.GONE);
                }
                if (font.isPersonalRiskEnableLease()) {
                    holder.copyrightIcon.setVisibility(View.VISIBLE);
                }
                else {
                    holder.copyrightIcon.setVisibility(View.GONE);
                }
            }
            else {
                // Same rules as the personal branch, using the enterprise fields.
                if (font.isEnterpriseRisk()) {
                    List<Font.RiskOptions> riskOptions = font.getEnterpriseRiskOptions();
                    holder.riskText.setVisibility(View.GONE);
                    if (riskOptions.size() == 1) {
                        Font.RiskOptions options = riskOptions.get(0);
                        if (options != null) {
                            if ("none".equals(options.getType())) {
                                holder.riskText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                else {
                    holder.riskText.setVisibility(View.GONE);
                }
                if (font.isEnterpriseRiskEnableLease()) {
                    holder.copyrightIcon.setVisibility(View.VISIBLE);
                }
                else {
                    holder.copyrightIcon.setVisibility(View.GONE);
                }
            }

            JSONData jsonData = EditorHelper.getController(holder.itemView.getContext()).getCurrentElement();
            // Runs after the download-state block, so in a full bind a font in use always ends
            // with its download icon hidden.
            if (jsonData != null && font.getFontIdNo().equals(jsonData.getAttrs().getStr("fontTag"))) {
                holder.usingIcon.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.usingIcon.setVisibility(View.GONE);
            }

            // The handler reads the typeface at tap time. If a download task is already registered
            // for this font, the tap only moves the selection. Otherwise an available typeface is
            // applied at once, and a missing one starts a new download whose callback applies it
            // on success.
            holder.itemView.setOnClickListener(v -> {
                Typeface fontType = FontResourceManager.getInstance().getTypeface(font);
                updateSelection(position);
                if (FontResourceManager.getInstance().getDownloadTask(font.getFontIdNo()) == null) {
                    if (fontType != null) {
                        fontClickListener.onFontClick(font);
                    }
                    else {
                        FontResourceManager.FontDownloadTask task =
                                new FontResourceManager.FontDownloadTask(font);
                        task.setCallback(holder.createDownloadCallback(font, fontClickListener, position));
                        task.start();
                    }
                }
            });
        }
    }

    /**
     * Click handlers read this field at tap time, but download callbacks keep the listener that
     * was passed when they were created.
     */
    public void setFontClickListener(OnFontClickListener listener) {
        this.fontClickListener = listener;
    }

    /**
     * Stores the mode without redrawing, so rows change only when they are bound again.
     */
    public void setPersonalMode(boolean personalMode) {
        this.personalMode = personalMode;
    }
}
