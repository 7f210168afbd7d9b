/*
 * Renders one store section as a card with two titles, an arrow icon and a horizontal template
 * list whose adapter comes from the bound section data. bindItem picks between a plain white card
 * and a styled card that draws a loaded thumbnail behind a half-screen left padding. In the styled
 * case a scroll listener darkens that background as the list moves over it. Clicks on the card or
 * the arrow either go to a registered OnMoreClickListener or open StoreTemplatesActivity, and then
 * log an analytics event. setPosition and setSource should be called before bindItem, which hands
 * them to the adapter.
 */
package com.garlanex.app.store.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.g.a.l;
import com.bumptech.glide.g.a.n;
import com.bumptech.glide.g.b.f;
import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.store.model.StoreModel;
import com.garlanex.app.store.presenter.StoreSectionData;
import com.garlanex.app.store.ui.StoreItemBackground;
import com.garlanex.app.store.ui.adapter.SearchTemplateAdapter;
import com.garlanex.app.store.ui.activity.StoreTemplatesActivity;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.system.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class StoreItemView extends FrameLayout {

    private static final String TAG = "StoreItemView";

    private static final String NORMAL_STYLE = "normal";

    View backgroundView;
    TextView firstTitle;
    TextView secondTitle;
    ImageView moreIcon;
    RecyclerView templateList;

    private StoreModel model;
    private Bitmap thumbBitmap;
    private Activity activity;
    private float halfWidth;
    private ItemScrollListener scrollListener;
    private StoreItemBackground backgroundDrawable;

    private boolean hasShowStyle;

    private int pageMarginStart;
    private int pageMarginEnd;
    private int arrowSize;
    private int iconSize;
    private OnMoreClickListener moreClickListener;
    private String position;

    /**
     * Reads the model field at click time, so it acts on the last bound section; the analytics
     * event is sent whether or not a listener handled the click.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StoreModel storeModel = model;
            if (moreClickListener != null) {
                moreClickListener.onMoreClick(StoreItemView.this,storeModel);
            } else {
                StoreTemplatesActivity.start(activity, storeModel.getTemplate_set_id(), storeModel.getType(),
                        storeModel.getSearchText(), storeModel.getTitle(), showMore ? 1 : 0, false, source);
            }
            setClickAllUmengEvent(storeModel);
        }
    };

    private boolean showMore;

    private String source;

    private SparseArray<SearchTemplateAdapter> adapterCache;

    public StoreItemView(Context context) {
        super(context);
        initView(context);
    }

    public StoreItemView(Context context, Map<String,StoreSectionData> data,boolean isShowAll) {
        super(context);
        initView(context);
        showMore = isShowAll;
    }

    public void setPosition(String position){
        this.position = position;
    }

    public void setSource(String source){
        this.source = source;
    }

    /**
     * Casts the context to Activity, so the view must be created from an Activity context; that
     * Activity is later used for image loading and to start StoreTemplatesActivity.
     */
    private void initView(Context context) {
        activity = (Activity) context;
        View.inflate(activity, R.layout.item_store, this);
        halfWidth = (float) Math.ceil(ScreenUtil.getScreenWidth() / 2);
        scrollListener = new ItemScrollListener();

        backgroundView = findViewById(R.id.fl_store_background);

        firstTitle = (TextView) findViewById(R.id.tv_store_item_first_title);
        secondTitle = (TextView) findViewById(R.id.tv_store_item_second_title);
        moreIcon = (ImageView) findViewById(R.id.iv_store_item_all);
        templateList = (RecyclerView) findViewById(R.id.rv_template);

        // Nested scrolling is turned off so the horizontal list does not pass its scrolling to an
        // enclosing scrolling parent.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        templateList.setLayoutManager(layoutManager);
        templateList.setNestedScrollingEnabled(false);

        backgroundDrawable = new StoreItemBackground();
        backgroundView.setBackground(backgroundDrawable);

        pageMarginStart = ScreenUtil.dpToPx(22);
        pageMarginEnd = ScreenUtil.dpToPx(30);
        arrowSize = ScreenUtil.dpToPx(25);
        iconSize = ScreenUtil.dpToPx(30);

        setOnClickListener(itemClickListener);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void bindItem(int pos, StoreSectionData sectionData) {
        final StoreModel storeModel = sectionData.getModel();
        ImageLoader imageLoader = ImageLoader.with(activity);

        // Cancels any load still pending for the previously bound model, keyed by its thumb string
        // joined with its id, before the view is reused.
        if (model != null) {
            imageLoader.cancel(model.getThumb() + model.getId());
        }

        // Drops the cached bitmap only when a different model is bound; rebinding the same model
        // keeps it.
        if (model != storeModel) {
            thumbBitmap = null;
        }

        model = storeModel;
        setVisibility(VISIBLE);

        firstTitle.setText(storeModel.getTitle());
        secondTitle.setText(storeModel.getDescription());

        moreIcon.setTag(storeModel);
        moreIcon.setOnClickListener(itemClickListener);

        // Position and source are copied into the adapter now, so later setPosition or setSource
        // calls do not reach it until the next bind.
        SearchTemplateAdapter adapter = sectionData.getAdapter();
        adapter.setPosition(position);
        adapter.setSource(source);
        templateList.setAdapter(adapter);

        // Any non-empty show_style other than "normal" counts as styled; null or empty counts as
        // plain.
        hasShowStyle = !TextUtils.isEmpty(storeModel.getShow_style()) && !storeModel.getShow_style().equals(NORMAL_STYLE);

        adapter.setShowStyle(hasShowStyle);

        // Removed first so a rebind never attaches the listener twice; only the styled branch adds
        // it back.
        templateList.removeOnScrollListener(scrollListener);

        if (hasShowStyle && !TextUtils.isEmpty(storeModel.getThumb())) {
            // leave half a screen of room so the thumb behind the list stays visible
            templateList.setPadding((int) halfWidth, 0, 0, 0);
            templateList.addOnScrollListener(scrollListener);
            // Starts fully transparent; the scroll listener raises the alpha as the list scrolls.
            backgroundDrawable.setColor(Color.argb(0, 27, 27, 27));

            // The target is created once and kept in the list's tag, so later binds reuse it. When
            // the bitmap arrives it is handed to the background drawable and the view redraws.
            if (templateList.getTag() == null) {
                l<Bitmap> target = new l<Bitmap>() {
                    @Override
                    public void a(Bitmap bitmap, f<? super Bitmap> bitmapAnimation) {
                        thumbBitmap = bitmap;
                        backgroundDrawable.setBitmap(thumbBitmap);
                        invalidate();
                    }
                };
                templateList.setTag(target);
            }

            // The measured width is 0 if this view has not been measured yet.
            imageLoader.loadBitmap(storeModel.getThumb(), this.getMeasuredWidth(), 0, (n) templateList.getTag());

            firstTitle.setTextColor(0xffffffff);
            secondTitle.setTextColor(0xffffffff);

        } else {
            // The plain card clears the padding, bitmap and tint left from an earlier styled bind,
            // since the view is reused across sections.
            templateList.setPadding(0, 0, 0, 0);
            backgroundDrawable.setBitmap(null);
            backgroundDrawable.setColor(0xffffffff);

            firstTitle.setTextColor(0xff333333);
            secondTitle.setTextColor(0xff838383);

        }

        // "poster" and "video" each get their own arrow; every other type, including null, falls
        // to the third drawable.
        if ("poster".equals(storeModel.getType())) {
            moreIcon.setBackgroundResource(R.drawable.ic_store_poster_right_arrow);
        } else if ("video".equals(storeModel.getType())) {
            moreIcon.setBackgroundResource(R.drawable.ic_store_video_right_arrow);
        } else {
            moreIcon.setBackgroundResource(R.drawable.ic_store_h5_right_arrow);
        }
    }

    public OnMoreClickListener getOnMoreClickListener(){
        return moreClickListener;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener){
        this.moreClickListener = listener;
    }

    public interface OnMoreClickListener{
        void onMoreClick(StoreItemView view,StoreModel model);
    }

    private class ItemScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (!TextUtils.isEmpty(model.getShow_style()) && !model.getShow_style().equals(NORMAL_STYLE)
                    && !TextUtils.isEmpty(model.getThumb())) {
                Logger.debug(TAG, "dx = " + dx + ", dy = " + dy);
                // computeHorizontalScrollOffset gives the list's total horizontal scroll in
                // pixels, not this event's dx.
                int scrollX = templateList.computeHorizontalScrollOffset();
                Logger.debug(TAG, "Horizontal Scroll Offset = " + scrollX);
                // darken the background while the list scrolls over the padding
                if (scrollX < halfWidth) {
                    // Maps the offset within the padding to an alpha from 0 up to just under 100.
                    // With halfWidth 540, scrollX 270 gives 270 / 540 * 100 = 50. Once scrollX
                    // passes halfWidth, the color stays at its last value.
                    float p = scrollX / halfWidth * 100;
                    backgroundDrawable.setColor(Color.argb((int) p, 27, 27, 27));
                }
            }

        }
    }

    public static class StoreItemViewHolder extends RecyclerView.ViewHolder {

        private StoreItemView storeItemView;
        FrameLayout container;

        public StoreItemViewHolder(StoreItemView itemView) {
            super(itemView);
            storeItemView = itemView;
        }

        public void bind(int pos, StoreSectionData sectionData) {
            storeItemView.bindItem(pos, sectionData);
        }
    }

    /**
     * Sends an event with the type's display name, the position set by setPosition, and a style
     * label. The label tests equality with "normal", so here a null or empty show_style gets the
     * second label, unlike bindItem.
     */
    private void setClickAllUmengEvent(StoreModel model) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("类别",Analytics.getTypeName(model.getType()));
        params.put("位置",position);
        params.put("样式",NORMAL_STYLE.equals(model.getShow_style())?"普通":"带图");
        Analytics.onEvent("NEW_STORE_TOPIC_MORE_CLICK", params);
    }
}
