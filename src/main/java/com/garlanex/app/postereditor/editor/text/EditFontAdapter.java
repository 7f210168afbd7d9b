package com.garlanex.app.postereditor.editor.text;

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
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.resource.FontResourceManager;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.display.DensityUtil;

import java.util.List;

public class EditFontAdapter extends RecyclerView.Adapter<EditFontAdapter.ViewHolder> {

    private List<Object> fonts;
    private int selectedPosition = -1;
    /**
     * Defaults to a no-op so the bind and download paths can call the listener without a null
     * check.
     */
    private OnFontSelectListener fontSelectListener = font -> {};
    /**
     * These start as dp values and are converted to pixels once in the constructor.
     */
    private int previewHeight = 18;
    private int previewWidth = 140;
    ElementData elementData;

    public EditFontAdapter(List<Object> fonts, ElementData elementData) {
        this.fonts = fonts;
        this.previewHeight = DensityUtil.dp2px(previewHeight);
        this.previewWidth = DensityUtil.dp2px(previewWidth);
        this.elementData = elementData;
    }

    private void updateSelection(int newPosition) {
        int lastPosition = selectedPosition;
        selectedPosition = newPosition;
        // A non-empty payload routes both rows through the lightweight bind, which refreshes the
        // highlight and in-use icon without reloading the preview.
        notifyItemChanged(lastPosition, 1);
        notifyItemChanged(newPosition, 1);
    }

