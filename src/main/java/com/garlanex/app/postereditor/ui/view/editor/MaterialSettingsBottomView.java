/*
 * Bottom panel for editing a material's opacity and, for SVG materials, its colors. setSvgColor
 * parses the SVG text on the io scheduler, groups its color-bearing DOM nodes by color string,
 * then on the main thread stores the document and builds one swatch per color through setColors.
 * Tapping a swatch wires the shared TextColorPickerBottomView to that swatch. A picked color
 * rewrites the swatch's nodes, serializes the whole document back to XML and hands it with the
 * updated color map to colorListener. Opacity is kept as a 0..1 float in one field and shown as
 * 0..100 on the seek bar and alpha text.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.materialstore.ui.fragment.SvgColorAdjustFragment;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.util.androidsvg.SvgEditUtil;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.view.editor.EditorViewProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 素材编辑面板,颜色，透明度等
 */
public class MaterialSettingsBottomView extends LinearLayout {

    /**
     * Receives opacity as a fraction from 0 to 1, derived from a 0..100 progress value.
     */
    public interface AlphaChangedListener {
        void onAlphaChanged(float alpha);
    }

    /**
     * Current opacity from 0 to 1, written by setOpacity, by user drags of the seek bar and by the
     * color picker's alpha callback, and handed to the picker whenever a swatch is tapped.
     */
    float opacity;

    /**
     * No-op default so the seek bar and picker callbacks can call it before a listener is set.
     */
    AlphaChangedListener alphaListener = (alpha) -> {};

    BottomTabHeader header;
    TextView alphaText;
    SeekBar alphaSeekBar;
    private View alphaLayout;

    /**
     * No-op default until setSvgColor installs the caller's listener.
     */
    SvgColorAdjustFragment.SvgChangeListener colorListener = (xml, colorMap) -> {};
    private LinearLayout colorLayout;
    /**
     * Parsed SVG that swatch clicks edit in place and then serialize; onNext assigns it before
     * setColors builds any swatch, so a tap never sees an older document.
     */
    Document svgDocument;

    public MaterialSettingsBottomView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Rebuilds the swatch row from scratch. map keys are color strings and values the DOM nodes
     * carrying them; countedMapSrc maps each original color to its current color and is updated in
     * place as colors are picked.
     */
    private void setColors(Map<String, List<Node>> map, final Map<String, String> countedMapSrc) {
        colorLayout.removeAllViews();
        for (final Map.Entry<String, List<Node>> entry : map.entrySet()) {
            final String color = entry.getKey();
            // This swatch's color as it now stands in the style text, so a pick replaces it and
            // not another color of the same style rule.
            final String[] current = {color};
            final ImageView view = new ImageView(getContext());
            // Each swatch is a fixed 38dp square.
            int size = DensityUtil.dpToPx(38);
            view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            GradientDrawable drawable = createColorDrawable(color);
            // The tag is the original color whose current value equals this swatch's color, so a
            // later pick updates the right map entry. For example, with {"#FF0000" -> "#00FF00"}
            // the swatch for "#00FF00" is tagged "#FF0000". If several entries match, the last one
            // iterated wins.
            for (Map.Entry<String, String> srcColor : countedMapSrc.entrySet()) {
                if (color.equals(srcColor.getValue())) {
                    view.setTag(srcColor.getKey());
                }
            }
            view.setImageDrawable(drawable);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker is one shared view, and both its listeners are replaced on every
                    // tap, so picks go only to the swatch tapped last.
                    TextColorPickerBottomView colorPickerView = (TextColorPickerBottomView) EditorViewProvider.from(getContext()).getView(TextColorPickerBottomView.class);
                    colorPickerView.setColorPickedListener(new TextColorPickerBottomView.ColorPickedListener() {
                        @Override
                        public void onColorPicked(int color) {
                            String hexColor = ColorUtils.toHexString(color);
                            view.setImageDrawable(createColorDrawable(hexColor));
                            // A swatch with no tag changes the SVG but leaves countedMapSrc as it
                            // was.
                            if (view.getTag() != null) {
                                countedMapSrc.put((String) view.getTag(), hexColor);
                            }
                            List<Node> node = entry.getValue();
                            for (Node arrNode : node) {
                                String nodeStyle = arrNode.getNodeValue();
                                // Only this swatch's color in a ".st0{" style rule is
                                // replaced. For example, ".st0{fill:#FF0000;}" picked to "#00FF00"
                                // becomes ".st0{fill:#00FF00;}". Any other node gets the hex
                                // string as its whole value.
                                if (arrNode.getNodeValue().trim().startsWith(".st0{")) {
                                    arrNode.setNodeValue(nodeStyle.replaceAll(current[0] + "\\b", hexColor));
                                } else {
                                    arrNode.setNodeValue(hexColor);
                                }
                            }
                            // Later picks on this swatch must replace the color just written, not
                            // the one it started with.
                            current[0] = hexColor;

                            try {
                                // The whole document is written out with utf-8 encoding and the
                                // document's own XML version, and the listener receives the full
                                // text plus the original-to-current map.
                                DOMSource domSource = new DOMSource(svgDocument);
                                StringWriter writer = new StringWriter();
                                StreamResult result = new StreamResult(writer);
                                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                                Transformer transformer = transformerFactory.newTransformer();
                                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                                transformer.setOutputProperty(OutputKeys.VERSION, svgDocument.getXmlVersion());
                                transformer.transform(domSource, result);
                                colorListener.onSvgChanged(writer.toString(), countedMapSrc);
                            } catch (TransformerConfigurationException e) {
                                e.printStackTrace();
                            } catch (TransformerException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The picker opens at this panel's opacity. Its alpha changes are mirrored
                    // here, so 0.45 becomes 45 on both the text and the seek bar.
                    colorPickerView.setOpacity(opacity);
                    colorPickerView.setAlphaChangedListener((alpha) -> {
                        opacity = alpha;
                        alphaListener.onAlphaChanged(alpha);
                        alphaText.setText(String.valueOf((int) (alpha * 100)));
                        alphaSeekBar.setProgress((int) (alpha * 100));
                    });
                }
            });
            colorLayout.addView(view);
        }
    }


    /**
     * 更新alpha显示
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // The alpha row is checked again each time the panel is shown, because the selected
        // element may have changed since.
        if (visibility == VISIBLE) {
            updateAlphaVisibility();
        }
    }

    /**
     * The swatch row and its label are shown or hidden together.
     */
    public void setIsSvg(boolean b) {
        View colorTextView = findViewById(R.id.tv_color);
        if (b) {
            colorLayout.setVisibility(View.VISIBLE);
            colorTextView.setVisibility(View.VISIBLE);
        } else {
            colorLayout.setVisibility(View.GONE);
            colorTextView.setVisibility(View.GONE);

        }
    }

    public MaterialSettingsBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_material_settings_bottom, this);
        setOrientation(VERTICAL);
        header = findViewById(R.id.header);
        header.addTab("颜色", null, false);
        EditorHelper.getController(getContext()).getEditorModel().getEditType();
        alphaText = findViewById(R.id.tv_alpha);
        alphaSeekBar = findViewById(R.id.progress);

