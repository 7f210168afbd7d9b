/*
 * Describes a font: its names, its file and index identifiers, its preview, its ownership, and its
 * personal and commercial licence terms with their risk options, plus download state kept on the
 * client. Gson fills most fields from JSON and accepts several alternate key names for the same
 * value; the nested RiskOptions type holds one priced licence option. Two fonts are equal exactly
 * when their font id strings match, and hashCode is built from the same id, so sets and maps treat
 * fonts that share an id as one. setDownloadProgress stores the progress and passes it to a
 * registered listener.
 */
package com.common.base.template.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Font implements Parcelable {

    /**
     * One licence option under a font's personal or enterprise risk terms. Its fields carry no
     * SerializedName, so Gson matches JSON keys spelled exactly like the field names: type, id,
     * name, price, description and select.
     */
    public static class RiskOptions implements Parcelable {
        private String  type;
        private int     id;
        private String  name;
        private int     price;
        private String  description;
        private boolean select;

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public String getType() {
            return type;
        }

        public boolean isSelect() {
            return select;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Reads id, name, type, price, description and then select. This follows the writeToParcel
         * order, not the order in which the fields are declared, so both sides must change
         * together.
         */
        protected RiskOptions(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.type = in.readString();
            this.price = in.readInt();
            this.description = in.readString();
            this.select = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.type);
            dest.writeInt(this.price);
            dest.writeString(this.description);
            // select is stored as one byte, 1 for true and 0 for false, and reads back as true for
            // any nonzero byte.
            dest.writeByte(this.select ? (byte) 1 : (byte) 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RiskOptions> CREATOR = new Creator<RiskOptions>() {
            @Override
            public RiskOptions createFromParcel(Parcel source) {
                return new RiskOptions(source);
            }

            @Override
            public RiskOptions[] newArray(int size) {
                return new RiskOptions[size];
            }
        };
    }

    /**
     * Called from setDownloadProgress with the font and its new progress value, on whichever
     * thread called that setter.
     */
    public interface OnDownloadProgressListener {
        void onDownloadProgress(Font font, float progress);
    }


    @SerializedName("style")
    private String        mStyle; //样式
    /**
     * Gson takes the name from "fontName", or from "font_name" or "name" when one of those is the
     * key present; when serializing it writes "fontName".
     */
    @SerializedName(value = "fontName", alternate = {"font_name", "name"})
    private String        mName;
    @SerializedName(value = "fileName", alternate = {"file_name"})
    private String        mLink;//下载地址 传下来的是文件名
    /**
     * Gson also reads this from "font_id_no" or "value". This id alone decides equals and
     * hashCode.
     */
    @SerializedName(value = "fontIdNo", alternate = {"font_id_no", "value"})
    private String        mFontIdNo; //字体文件id（索引）；在字体库中的索引
    /**
     * Has no SerializedName, so Gson matches it only to a JSON key spelled "isPersonalUse".
     */
    private boolean       isPersonalUse; //false是商业，true是本人
    @SerializedName(value = "previewImg", alternate = {"preview_img"})
    private String        mPreviewImg;// 预览图地址
    @SerializedName(value = "isOwn", alternate = {"is_own", "own"})
    private int           own;
    @SerializedName("personal_authorize")
    private String        mPersonalAuthorize; //本人授权
    @SerializedName("enterprise_authorize")
    private String        mEnterpriseAuthorize; //商业授权
    @SerializedName("personal_risk")
    private boolean       mPersonalRisk; // 个人授权是否有风险
    @SerializedName("enterprise_risk")
    private boolean       mEnterpriseRisk; // 商业授权是否有风险
    @SerializedName("personal_risk_enable_lease")
    private boolean personalRiskEnableLease; //是否有租赁按钮
    @SerializedName("enterprise_risk_enable_lease")
    private boolean enterpriseRiskEnableLease;
    /**
     * Not written to the parcel, so a Font rebuilt from a Parcel has status 0.
     */
    @SerializedName("status")
    private int     mStatus; //下载的状态

    /**
     * Has no SerializedName. It is set through setDownloadProgress, which also notifies the
     * listener, and it is parceled last, as a float.
     */
    private float mDownloadProgress; // 资源下载进度
    private OnDownloadProgressListener mOnDownloadProgressListener;
    private String source; // 从哪里获得字体信息
    @SerializedName("preview_text_url")
    private String previewTextUrl;
    @SerializedName("copyright_type")
    private String copyrightType;
    @SerializedName("copyright_type_alias")
    private String copyRightTypeAlias;
    @SerializedName("personal_risk_options")
    private List<RiskOptions> personalRiskOptions;
    @SerializedName("enterprise_risk_options")
    private List<RiskOptions> enterpriseRiskOptions;

    /**
     * Indexes into the two risk option lists, starting at the first entry. No bounds check is made
     * when they are set. They are not parceled, so a copy rebuilt from a Parcel starts at 0 again.
     */
    private int selectedEnterpriseRiskOption = 0;
    private int selectedPersonalRiskOption = 0;

    public Font() {
    }

    /**
     * Compares only the font id, using TextUtils.equals. Two fonts with null ids are therefore
     * equal, and a font with a null id differs from one that has any id. Other fields, such as
     * name or status, play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Font)) {
            return false;
        }
        Font font = (Font) obj;
        return TextUtils.equals(font.getFontIdNo(), this.getFontIdNo());
    }

    public String getCopyRightTypeAlias() {
        return copyRightTypeAlias;
    }

    public float getDownloadProgress() {
        return mDownloadProgress;
    }

    /**
     * Returns 1 when either lease flag is set and 0 otherwise; for example, personal false and
     * enterprise true gives 1.
     */
    public int getEnableLease() {
        return enterpriseRiskEnableLease || personalRiskEnableLease ? 1 : 0;
    }

    public String getEnterpriseAuthorize() {
        return mEnterpriseAuthorize;
    }

    /**
     * Returns the price of the first enterprise option, an int widened to double, without reading
     * the selected index. It returns 0 when the list is null or empty. For example, options priced
     * 30 and 80 give 30.0.
     */
    public double getEnterprisePrice() {
        if (enterpriseRiskOptions != null && enterpriseRiskOptions.size() > 0) {
            return enterpriseRiskOptions.get(0).price;
        }
        return 0;
    }

    public List<RiskOptions> getEnterpriseRiskOptions() {
        return enterpriseRiskOptions;
    }

    public String getFontIdNo() {
        return mFontIdNo;
    }

    public String getLink() {
        return mLink;
    }

    public String getName() {
        return mName;
    }

    public OnDownloadProgressListener getOnDownloadProgressListener() {
        return mOnDownloadProgressListener;
    }

    public int getOwn() {
        return own;
    }

    /**
     * Follows the same rule for the personal options: the first entry's price, or 0 when there are
     * none.
     */
    public double getPersonPrice() {
        if (personalRiskOptions != null && personalRiskOptions.size() > 0) {
            return personalRiskOptions.get(0).price;
        }
        return 0;
    }

    public List<RiskOptions> getPersonalRiskOptions() {
        return personalRiskOptions;
    }

    public String getPreviewImg() {
        return mPreviewImg;
    }

    public int getSelectedEnterpriseRiskOption() {
        return selectedEnterpriseRiskOption;
    }

    public int getSelectedPersonalRiskOption() {
        return selectedPersonalRiskOption;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getStyle() {
        return mStyle;
    }

    /**
     * Hashes the same id that equals compares, with 0 for a null id, so fonts that are equal
     * always share a hash code.
     */
    @Override
    public int hashCode() {
        return this.mFontIdNo == null ? 0 : mFontIdNo.hashCode();
    }

    public boolean isEnterpriseRisk() {
        return mEnterpriseRisk;
    }

    public boolean isEnterpriseRiskEnableLease() {
        return enterpriseRiskEnableLease;
    }

    public boolean isPersonalRisk() {
        return mPersonalRisk;
    }

    public boolean isPersonalRiskEnableLease() {
        return personalRiskEnableLease;
    }

    public boolean isPersonalUse() {
        return isPersonalUse;
    }

    /**
     * The listener is called after the field is updated, so a listener that reads
     * getDownloadProgress sees the new value. With no listener registered, only the field changes.
     */
    public void setDownloadProgress(float downloadProgress) {
        this.mDownloadProgress = downloadProgress;
        if (mOnDownloadProgressListener != null) {
            mOnDownloadProgressListener.onDownloadProgress(this, downloadProgress);
        }
    }

    public void setEnterpriseRiskOptions(List<RiskOptions> enterpriseRiskOptions) {
        this.enterpriseRiskOptions = enterpriseRiskOptions;
    }

    public void setFontIdNo(String fontIdNo) {
        this.mFontIdNo = fontIdNo;
    }

    public void setLink(String pLink) {
        mLink = pLink;
    }

    public void setName(String pName) {
        mName = pName;
    }

    public void setOnDownloadProgressListener(OnDownloadProgressListener onDownloadProgressListener) {
        this.mOnDownloadProgressListener = onDownloadProgressListener;
    }

    public void setOwn(int own) {
        this.own = own;
    }

    public void setPersonalRiskOptions(List<RiskOptions> personalRiskOptions) {
        this.personalRiskOptions = personalRiskOptions;
    }

    public void setPersonalUse(boolean personalUse) {
        isPersonalUse = personalUse;
    }

    public void setSelectedEnterpriseRiskOption(int selectedEnterpriseRiskOption) {
        this.selectedEnterpriseRiskOption = selectedEnterpriseRiskOption;
    }

    public void setSelectedPersonalRiskOption(int selectedPersonalRiskOption) {
        this.selectedPersonalRiskOption = selectedPersonalRiskOption;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int pStatus) {
        mStatus = pStatus;
    }

    public void setStyle(String pStyle) {
        mStyle = pStyle;
    }

    /**
     * Shows only the style, name and link; ids, prices and download state are left out.
     */
    @Override
    public String toString() {
        return "Font{" +
                "mStyle='" + mStyle + '\'' +
                ", mName='" + mName + '\'' +
                ", mLink='" + mLink + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four strings, the personal-use byte, the preview string, the own int, two authorize
     * strings, four boolean bytes, four more strings, the two option lists and the progress float.
     * The Parcel constructor mirrors this order exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mStyle);
        dest.writeString(this.mName);
        dest.writeString(this.mLink);
        dest.writeString(this.mFontIdNo);
        dest.writeByte(this.isPersonalUse ? (byte) 1 : (byte) 0);
        dest.writeString(this.mPreviewImg);
        dest.writeInt(this.own);
        dest.writeString(this.mPersonalAuthorize);
        dest.writeString(this.mEnterpriseAuthorize);
        dest.writeByte(this.mPersonalRisk ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mEnterpriseRisk ? (byte) 1 : (byte) 0);
        dest.writeByte(this.personalRiskEnableLease ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enterpriseRiskEnableLease ? (byte) 1 : (byte) 0);
        dest.writeString(this.source);
        dest.writeString(this.previewTextUrl);
        dest.writeString(this.copyrightType);
        dest.writeString(this.copyRightTypeAlias);
        // writeList stores each RiskOptions as a Parcelable along with its class name, which is
        // why reading the list back needs a class loader that can find RiskOptions.
        dest.writeList(this.personalRiskOptions);
        dest.writeList(this.enterpriseRiskOptions);
        dest.writeFloat(this.mDownloadProgress);
    }

    protected Font(Parcel in) {
        this.mStyle = in.readString();
        this.mName = in.readString();
        this.mLink = in.readString();
        this.mFontIdNo = in.readString();
        this.isPersonalUse = in.readByte() != 0;
        this.mPreviewImg = in.readString();
        this.own = in.readInt();
        this.mPersonalAuthorize = in.readString();
        this.mEnterpriseAuthorize = in.readString();
        this.mPersonalRisk = in.readByte() != 0;
        this.mEnterpriseRisk = in.readByte() != 0;
        this.personalRiskEnableLease = in.readByte() != 0;
        this.enterpriseRiskEnableLease = in.readByte() != 0;
        this.source = in.readString();
        this.previewTextUrl = in.readString();
        this.copyrightType = in.readString();
        this.copyRightTypeAlias = in.readString();
        // Each list is created empty before readList fills it, so both lists are non-null after a
        // round trip; a null list written by writeList comes back empty.
        this.personalRiskOptions = new ArrayList<>();
        // The class loader taken from RiskOptions lets the parcel resolve the stored class name
        // back to RiskOptions.
        in.readList(this.personalRiskOptions, RiskOptions.class.getClassLoader());
        this.enterpriseRiskOptions = new ArrayList<>();
        in.readList(this.enterpriseRiskOptions, RiskOptions.class.getClassLoader());
        this.mDownloadProgress = in.readFloat();
    }

    public static final Creator<Font> CREATOR = new Creator<Font>() {
        @Override
        public Font createFromParcel(Parcel source) {
            return new Font(source);
        }

        @Override
        public Font[] newArray(int size) {
            return new Font[size];
        }
    };
}
