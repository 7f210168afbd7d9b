/*
 * Lets the user pick a font. The font library is loaded once through FontLibMission, which calls
 * back into onLoadSuccess or onLoadError here, and the resulting map from style name to fonts is
 * cached in fontsByStyle. The left list shows one StyleItem per style key, and the grid shows the
 * fonts of the selected style; the lists behind both adapters are cleared and refilled in place,
 * followed by a notify call. Tapping a font that is free, or whose getOwn() is 3, runs an
 * OrderLoader and on success returns the Font to the caller through setResult; any other font
 * opens BuyFontActivity, and an OK result with request code 1 is passed straight back. Analytics
 * events are sent only when the screen was launched for a result.
 */
package com.garlanex.app.store.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlanex.app.R;
import com.garlanex.app.common.loader.CommonDataLoader;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.postereditor.util.AssetUtil;
import com.garlanex.app.postereditor.mission.FontLibMission;
import com.garlanex.app.store.base.adapter.holder.AdapterViewHolder;
import com.garlanex.app.store.base.adapter.ItemEvents;
import com.garlanex.app.store.base.adapter.RecyclerAdapter;
import com.garlanex.app.store.loader.OrderLoader;
import com.garlanex.app.store.constant.ProductType;
import com.garlanex.app.store.model.Font;
import com.garlanex.app.store.model.OrderModel;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.util.remind.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 字体
 */

public class FontsActivity extends MakaCommonActivity implements CommonDataLoader.LoadCallback {

    /**
     * Holds the loader started in initData, which reports back through this activity's
     * LoadCallback methods.
     */
    private FontLibMission fontLibMission;
    /**
     * Passed to styleAdapter and afterwards only mutated in place, each time followed by
     * notifyDataSetChanged.
     */
    List<StyleItem> styles = new ArrayList<StyleItem>();
    /**
     * Fonts of the selected style; passed to fontAdapter, refilled by loadStyleFonts, and indexed
     * by click position in the font click handler.
     */
    List<Font> fonts = new ArrayList<Font>();
    /**
     * Every style's font list from the library load, keyed by style name, so switching styles
     * needs no reload.
     */
    Map<String, List<Font>> fontsByStyle = new HashMap<String, List<Font>>();
    RecyclerAdapter<StyleItem> styleAdapter;
    RecyclerAdapter<Font> fontAdapter;
    /**
     * Style whose fonts are on screen; set to the first style after loading and on each style
     * click, and read for the analytics category when a font is clicked.
     */
    private StyleItem selectedStyle;
    private String fontType;
    /**
     * At most one order request runs at a time: a new font click cancels the previous one, and
     * onDestroy cancels the last.
     */
    private OrderLoader orderLoader;
    /**
     * True only when launched with a positive request code; it gates the analytics events.
     */
    private boolean callbackMode;

    @Override
    public void onLoadSuccess(Object data) {
        // The cast checks only that data is a Map; its key and value types are assumed, so entries
        // of another type would fail later, when they are read.
        handleFonts((Map<String, List<Font>>) data);
    }

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_CALLBACK = "callback";