        // setMin exists only from API 26; on older versions the seek bar's minimum is already 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            alphaSeekBar.setMin(0);
        }
        alphaSeekBar.setMax(100);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user reach the listener, so setProgress in setOpacity does not
                // report back. A progress of 37 becomes 0.37.
                if (fromUser) {
                    opacity = progress / 100.0F;
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    alphaText.setText(String.valueOf(progress));
                    alphaListener.onAlphaChanged(progress / 100.0F);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        colorLayout = findViewById(R.id.layout_material_color);
    }

    /**
     * Returns false only when a render is current and its element is grouped. It returns true when
     * there is no render or no element.
     */
    private boolean canAdjustAlpha() {
        EditorController editorController = EditorHelper.getController(getContext());
        if (editorController.getCurrentRender() != null) {
            ElementData elementData = editorController.getCurrentElement();
            if (elementData != null && elementData.isGrouped()) {
                return false;
            }
        }
        return true;
    }

    public MaterialSettingsBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void updateAlphaVisibility() {
        boolean value = canAdjustAlpha();
        findViewById(R.id.layout_alpha).setVisibility(value ? View.VISIBLE : View.GONE);
    }

    public void setOnAlphaChangedListener(AlphaChangedListener listener) {
        this.alphaListener = listener;
    }

    /**
     * The value is truncated, not rounded: 0.456 shows as 45.
     */
    public void setOpacity(float opacity) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        alphaText.setText(String.valueOf((int) (opacity * 100)));
        alphaSeekBar.setProgress((int) (opacity * 100));
        this.opacity = opacity;
    }

    /**
     * The listener is stored at once, but the swatches appear only after parsing finishes on the
     * io scheduler. The one-element array carries the parsed document from the io thread to
     * onNext.
     */
    public void setSvgColor(String xml, final Map<String, String> countedMapSrc, SvgColorAdjustFragment.SvgChangeListener listener) {
        this.colorListener = listener;
        final Document[] parsed = new Document[1];
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map((obj) -> {
                    parsed[0] = SvgEditUtil.parseDocument(new ByteArrayInputStream(xml.getBytes()));
                    Element svgNode = parsed[0].getDocumentElement();
                    return SvgEditUtil.collectColorNodes(svgNode);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, List<Node>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map<String, List<Node>> map) {
                        // If the color counts differ, the map is reset to identity entries. For
                        // example, 3 collected colors against 2 stored entries gives three "c" ->
                        // "c" entries. When the counts match, the caller's mapping and its earlier
                        // edits are kept.
                        if (countedMapSrc.size() != map.size()) {
                            countedMapSrc.clear();
                            Set<String> colors = map.keySet();
                            for (String color : colors) {
                                countedMapSrc.put(color, color);
                            }
                        }
                        svgDocument = parsed[0];
                        setColors(map, countedMapSrc);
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
     * colorStr must be in a form Color.parseColor accepts, such as "#RRGGBB", or that call throws
     * IllegalArgumentException. The drawable has 2dp rounded corners.
     */
    final GradientDrawable createColorDrawable(String colorStr) {
        final GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setColor(Color.parseColor(colorStr));
        colorDrawable.setCornerRadius(DensityUtil.dpToPx(2));
        return colorDrawable;
    }

}
