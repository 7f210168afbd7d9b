/*
 * Presents a bottom-sheet panel for recoloring an SVG: loadSvg parses the markup off the main
 * thread, renderView turns each color key found in the document into a swatch, and picking a
 * replacement from the preset grid, the recent-color row or the picker panel runs applyColor.
 * applyColor rewrites the matching nodes in the parsed DOM and reports the reserialized SVG plus
 * the updated key-to-color map through SvgChangeListener. show must run first, since it inflates
 * and sizes the sheet, attaches this fragment and creates the BottomSheetBehavior that the expand,
 * collapse and hide methods drive. Rendering also needs the views looked up in onViewCreated. Up
 * to eight recently applied colors are kept newest first, restored from SharedPreferences on view
 * creation and saved back in onDestroy.
 */
package com.garlanex.app.materialstore.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import com.common.core.statusbar.StatusBarUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.editor.bg.PageBgColorView;
import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;
import com.garlanex.app.util.androidsvg.SvgEditUtil;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.view.ColorSelectorView;
import com.garlanex.app.view.editor.AlphaView;
import com.garlanex.app.view.editor.ColorPanelView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SvgColorAdjustFragment extends Fragment {

    /**
     * View-tag key under which renderView stores a swatch's list of DOM nodes; applyColor reads
     * the same key when rewriting the SVG.
     */
    private static final int TAG_NODES_KEY = R.string.tag_2;

    /**
     * View-tag key holding the caller's mapping key whose value equals the swatch's original
     * color, so applyColor can update that entry.
     */
    private static final int TAG_COLOR_KEY = R.string.tag_1;

    /**
     * Preset palette of 24 entries, matched to the grid by position, so the grid must not have
     * more children than this list.
     */
    private static final List<String> COLORS = Arrays.asList("#ffffff", "#ffC35F","#ffe978","#c1f28f","#96c5fb",
            "#c3a7f4","#e19cfa","#ffa3af","#959ca7",
            "#f29c0d", "#fad40f","#84cf38", "#3c76ed", "#7e48dc", "#a934d2","#d4172f","#111111",
            "#a46600", "#947c00", "#629034", "#3164a0", "#5c3a98", "#7b3693", "#9c1728");

    private BottomSheetBehavior bottomSheetBehavior;
    private View bottomSheetView;

    private AlphaView alphaView;
    private GridLayout colorGridLayout;
    private ColorPanelView colorPickerPanel;
    private LinearLayout moreColorsLayout;

    private ViewGroup colorsContainer;

    private LinearLayout latestBgColorContainer;

    private TextView tvLatestColors;
    private ColorSelectorView selectedColorView;
    private String svgSrc = "";
    /**
     * Last color applied to the current swatch; it is reset to 0 on each new selection so the
     * first choice is never skipped as a repeat.
     */
    private int selectedColor = 0;
    /**
     * Replaced by the caller's map in renderView; until then it is an empty map.
     */
    private Map<String, String> colorMapping = Collections.emptyMap();
    /**
     * No-op defaults let the sheet callback and clicks call these listeners before any setter has
     * run.
     */
    private OffsetListener offsetListener = (offset) -> {
    };
    private SvgChangeListener callback = (svg, map) -> {
    };

    private AlphaView.OnAlphaChangeListener alphaListener = (alpha, percentage) -> {
    };

    /**
     * Read at click time by the OK button's lambda, so setApplyClickListener still takes effect
     * after the view is built.
     */
    private View.OnClickListener applyListener = v -> {};

    private TextView imageConfigSvgColor;

    private TextView tvSvg;

    private NestedScrollView scrollView;

    private static final String PREF_NAME_SVG_COLORS = "SVG_COLORS";
    private static final String PREF_KEY_COLOR = "KEY_COLOR";


    /**
     * Binds grid child i to COLORS[i]; clicking a cell applies that color, records it as recent,
     * syncs the recent row and picker, then clears every other cell's check.
     */
    private void bindDefaultColors() {
        for (int i = 0; i < colorGridLayout.getChildCount(); i++) {
            final PageBgColorView ivBgColor = colorGridLayout.getChildAt(i).findViewById(R.id.bg_color);
            final int color = Color.parseColor(COLORS.get(i));
            ivBgColor.setColor(Color.parseColor(COLORS.get(i)));
            ivBgColor.setOnClickListener(v -> {
                ivBgColor.setChecked(true);
                // Passing true adds the color to the recent row, so only grid and picker choices
                // feed it.
                applyColor(color, true);
                updateLatestChoicesBgColor(color);
                updateColorPickerPanelSvg(color);
                for (int index = 0; index < colorGridLayout.getChildCount(); index++) {
                    final PageBgColorView pBgColor = colorGridLayout.getChildAt(index).findViewById(R.id.bg_color);
                    if (v != pBgColor) {
                        pBgColor.setChecked(false);
                    }
                }
            });
        }
    }

    public static SvgColorAdjustFragment newInstance() {
        return new SvgColorAdjustFragment();
    }

    /**
     * Inserts a recent-color chip at the front of the row, dropping the oldest when eight are
     * present. A color already in the row is left where it is, so repeats don't reorder or
     * duplicate. The row and its label are shown on the first call.
     */
    private void addLatestColor(int color) {
        if (tvLatestColors.getVisibility() != View.VISIBLE || latestBgColorContainer.getVisibility() != View.VISIBLE) {
            tvLatestColors.setVisibility(View.VISIBLE);
            latestBgColorContainer.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < latestBgColorContainer.getChildCount(); i++) {
            View item = latestBgColorContainer.getChildAt(i);
            PageBgColorView ivBgColor = item.findViewById(R.id.bg_color);
            if (ivBgColor == null) continue;
            // Comparison is on the full ARGB int, so colors differing only in alpha count as
            // distinct.
            if (color == ivBgColor.getColor()) return;
        }

        View latestItem = LayoutInflater.from(getActivity()).inflate(R.layout.item_bg_color, null, false);
        PageBgColorView ivBgColor = latestItem.findViewById(R.id.bg_color);
        ivBgColor.setColor(color);
        ivBgColor.setOnClickListener(v -> {
            ivBgColor.setChecked(true);
            // False here keeps a recent chip from re-adding its own color.
            applyColor(color, false);
            updateColorGridLayoutBgColor(color);
            updateColorPickerPanelSvg(color);
            for (int i = 0; i < latestBgColorContainer.getChildCount(); i++) {
                View item = latestBgColorContainer.getChildAt(i);
                PageBgColorView pColorView = item.findViewById(R.id.bg_color);
                if (pColorView == null) return;
                if (v != pColorView) {
                    pColorView.setChecked(false);
                }
            }

        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        // With eight chips the last (oldest) one is removed before inserting, so the row never
        // exceeds eight; for example a ninth color pushes out the one added first.
        if (latestBgColorContainer.getChildCount() == 8) {
            latestBgColorContainer.removeViewAt(latestBgColorContainer.getChildCount() - 1);
        }
        latestBgColorContainer.addView(latestItem, 0, layoutParams);
    }

    /**
     * Checks only the recent chips whose ARGB int equals the given color and unchecks the rest,
     * keeping the row in step with choices made elsewhere.
     */
    private void updateLatestChoicesBgColor(final int color) {
        for (int index = 0; index < latestBgColorContainer.getChildCount(); index++) {
            final View item = latestBgColorContainer.getChildAt(index);
            final PageBgColorView pColorView = item.findViewById(R.id.bg_color);
            if (pColorView != null) {
                pColorView.setChecked(color == pColorView.getColor());
            }
        }
    }

    /**
     * Same sync for the preset grid, used when a color comes from the picker or a recent chip.
     */
    private void updateColorGridLayoutBgColor(int color) {
        for (int index = 0; index < colorGridLayout.getChildCount(); index++) {
            final PageBgColorView pColorView = colorGridLayout.getChildAt(index).findViewById(R.id.bg_color);
            if (pColorView != null) {
                pColorView.setChecked(color == pColorView.getColor());
            }
        }
    }

    private void updateColorPickerPanelSvg(int color) {
        colorPickerPanel.setColor(color);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saving here, rather than on each change, means the recent row is persisted once per
        // fragment lifetime.
        writeBgColorToPrefCache();
    }

    public void halfExpandSheet() {
        // Scrolls back to the top so the half-height view starts at the first row.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        scrollView.scrollTo(0, 0);
    }

    public void hideSheet() {
        if (getActivity() != null) {
            // 收起键盘
            KeyboardUtils2.hideKeyboard(getActivity());
        }
        // The behavior only accepts STATE_HIDDEN while hideable, so that flag must be set before
        // the state change.
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }


    /**
     * 缓存近期使用色片
     */
    private void writeBgColorToPrefCache() {

        // Stores the chips' ARGB ints as signed decimals, comma-joined in display order; opaque
        // white, for example, is saved as -1.
        StringBuilder colors = new StringBuilder();
        for (int i = 0; i < latestBgColorContainer.getChildCount(); i++) {
            View view = latestBgColorContainer.getChildAt(i);
            PageBgColorView ivBgColor = view.findViewById(R.id.bg_color);
            if (ivBgColor != null) {
                colors.append(ivBgColor.getColor());
                if (i < latestBgColorContainer.getChildCount() - 1) {
                    colors.append(",");
                }
            }
        }
        // An empty row leaves the stored value untouched.
        if (colors.length() > 0) {
            String color = colors.toString();
            final SharedPreferences sharedPreferences = MakaApplicationLike.getAppContext().getSharedPreferences(PREF_NAME_SVG_COLORS, Context.MODE_PRIVATE);
            sharedPreferences.edit().putString(PREF_KEY_COLOR, color).apply();
        }
    }


    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_svg_color_adjust, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvSvg = view.findViewById(R.id.tv_svg);
        imageConfigSvgColor = view.findViewById(R.id.image_config_svg_color);
        // The label's selected state mirrors whether the sheet is half or fully expanded (set in
        // the sheet callback), so a click toggles between collapsed and half-expanded.
        imageConfigSvgColor.setOnClickListener(v -> {

            if (imageConfigSvgColor.isSelected()) {
                collapseSheet();
            } else {
                halfExpandSheet();
            }


        });
        colorsContainer = view.findViewById(R.id.layout_colors);
        colorsContainer.removeAllViews();

        moreColorsLayout = view.findViewById(R.id.layout_more_colors);

        // Forwarded through the field so the listener current at click time is used.
        view.findViewById(com.garlanex.work.R.id.btn_ok).setOnClickListener(v -> applyListener.onClick(v));


        alphaView = view.findViewById(R.id.alphaView);

        alphaView.setAlphaSelectedColor(ContextCompat.getColor(getActivity(), R.color.light_blue));
        // Forwarded the same way, so a listener set later through setAlphaListener still receives
        // changes.
        alphaView.setAlphaListener((alpha, percentage) -> {
            alphaListener.onAlphaChanged(alpha, percentage);

        });


        tvLatestColors = view.findViewById(R.id.tv_latest);
        latestBgColorContainer = view.findViewById(R.id.layout_latest);
        // The recent row starts hidden; addLatestColor reveals it once a color exists.
        tvLatestColors.setVisibility(View.GONE);
        latestBgColorContainer.setVisibility(View.GONE);

        colorGridLayout = view.findViewById(R.id.layout_grid);
        scrollView = view.findViewById(R.id.scroll_view);

        bindDefaultColors();
        colorPickerPanel = view.findViewById(R.id.color_picker);
        // Picker choices are applied and recorded as recent, then the grid and recent row are
        // checked to match.
        colorPickerPanel.setSelectListener(color -> {
            applyColor(color, true);
            updateColorGridLayoutBgColor(color);
            updateLatestChoicesBgColor(color);
        });

        final String colorCache = MakaApplicationLike.getAppContext().getSharedPreferences(PREF_NAME_SVG_COLORS, Context.MODE_PRIVATE).getString(PREF_KEY_COLOR, "");
        // An empty cache splits into a single empty string, which fails parsing and is skipped, so
        // no chips appear.
        final String[] colors = colorCache.split(",");
        if (colors.length > 0) {
            // Walks from the end because addLatestColor inserts at the front: saved "a,b,c" adds
            // c, then b, then a, restoring the order a,b,c.
            for (int i = colors.length - 1; i >= 0; i--) {
                try {
                    final int color = Integer.valueOf(colors[i]);
                    addLatestColor(color);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }


    }


    /**
     * Makes the sheet visible if show left it gone, then collapses it to the peek height; it is
     * made non-hideable so it can't be dragged away.
     */
    public void collapseSheet() {
        if(bottomSheetView.getVisibility() != View.VISIBLE) {
            bottomSheetView.setVisibility(View.VISIBLE);
        }

        // The state change is posted 50 ms later on the main thread instead of running right after
        // the visibility change.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            bottomSheetBehavior.setHideable(false);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }, 50);
    }

    public void expandSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Builds one swatch for an SVG color key. Tapping toggles it: when selected it becomes the
     * applyColor target, the picker is set to the swatch's original color, the other swatches are
     * cleared and the palette shown; when deselected the palette is made invisible, keeping its
     * space.
     */
    private ColorSelectorView createColorSelectorView(final String svgColor) {
        ColorSelectorView colorSelectorView = new ColorSelectorView(getActivity());
        colorSelectorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        colorSelectorView.setColor(Color.parseColor(svgColor));
        colorSelectorView.setOnClickListener(v -> {

            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                selectedColorView = (ColorSelectorView) v;
                // Resetting lets the next choice apply even if it equals the color used for the
                // previous swatch.
                selectedColor = 0;
                colorPickerPanel.setColor(Color.parseColor(svgColor));
                for (int index = 0; index < colorsContainer.getChildCount(); index++) {
                    View colorItem = colorsContainer.getChildAt(index);
                    if (colorItem != v) {
                        colorItem.setSelected(false);
                    }
                }
                moreColorsLayout.setVisibility(View.VISIBLE);
            } else {
                selectedColorView = null;
                moreColorsLayout.setVisibility(View.INVISIBLE);
            }
        });
        return colorSelectorView;
    }

    public void setApplyClickListener(final View.OnClickListener applyClickListener) {
        this.applyListener = applyClickListener;
    }

    /**
     * Inflates the sheet container into the coordinator, sizes it to the content height minus the
     * status bar, and adds this fragment into it. For example, 2000 px of content with an 80 px
     * status bar gives a 1920 px sheet. The sheet then starts gone and hidden until collapseSheet
     * shows it.
     */
    public void show(final AppCompatActivity appCompatActivity, CoordinatorLayout container) {


        LayoutInflater inflater = LayoutInflater.from(appCompatActivity);
        final View bottomSheetView = inflater.inflate(R.layout.layout_bottom_sheet_fragment_container_svg, container, false);
        container.addView(bottomSheetView);
        this.bottomSheetView = bottomSheetView;
        int height = appCompatActivity.findViewById(android.R.id.content).getHeight() - StatusBarUtil.getStatusBarHeight(appCompatActivity);
        ViewGroup.LayoutParams layoutParams = bottomSheetView.getLayoutParams();
        layoutParams.height = height;
        bottomSheetView.setLayoutParams(layoutParams);
        // The transaction is committed without state-loss checks, so show can run after the
        // activity has saved its state.
        appCompatActivity.getSupportFragmentManager().beginTransaction().add(R.id.layout_bottom_svg, SvgColorAdjustFragment.this).commitAllowingStateLoss();


        //init bottomSheetBehavior
        bottomSheetView.setVisibility(View.GONE);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);

        // The 56 dp peek is the visible height in the collapsed state and feeds the half-expanded
        // offset below.
        bottomSheetBehavior.setPeekHeight(AppInfoUtils.dpToPx(56.0F));
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Keeps the toggle label's selected state in step with the sheet state, which the
                // label's click handler relies on.
                if (newState == BottomSheetBehavior.STATE_HIDDEN || BottomSheetBehavior.STATE_COLLAPSED == newState) {

                    imageConfigSvgColor.setSelected(false);
                } else if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED || newState == BottomSheetBehavior.STATE_EXPANDED) {
                    imageConfigSvgColor.setSelected(true);
                }


                View tView = SvgColorAdjustFragment.this.getView();
                if (tView != null) {
                    // When half-expanded the fragment view is shrunk to its visible height so its
                    // scrollable content fits; expanded or dragging restores the full sheet
                    // height.
                    if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                        Rect rect = new Rect();
                        tView.getLocalVisibleRect(rect);
                        int fragmentHeight = rect.bottom - rect.top;
                        ViewGroup.LayoutParams params = tView.getLayoutParams();
                        params.height = fragmentHeight;
                        tView.setLayoutParams(params);
                    } else if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_DRAGGING) {
                        ViewGroup.LayoutParams params = tView.getLayoutParams();
                        params.height = height;
                        tView.setLayoutParams(params);
                    }
                }

                // Collapsed and expanded report -1; hidden, dragging and settling report nothing.
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        offsetListener.onOffsetChanged(-1);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        offsetListener.onOffsetChanged(-1);
                        break;
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                        // Midpoint of the height above the peek plus 36 dp; at a density of 3 with
                        // a 1920 px sheet, (1920 - 168) / 2 + 108 = 984.
                        final int offset = (height - bottomSheetBehavior.getPeekHeight()) / 2 + AppInfoUtils.dpToPx(36.0F);
                        offsetListener.onOffsetChanged(offset);
                        break;
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }

        });
    }


    /**
     * Applies a color to the selected swatch, skipping the call when nothing is selected or the
     * color equals the last one applied. It writes the color into every DOM node tagged on the
     * swatch, updates the caller's mapping entry, then serializes the whole document and reports
     * it. Changes build up in the same DOM, so each report includes all earlier edits.
     */
    private void applyColor(int color, boolean latestUsed) {

        if (selectedColorView != null && selectedColor != color) {
            selectedColorView.setColor(color);
            if (latestUsed) {
                addLatestColor(color);
            }
            if (selectedColorView.getTag(R.string.tag_2) instanceof List) {
                final List<Node> colorNodes = (List<Node>) selectedColorView.getTag(R.string.tag_2);
                // 修改svg颜色
                for (final Node colorNode : colorNodes) {
                    colorNode.setNodeValue(ColorUtils.toColorString(color));
                }
            }

            // The key was found in renderView by matching the swatch's original color against the
            // mapping's values; without a match the mapping is left as is.
            if (selectedColorView.getTag(R.string.tag_1) != null) {
                String oldKey = (String) selectedColorView.getTag(R.string.tag_1);
                colorMapping.put(oldKey, ColorUtils.toColorString(color));
            }

            if (svgDocument != null && callback != null) {
                try {
                    DOMSource domSource = new DOMSource(svgDocument);
                    StringWriter writer = new StringWriter();
                    StreamResult result = new StreamResult(writer);
                    TransformerFactory tf = TransformerFactory.newInstance();
                    Transformer transformer = tf.newTransformer();
                    // Output uses UTF-8 and keeps the parsed document's XML version.
                    transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                    transformer.setOutputProperty(OutputKeys.VERSION, svgDocument.getXmlVersion());
                    transformer.transform(domSource, result);
                    callback.onSvgChanged(writer.toString(), colorMapping);

                } catch (Exception e) {
                    // If serialization fails, the unedited source is reported together with the
                    // already updated mapping.
                    callback.onSvgChanged(svgSrc, colorMapping);
                }
            }
            // Recorded only after a successful apply path, so an identical repeat is a no-op.
            selectedColor = color;
        }
    }

    /**
     * Parsed on an io thread in loadSvg and edited in place by applyColor on the main thread.
     */
    private Document svgDocument;


    public void setAlphaListener(AlphaView.OnAlphaChangeListener alphaListener) {
        this.alphaListener = alphaListener;
    }

    public void setAlphaPercent(float percent) {
        this.alphaView.setCurrentItemAlphaPercentage(percent);
    }

    public void setOffsetListener(OffsetListener offsetListener) {
        this.offsetListener = offsetListener;
    }

    /**
     * Parses the SVG on an io thread into svgDocument and collects its color nodes keyed by color
     * string, then renders swatches on the main thread. The change listener is installed only
     * after rendering. A failure in parsing reaches the empty onError, so no swatches are
     * rendered.
     */
    public void loadSvg(final String svg, final Map<String, String> colors, final SvgChangeListener changeListener) {

        this.svgSrc = svg;
        Observable.just(1).subscribeOn(Schedulers.io()).map(input -> {
            // getBytes uses the platform default charset.
            svgDocument = SvgEditUtil.parseDocument(new ByteArrayInputStream(svg.getBytes()));
            return SvgEditUtil.collectColorNodes(svgDocument.getDocumentElement());
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Map<String, List<Node>>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Map<String, List<Node>> colorNodes) {
                renderView(colorNodes, colors);
                SvgColorAdjustFragment.this.callback = changeListener;
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Rebuilds one swatch per color key, tagging it with its node list and with the mapping key
     * whose value equals that color; if several keys match, the last one iterated wins. The colors
     * map is kept as is and later edited in place by applyColor.
     */
    public void renderView(final Map<String, List<Node>> colorNodes, final Map<String, String> colors) {
        this.colorMapping = colors;
        colorsContainer.removeAllViews();
        for (final Map.Entry<String, List<Node>> entry : colorNodes.entrySet()) {

            final String svgColor = entry.getKey();
            final View colorView = createColorSelectorView(svgColor);
            colorView.setTag(TAG_NODES_KEY, entry.getValue());
            for (final Map.Entry<String, String> colorEntry : colors.entrySet()) {
                if (svgColor.equals(colorEntry.getValue())) {
                    colorView.setTag(TAG_COLOR_KEY, colorEntry.getKey());
                }
            }
            colorsContainer.addView(colorView);
        }
        // 只有一个颜色可以改，直接展示调色板
        if (colorNodes.size() == 1) {
            tvSvg.setVisibility(View.GONE);
            colorsContainer.setVisibility(View.GONE);
            moreColorsLayout.setVisibility(View.VISIBLE);
            selectedColorView = (ColorSelectorView) colorsContainer.getChildAt(0);
            selectedColorView.setSelected(true);
        } else {
            tvSvg.setVisibility(View.VISIBLE);
            colorsContainer.setVisibility(View.VISIBLE);
            moreColorsLayout.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Receives -1 when the sheet collapses or fully expands, and a pixel offset when it
     * half-expands.
     */
    public interface OffsetListener {
        void onOffsetChanged(int offset);
    }

    /**
     * Receives the reserialized SVG and the mapping after each applied color.
     */
    public interface SvgChangeListener {
        void onSvgChanged(String newSrc, Map<String, String> newMapping);
    }

}
