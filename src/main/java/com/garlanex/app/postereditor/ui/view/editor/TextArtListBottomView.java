/*
 * Shows a bottom panel with a four-column grid of text art styles and reports the chosen style to
 * a listener. Every constructor calls initView, which wires a VirtualLayoutManager and a
 * DelegateAdapter holding a single StyleAdapter. Each time the panel itself becomes visible,
 * loadArtTexts fetches a JSON list over HTTP, parses it on the main thread and puts an empty
 * ArtTextDatum in front of the results. The grid then redraws from that list. A tap at position 0
 * sends null, and any other position sends that datum's art text serialized back to JSON. A
 * pending request is disposed before each reload and when the view is detached.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.common.base.gson.GsonHelper;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.model.ArtTextDatum;
import com.garlanex.app.postereditor.model.ArtTextStyleModel;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.view.editor.EditorViewProvider;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class TextArtListBottomView extends LinearLayout implements EditorViewProvider.BottomPanelListener {


    private View backView;
    private RecyclerView recyclerView;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private StyleAdapter styleAdapter;

    /**
     * Once a load succeeds, index 0 holds the placeholder and the rest follow in response order,
     * so list indices equal adapter positions; the click handler depends on this to look up a
     * datum.
     */
    private List<ArtTextDatum> artTextDatums = new ArrayList<>();
    private String artTextUrl = "https://assets.example/190515test/arttext.json";

    private ArtStyleClickListener styleClickListener;

    /**
     * Assigned in the observer's subscribe callback so that both a reload and detaching can cancel
     * the request still in flight.
     */
    private Disposable artTextDisposable;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (artTextDisposable != null) {
            artTextDisposable.dispose();
        }
    }

    /**
     * Only changes to this view itself are handled, not those of its ancestors; every time it
     * becomes visible the styles are fetched again, and while hidden its list stops taking part in
     * nested scrolling.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            if (visibility == View.VISIBLE) {
                recyclerView.setNestedScrollingEnabled(true);
                recyclerView.requestLayout();

                loadArtTexts();
            } else {
                recyclerView.setNestedScrollingEnabled(false);
            }
        }
    }

    public void setOnArtStyleClickListener(ArtStyleClickListener listener) {
        styleClickListener = listener;
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_text_art_list, this);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        backView = findViewById(R.id.back);
        backView.setOnClickListener(v -> EditorViewProvider.get(getContext()).back());
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager);
        recyclerView.setAdapter(delegateAdapter);

        styleAdapter = new StyleAdapter<>();
        delegateAdapter.addAdapter(styleAdapter);

        // The handler reads artTextDatums when it runs, so it sees whatever the most recent
        // successful load put there; a tap at position 3, for example, serializes
        // artTextDatums.get(3).getArtText() with the shared Gson instance.
        styleAdapter.setClickListener(position -> {
            // The first item clears the art style.
            if (position == 0) {
                styleClickListener.onStyleSelected(null);
            } else {
                ArtTextDatum datum = artTextDatums.get(position);
                styleClickListener.onStyleSelected(GsonHelper.getGson().toJson(datum.getArtText()));
            }
        });
    }

    /**
     * Disposing the previous subscription first means that, of several quick show events, only the
     * latest request can replace the list.
     */
    private void loadArtTexts() {
        if (artTextDisposable != null) {
            artTextDisposable.dispose();
        }
        // The request runs on the IO scheduler and results are delivered on the Android main
        // thread, so the adapter is only touched from the UI thread.
        MakaApplicationLike.getHttpApi()
                .getByUrl(artTextUrl, new HashMap<>())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ResponseBody>() {
                    @Override
                    public void error(@NotNull Throwable e) {

                    }

                    @Override
                    public void completed() {

                    }

                    @Override
                    public void subscribe(@NotNull Disposable d) {
                        artTextDisposable = d;
                    }

                    @Override
                    public void next(ResponseBody body) {
                        try {
                            // The body is read and parsed before the list is cleared; if
                            // body.string() throws IOException, the error is logged and the grid
                            // keeps its previous contents.
                            List<ArtTextDatum> loaded = GsonHelper.getGson().fromJson(body.string(), ArtTextStyleModel.class).getData();
                            artTextDatums.clear();
                            // The adapter draws an item whose getFontImg() is null as the clear
                            // icon, and this is the item at position 0 that the click handler maps
                            // to null.
                            artTextDatums.add(new ArtTextDatum());
                            artTextDatums.addAll(loaded);
                            // The adapter keeps a reference to this same list rather than a copy,
                            // so later clear or add calls on artTextDatums change what it shows.
                            styleAdapter.setData(artTextDatums);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public TextArtListBottomView(Context context) {
        super(context);
        initView();
    }

    public TextArtListBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TextArtListBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public interface ArtStyleClickListener {
        void onStyleSelected(String style);
    }

    /**
     * Binds each ArtTextDatum to an item_text_style cell of fixed size: either a font preview
     * image or the clear-style icon. Taps are forwarded by position to clickListener.
     */
    public class StyleAdapter<T> extends DelegateAdapter.Adapter<ViewHolder> {

        /**
         * Screen width minus 66dp, split across four columns with integer division; on a 1080px
         * screen at density 3, 66dp is 198px, so (1080 - 198) / 4 = 220px wide and 220 * 0.7532467
         * = 165.7, truncated to 165px high.
         */
        private int itemWidth = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(66f)) / 4;
        private int itemHeight = (int) (itemWidth * 0.7532467f);
        private int bgMargin = DensityUtil.dp2px(11f);
        private int clearIconSize = DensityUtil.dp2px(15f);
        private int imageWidth = DensityUtil.dp2px(44f);
        private int imageHeight = DensityUtil.dp2px(25f);

        private List<ArtTextDatum> datums;

        private ItemClickListener clickListener;


        public void setData(List<ArtTextDatum> data) {
            datums = data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return datums == null ? 0 : datums.size();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            // Four columns with a 12dp gap; with auto-expand turned off, a partly filled last row
            // is not stretched to fill the width, so all cells keep itemWidth.
            GridLayoutHelper layoutHelper = new GridLayoutHelper(4);
            layoutHelper.setAutoExpand(false);
            layoutHelper.setGap(DensityUtil.dp2px(12f));
            return layoutHelper;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // The cast expects layout params created by VirtualLayoutManager; size is set again on
            // every bind because cells are recycled.
            ViewGroup.MarginLayoutParams lp = (VirtualLayoutManager.InflateLayoutParams) holder.itemView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            holder.itemView.setLayoutParams(lp);

            // Both branches set the margins of the background and the image size explicitly,
            // because a recycled holder may still carry the values from the other kind of item: a
            // preview gets zero margins and a 44x25dp image, while the clear item gets an 11dp
            // inset and a 15dp square icon.
            if (datums.get(position).getFontImg() != null) {
                ImageLoader.with(getContext()).load(datums.get(position).getFontImg()).into((ImageView) holder.getView(R.id.image));
                ((FrameLayout.LayoutParams) holder.getView(R.id.bg).getLayoutParams()).setMargins(0, 0, 0, 0);
                FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) ((ImageView) holder.getView(R.id.image)).getLayoutParams();
                iconLayoutParams.width = imageWidth;
                iconLayoutParams.height = imageHeight;
            } else {
                FrameLayout.LayoutParams bgLayoutParams = (FrameLayout.LayoutParams) holder.getView(R.id.bg).getLayoutParams();
                bgLayoutParams.setMargins(bgMargin, bgMargin, bgMargin, bgMargin);

                ImageView mImageView = (ImageView) holder.getView(R.id.image);
                FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
                iconLayoutParams.width = iconLayoutParams.height = clearIconSize;
                mImageView.setImageResource(R.drawable.ic_clear_style);
            }

            // The listener captures the position at bind time and is replaced on each bind, so it
            // always matches the item most recently bound to this holder.
            holder.getView(R.id.bg).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(position);
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_style, parent, false));
        }

        public void setClickListener(ItemClickListener listener) {
            clickListener = listener;
        }
    }
}
