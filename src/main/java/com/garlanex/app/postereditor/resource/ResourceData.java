/*
 * Describes one editor resource, such as a sticker, background, brush, frame, shape, font or card.
 * Its values arrive through Gson field names, are stored as a row of table t_resource, and travel
 * between components as a Serializable. Free-form style values live in the styles map and are read
 * back with typed getters that return a default when the map or key is absent. The parsed color is
 * cached and cleared by setStyle. Identity is by resId, falling back to the source path array when
 * neither object has one. Download state is held in status, and a progress value that is pushed to
 * an optional listener on every update.
 */
package com.garlanex.app.postereditor.resource;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.postereditor.utils.DimenUtils;

import com.litesuits.orm.db.annotation.MapCollection;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 资源Model
 */
@Table("t_resource")
public class ResourceData implements Serializable {

    /**
     * Possible values of type, matched as exact strings.
     */
    public static final String TYPE_PASTER = "stick";
    public static final String TYPE_BG = "background";
    public static final String TYPE_BRUSH = "brush";
    public static final String TYPE_FRAME = "photoframe";
    public static final String TYPE_SHAPE = "shape";
    public static final String TYPE_FONT = "font";
    public static final String TYPE_CARD = "card";

    public static final String UNKNOWN = "unknown";

    /**
     * Frame orientation values, followed by keys into the styles map; the STYLE_ keys are passed
     * to the typed style getters below.
     */
    public static final String FRAME_HOR = "horizontal";
    public static final String FRAME_VER = "vertical";
    public static final String FRAME_SQR = "square";
    public static final String STYLE_WIDTH = "width";
    public static final String STYLE_HEIGHT = "height";
    public static final String STYLE_BG_MODE = "bg_mode";
    public static final String STYLE_COLOR = "color";
    public static final String FONT_NORMAL = "normal";
    public static final String STYLE_FONT_NAME = "fontName";

    // 状态
    public static final int STATUS_ERROR = -1;
    /**
     * A new object starts with status STATUS_NONE (0), because status is an int field with no
     * initializer.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOADED = 2;

    @Column("id")
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id;

    // 用resId区分资源
    @SerializedName("res_id")
    private String resId;

    // 子分类类型
    @Column("sub_type")
    @SerializedName("sub_type")
    private String subType;

    // 分类id
    @Column("cate_id")
    @SerializedName("cate_id")
    private int cateId;
    // 分类名称
    @Column("cate_name")
    @SerializedName("cate_name")
    private String cateName;
    // 价格
    @SerializedName("price")
    private float price;
    // 购买与否
    @SerializedName("buyed")
    private int buyed;

    /**
     * Transient, so it is left out of Java serialization and of Gson parsing and output, since
     * Gson skips transient fields by default; the same holds for tag, mDownloadProgress, sort,
     * mColor and the listener below.
     */
    @Column("who")
    private transient String who;

    // 名称
    private String name;

    // 资源类型
    private String type;

    /**
     * Holds mixed-type values keyed by the STYLE_ constants and stays null until setStyle or
     * setStyles supplies a map; each typed getter returns its default in the null case.
     */
    @Column("styles")
    @MapCollection(HashMap.class)
    private HashMap<String, Object> styles;// 资源样式

    // 预览图
    @SerializedName("preview")
    private String preview;

    /**
     * Compared element by element in equals when neither object has a resId; getSourceAt guards
     * against both a null array and an out-of-range index.
     */
    private String[] source; // 资源路径

    @Ignore
    private transient Object tag; // 用于交换数据

    // 下载进度
    @Ignore
    private transient float mDownloadProgress;

    // 顺序
    @Column("_sort")
    private transient int sort;
    // 状态
    private int status;

    /**
     * Cached result of getColor, where 0 means not yet parsed; setStyle resets it so a changed
     * color style is parsed again.
     */
    @Ignore
    private transient int mColor;

