/*
 * Shows one export format as a selectable row and maps format names from specs to the ExportType
 * constants. The constructor inflates the row, reads exportType from the layout attributes, fills
 * the name and hint texts from that type and starts the row unselected and not recommended;
 * callers then toggle the selected mark and badge, or override the texts. Without layout
 * attributes the type stays UNSUPPORTED and both texts start empty.
 */
package com.garlanex.app.postereditor.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;

/**
 * One row of the export format list: the format's name and description, a "recommended" badge
 * and a selected mark. The format the row stands for is set in the layout by exportType (a
 * format name such as "png" or "gif_high").
 */
public class ExportTypeItemView extends LinearLayout {

    /** The export formats and sizes: a display name, a content line and a hint. */
    public enum ExportType {
        PNG("PNG", "PNG", "优质图片"),
        JPG("JPG", "JPG", "文件较小的图片"),
        PDF("PDF", "PDF", "小文件格式，用于多页文档"),
        PDF_HIGH("PDF 高清", "PDF 高清", "优质多页文档，用于打印"),
        GIF("GIF", "GIF", "适用于社交网络"),
        GIF_HIGH("GIF 高清", "GIF 高清", "高清动图"),
        SD("标清", "标清", "适合手机查看和分享"),
        HD("高清", "高清", "会员专享，适合打印"),
        UNSUPPORTED("", "", "");

        /**
         * The display name returned by getName; typeByName matches on the constant's own name()
         * instead.
         */
        private final String name;
        private final String content;
        private final String hint;

        ExportType(String name, String content, String hint) {
            this.name = name;
            this.content = content;
            this.hint = hint;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getHint() {
            return hint;
        }

        /** The type of a format name of a spec ("png", "JPG", "gif_high", ...); UNSUPPORTED for others. */
        public static ExportType typeByName(String formatName) {
            if (formatName == null) {
                return UNSUPPORTED;
            }
            // Upper-casing with a fixed English locale keeps the match independent of the device's
            // language; hyphens become underscores, so "gif-high" becomes "GIF_HIGH" and maps to
            // GIF_HIGH, while "pdf high" matches nothing and gives UNSUPPORTED.
            String key = formatName.trim().toUpperCase(java.util.Locale.ENGLISH).replace('-', '_');
            for (ExportType type : values()) {
                // UNSUPPORTED is skipped so it is only ever the fallback, never a match.
                if (type != UNSUPPORTED && type.name().equals(key)) {
                    return type;
                }
            }
            return UNSUPPORTED;
        }
    }

    private final TextView nameView;
    private final TextView descView;
    private final View recommendView;
    private final View selectedView;
    private ExportType type = ExportType.UNSUPPORTED;

    public ExportTypeItemView(Context context) {
        this(context, null);
    }

    public ExportTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_export_type_item, this, true);
        nameView = findViewById(R.id.export_type_name);
        descView = findViewById(R.id.export_type_desc);
        recommendView = findViewById(R.id.export_type_recommend);
        selectedView = findViewById(R.id.export_type_selected);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExportTypeItemView);
            // A missing attribute gives a null string, which typeByName turns into UNSUPPORTED.
            type = ExportType.typeByName(a.getString(R.styleable.ExportTypeItemView_exportType));
            a.recycle();
        }
        nameView.setText(type.getName());
        // The description line shows the type's hint, not its content.
        descView.setText(type.getHint());
        setTypeSelected(false);
        setIsRecommended(false);
    }

    public ExportType getType() {
        return type;
    }

    public void setTypeName(String name) {
        nameView.setText(name);
    }

    public void setTypeDesc(String desc) {
        descView.setText(desc);
    }

    public void setIsRecommended(boolean recommended) {
        // GONE lets the row close up the badge's space when it isn't recommended.
        recommendView.setVisibility(recommended ? VISIBLE : GONE);
    }

    public void setTypeSelected(boolean selected) {
        // setSelected also drives any selector drawables in the row, alongside the mark below.
        setSelected(selected);
        // INVISIBLE rather than GONE keeps the mark's space, so the row's layout doesn't shift
        // when selection changes.
        selectedView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}
