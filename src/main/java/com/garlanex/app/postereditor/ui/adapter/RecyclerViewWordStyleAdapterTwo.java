/*
 * A plain RecyclerView adapter over a mixed list in which String items are header rows and every
 * other item is bound as a Font row, with an inflated layout for each type. A font row loads a
 * preview scaled to a fixed height with no width cap and shows download state from
 * FontResourceManager. It marks the font the editor's current element uses and shows two lease
 * icons, one from the personal flag and one from the enterprise flag. The selection is redrawn
 * through payload binds. A tap selects the row and then either applies an available font or starts
 * its download.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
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

public class RecyclerViewWordStyleAdapterTwo
        extends RecyclerView.Adapter<RecyclerViewWordStyleAdapterTwo.ViewHolder> {

    /**
     * Inner, not static, so the download callback can call the adapter's updateSelection.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView infoText;
        private ImageView riskIcon;
        private ImageView styleImage;
        private ImageView downloadIcon;
        private ImageView usingIcon;
        private LottieAnimationView progressView;
        private ImageView copyrightIcon;
        /**
         * Set when a download callback is created, and cleared on detach once that callback is
         * removed from FontResourceManager.
         */
        private String fontIdNo;
        /**
         * The previous preview request, cleared at the start of each bind so a late result cannot
         * draw into a recycled row.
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
            // Registered once for the holder's lifetime.
            itemView.addOnAttachStateChangeListener(attachListener);
            styleImage = itemView.findViewById(R.id.image_style);
            infoText = itemView.findViewById(R.id.tv_info);
            downloadIcon = itemView.findViewById(R.id.download);
            usingIcon = itemView.findViewById(R.id.using);
            progressView = itemView.findViewById(R.id.lottie_progress);
            copyrightIcon = itemView.findViewById(R.id.iv_copyright);
            riskIcon = itemView.findViewById(R.id.iv_copyright_test);
        }

        /**
         * Records the font id for the detach listener and returns a callback that drives this
         * holder's views. On success the font goes to the listener, and the selection moves to the
         * holder's adapter position as read at that moment, not at bind time.
         */
        public FontResourceManager.FontDownloadCallback createDownloadCallback(final Font font,
                final OnFontClickListener listener) {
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
                    updateSelection(getAdapterPosition());
                }

                @Override
                public void onFailure() {
                    progressView.setVisibility(View.GONE);
                    // Hides the spinner and puts a fixed failure message in infoText; the download
                    // icon stays hidden.
                    infoText.setText("下载失败");
                }
            };
        }
    }

    private List<Object> items;
    /**
     * Index of the selected row, starting at -1.
     */
    private int selectedPosition = -1;

    public interface OnFontClickListener {
        void onFontClick(Font font);
    }

    private OnFontClickListener fontClickListener = font -> {
    };

    /**
     * 20 dp, converted to pixels in the constructor.
     */
    private int imageHeight = 20;

    public RecyclerViewWordStyleAdapterTwo(List<Object> items) {
        this.items = items;
        imageHeight = DensityUtil.dpToPx((float) imageHeight);
    }

    /**
     * Stores the new index and redraws the old and new rows with payload 1, which reaches the
     * partial bind. Tapping the row that is already selected redraws it twice.
     */
    private void updateSelection(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPosition, 1);
        notifyItemChanged(selectedPosition, 1);
    }

    /**
     * Stores the index without redrawing any row.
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
        // String items are headers (type 1); anything else is bound as a Font.
        return items.get(position) instanceof String ? 1 : 2;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_word_style_name_new, parent, false);
        }
        else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_text_word_style_new, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position,
            @NonNull List<Object> payloads) {
        // Payload updates only refresh the selection state
        if (!payloads.isEmpty()) {
            // Header rows only get their selected state. For fonts, the using icon follows the
            // fontTag match, as in a full bind, and the download icon is left as it is.
            holder.itemView.setSelected(position == selectedPosition);
            JSONData jsonData = EditorHelper.getController(holder.itemView.getContext()).getCurrentElement();
            Object item = items.get(position);
            // Header rows are skipped here, so only Font items are cast.
            if (item instanceof Font) {
                Font initFont = (Font) item;
                if (jsonData != null && initFont.getFontIdNo().equals(jsonData.getAttrs().getStr("fontTag"))) {
                    holder.usingIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.usingIcon.setVisibility(View.GONE);
                }
            }
        }
        else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Object itemData = items.get(position);
        if (itemData instanceof String) {
            // The header text is the item plus a suffix: one fixed header value gets a longer
            // suffix, and every other value gets a shorter one.
            String indicator = (String) itemData;
            if ("当前".equals(indicator)) {
                indicator = indicator + "作品字体";
            }
            else {
                indicator = indicator + "字体";
            }
            ((TextView) holder.itemView.findViewById(R.id.name)).setText(indicator);
        }
        else {
            final Font font = (Font) itemData;

            Glide.with(holder.itemView.getContext()).clear(holder.previewTarget);
            holder.previewTarget = Glide.with(holder.itemView.getContext()).load(ApiUrl
                    .getImageUrl(font.getPreviewImg(), 0))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable
                                Transition<? super Drawable> transition) {
                            // Fit the preview to the fixed height
                            float resourceScale =
                                    resource.getIntrinsicWidth() * 1f / resource.getIntrinsicHeight();
                            // Example with imageHeight at 40 px: a 300x60 preview has scale 5 and
                            // becomes 200x40, while a 1000x20 preview becomes 2000 px wide because
                            // nothing caps the width.
                            float resourceWidth = imageHeight * resourceScale;
                            ViewGroup.LayoutParams layoutParams = holder.styleImage.getLayoutParams();
                            layoutParams.height = imageHeight;
                            layoutParams.width = (int) resourceWidth;
                            holder.styleImage.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Called when the request is cleared, for instance by the next bind,
                            // so the old preview is dropped.
                            holder.styleImage.setImageDrawable(placeholder);
                        }
                    });

            holder.itemView.setSelected(position == selectedPosition);

            // No typeface and no task means the download icon is shown. With a typeface and no task, the
            // indicators are hidden. With a running task, its callback is pointed at this holder.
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
                    // Binding the running task to this holder moves its progress display to the
                    // row that now shows the font.
                    task.setCallback(holder.createDownloadCallback(font, fontClickListener));
                }
            }

            holder.riskIcon.setVisibility(View.GONE);
            holder.copyrightIcon.setVisibility(View.GONE);
            if (font.isPersonalRiskEnableLease()) {
                holder.riskIcon.setVisibility(View.VISIBLE);
            }
            else {
                holder.riskIcon.setVisibility(View.GONE);
            }
            if (font.isEnterpriseRiskEnableLease()) {
                holder.copyrightIcon.setVisibility(View.VISIBLE);
            }
            else {
                holder.copyrightIcon.setVisibility(View.GONE);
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

            // The selection moves first. If a download task is already registered for the font,
            // nothing else happens. Otherwise an available typeface is applied at once, and a
            // missing one starts a download whose callback applies it on success.
            holder.itemView.setOnClickListener(v -> {
                updateSelection(position);
                Typeface fontType = FontResourceManager.getInstance().getTypeface(font);
                if (FontResourceManager.getInstance().getDownloadTask(font.getFontIdNo()) == null) {
                    if (fontType != null) {
                        fontClickListener.onFontClick(font);
                    }
                    else {
                        FontResourceManager.FontDownloadTask task =
                                new FontResourceManager.FontDownloadTask(font);
                        task.setCallback(holder.createDownloadCallback(font, fontClickListener));
                        task.start();
                    }
                }
            });
        }
    }

    /**
     * Click handlers read this field at tap time, while download callbacks keep the listener given
     * when they were created.
     */
    public void setFontClickListener(OnFontClickListener listener) {
        this.fontClickListener = listener;
    }
}