    public void setSelectedPosition(int position) {
        // Sets the index without notifying the adapter, so it only shows on rows bound afterwards.
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a header and type 2 is a font row; onCreateViewHolder picks the layout from
        // the same split.
        return fonts.get(position) instanceof String ? 1 : 2;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = viewType == 1
                ? LayoutInflater.from(context).inflate(R.layout.item_edit_font_name, parent, false)
                : LayoutInflater.from(context).inflate(R.layout.item_text_word_style_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!payloads.isEmpty()) {
            holder.itemView.setSelected(position == selectedPosition);
            // Payload binds come from updateSelection and assume the row holds a Font.
            Font font = (Font) fonts.get(position);
            // As in the full bind, the in-use icon shows for any font matching fontTag.
            if (elementData!=null && font.getFontIdNo().equals(elementData.getAttrs().getStr("fontTag"))){
                holder.usingIcon.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
            }else {
                holder.usingIcon.setVisibility(View.GONE);
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Object item = fonts.get(position);
        if (item instanceof String) {
            ((TextView) holder.itemView.findViewById(R.id.name)).setText((String) item);
        } else {
            Font font = (Font) item;
            // Cancels any request still pending for this recycled holder so that an earlier font's
            // preview cannot land in this row.
            Glide.with(holder.itemView.getContext()).clear(holder.previewTarget);
            holder.previewTarget = Glide.with(holder.itemView.getContext())
                    .load(ApiUrl.getImageUrl(font.getPreviewImg(), 0))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Scales the preview to the fixed height while keeping its aspect
                            // ratio. For example, a 300 x 60 image with a preview height of 54 px
                            // gives a width of 54 * 5 = 270.
                            float newWidth = previewHeight * (resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight());
                            ViewGroup.LayoutParams layoutParams = holder.previewImage.getLayoutParams();
                            layoutParams.height = previewHeight;
                            layoutParams.width = (int) newWidth;
                            holder.previewImage.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            holder.previewImage.setImageDrawable(placeholder);
                        }
                    });

            holder.itemView.setSelected(position == selectedPosition);

            // 下载状态处理
            if (FontResourceManager.getInstance().getTypeface(font) == null && FontResourceManager.getInstance().getDownloadTask(font.getFontIdNo()) == null) {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.infoText.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
            } else {
                FontResourceManager.FontDownloadTask task = FontResourceManager.getInstance().getDownloadTask(font.getFontIdNo());
                // A loaded typeface with no task means the font is ready, so every status
                // indicator is hidden.
                if (task == null){
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.infoText.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                }else {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    // Re-points the running task's callback at this holder, so progress from a
                    // download started earlier lands on the row now showing the font.
                    task.setCallback(holder.createDownloadCallback(font, fontSelectListener));
                }

            }

            // 版权标识处理
            holder.personalCopyright.setVisibility(View.GONE);
            holder.enterpriseCopyright.setVisibility(View.GONE);
            if (font.isPersonalRiskEnableLease()){
                holder.personalCopyright.setVisibility(View.VISIBLE);
            }else {
                holder.personalCopyright.setVisibility(View.GONE);
            }
            if (font.isEnterpriseRiskEnableLease()){
                holder.enterpriseCopyright.setVisibility(View.VISIBLE);
            }else {
                holder.enterpriseCopyright.setVisibility(View.GONE);
            }
            // Matching is by font id against the element's fontTag attribute. A matching row shows
            // the in-use icon and hides the download icon, even when no typeface is loaded.
            if (elementData!=null && font.getFontIdNo().equals(elementData.getAttrs().getStr("fontTag"))){
                holder.usingIcon.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
            }else {
                holder.usingIcon.setVisibility(View.GONE);
            }

            // 点击事件处理
            holder.itemView.setOnClickListener(v -> {
                // Uses the position captured at bind time. While a download for this font is
                // running, a tap only moves the highlight.
                updateSelection(position);
                Typeface typeface = FontResourceManager.getInstance().getTypeface(font);
                if (FontResourceManager.getInstance().getDownloadTask(font.getFontIdNo()) == null) {
                    if (typeface != null) {
                        fontSelectListener.onFontSelected(font);
                    } else {
                        FontResourceManager.FontDownloadTask task = new FontResourceManager.FontDownloadTask(font);
                        task.setCallback(holder.createDownloadCallback(font, fontSelectListener));
                        task.start();
                    }
                }
            });
        }
    }

    public void setFontSelectListener(OnFontSelectListener listener) {
        this.fontSelectListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LottieAnimationView progressView;
        private TextView infoText;
        private ImageView downloadIcon;
        private ImageView usingIcon;
        private ImageView previewImage;
        private ImageView personalCopyright;
        private ImageView enterpriseCopyright;
        /**
         * Records which font this holder last created a callback for, so the detach listener knows
         * which task callback to remove.
         */
        private String fontId;
        private CustomTarget<Drawable> previewTarget;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.addOnAttachStateChangeListener(attachStateListener);
            previewImage = itemView.findViewById(R.id.image_style);
            infoText = itemView.findViewById(R.id.tv_info);
            downloadIcon = itemView.findViewById(R.id.download);
            usingIcon = itemView.findViewById(R.id.using);
            progressView = itemView.findViewById(R.id.lottie_progress);
            enterpriseCopyright = itemView.findViewById(R.id.iv_copyright);
            personalCopyright = itemView.findViewById(R.id.iv_copyright_test);
        }

        public FontResourceManager.FontDownloadCallback createDownloadCallback(Font font, OnFontSelectListener listener) {
            this.fontId = font.getFontIdNo();
            return new FontResourceManager.FontDownloadCallback() {
                @Override
                public void onProgress(int rate, long completed, long total) {
                    // Reveals the size text on the first progress report, shown as completed and
                    // total byte counts formatted by AppInfoUtils.
                    infoText.setVisibility(View.VISIBLE);
                    downloadIcon.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    infoText.setText(AppInfoUtils.formatSize(completed) + "/" + AppInfoUtils.formatSize(total));
                }

                @Override
                public void onSuccess() {
                    downloadIcon.setVisibility(View.GONE);
                    infoText.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    // Reports the font before moving the highlight to wherever this holder now
                    // sits in the adapter.
                    listener.onFontSelected(font);
                    updateSelection(getAdapterPosition());
                }

                @Override
                public void onFailure() {
                    progressView.setVisibility(View.GONE);
                    // Leaves infoText's visibility as it was, so the failure text shows only if
                    // progress had already made it visible.
                    infoText.setText("下载失败");
                }
            };
        }

        /**
         * Field initializers run before the constructor body, so this listener already exists when
         * the constructor registers it.
         */
        private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {}

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removes the task's callback so a download still running stops updating views
                // that may be recycled for another font.
                if (fontId != null) {
                    FontResourceManager.getInstance().removeTaskCallback(fontId);
                    fontId = null;
                }
            }
        };
    }

    public interface OnFontSelectListener {
        void onFontSelected(Font font);
    }
}
