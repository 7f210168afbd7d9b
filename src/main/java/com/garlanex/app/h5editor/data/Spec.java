/*
 * Holds a page specification: its size in px, mm or cm, its dpi, printing and export flags, page
 * limits and adaptive size bounds. It is mapped to a database table named spec and travels between
 * Android components as a Parcelable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them. get2Px and get2Unit convert between the spec unit and pixels at the
 * stored dpi, and getPxWidth and getPxHeight apply that conversion to the page size.
 */
package com.garlanex.app.h5editor.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 此class中与unit相关参数只是用作获取spec文档数值，不建议用作实际element属性转换
 */
@Table("spec")
public class Spec implements Parcelable {

    /**
     * Parcelable requires this creator, which rebuilds instances through the parcel constructor.
     */
    public static final Creator<Spec> CREATOR = new Creator<Spec>() {
        @Override
        public Spec createFromParcel(Parcel in) {
            return new Spec(in);
        }

        @Override
        public Spec[] newArray(int size) {
            return new Spec[size];
        }
    };
    /**
     * Unit names are compared case-sensitively with equals, so any other unit, including null,
     * falls through to no conversion.
     */
    final String UNIT_PX = "px";
    final String UNIT_MM = "mm";
    final String UNIT_CM = "cm";
    private String spec;
    private int width;
    private int height;
    private String unit;
    private int division;
    private int dpi;
    private boolean printing;
    private boolean export;
    private int id;
    private int categoryId;
    private int maxPage;
    private boolean continuousPages;
    private boolean twoSided;
    /**
     * getBleedPrintingPx treats this bleed amount as millimetres, whatever the unit is.
     */
    private int bleedPrinting;
    private boolean adaptiveWidth;
    /**
     * These bounds go with adaptiveWidth and adaptiveHeight; nothing in this class makes sure min
     * is not above max.
     */
    private int minWidth;
    private int maxWidth;
    private boolean adaptiveHeight;
    private int minHeight;
    private int maxHeight;
    private String supportDevice;
    private String exportFormat;

    public Spec() {
    }

    /**
     * Must read fields in the same order and with the same types as writeToParcel. Booleans travel
     * as one byte, where nonzero means true.
     */
    protected Spec(Parcel in) {
        spec = in.readString();
        width = in.readInt();
        height = in.readInt();
        unit = in.readString();
        division = in.readInt();
        dpi = in.readInt();
        printing = in.readByte() != 0;
        export = in.readByte() != 0;
        id = in.readInt();
        categoryId = in.readInt();
        maxPage = in.readInt();
        continuousPages = in.readByte() != 0;
        twoSided = in.readByte() != 0;
        bleedPrinting = in.readInt();
        adaptiveWidth = in.readByte() != 0;
        minWidth = in.readInt();
        maxWidth = in.readInt();
        adaptiveHeight = in.readByte() != 0;
        minHeight = in.readInt();
        maxHeight = in.readInt();
        supportDevice = in.readString();
        exportFormat = in.readString();
    }

    /**
     * Converts a length in the spec unit to pixels and truncates toward zero. For example, 210 mm
     * at 300 dpi gives 210 / 10 / 2.54 * 300 = 2480.3, returned as 2480, and 21 cm gives the same
     * result. px and unknown units return the value unchanged.
     */
    public float get2Px(float value) {
        if (UNIT_PX.equals(this.unit)) {
            return value;
        } else if (UNIT_MM.equals(this.unit)) {
            return (int) (value / 10f / 2.54 * dpi);
        } else if (UNIT_CM.equals(this.unit)) {
            return (int) (value / 2.54 * dpi);
        }
        return value;
    }

    /**
     * Inverse of get2Px, also truncated. For example, 2480 px at 300 dpi in mm gives 2480 * 10 *
     * 2.54 / 300 = 209.97, returned as 209, so a round trip can lose a unit. With dpi 0 the
     * division yields infinity, and the int cast turns a positive value into Integer.MAX_VALUE.
     */
    public float get2Unit(float value) {
        if (UNIT_PX.equals(this.unit)) {
            return value;
        } else if (UNIT_MM.equals(this.unit)) {
            return (int) (value * 10f * 2.54 / dpi);
        } else if (UNIT_CM.equals(this.unit)) {
            return (int) (value * 2.54 / dpi);
        }
        return value;
    }