    private transient OnDownloadProgressListener mOnDownloadProgressListener;

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        } else if (!(o instanceof ResourceData)) {
            return false;
        }

        ResourceData obj = (ResourceData) o;
        // A non-empty resId on either side decides the result on its own: for example, resId "12"
        // against an empty resId gives false even when both source arrays match.
        if (!TextUtils.isEmpty(resId) || !TextUtils.isEmpty(obj.resId)) {
            return TextUtils.equals(resId, obj.resId);
        } else if (source == null) {
            return false;
        }
        // Compares paths element by element, so {"a","b"} equals a separate array {"a","b"}.
        return Arrays.equals(source, obj.getSource());
    }

    public int getBuyed() {
        return buyed;
    }

    public int getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public int getColor() {
        // A color that parses to 0 is parsed again on every call, since 0 doubles as the
        // not-cached marker; this includes a missing color style, which falls back to 0.
        if (mColor == 0) {
            mColor = ColorUtils.parseColor(getStrStyle(STYLE_COLOR,""),0);
        }
        return mColor;
    }

    public float getDownloadProgress() {
        return mDownloadProgress;
    }


    public double getFloatStyle(String key, double defValue) {
        return styles == null ? defValue : DimenUtils.getDouble(styles, key, defValue);
    }

    public String getFontName() {
        // Checks the fontName key first, then font_name, then returns null; the font_name lookup
        // runs on every call, even when fontName is present.
        return getStrStyle(STYLE_FONT_NAME, getStrStyle("font_name", null));
    }


    public String getId() {
        return id;
    }

    public int getIntStyle(String key, int defValue) {
        return styles == null ? defValue : DimenUtils.getInt(styles, key, defValue);
    }

    public String getName() {
        return name;
    }

    public OnDownloadProgressListener getOnDownloadProgressListener() {
        return mOnDownloadProgressListener;
    }

    public String getPreview() {
        return preview;
    }

    public float getPrice() {
        return price;
    }

    public String getResId() {
        return resId;
    }

    public int getSort() {
        return sort;
    }

    public String[] getSource() {
        return source;
    }

    public String getSourceAt(int i) {
        if (source == null) {
            return null;
        }
        // Returns null for a negative index or one at or past the length, e.g. index 2 of a
        // two-path array.
        return i < 0 || i >= source.length ? null : source[i];
    }

    public int getStatus() {
        return status;
    }


    public String getStrStyle(String key, String defValue) {
        // With no styles map this returns defValue, like the int and float getters.
        return styles == null ? defValue : DimenUtils.getString(styles, key, defValue);
    }


    public HashMap<String, Object> getStyles() {
        return styles;
    }

    public String getSubType() {
        return subType;
    }

    public Object getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public String getWho() {
        return who;
    }

    @Override
    public int hashCode() {
        // Matches equals for objects compared by resId; objects with no resId all hash to 0, since
        // equality then rests on source, which is not hashed.
        return resId == null ? 0 : resId.hashCode();
    }


    public boolean isEmptyFrame() {
        return "0".equals(resId) || "1".equals(resId) || "2".equals(resId);
    }

    public void setBuyed(int buyed) {
        this.buyed = buyed;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setDownloadProgress(float downloadProgress) {
        // The listener, if one is set, is called synchronously on the calling thread with this
        // object and the new value.
        mDownloadProgress = downloadProgress;
        if (mOnDownloadProgressListener != null) {
            mOnDownloadProgressListener.onProgress(this, mDownloadProgress);
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnDownloadProgressListener(OnDownloadProgressListener onDownloadProgressListener) {
        mOnDownloadProgressListener = onDownloadProgressListener;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSource(String[] source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStyle(String key, Object value) {
        if (styles == null) {
            // Creates the map lazily, so setting the first style on an object without styles still
            // works.
            styles = new HashMap<>();
        }
        styles.put(key, value);
        // Clears the cached color whichever key changed, so the next getColor parses it again.
        mColor = 0;
    }

    public void setStyles(HashMap<String, Object> styles) {
        this.styles = styles;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWho(String who) {
        this.who = who;
    }

    public interface OnDownloadProgressListener {
        void onProgress(ResourceData resItem, float progress);
    }

    public ResourceData() {

    }

    /**
     * Copies only the catalogue fields, so id, who, name, type, status, sort, tag, progress and
     * the listener keep their defaults in the copy. The source array gets its own copy, and styles
     * gets a new HashMap holding the same value objects, so adding a style to the copy leaves the
     * original map unchanged.
     */
    public ResourceData(ResourceData res) {
        resId = res.resId;
        subType = res.subType;
        cateId = res.cateId;
        cateName = res.cateName;
        price = res.price;
        buyed = res.buyed;
        preview = res.preview;

        if (res.source != null) {
            source = Arrays.copyOf(res.source, res.source.length);
        }

        if (res.styles != null) {
            styles = new HashMap<>(res.styles);
        }
    }
}
