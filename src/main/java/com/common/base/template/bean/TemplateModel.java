/*
 * Holds one template record as a mutable value object that Gson fills from JSON through the
 * SerializedName keys, and that Android passes between components as a Parcelable. Most accessors
 * return fields as they are. A few derive their result: the template id falls back to id, the
 * first image gains an lct query parameter, the thumbnail prefers showImageUrl, the work type is
 * inferred from category, and size is parsed from text. Identity for equals and hashCode rests
 * only on the resolved template id. toTrackParams flattens key fields plus caller-added extras
 * into an analytics map. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.common.base.template.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.common.base.gson.Double2IntTypeAdapter;
import com.common.base.gson.String2BoolTypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateModel implements Parcelable {

    /**
     * Primary identifier. getTemplateId falls back to id only when this is null, and equals and
     * hashCode compare that resolved value.
     */
    @SerializedName(value = "template_id")
    private String mTemplateId;

    @SerializedName("group_found_id")
    private String group_found_id;

    /**
     * Fallback identity used by getTemplateId when template_id was absent from the JSON or never
     * set.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("category")
    private String category;

    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("secondary_category")
    private String secondaryCategory;

    @SerializedName("secondary_category_id")
    private int secondaryCategoryId;

    @SerializedName("need_org_certify")
    private int needOrgCertify;

    @SerializedName("json_url")
    private String jsonUrl;

    /**
     * Exported by toTrackParams under the key pricePerCommodity.
     */
    @SerializedName("price")
    private float price;

    /**
     * When reading, Gson accepts either the value key or any alternate key, and if the JSON holds
     * more than one of them, the one read last is kept. When writing, Gson uses only the value
     * key. The same holds for the other fields that list alternates.
     */
    @SerializedName(value = "authorThumb", alternate = {"designer_thumb"})
    private String mAuthorThumb;

    @SerializedName("author")
    private String mAuthor;

    @SerializedName("authorDesc")
    private String mAuthorDesc;

    @SerializedName("authorTplCount")
    private int mAuthorTplCount;

    @SerializedName("corner")
    private String mCorner;

    @SerializedName(value = "nickname", alternate = {"designer_nickname"})
    private String mNickName;

    /**
     * Raw image address taken from any of four keys. Callers normally see it through getFirstImg,
     * which may append lct or substitute showImageUrl.
     */
    @SerializedName(value = "firstImg", alternate = {"first_img", "previewImage", "avatar"})
    private String firstImg;

    @SerializedName("real_price")
    private String mRealPrice;

    @SerializedName(value = "sale_number", alternate = {"sale_num"})
    private String mSaleNumber;

    /**
     * Defaults to true. Because the class has a no-arg constructor, Gson runs this initializer, so
     * the value stays true whenever the JSON omits the update key.
     */
    @SerializedName("update")
    private boolean isUpdate = true;

    @SerializedName("authId")
    private String mAuthorId;

    @SerializedName(value = "content", alternate = {"description"})
    private String description;

    @SerializedName("industry_tag")
    private String mIndustryTag;

    @SerializedName("function_tag")
    private String mFunctionTag;

    @SerializedName("thumb")
    private String thumb;
    /**
     * Accepted under thumb_height or height, and likewise for the width below. Both are parceled
     * as the last two ints.
     */
    @SerializedName(value = "thumb_height", alternate = {"height"})
    private int thumbHeight;
    @SerializedName(value = "thumb_width", alternate = {"width"})
    private int thumbWidth;

    @SerializedName(value = "QRcodeImg", alternate = {"qr_code"})
    private String mQRcodeImg;

    @SerializedName("functionId")
    private int mFunctionId;

    @SerializedName("industryId")
    private int mIndustryId;

    @SerializedName("version")
    private int mVersion;

    @SerializedName("pdata")
    private String mPdata;

    /**
     * Preview image list taken from either imgUrls or pagePreviews. It may stay null, and the
     * Parcel round trip preserves null.
     */
    @SerializedName(value = "imgUrls", alternate = {"pagePreviews"})
    private List<String> pagePreviews;

    @SerializedName("designer_id")
    private String mDesignerId;

    @SerializedName("is_favourite")
    private int mFavourite;

    @SerializedName(value = "viewer_url", alternate = {"viewerUrl"})
    private String viewerUrl;

    @SerializedName("detail")
    private String mDetail;

    @SerializedName("show_sales")
    private String showSales;

    /**
     * When this and firstImg are both non-empty, getFirstImg appends this value to the image
     * address as an lct query parameter.
     */
    @SerializedName("lct")
    private String mLct;

    @SerializedName("detail_page_uri")
    private String detailPageUri;

    @SerializedName("oss_first_img")
    private String mOssFirstImg;

    @SerializedName("duration")
    private long duration;

    @SerializedName("vip_free")
    private boolean mVipFree;

    /**
     * Read through String2BoolTypeAdapter rather than Gson's default boolean reading. This field
     * is independent of enableLease below, and each has its own getter and setter.
     */
    @SerializedName(value = "enable_lease")
    @JsonAdapter(String2BoolTypeAdapter.class)
    private boolean enable_lease;

    @SerializedName("type")
    private String type;

    /**
     * Neither field carries a SerializedName. enableLease is a separate flag from enable_lease, so
     * setting one leaves the other unchanged.
     */
    private boolean enableLease;
    private int scene;

    /**
     * Read through Double2IntTypeAdapter instead of Gson's default int reading, and the same
     * applies to pageHeight.
     */
    @SerializedName(value = "page_width")
    @JsonAdapter(Double2IntTypeAdapter.class)
    private int pageWidth;

    @SerializedName(value = "page_height")
    @JsonAdapter(Double2IntTypeAdapter.class)
    private int pageHeight;

    @SerializedName("tag_name")
    private String tagName;

    @SerializedName("store_category_alias")
    private String storeCategoryAlias;

    @SerializedName("store_category_id")
    private int storeCategoryId;
    /**
     * These music fields have no SerializedName and are filled through their setters. They are
     * still carried across Parcel round trips.
     */
    private String mMusicName;
    private String mMusicUrl;
    private String mMusicType;
    private String mMusicReportData;

    /**
     * Defaults to true when the JSON omits isOwner. isOwner and isBuy both read this field, and
     * setBuy and setIsBuy both write it.
     */
    @SerializedName("isOwner")
    private boolean isOwner = true;

    @SerializedName("font")
    private Font[] mFonts;
    /**
     * No annotation is present. getCaptures returns this exact list, so callers that change it
     * change the model's state.
     */
    private ArrayList<String> mCaptures;
    private String mMaterialId;
    private boolean mHideLogo;
    @SerializedName("keywords")
    private String mKeywords;

    @SerializedName("collected")
    private boolean collected;

    @SerializedName("tags")
    private List<String> tags;

    @SerializedName("template_tags")
    private List<TemplateTag> templateTags;

    @SerializedName("designerInfo")
    private DesignerInfo designerInfo;

    /**
     * Kept as text. getSize parses it on every call and caches the result in mSizeInternal, and
     * setSize writes both forms.
     */
    @SerializedName("size")
    private String size;

    @SerializedName("spec_id")
    private int mSpec;
    /**
     * Overwritten by each getSize call, so its stored value reflects the last parse or the last
     * setSize.
     */
    private int mSizeInternal;

    @SerializedName("barrage_hint")
    private String mBarrageHint;
    private boolean isUseBarrage;
    private boolean canUserSend;
    @SerializedName("diy_template_id")
    private String diyTemplateId;

    @SerializedName("folder_id")
    private int folderId;

    /**
     * Preferred by getThumb whenever it is non-empty, and used by getFirstImg when firstImg or lct
     * is empty. setFirstImg writes this field together with firstImg.
     */
    @SerializedName("showImageUrl")
    private String showImageUrl;

    @SerializedName("free_template")
    private FreeTemplate freeTemplate;
    /**
     * Same string that getType returns when type is empty and category is graphicf.
     */
    public static final String TYPE_POSTER = "poster";

    /**
     * This -1 default, and the empty-string defaults below, survive Gson parsing when the JSON
     * omits the key, because the no-arg constructor runs the initializers.
     */
    @SerializedName("show_sale_num")
    private int show_sale_num = -1;

    @SerializedName(value = "from")
    private int from = -1;

    @SerializedName("online_time")
    private String online_time = "";

    @SerializedName("first_online_time")
    private String first_online_time = "";

    @SerializedName(value = "update_time")
    private String update_time = "";

    @SerializedName("rank")
    private String rank = "";

    @SerializedName("editor_type")
    private String editor_type = "";

    @SerializedName("specName")
    private String specName;


    /**
     * Created lazily by addTrackExtraParam and merged last into toTrackParams. It is the one
     * instance field that writeToParcel does not write, so a copy rebuilt from a Parcel starts
     * with no extras.
     */
    private Map<String, Object> mTrackExtraParams;

    /**
     * Gson uses this no-arg constructor, which is why the field initializers above take effect for
     * parsed objects.
     */
    public TemplateModel() {
    }

    /**
     * Allocates the map on the first call only. A repeated key replaces the earlier value, and
     * because the map is a HashMap, null keys and values are accepted.
     */
    public void addTrackExtraParam(String key, Object value) {
        if (this.mTrackExtraParams == null) {
            this.mTrackExtraParams = new HashMap<>();
        }
        this.mTrackExtraParams.put(key, value);
    }

    /**
     * Two models are equal when their resolved template ids match, whatever their other fields
     * hold. The exact-class check makes an instance of a subclass unequal to a plain
     * TemplateModel.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null
                || TemplateModel.class != obj.getClass()) {
            return false;
        }
        TemplateModel templateModel = (TemplateModel) obj;
        // TextUtils.equals treats two null ids as equal, so two models lacking both template_id
        // and id compare equal, and hashCode gives both 0.
        return TextUtils.equals(getTemplateId(), templateModel.getTemplateId());
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getAuthorDesc() {
        return mAuthorDesc;
    }

    public String getAuthorId() {
        return mAuthorId;
    }

    public String getAuthorThumb() {
        return mAuthorThumb;
    }

    public int getAuthorTplCount() {
        return mAuthorTplCount;
    }

    public String getBarrageHint() {
        return mBarrageHint;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<String> getCaptures() {
        return mCaptures;
    }

    public String getCategory() {
        return category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public boolean getCollected() {
        return collected;
    }

    public String getCorner() {
        return mCorner;
    }

    public String getDescription() {
        return description;
    }

    public String getDesignerId() {
        return mDesignerId;
    }

    public DesignerInfo getDesignerInfo() {
        return designerInfo;
    }

    public String getDetail() {
        return mDetail;
    }

    public String getDetailPageUri() {
        return detailPageUri;
    }

    /**
     * Returns an empty string when no value is set, so callers never receive null here.
     */
    public String getDiyTemplateId() {
        return diyTemplateId == null ? "" : diyTemplateId;
    }

    public long getDuration() {
        return duration;
    }

    public String getEditor_type() {
        return editor_type;
    }

    /**
     * Reads the unannotated enableLease flag. getEnable_lease below reads the JSON-mapped
     * enable_lease flag instead.
     */
    public boolean getEnableLease() {
        return enableLease;
    }

    public boolean getEnable_lease() {
        return enable_lease;
    }

    public int getFavourite() {
        return mFavourite;
    }

    /**
     * Returns the decorated address only when both firstImg and lct are non-empty. Otherwise it
     * returns showImageUrl if that is non-empty, and failing that the raw firstImg, which may be
     * null or empty.
     */
    public String getFirstImg() {
        if (!TextUtils.isEmpty(firstImg) && !TextUtils.isEmpty(mLct)) {
            // append the lct value as a query parameter
            String firstImgUrl;
            // Chooses the separator so that the result stays a valid query string. For example,
            // "a.jpg" with lct "5" becomes "a.jpg?lct=5", while "a.jpg?w=1" becomes
            // "a.jpg?w=1&lct=5".
            if (firstImg.contains("?")) {
                firstImgUrl = firstImg + "&";
            } else {
                firstImgUrl = firstImg + "?";
            }
            // The lct value is concatenated as is, with no encoding, and a new string is built on
            // every call.
            return firstImgUrl + "lct=" + mLct;
        } else if (!TextUtils.isEmpty(showImageUrl)) {
            return showImageUrl;
        }
        return firstImg;
    }

    public String getFirst_online_time() {
        return first_online_time;
    }

    public int getFolderId() {
        return folderId;
    }

    public Font[] getFonts() {
        return mFonts;
    }

    public FreeTemplate getFreeTemplate() {
        return freeTemplate;
    }

    public int getFrom() {
        return from;
    }

    public int getFunctionId() {
        return mFunctionId;
    }

    public String getFunctionTag() {
        return mFunctionTag;
    }

    public String getGroup_found_id() {
        return group_found_id;
    }

    public String getId() {
        return id;
    }

    public int getIndustryId() {
        return mIndustryId;
    }

    public String getIndustryTag() {
        return mIndustryTag;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public String getKeywords() {
        return mKeywords;
    }

    public String getLct() {
        return mLct;
    }

    public String getMaterialId() {
        return mMaterialId;
    }

    public String getMusicName() {
        return mMusicName;
    }

    public String getMusicReportData() {
        return mMusicReportData;
    }

    public String getMusicType() {
        return mMusicType;
    }

    public String getMusicUrl() {
        return mMusicUrl;
    }

    public int getNeedOrgCertify() {
        return needOrgCertify;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getOnline_time() {
        return online_time;
    }

    public String getOssFirstImg() {
        return mOssFirstImg;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public List<String> getPagePreviews() {
        return pagePreviews;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public String getPdata() {
        return mPdata;
    }

    public float getPrice() {
        return price;
    }

    public String getQRcodeImg() {
        return mQRcodeImg;
    }

    public String getRank() {
        return rank;
    }

    public String getRealPrice() {
        return mRealPrice;
    }

    public String getSaleNumber() {
        return mSaleNumber;
    }

    public int getScene() {
        return scene;
    }

    public String getSecondaryCategory() {
        return secondaryCategory;
    }

    public int getSecondaryCategoryId() {
        return secondaryCategoryId;
    }

    public String getShowImageUrl() {
        return showImageUrl;
    }

    public String getShowSales() {
        return showSales;
    }

    public int getShow_sale_num() {
        return show_sale_num;
    }

    /**
     * Parses the size text on each call and caches the result. For example, "12" gives 12, while
     * "12.5", "abc" or a null size all give 0.
     */
    public int getSize() {
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for malformed
            // text, so the catch below covers a missing size too.
            mSizeInternal = Integer.parseInt(size);
        } catch (NumberFormatException e) {
            mSizeInternal = 0;
        }
        return mSizeInternal;
    }

    public int getSpec() {
        return mSpec;
    }

    public String getSpecName() {
        return specName;
    }

    public String getStoreCategoryAlias() {
        return storeCategoryAlias;
    }

    public int getStoreCategoryId() {
        return storeCategoryId;
    }

    public String getTagName() {
        return tagName;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Used as the identity in equals, hashCode and toTrackParams. For example, with template_id
     * absent and id "42", the result is "42".
     */
    public String getTemplateId() {
        // Only null triggers the fallback. An empty mTemplateId is returned as is, even when id
        // holds a value.
        return mTemplateId == null ? id : mTemplateId;
    }

    @Nullable
    public List<TemplateTag> getTemplateTags() {
        return templateTags;
    }

    /**
     * Prefers showImageUrl whenever it is non-empty. Since setFirstImg also writes showImageUrl,
     * calling it changes what this method returns.
     */
    public String getThumb() {
        if (!TextUtils.isEmpty(showImageUrl)) {
            return showImageUrl;
        } else {
            return thumb;
        }
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Infers the work type only when type is empty and category is non-empty. For example, type
     * null with category "videof" yields "video".
     */
    public String getType() {
        if (TextUtils.isEmpty(type) && !TextUtils.isEmpty(category)) {
            // derive the work type from the category when no type is set
            switch (category) {
                case "H5f":
                    return "maka";
                case "videof":
                    return "video";
                case "graphicf":
                    return "poster";
            }
        }
        // Reached when type is set or the category matched no case. The result may then be null or
        // empty, for example with category "other" and no type.
        return type;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public int getVersion() {
        return mVersion;
    }

    public String getViewerUrl() {
        return viewerUrl;
    }

    /**
     * Hashes the same resolved id that equals compares, so equal models always share a hash code,
     * and a missing id hashes to 0.
     */
    public int hashCode() {
        return getTemplateId() == null ? 0 : getTemplateId().hashCode();
    }

    /**
     * Alias of isOwner, since both read the same field.
     */
    public boolean isBuy() {
        return isOwner;
    }

    public boolean isCanUserSend() {
        return canUserSend;
    }

    public boolean isHideLogo() {
        return mHideLogo;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public boolean isUseBarrage() {
        return isUseBarrage;
    }

    public boolean isVipFree() {
        return mVipFree;
    }

    public void setAuthor(String author) {
        this.mAuthor = author;
    }

    public void setAuthorDesc(String authorDesc) {
        this.mAuthorDesc = authorDesc;
    }

    public void setAuthorId(String authorId) {
        this.mAuthorId = authorId;
    }

    public void setAuthorThumb(String authorThumb) {
        this.mAuthorThumb = authorThumb;
    }

    public void setAuthorTplCount(int authorTplCount) {
        this.mAuthorTplCount = authorTplCount;
    }

    public void setBarrageHint(String barrageHint) {
        mBarrageHint = barrageHint;
    }

    /**
     * Same effect as setIsBuy, since both write isOwner.
     */
    public void setBuy(boolean isBuy) {
        this.isOwner = isBuy;
    }

    public void setCanUserSend(boolean canUserSend) {
        this.canUserSend = canUserSend;
    }

    public void setCaptures(ArrayList<String> captures) {
        mCaptures = captures;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setCorner(String corner) {
        this.mCorner = corner;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDesignerId(String designerId) {
        this.mDesignerId = designerId;
    }

    public void setDesignerInfo(DesignerInfo designerInfo) {
        this.designerInfo = designerInfo;
    }

    public void setDetail(String detail) {
        this.mDetail = detail;
    }

    public void setDetailPageUri(String detailPageUri) {
        this.detailPageUri = detailPageUri;
    }

    public void setDiyTemplateId(String diyTemplateId) {
        this.diyTemplateId = diyTemplateId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnableLease(boolean enableLease) {
        this.enableLease = enableLease;
    }

    public void setEnable_lease(boolean enable_lease) {
        this.enable_lease = enable_lease;
    }

    public void setFavourite(int favourite) {
        this.mFavourite = favourite;
    }

    /**
     * Sets showImageUrl as well as firstImg. As a result, getThumb and, when lct is empty,
     * getFirstImg both return this address afterwards.
     */
    public void setFirstImg(String firstImg) {
        this.firstImg = firstImg;
        this.showImageUrl = firstImg;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setFonts(Font[] fonts) {
        this.mFonts = fonts;
    }

    public void setFunctionId(int functionId) {
        this.mFunctionId = functionId;
    }

    public void setFunctionTag(String functionTag) {
        this.mFunctionTag = functionTag;
    }

    public void setGroup_found_id(String group_found_id) {
        this.group_found_id = group_found_id;
    }

    public void setHideLogo(boolean hideLogo) {
        this.mHideLogo = hideLogo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndustryId(int industryId) {
        this.mIndustryId = industryId;
    }

    public void setIndustryTag(String industryTag) {
        this.mIndustryTag = industryTag;
    }

    public void setIsBuy(boolean isBuy) {
        this.isOwner = isBuy;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public void setKeywords(String keywords) {
        this.mKeywords = keywords;
    }

    public void setLct(String lct) {
        this.mLct = lct;
    }

    public void setMaterialId(String materialId) {
        this.mMaterialId = materialId;
    }

    public void setMusicName(String musicName) {
        this.mMusicName = musicName;
    }

    public void setMusicReportData(String musicReportData) {
        this.mMusicReportData = musicReportData;
    }

    public void setMusicType(String musicType) {
        this.mMusicType = musicType;
    }

    public void setMusicUrl(String musicUrl) {
        this.mMusicUrl = musicUrl;
    }

    public void setNeedOrgCertify(int needOrgCertify) {
        this.needOrgCertify = needOrgCertify;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public void setOssFirstImg(String ossFirstImg) {
        this.mOssFirstImg = ossFirstImg;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public void setPagePreviews(List<String> pagePreviews) {
        this.pagePreviews = pagePreviews;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setPdata(String pdata) {
        this.mPdata = pdata;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setQRcodeImg(String QRcodeImg) {
        this.mQRcodeImg = QRcodeImg;
    }

    public void setRealPrice(String realPrice) {
        this.mRealPrice = realPrice;
    }

    public void setSaleNumber(String saleNumber) {
        this.mSaleNumber = saleNumber;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setSecondaryCategory(String secondaryCategory) {
        this.secondaryCategory = secondaryCategory;
    }

    public void setSecondaryCategoryId(int secondaryCategoryId) {
        this.secondaryCategoryId = secondaryCategoryId;
    }

    public void setShowSales(String showSales) {
        this.showSales = showSales;
    }

    /**
     * Keeps both forms in step. For example, 3 stores mSizeInternal 3 and size "3", so a later
     * getSize returns 3.
     */
    public void setSize(int size) {
        this.mSizeInternal = size;
        this.size = String.valueOf(mSizeInternal);
    }

    public void setSpec(int mSpec) {
        this.mSpec = mSpec;
    }

    public void setStoreCategoryAlias(String storeCategoryAlias) {
        this.storeCategoryAlias = storeCategoryAlias;
    }

    public void setStoreCategoryId(int storeCategoryId) {
        this.storeCategoryId = storeCategoryId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTemplateId(String templateId) {
        this.mTemplateId = templateId;
    }

    public void setTemplateTags(List<TemplateTag> templateTags) {
        this.templateTags = templateTags;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdate(boolean isUpdated) {
        this.isUpdate = isUpdated;
    }

    public void setUseBarrage(boolean useBarrage) {
        isUseBarrage = useBarrage;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }

    public void setViewerUrl(String viewerUrl) {
        this.viewerUrl = viewerUrl;
    }

    public void setVipFree(boolean vipFree) {
        this.mVipFree = vipFree;
    }

    /**
     * Builds a new map on every call, so callers may modify the result freely. The fixed keys are
     * filled through the getters, so work_type gets the category-derived type, and template_id
     * gets the id fallback.
     */
    public Map<String, Object> toTrackParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("template_id", getTemplateId());
        params.put("template_name", getTitle());
        // is_free carries the vip_free flag.
        params.put("is_free", isVipFree());
        params.put("designer_id", getDesignerId());
        params.put("designer_name", getNickName());
        params.put("first_template", getCategory());
        params.put("second_template", getSecondaryCategory());
        params.put("work_type", getType());
        params.put("pricePerCommodity", getPrice());
        // Extras are merged after the fixed keys, so an extra with the same key wins. For example,
        // adding work_type "x" replaces the derived type.
        if (mTrackExtraParams != null) {
            params.putAll(mTrackExtraParams);
        }

        return params;
    }

    /**
     * Reads values in exactly the sequence writeToParcel writes them. Adding, removing or
     * reordering a field on one side only would shift every later read onto the wrong data.
     */
    protected TemplateModel(Parcel in) {
        group_found_id = in.readString();
        id = in.readString();
        title = in.readString();
        needOrgCertify = in.readInt();
        price = in.readFloat();
        mAuthor = in.readString();
        mAuthorId = in.readString();
        mAuthorThumb = in.readString();
        mAuthorDesc = in.readString();
        mAuthorTplCount = in.readInt();
        mCorner = in.readString();
        mNickName = in.readString();
        firstImg = in.readString();
        mQRcodeImg = in.readString();
        mRealPrice = in.readString();
        mSaleNumber = in.readString();
        // Booleans travel as single bytes, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        isUpdate = in.readByte() != 0;
        description = in.readString();
        mIndustryTag = in.readString();
        mFunctionTag = in.readString();
        thumb = in.readString();
        mFunctionId = in.readInt();
        mIndustryId = in.readInt();
        mVersion = in.readInt();
        jsonUrl = in.readString();
        mPdata = in.readString();
        mTemplateId = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so a null list
        // survives the round trip as null.
        pagePreviews = in.createStringArrayList();
        mDesignerId = in.readString();
        mFavourite = in.readInt();
        viewerUrl = in.readString();
        mDetail = in.readString();
        showSales = in.readString();
        mLct = in.readString();
        detailPageUri = in.readString();
        // Rebuilds the font array through Font.CREATOR, matching writeTypedArray on the writing
        // side. A null array reads back as null.
        mFonts = in.createTypedArray(Font.CREATOR);
        mOssFirstImg = in.readString();
        duration = in.readLong();
        type = in.readString();
        mVipFree = in.readByte() != 0;
        enableLease = in.readByte() != 0;
        enable_lease = in.readByte() != 0;
        scene = in.readInt();
        storeCategoryId = in.readInt();
        isOwner = in.readByte() != 0;
        pageWidth = in.readInt();
        pageHeight = in.readInt();
        tagName = in.readString();
        storeCategoryAlias = in.readString();
        mMusicName = in.readString();
        mMusicUrl = in.readString();
        mMusicType = in.readString();
        mMusicReportData = in.readString();
        mCaptures = in.createStringArrayList();
        mMaterialId = in.readString();
        mHideLogo = in.readByte() != 0;
        mKeywords = in.readString();
        categoryId = in.readInt();
        category = in.readString();
        secondaryCategory = in.readString();
        secondaryCategoryId = in.readInt();
        collected = in.readByte() != 0;
        tags = in.createStringArrayList();
        templateTags = in.createTypedArrayList(TemplateTag.CREATOR);
        // The class loader is needed so that readParcelable can locate DesignerInfo's creator, and
        // the same applies to FreeTemplate below.
        designerInfo = in.readParcelable(DesignerInfo.class.getClassLoader());
        size = in.readString();
        mSpec = in.readInt();
        // Both size and its parsed cache are restored, so the two forms read back exactly as they
        // were written.
        mSizeInternal = in.readInt();
        mBarrageHint = in.readString();
        isUseBarrage = in.readByte() != 0;
        canUserSend = in.readByte() != 0;
        diyTemplateId = in.readString();
        folderId = in.readInt();
        showImageUrl = in.readString();
        freeTemplate = in.readParcelable(FreeTemplate.class.getClassLoader());
        show_sale_num = in.readInt();
        from = in.readInt();
        online_time = in.readString();
        first_online_time = in.readString();
        update_time = in.readString();
        rank = in.readString();
        editor_type = in.readString();
        specName = in.readString();
        // These two ints are the last values both written and read, so each side ends on the same
        // field.
        thumbHeight = in.readInt();
        thumbWidth = in.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every instance field except mTrackExtraParams, in the order the Parcel constructor
     * reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(group_found_id);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(needOrgCertify);
        dest.writeFloat(price);
        dest.writeString(mAuthor);
        dest.writeString(mAuthorId);
        dest.writeString(mAuthorThumb);
        dest.writeString(mAuthorDesc);
        dest.writeInt(mAuthorTplCount);
        dest.writeString(mCorner);
        dest.writeString(mNickName);
        dest.writeString(firstImg);
        dest.writeString(mQRcodeImg);
        dest.writeString(mRealPrice);
        dest.writeString(mSaleNumber);
        dest.writeByte((byte) (isUpdate ? 1 : 0));
        dest.writeString(description);
        dest.writeString(mIndustryTag);
        dest.writeString(mFunctionTag);
        dest.writeString(thumb);
        dest.writeInt(mFunctionId);
        dest.writeInt(mIndustryId);
        dest.writeInt(mVersion);
        dest.writeString(jsonUrl);
        dest.writeString(mPdata);
        dest.writeString(mTemplateId);
        dest.writeStringList(pagePreviews);
        dest.writeString(mDesignerId);
        dest.writeInt(mFavourite);
        dest.writeString(viewerUrl);
        dest.writeString(mDetail);
        dest.writeString(showSales);
        dest.writeString(mLct);
        dest.writeString(detailPageUri);
        // writeTypedArray is paired with createTypedArray(Font.CREATOR) on the reading side.
        dest.writeTypedArray(mFonts, flags);
        dest.writeString(mOssFirstImg);
        dest.writeLong(duration);
        dest.writeString(type);
        dest.writeByte((byte) (mVipFree ? 1 : 0));
        dest.writeByte((byte) (enableLease ? 1 : 0));
        dest.writeByte((byte) (enable_lease ? 1 : 0));
        dest.writeInt(scene);
        dest.writeInt(storeCategoryId);
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeInt(pageWidth);
        dest.writeInt(pageHeight);
        dest.writeString(tagName);
        dest.writeString(storeCategoryAlias);
        dest.writeString(mMusicName);
        dest.writeString(mMusicUrl);
        dest.writeString(mMusicType);
        dest.writeString(mMusicReportData);
        dest.writeStringList(mCaptures);
        dest.writeString(mMaterialId);
        dest.writeByte((byte) (mHideLogo ? 1 : 0));
        dest.writeString(mKeywords);
        dest.writeInt(categoryId);
        dest.writeString(category);
        dest.writeString(secondaryCategory);
        dest.writeInt(secondaryCategoryId);
        dest.writeByte((byte) (collected ? 1 : 0));
        dest.writeStringList(tags);
        // writeTypedList is paired with createTypedArrayList(TemplateTag.CREATOR) when reading, so
        // each tag is rebuilt by its own writeToParcel and constructor pair.
        dest.writeTypedList(templateTags);
        dest.writeParcelable(designerInfo, flags);
        dest.writeString(size);
        dest.writeInt(mSpec);
        dest.writeInt(mSizeInternal);
        dest.writeString(mBarrageHint);
        dest.writeByte((byte) (isUseBarrage ? 1 : 0));
        dest.writeByte((byte) (canUserSend ? 1 : 0));
        dest.writeString(diyTemplateId);
        dest.writeInt(folderId);
        dest.writeString(showImageUrl);
        dest.writeParcelable(freeTemplate, flags);
        dest.writeInt(show_sale_num);
        dest.writeInt(from);
        dest.writeString(online_time);
        dest.writeString(first_online_time);
        dest.writeString(update_time);
        dest.writeString(rank);
        dest.writeString(editor_type);
        dest.writeString(specName);
        dest.writeInt(thumbHeight);
        dest.writeInt(thumbWidth);
    }

    /**
     * Android finds this public static field named CREATOR in order to rebuild models from a
     * Parcel, and to size arrays of them.
     */
    public static final Creator<TemplateModel> CREATOR = new Creator<TemplateModel>() {
        @Override
        public TemplateModel createFromParcel(Parcel source) {
            return new TemplateModel(source);
        }

        @Override
        public TemplateModel[] newArray(int size) {
            return new TemplateModel[size];
        }
    };

    /**
     * Tag entry held in templateTags, made of a name, a type and a jump address. Its fields carry
     * no SerializedName, and it round-trips through Parcel in the order name, type, jumpUrl.
     */
    public static class TemplateTag implements Parcelable {

        private String name;
        private String type;
        private String jumpUrl;

        /**
         * The only constructor in this class reads a Parcel, so this code creates new tags only
         * through CREATOR.
         */
        protected TemplateTag(Parcel in) {
            name = in.readString();
            type = in.readString();
            jumpUrl = in.readString();
        }

        public static final Creator<TemplateTag> CREATOR = new Creator<TemplateTag>() {
            @Override
            public TemplateTag createFromParcel(Parcel in) {
                return new TemplateTag(in);
            }

            @Override
            public TemplateTag[] newArray(int size) {
                return new TemplateTag[size];
            }
        };

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields in the same order the Parcel constructor reads them, so the two must
         * change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(type);
            dest.writeString(jumpUrl);
        }
    }
}