    public int getBleedPrinting() {
        return bleedPrinting;
    }

    /**
     * Uses the same formula as get2Px for mm, without truncation, e.g. 3 at 300 dpi: 3 / 10 /
     * 2.54 * 300 = 35.43. With dpi 0 it returns 0.
     */
    public float getBleedPrintingPx() {
        return (float) (bleedPrinting / 10f / 2.54 * dpi);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getDivision() {
        return division;
    }

    public int getDpi() {
        return dpi;
    }

    public String getExportFormat() {
        return exportFormat;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
    }

    /**
     * Converts the stored height with get2Px. For example, 297 mm at 300 dpi gives 3507.
     */
    public int getPxHeight() {
        return (int) get2Px(height);
    }

    public int getPxWidth() {
        return (int) get2Px(width);
    }

    public String getSpec() {
        return spec;
    }

    public String getSupportDevice() {
        return supportDevice;
    }

    public String getUnit() {
        return unit;
    }

    public int getWidth() {
        return width;
    }

    public boolean isAdaptiveHeight() {
        return adaptiveHeight;
    }

    public boolean isAdaptiveWidth() {
        return adaptiveWidth;
    }

    public boolean isContinuousPages() {
        return continuousPages;
    }

    public boolean isExport() {
        return export;
    }

    public boolean isPrinting() {
        return printing;
    }

    public boolean isTwoSided() {
        return twoSided;
    }

    public void setAdaptiveHeight(boolean adaptiveHeight) {
        this.adaptiveHeight = adaptiveHeight;
    }

    public void setAdaptiveWidth(boolean adaptiveWidth) {
        this.adaptiveWidth = adaptiveWidth;
    }

    public void setBleedPrinting(int bleedPrinting) {
        this.bleedPrinting = bleedPrinting;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setContinuousPages(boolean continuousPages) {
        this.continuousPages = continuousPages;
    }

    public void setDivision(int division) {
        this.division = division;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setExport(boolean export) {
        this.export = export;
    }

    public void setExportFormat(String exportFormat) {
        this.exportFormat = exportFormat;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setPrinting(boolean printing) {
        this.printing = printing;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setSupportDevice(String supportDevice) {
        this.supportDevice = supportDevice;
    }

    public void setTwoSided(boolean twoSided) {
        this.twoSided = twoSided;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 将exportFormat按"/"拆分转换为list，为空时返回空list
     */
    public List<String> toExportFormatList() {
        // Builds a new list on each call. For "jpg/png" it holds jpg and png, and String.split
        // drops trailing empty pieces, so "jpg/" gives just jpg.
        List<String> list = new ArrayList<>(4);
        if (exportFormat != null) {
            list.addAll(Arrays.asList(exportFormat.split("/")));
        }
        return list;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here defines the parcel layout and must match the parcel constructor
        // field for field.
        dest.writeString(spec);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(unit);
        dest.writeInt(division);
        dest.writeInt(dpi);
        dest.writeByte((byte) (printing ? 1 : 0));
        dest.writeByte((byte) (export ? 1 : 0));
        dest.writeInt(id);
        dest.writeInt(categoryId);
        dest.writeInt(maxPage);
        dest.writeByte((byte) (continuousPages ? 1 : 0));
        dest.writeByte((byte) (twoSided ? 1 : 0));
        dest.writeInt(bleedPrinting);
        dest.writeByte((byte) (adaptiveWidth ? 1 : 0));
        dest.writeInt(minWidth);
        dest.writeInt(maxWidth);
        dest.writeByte((byte) (adaptiveHeight ? 1 : 0));
        dest.writeInt(minHeight);
        dest.writeInt(maxHeight);
        dest.writeString(supportDevice);
        dest.writeString(exportFormat);
    }
}
