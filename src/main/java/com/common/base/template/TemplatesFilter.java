/*
 * Holds the paging and search criteria for a template query: page and pageSize, a set of String
 * filters, a user id, a template id and a version, all mutable through setters. The constructors
 * default to page 1 with 12 per page unless given other numbers. getUid is the only getter with
 * logic: it fills an empty uid from the login state on demand, so its result depends on when it is
 * called. Instances travel through Parcelable and can be copied with clone().
 */
package com.common.base.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.garlanex.user.data.user.DefaultUserRepo;

public class TemplatesFilter implements Parcelable, Cloneable {
    private int page;//页数
    private int pageSize;// 每页数量
    private String keywords;//关键字
    private String categoryAlias;//分类名称
    private String specAlias;//尺寸名称
    private String sceneAlias;//场景名称
    private String specId;//尺寸id
    private String industryAlias;//行业
    private String styleAlias;//风格
    private String colorAlias;//颜色
    private String priceAlias;//价格名称
    private String sortAlias;//排序方式
    private String designerId;//设计师id
    private String forceId;//强制模板id

    /**
     * No constructor sets this, so it stays null until getUid or setUid runs. A null here is
     * written to a Parcel as null.
     */
    private String uid;//用户id
    private String templateId;//模板id

    private String version;//模板版本

    public TemplatesFilter() {
        // Defaults to page 1 with 12 per page; every other field stays null.
        this(1, 12);
    }

    public TemplatesFilter(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    /**
     * Chains through this(), so it gets the same defaults of 1 and 12.
     */
    public TemplatesFilter(String categoryAlias) {
        this();
        this.categoryAlias = categoryAlias;
    }

    /**
     * Sets the three fields directly instead of chaining; the rest stay null.
     */
    public TemplatesFilter(int page, int pageSize, String categoryAlias) {
        this.page = page;
        this.pageSize = pageSize;
        this.categoryAlias = categoryAlias;
    }

    public String getCategoryAlias() {
        return categoryAlias;
    }

    public String getColorAlias() {
        return colorAlias;
    }

    public String getDesignerId() {
        return designerId;
    }

    public String getForceId() {
        return forceId;
    }

    public String getIndustryAlias() {
        return industryAlias;
    }

    public String getKeywords() {
        return keywords;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPriceAlias() {
        return priceAlias;
    }

    public String getSceneAlias() {
        return sceneAlias;
    }

    public String getSortAlias() {
        return sortAlias;
    }

    public String getSpecAlias() {
        return specAlias;
    }

    public String getSpecId() {
        return specId;
    }

    public String getStyleAlias() {
        return styleAlias;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getUid() {
        // A null or empty uid triggers a lookup. Example: with uid null and a login uid of "u1",
        // it stores and returns "u1"; with a null or empty login uid, it stores and returns "".
        // Because "" has length 0, the next call looks up again, so a login that happens later is
        // picked up then.
        if (uid == null || uid.length() == 0) {
            String _uid = DefaultUserRepo.getInstance().getLoginUid();
            if (_uid != null && _uid.length() > 0) {
                uid = _uid;
            } else {
                uid = "";
            }
        }
        return uid;
    }

    public String getVersion() {
        return version;
    }

    public void setCategoryAlias(String categoryAlias) {
        this.categoryAlias = categoryAlias;
    }

    public void setColorAlias(String colorAlias) {
        this.colorAlias = colorAlias;
    }

    public void setDesignerId(String designerId) {
        this.designerId = designerId;
    }

    public void setForceId(String forceId) {
        this.forceId = forceId;
    }

    public void setIndustryAlias(String industryAlias) {
        this.industryAlias = industryAlias;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPriceAlias(String priceAlias) {
        this.priceAlias = priceAlias;
    }

    public void setSceneAlias(String sceneAlias) {
        this.sceneAlias = sceneAlias;
    }

    public void setSortAlias(String sortAlias) {
        this.sortAlias = sortAlias;
    }

    public void setSpecAlias(String specAlias) {
        this.specAlias = specAlias;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public void setStyleAlias(String styleAlias) {
        this.styleAlias = styleAlias;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * Passing null or an empty string makes the next getUid fall back to the login uid.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints page through forceId only; uid, templateId and version are left out of the text.
        return "TemplatesFilter{" +
                "page=" + page +
                ", pageSize=" + pageSize +
                ", keywords='" + keywords + '\'' +
                ", categoryAlias='" + categoryAlias + '\'' +
                ", specAlias='" + specAlias + '\'' +
                ", sceneAlias='" + sceneAlias + '\'' +
                ", specId='" + specId + '\'' +
                ", industryAlias='" + industryAlias + '\'' +
                ", styleAlias='" + styleAlias + '\'' +
                ", colorAlias='" + colorAlias + '\'' +
                ", priceAlias='" + priceAlias + '\'' +
                ", sortAlias='" + sortAlias + '\'' +
                ", designerId='" + designerId + '\'' +
                ", forceId='" + forceId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor: two ints, then fifteen Strings.
        // uid is written from the field, not through getUid, so it is sent unresolved unless
        // getUid or setUid ran first.
        dest.writeInt(this.page);
        dest.writeInt(this.pageSize);
        dest.writeString(this.keywords);
        dest.writeString(this.categoryAlias);
        dest.writeString(this.specAlias);
        dest.writeString(this.sceneAlias);
        dest.writeString(this.specId);
        dest.writeString(this.industryAlias);
        dest.writeString(this.styleAlias);
        dest.writeString(this.colorAlias);
        dest.writeString(this.priceAlias);
        dest.writeString(this.sortAlias);
        dest.writeString(this.designerId);
        dest.writeString(this.forceId);
        dest.writeString(this.uid);
        dest.writeString(this.templateId);
        dest.writeString(this.version);
    }

    @Override
    public TemplatesFilter clone() {
        TemplatesFilter o = null;
        try {
            o = (TemplatesFilter) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Reads the seventeen values in the exact order writeToParcel wrote them; reordering either
     * side shifts every later field.
     */
    protected TemplatesFilter(Parcel in) {
        this.page = in.readInt();
        this.pageSize = in.readInt();
        this.keywords = in.readString();
        this.categoryAlias = in.readString();
        this.specAlias = in.readString();
        this.sceneAlias = in.readString();
        this.specId = in.readString();
        this.industryAlias = in.readString();
        this.styleAlias = in.readString();
        this.colorAlias = in.readString();
        this.priceAlias = in.readString();
        this.sortAlias = in.readString();
        this.designerId = in.readString();
        this.forceId = in.readString();
        this.uid = in.readString();
        this.templateId = in.readString();
        this.version = in.readString();
    }

    /**
     * Android finds this public static CREATOR by name when unparceling, for example from an
     * Intent extra.
     */
    public static final Parcelable.Creator<TemplatesFilter> CREATOR = new Parcelable.Creator<TemplatesFilter>() {
        @Override
        public TemplatesFilter createFromParcel(Parcel source) {
            return new TemplatesFilter(source);
        }

        @Override
        public TemplatesFilter[] newArray(int size) {
            return new TemplatesFilter[size];
        }
    };
}