    /**
     * A positive requestCode opens the screen for a result and sets the callback flag. Zero or
     * negative opens it plainly; for example, requestCode 0 gives callbackMode false and a plain
     * startActivity.
     */
    public static void launch(Activity context, int requestCode, String fontType) {
        Intent intent = new Intent(context, FontsActivity.class);
        intent.putExtra(EXTRA_CALLBACK, requestCode > 0);
        intent.putExtra(EXTRA_TYPE, fontType);
        if (requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * The lint check is suppressed because the single-argument super.onCreate is not called; the
     * layout-taking base overload is used instead.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before the base onCreate overload runs, so fontType and callbackMode are
        // already set for anything that call triggers.
        readIntentExtras();
        super.onCreate(savedInstanceState, R.layout.activity_fonts);
    }

    private void readIntentExtras() {
        fontType = getIntent().getStringExtra(EXTRA_TYPE);
        // Defaults to false when the extra is absent.
        callbackMode = getIntent().getBooleanExtra(EXTRA_CALLBACK, false);

    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();

        // Vertical style list whose row highlight follows each StyleItem's selected flag.
        RecyclerView styleList = (RecyclerView) findViewById(R.id.font_style_list);
        styleList.setLayoutManager(new LinearLayoutManager(this));
        styleAdapter = new RecyclerAdapter<StyleItem>(FontsActivity.this, R.layout.item_font_style, styles) {
            @Override
            protected void convert(AdapterViewHolder helper, StyleItem item, int pos) {
                helper.setText(R.id.style_name, item.getName());
                // Every bind sets both text color and background for the selected or unselected
                // state, so a recycled row never keeps the previous row's look.
                if (item.selected) {
                    helper.setTextColorRes(R.id.style_name, R.color.font_style_selected);
                    helper.setBackgroundRes(R.id.style_name, R.drawable.bg_font_style_selected);
                } else {
                    helper.setTextColorRes(R.id.style_name, R.drawable.font_style_unselected);
                    helper.setBackgroundRes(R.id.style_name, R.drawable.bg_font_style_unselected);
                }
            }
        };
        styleAdapter.setOnItemClickListener(new ItemEvents.ItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int pos) {
                // Positions outside styles, such as -1, are ignored.
                if (pos < 0 || pos >= styles.size()) {
                    return;
                }
                selectedStyle = styles.get(pos);
                // Shows the tapped style's fonts, then moves the selected flag so that exactly
                // this row is highlighted after the notify call.
                loadStyleFonts(styles.get(pos).getName());
                for (int i = 0; i < styles.size(); i++) {
                    if (i != pos) styles.get(i).setSelected(false);
                }
                styles.get(pos).setSelected(true);
                styleAdapter.notifyDataSetChanged();

                // The style change is reported only when launched for a result, with a source name
                // derived from fontType and the style name as category.
                if (callbackMode) {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("来源", Analytics.getSourceName(fontType));
                    param.put("类别", styles.get(pos).getName());
                    Analytics.onEvent("NEW_EDITOR_FONTS_BOX_TAB_ACTIVE", param);
                }
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
        styleList.setAdapter(styleAdapter);


        RecyclerView fontList = (RecyclerView) findViewById(R.id.font_list);
        // Font grid with two columns.
        fontList.setLayoutManager(new GridLayoutManager(this, 2));
        fontAdapter = new RecyclerAdapter<Font>(FontsActivity.this, R.layout.item_font, fonts) {
            @Override
            protected AdapterViewHolder createHolder(Context context, ViewGroup parent, @LayoutRes int layoutResId) {
                AdapterViewHolder holder = super.createHolder(context, parent, layoutResId);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Each cell is measured at a third of the screen width with an exact spec; for
                // example, 1080 px wide gives 360 px. The height spec of 0 leaves the height
                // unconstrained.
                int width = dm.widthPixels / 3;
                View itemView = holder.itemView;

                //指定宽度测量
                itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0);
                return holder;
            }

            @Override
            protected void convert(AdapterViewHolder helper, final Font item, int pos) {
                helper.setText(R.id.font_name, item.getName());
                // Only the personal price is shown. Casting to int drops any fraction, and a price
                // of 0 shows the free label instead of a number.
                int pop = (int) item.getPersonPrice();
                int pip = (int) item.getEnterprisePrice();
                if (pop == 0) {
                    helper.setTextRes(R.id.price, R.string.maka_free);
                } else {
                    helper.setText(R.id.price, pop + "");
                }
                // The VIP mark shows only when getEnableLease() is exactly 1.
                helper.setVisible(R.id.iv_font_vip, item.getEnableLease() == 1);
                ImageLoader.with(FontsActivity.this).load(AssetUtil.getImageUrl(item.getPreviewImg(), 0), (ImageView) helper.getView(R.id.font_sample));
            }
        };
        fontAdapter.setOnItemClickListener(new ItemEvents.ItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int pos) {
                // pos indexes fonts directly, so it refers to the list the grid currently shows.
                final Font font = fonts.get(pos);
                if (callbackMode) {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("来源", Analytics.getSourceName(fontType));
                    param.put("类别", selectedStyle.getName());
                    param.put("字体名", font.getName());
                    Analytics.onEvent("NEW_EDITOR_FONTS_BOX_FONT_CLICK", param);
                }

                // && binds before ||, so the font is returned at once when both prices are 0, or
                // when getOwn() is 3 whatever the prices; every other font goes to the purchase
                // screen.
                if (font.getPersonPrice() == 0 && font.getEnterprisePrice() == 0 || font.getOwn() == 3) {
                    if (orderLoader != null) {
                        orderLoader.cancel();
                    }
                    showProgressDialog();
                    // Requests an order for the font id with ProductType.PERSON; the returned
                    // OrderModel itself is not read, only the fact that the request succeeded.
                    orderLoader = new OrderLoader(font.getFontIdNo(), ProductType.PERSON);
                    orderLoader.load(new CommonDataLoader.LoadCallback<OrderModel>() {
                        @Override
                        public void onLoadSuccess(OrderModel result) {
                            onOrderLoaded(result);
                        }

                        // On success the Font goes back under the fontModel extra with RESULT_OK,
                        // and the screen closes.
                        public void onOrderLoaded(OrderModel result) {
                            closeProgressDialog();
                            Intent data = new Intent();
                            data.putExtra("fontModel", font);
                            setResult(RESULT_OK, data);
                            finish();
                        }

                        @Override
                        public void onLoadError(int errorNo, String errorMsg) {
                            closeProgressDialog();
                            if (errorNo == 113) {// 错误码 113 时同样返回该字体
                                Intent data = new Intent();
                                data.putExtra("fontModel", font);
                                setResult(RESULT_OK, data);
                                finish();
                            } else {
                                // Any other error keeps the screen open and shows the returned
                                // message.
                                ToastUtil.showError(errorMsg);
                            }
                        }
                    });

                } else {
                    // Passes 1 when launched for a result and 0 otherwise; onActivityResult relays
                    // only an OK result with request code 1.
                    BuyFontActivity.start(FontsActivity.this, font, getIntent().getBooleanExtra(EXTRA_CALLBACK, false) ? 1 : 0);
                }

            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
        fontList.setAdapter(fontAdapter);

        //获取字体列表数据
        fontLibMission = new FontLibMission(null);
        // The activity itself is the callback, so results arrive in onLoadSuccess and onLoadError.
        fontLibMission.load(this);
    }

    public void showStyles(Map<String, List<Font>> fonts) {
        // Null or empty input returns early and leaves the current styles and fonts as they are.
        if (fonts == null || fonts.size() == 0) return;
        styles.clear();
        for (String fs : fonts.keySet()) {
            // Keys equal to these two strings are left out of the style list, though their fonts
            // are still cached below; the order of the rest follows the map's keySet iteration.
            if (!fs.equals("全部") && !fs.equals("推荐")) {
                styles.add(new StyleItem(fs));
            }
        }

        // If only the skipped keys were present, nothing is selected and fontsByStyle is not
        // filled.
        if (styles.size() == 0) {
            return;
        }
        styles.get(0).setSelected(true);
        selectedStyle = styles.get(0);
        styleAdapter.notifyDataSetChanged();

        // putAll adds to any earlier entries rather than replacing the map.
        fontsByStyle.putAll(fonts);
        loadStyleFonts(styles.get(0).getName());
    }

    private void loadStyleFonts(String style) {
        fonts.clear();
        // style is expected to be a key cached by showStyles; the list is replaced in place and
        // the grid is rebound.
        fonts.addAll(fontsByStyle.get(style));
        fontAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed to BuyFontActivity.start in callback mode. Its OK
        // result data is relayed unchanged to this screen's caller, and this screen closes.
        if (resultCode == RESULT_OK && requestCode == 1) {//打开购买页面返回
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public void handleFonts(Map<String, List<Font>> fonts) {
        showStyles(fonts);
    }

    @Override
    public void onLoadError(int errorNo, String errorMsg) {
        // A null message shows nothing.
        if (errorMsg != null) {
            ToastUtil.showError(errorMsg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any order request still pending when the screen goes away.
        if (orderLoader != null) {
            orderLoader.cancel();
        }
    }

    /**
     * One row of the style list: the style name, which is also the key into fontsByStyle, and
     * whether that row is highlighted.
     */
    class StyleItem {

        private String name;
        private boolean selected = false;

        public StyleItem(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }
}
