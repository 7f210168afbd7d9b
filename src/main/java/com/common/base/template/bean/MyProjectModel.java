/*
 * A data model for one project or work that Gson fills from JSON, with @SerializedName giving the
 * keys, and that moves between Android components through its Parcelable methods. Its static
 * helpers convert between type strings, secondary-category id strings, category ids and numeric
 * spec ids. Several getters derive values instead of returning the raw field: type and secondary
 * category id each fall back on the other, the thumbnail and first image fall back on each other,
 * and spec, size and size id are parsed from strings. writeToParcel and the Parcel constructor
 * must keep exactly the same field order, because Parcel data carries no field names.
 */
package com.common.base.template.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.common.base.LogIdProvider;
import com.common.base.gson.OnlineStatusTypeAdapter;
import com.common.base.gson.VipTypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyProjectModel implements Parcelable{
    // 动态视频
    public static final String TYPE_NEW_VIDEO = "new_video";
    // 静态海报
    public static final String TYPE_POSTER = "poster";
    // 普通视频
    public static final String TYPE_VIDEO = "video";
    /**
     * Fallback type: the null branch and the default branch of secondCategoryId2Type both return
     * it, and so does the SECOND_CATEGORY_ID_H5 case.
     */
    public static final String TYPE_MAKA = "maka";

    public static final String SECOND_CATEGORY_ID_H5 = "269";
    public static final String SECOND_CATEGORY_ID_POSTER = "4";
    public static final String SECOND_CATEGORY_ID_SINGLE_PAGE = "316";
    public static final String SECOND_CATEGORY_ID_VIDEO = "271";
    public static final String SECOND_CATEGORY_ID_WECHAT = "6";
    public static final String SECOND_CATEGORY_ID_ONLINE_COMMERCE = "7";
    /**
     * The six secondary category ids above, joined by commas; type2SecondCategoryId returns it for
     * a null type, for "all" and for any type it does not know.
     */
    public static final String SECOND_CATEGORY_ID_ALL = "269,316,4,271,7,6";

    /**
     * Source-only marker for parameters that take one of the SECOND_CATEGORY_ID_* values; it is
     * dropped at compile time and checks nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SecondCategory {}

    /**
     * Maps a secondary category id to a type string with an exact, case-sensitive String switch.
     * The comma-joined SECOND_CATEGORY_ID_ALL matches no case, so it falls to the default and
     * gives TYPE_MAKA, e.g. "269,316,4,271,7,6" -> "maka". A type such as "new_video" therefore
     * does not survive a round trip: type2SecondCategoryId turns it into the ALL string, which
     * comes back as "maka".
     */
    public static String secondCategoryId2Type(String second_category_id) {
        String type;
        // The null check must come first because a switch on a null String throws
        // NullPointerException.
        if (second_category_id == null) type = MyProjectModel.TYPE_MAKA;
        else {
            switch (second_category_id) {
                case SECOND_CATEGORY_ID_WECHAT:
                    type = "weixinsucai";
                    break;
                case SECOND_CATEGORY_ID_ONLINE_COMMERCE:
                    type = "dianshangsucai";
                    break;
                case SECOND_CATEGORY_ID_SINGLE_PAGE:
                    type = "danye";
                    break;
                case SECOND_CATEGORY_ID_VIDEO:
                    type = MyProjectModel.TYPE_VIDEO;
                    break;
                case SECOND_CATEGORY_ID_H5:
                    type = MyProjectModel.TYPE_MAKA;
                    break;
                case SECOND_CATEGORY_ID_POSTER:
                    type = MyProjectModel.TYPE_POSTER;
                    break;
                // Any unknown id, including the ALL string, is treated as TYPE_MAKA.
                default:
                    type = MyProjectModel.TYPE_MAKA;
            }
        }

        return type;
    }

    /**
     * Inverse of secondCategoryId2Type for the six known types; "video" -> "271" -> "video"
     * round-trips. Types with no id of their own, TYPE_NEW_VIDEO among them, map to the ALL
     * string.
     */
    public static String type2SecondCategoryId(String type) {
        if (type == null) {
            return SECOND_CATEGORY_ID_ALL;
        }
        String second_category_id;
        switch (type) {
            case MyProjectModel.TYPE_MAKA:
                second_category_id = SECOND_CATEGORY_ID_H5;
                break;
            case MyProjectModel.TYPE_POSTER:
                second_category_id = SECOND_CATEGORY_ID_POSTER;
                break;
            case MyProjectModel.TYPE_VIDEO:
                second_category_id = SECOND_CATEGORY_ID_VIDEO;
                break;
            case "weixinsucai":
                second_category_id = SECOND_CATEGORY_ID_WECHAT;
                break;
            case "danye":
                second_category_id = SECOND_CATEGORY_ID_SINGLE_PAGE;
                break;
            case "dianshangsucai":
                second_category_id = SECOND_CATEGORY_ID_ONLINE_COMMERCE;
                break;
            case "all":
                second_category_id = SECOND_CATEGORY_ID_ALL;
                break;
            // Unknown types, and the empty string that getSecondaryCategoryId may pass in, end
            // here and give the ALL string.
            default:
                second_category_id = SECOND_CATEGORY_ID_ALL;
        }
        return second_category_id;
    }

    /**
     * Maps a secondary category id to a category id string. secondCategory must not be null:
     * switching on a null String throws NullPointerException, and unlike the two methods above
     * this one has no null guard.
     */
    public static String secondCategory2category(@SecondCategory String secondCategory) {
        String category;
        switch (secondCategory) {
            case SECOND_CATEGORY_ID_H5:
                category ="1";
                break;
            case SECOND_CATEGORY_ID_POSTER:
                category ="3";
                break;
            case SECOND_CATEGORY_ID_SINGLE_PAGE:
                category ="315";
                break;
            case SECOND_CATEGORY_ID_VIDEO:
                category ="2";
                break;
            // SECOND_CATEGORY_ID_WECHAT, SECOND_CATEGORY_ID_ONLINE_COMMERCE, the ALL string and
            // unknown ids all land here and get the same "3" as SECOND_CATEGORY_ID_POSTER.
            default:
                category ="3";
        }
        return category;
    }

    /**
     * Used by isHideLogo with the value from getSpec. Examples: 3101 -> TYPE_NEW_VIDEO, 318 ->
     * TYPE_MAKA, 321 -> TYPE_VIDEO, and 0 (which getSpec returns for a missing or unparseable
     * spec) -> TYPE_POSTER.
     */
    public static String getEditTypeFromSpec(int spec) {
        String type;
        // 规格 id 到编辑类型的映射，未列出的规格均按海报处理
        switch (spec) {
            case 3000:
            case 3001:
            case 3004:
            case 3005:
            case 3006:
                type = MyProjectModel.TYPE_NEW_VIDEO;
                break;
            case 3100:
            case 3101:
            case 3102:
                type = MyProjectModel.TYPE_NEW_VIDEO;
                break;
            case 317:
            case 318:
            case 319:
                type = MyProjectModel.TYPE_MAKA;
                break;
            case 320:
            case 321:
            case 322:
                type = MyProjectModel.TYPE_VIDEO;
                break;
            // Any spec not listed, 0 included, counts as a poster, so isHideLogo takes its poster
            // branch for it.
            default:
                type = MyProjectModel.TYPE_POSTER;
        }
        return type;
    }

    /**
     * With Gson, "value" is the key used when writing JSON. Each "alternate" name is also accepted
     * when reading, so for example workId is filled from either "id" or "works_id".
     */
    @SerializedName("uid")
    private String mUid;
    @SerializedName(alternate = "works_id", value ="id")
    private String workId;
    @SerializedName("folder_id")
    private String folderId;
    @SerializedName("title")
    private String title;
    @SerializedName("audit_status")
    private String mAuditStatus;
    @SerializedName("content")
    private String mDescription;
    @SerializedName("thumb")
    private String mThumb;
    @SerializedName(alternate = "function_id",value = "functionId")
    private String mFunctionId;
    @SerializedName(alternate = "industry_id",value = "industryId")
    private String mIndustryId;
    @SerializedName("updateTime")
    private String mUpdateTime;
    @SerializedName("functionTag")
    private String mFunctionTag;
    @SerializedName("editor_version")
    private String mEditorVersion;
    @SerializedName("industryTag")
    private String mIndustryTag;
    @SerializedName("QRcodeImg")
    private String mQRcodeImg;
    @SerializedName(alternate = "first_img",value = "firstImg")
    private String mFirstImage;
    @SerializedName("template_id")
    private String templateId;
    private String mMusicJson;
    @SerializedName("category_id")
    private String mCategoryId;
    private String store_category_id;
    @SerializedName("promote")
    private int mPromote;
    @SerializedName("form_num")
    private String formNum;
    @SerializedName("view_num")
    private String viewNum;
    @SerializedName("red")
    private String red;
    @SerializedName(alternate = "p_version", value = "version")
    private int mVersion;
    /**
     * The JSON "status" value is turned into this boolean by OnlineStatusTypeAdapter, not by
     * Gson's default boolean handling.
     */
    @JsonAdapter(OnlineStatusTypeAdapter.class)
    @SerializedName("status")
    private boolean isOnline;

    @SerializedName("json_url")
    private String mJsonUrl;
    @SerializedName(alternate = "url", value = "viewer_url")
    private String viewerUrl;
    @SerializedName("page_width")
    private int mPageWidth;
    @SerializedName("page_height")
    private int mPageHeight;
    /**
     * Raw type from "type" or "event_type"; read it through getType, which fills in a value when
     * this is empty.
     */
    @SerializedName(alternate = "event_type", value = "type")
    private String mType;
    @SerializedName("enable_lease")
    private String mEnableLease;
    /**
     * Filled from the JSON key "corner" through VipTypeAdapter, which does the conversion into a
     * boolean.
     */
    @JsonAdapter(VipTypeAdapter.class)
    @SerializedName("corner")
    private boolean isVipFree;
    @SerializedName("is_buyed_template")
    private String mTemplateBought;
    @SerializedName("duration")
    private String mDuration;
    @SerializedName("video_url")
    private String mVideoUrl;

    @SerializedName("show_ad")
    private boolean mShowAd;


    @SerializedName("secondary_category")
    private String secondaryCategoryId;

    @SerializedName(value="update_device")
    private String mUpdateDevice;

    @SerializedName("spec_id")
    private String mSpec;

    @SerializedName("specName")
    private String mSpecName;

    @SerializedName(value = "size")
    private String mSize;

    @SerializedName(value = "size_id")
    private String mSizeId;

    private String showImageUrl;// 图标 图片url
    private String dataReportUrl; //数据上报

    private boolean isNewGuide;
    private String mPdata;
    public class Datas{
        @SerializedName("data")
        private String data;

        @SerializedName("text")
        private String text;

        @SerializedName("url")
        private String url;

        public String getData() {
            return data;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }
    @SerializedName("datas")
    private List<Datas> datas;

    @SerializedName("icon_url")
    private String icon_url;//图标 图片url

    /**
     * The -1 initializer applies only when "enable_edit"/"enableEdit" is absent. It survives Gson
     * because the class has a no-argument constructor, which Gson uses to create the object before
     * it sets the fields.
     */
    @SerializedName(alternate = "enableEdit", value = "enable_edit")
    private int enable_edit = -1;

    /**
     * Starts as an empty string rather than null; writeToParcel and the Parcel constructor carry
     * it across as a string.
     */
    @SerializedName("editor_type")
    private String editor_type = "";

    @SerializedName("alias")
    private MyProjectAlias alias;

    @SerializedName("editor_info")
    private EditorInfo mEditorInfo;

    /**
     * A boxed Boolean that JSON can set to null; writeToParcel treats null as false, and the
     * Parcel constructor always reads it back as true or false.
     */
    @SerializedName("campaign_work")
    public Boolean campaign_work = false;

    @SerializedName("campaign_plan_num")
    public int campaign_plan_num = 0;

    @SerializedName("campaign_act_plan")
    public CampaignInfo campaign_act_plan;

    @SerializedName("orderManageUrl")
    public String orderManageUrl;

    @SerializedName("is_play_activities")
    public boolean is_play_activities;
    @SerializedName("activities_manage_url")
    public String activities_manage_url;
    @SerializedName("play_activities_name")
    public String is_play_activities_name;
    @SerializedName("stat_info")
    public List<ActivityStatInfo> stat_info;
    @SerializedName("cart_page_preview_url")
    public String cart_page_preview_url;

    @SerializedName("free_template")
    private FreeTemplate free_template;

    /**
     * String-to-string map from the "permissions" object. It stays null when the key is absent
     * until getPermissions is first called.
     */
    @SerializedName("permissions")
    private java.util.HashMap<String, String> permissions;

    /**
     * Creates and stores an empty map when none is set, so callers never get null and can add
     * entries that stay on this object. This also holds after setPermissions(null).
     */
    public java.util.HashMap<String, String> getPermissions() {
        if (permissions == null) {
            permissions = new java.util.HashMap<>();
        }
        return permissions;
    }

    public void setPermissions(java.util.HashMap<String, String> permissions) {
        this.permissions = permissions;
    }

    @SerializedName("form_collect_url")
    private String form_collect_url;

    @SerializedName("data_visible_url")
    private String data_visible_url;

    @SerializedName("order_url")
    private String order_url;

    public String getForm_collect_url() {
        return form_collect_url;
    }

    public void setForm_collect_url(String form_collect_url) {
        this.form_collect_url = form_collect_url;
    }

    public String getOrder_url() {
        return order_url;
    }

    public void setOrder_url(String order_url) {
        this.order_url = order_url;
    }

    public void setData_visible_url(String data_visible_url) {
        this.data_visible_url = data_visible_url;
    }

    public String getData_visible_url() {
        return data_visible_url;
    }

    public String getOrderManageUrl() {
        return orderManageUrl;
    }
    public boolean isNewGuide() {
        return isNewGuide;
    }

    public String getSpecName() {
        return mSpecName;
    }

    public void setSpecName(String specName) {
        mSpecName = specName;
    }

    public String getApp() {
        return app;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getTemplate_category() {
        return template_category;
    }

    public void setTemplate_category(String template_category) {
        this.template_category = template_category;
    }

    private String app;
    private String shareType;
    private String template_category;
    private String e_version;
    public void setE_version(String e_version) {
        this.e_version = e_version;
    }

    public String getE_version() {
        return e_version;
    }

    public String getPdata() {
        return mPdata;
    }

    public void setPdata(String pdata) {
        mPdata = pdata;
    }

    /**
     * Null becomes "" so callers can compare or display the value without a null check.
     */
    public String getAuditStatus() {
        return mAuditStatus == null ? "":mAuditStatus;
    }


    /**
     * Cached result of getWorkEventId; it is also not part of the Parcel data, so it is rebuilt
     * after unparcelling.
     */
    private String workEventId;
    /**
     * Returns "" without caching when workId is null or empty. Otherwise it asks LogIdProvider for
     * an id built from workId and keeps it. A later setWorkId does not clear the cached value.
     */
    public String getWorkEventId() {
        if (workId == null || workId.isEmpty()) {
            return "";
        }
        if (workEventId == null || workEventId.isEmpty()) {
            // Created only once per object, so repeated calls return the same id for as long as
            // this instance lives.
            workEventId = LogIdProvider.InstanceIdHelper.getInstance().createEventId(workId);
        }
        return workEventId;
    }

    private String supportEdit;

    private String notSupportCopywriting;

    private String workInsId;

    private String mMusicName;
    public void setNotSupportCopywriting(String notSupportCopywriting) {
        this.notSupportCopywriting = notSupportCopywriting;
    }
    public String getMusicName() {
        return mMusicName;
    }
    public void setSupportEdit(String supportEdit) {
        this.supportEdit = supportEdit;
    }

    public String getSupportEdit() {
        return supportEdit;
    }

    public String getNotSupportCopywriting() {
        return notSupportCopywriting;
    }
    /**
     * An unset supportEdit (null or "") counts as editable, as does "1"; any other value, e.g.
     * "0", makes this false.
     */
    public boolean isEditable() {
        return TextUtils.isEmpty(supportEdit) || "1".equals(supportEdit);
    }

    /**
     * Same lazy caching as getWorkEventId, but through createInsId and into workInsId. workInsId
     * is not written to the Parcel either, so it is recreated after unparcelling.
     */
    public String getWorkInsId() {
        if (workId == null || workId.isEmpty()) {
            return "";
        }
        if (workInsId == null || workInsId.isEmpty()) {
            workInsId = LogIdProvider.InstanceIdHelper.getInstance().createInsId(workId);
        }
        return workInsId;
    }
    public void setAuditStatus(String auditStatus) {
        mAuditStatus = auditStatus;
    }

    public Object getTag() {
        return tag;
    }
    private Object tag;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @SerializedName("shareLinkUrl")
    private ShareLinkUrl shareLinkUrl;

    /**
     * Picks the share URL for one share platform. viewerUrl is the result only when no
     * shareLinkUrl object exists; once one is present, its per-platform value is returned as it
     * is, even if that value is empty.
     */
    public String getShareLinkUrl(SHARE_MEDIA platform) {
        String url = viewerUrl;
        if (shareLinkUrl == null) {
            return url;
        }
        if (platform == SHARE_MEDIA.WEIXIN) {
            url = shareLinkUrl.getWF();
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            url = shareLinkUrl.getWT();
        } else if (platform == SHARE_MEDIA.QQ) {
            url = shareLinkUrl.getQF();
        } else if (platform == SHARE_MEDIA.QZONE) {
            url = shareLinkUrl.getQS();
        } else if (platform == SHARE_MEDIA.SINA) {
            url = shareLinkUrl.getWB();
        } else {
            url = shareLinkUrl.getOther();
        }
        return url;
    }

    public void setShareLinkUrl(ShareLinkUrl shareLinkUrl) {
        this.shareLinkUrl = shareLinkUrl;
    }
    //歌曲相关数据
    private String mMusicUrl;
    private String mMusicType;
    private String mMusicReportData;

    /**
     * Used by isHideLogo only when the spec maps to a type other than poster.
     */
    private boolean mHideLogo;//去除demo logo
    private ArrayList<String> mCaptures;
    private int mBitRate;

    @SerializedName("enable_poster_logo")
    private String enablePosterLogo;

    public void setEnablePosterLogo(String enablePosterLogo) {
        this.enablePosterLogo = enablePosterLogo;
    }

    @SerializedName("barrage_hint")
    private String mBarrageHint;
    public String getBarrageHint() {
        return mBarrageHint;
    }

    public void setBarrageHint(String barrageHint) {
        mBarrageHint = barrageHint;
    }

    public void setMusicReportData(String musicReportData) {
        mMusicReportData = musicReportData;
    }

    public String getMusicReportData() {
        return mMusicReportData;
    }

    public String getMusicType() {
        return mMusicType;
    }

    public void setMusicType(String musicType) {
        mMusicType = musicType;
    }

    public String getMusicUrl() {
        return mMusicUrl;
    }

    public void setBitRate(int bitRate) {
        mBitRate = bitRate;
    }

    public int getBitRate() {
        return mBitRate;
    }

    public void setHideLogo(boolean hideLogo) {
        mHideLogo = hideLogo;
    }

    /**
     * The decision depends on getSpec. For a poster spec, including spec 0 when mSpec is missing
     * or not a number, the result is true only when enablePosterLogo is exactly "1", and mHideLogo
     * is ignored. For a spec such as 3000 (TYPE_NEW_VIDEO) the stored mHideLogo is returned
     * instead.
     */
    public boolean isHideLogo() {
        // Compares against the literal "poster", the same value as TYPE_POSTER.
        if ("poster".equals(MyProjectModel.getEditTypeFromSpec(getSpec()))){
            return TextUtils.equals("1", enablePosterLogo);
        }
        return mHideLogo;
    }

    public ArrayList<String> getCaptures() {
        return mCaptures;
    }

    public void setCaptures(ArrayList<String> captures) {
        mCaptures = captures;
    }

    public void setMusicUrl(String musicUrl) {
        mMusicUrl = musicUrl;
    }

    public void setMusicName(String musicName) {
        mMusicName = musicName;
    }

    public String getMusicJson() {
        return mMusicJson;
    }

    public void setMusicJson(String musicJson) {
        mMusicJson = musicJson;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
        
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /**
     * Null becomes "" so callers never get a null title; getDescription below does the same.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return mDescription == null ? "" : mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Prefers mThumb, then mFirstImage. If both are empty it returns mThumb as stored, which may
     * be null or "". Example: mThumb="" and mFirstImage="a.png" gives "a.png".
     */
    public String getThumb() {
        return !TextUtils.isEmpty(mThumb) ? mThumb : (TextUtils.isEmpty(mFirstImage) ? mThumb : mFirstImage);
    }

    public void setThumb(String thumb) {
        mThumb = thumb;
    }

    /**
     * The reverse preference of getThumb: mFirstImage first, then mThumb, which may itself be
     * null.
     */
    public String getFirstImage() {
        if (TextUtils.isEmpty(mFirstImage)) return mThumb;
        return mFirstImage;
    }

    public void setFirstImage(String firstImage) {
        mFirstImage = firstImage;
    }

    public String getIndustryId() {
        return mIndustryId;
    }

    public void setIndustryId(String industryId) {
        mIndustryId = industryId;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
    }

    public String getIndustryTag() {
        return mIndustryTag;
    }

    public void setIndustryTag(String industryTag) {
        mIndustryTag = industryTag;
    }


    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public String getStore_category_id() {
        return store_category_id;
    }

    public void setStore_category_id(String store_category_id) {
        this.store_category_id = store_category_id;
    }

    public String getFunctionId() {
        return mFunctionId;
    }

    public void setFunctionId(String functionId) {
        mFunctionId = functionId;
    }

    public int getPromote() {
        return mPromote;
    }

    public void setPromote(int promote) {
        mPromote = promote;
    }

    public String getFunctionTag() {
        return mFunctionTag;
    }

    public void setFunctionTag(String functionTag) {
        mFunctionTag = functionTag;
    }

    public String getRed() {
        return red;
    }

    public void setRed(String red) {
        this.red = red;
    }

    public String getFormNum() {
        return formNum;
    }

    public void setFormNum(String formNum) {
        this.formNum = formNum;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public String getEditorVersion() {
        return mEditorVersion;
    }

    public void setEditorVersion(String editorVersion) {
        mEditorVersion = editorVersion;
    }

    public String getQRcodeImg() {
        return mQRcodeImg;
    }

    public void setQRcodeImg(String QRcodeImg) {
        mQRcodeImg = QRcodeImg;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setmVersion(int version) {
        mVersion = version;
    }

    public String getJsonUrl() {
        return mJsonUrl;
    }

    public void setJsonUrl(String mJsonUrl) {
        this.mJsonUrl = mJsonUrl;
    }

    public String getViewerUrl() {
        return viewerUrl;
    }

    public void setViewerUrl(String viewerUrl) {
        this.viewerUrl = viewerUrl;
    }

    public int getPageWidth() {
        return mPageWidth;
    }

    public void setPageWidth(int pageWidth) {
        mPageWidth = pageWidth;
    }

    public int getPageHeight() {
        return mPageHeight;
    }

    public void setPageHeight(int pageHeight) {
        mPageHeight = pageHeight;
    }

    /**
     * When mType is null or empty, the type is derived from getSecondaryCategoryId. If both fields
     * are empty, that chain goes mType -> ALL string -> default branch, so the result is "maka".
     * The two getters do not loop, because getSecondaryCategoryId reads the mType field directly.
     */
    public String getType() {
        if (TextUtils.isEmpty(mType)) return secondCategoryId2Type(getSecondaryCategoryId());
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getEnableLease() {
        return mEnableLease;
    }

    public void setEnableLease(String enableLease) {
        mEnableLease = enableLease;
    }

    public boolean isVipFree() {
        return isVipFree;
    }

    public void setIsVipFree(boolean isVipFree) {
        this.isVipFree = isVipFree;
    }

    public String getTemplateBought() {
        return mTemplateBought;
    }

    public void setTemplateBought(String templateBought) {
        mTemplateBought = templateBought;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public boolean isShowAd() {
        return mShowAd;
    }

    public void setShowAd(boolean showAd) {
        mShowAd = showAd;
    }

    public void setSecondaryCategoryId(String secondaryCategoryId) {
        this.secondaryCategoryId = secondaryCategoryId;
    }

    /**
     * When no secondary category id is stored, it is derived from the raw mType field, not from
     * getType. Example: mType="poster" gives "4"; a null mType gives the ALL string.
     */
    public String getSecondaryCategoryId() {
        if (TextUtils.isEmpty(secondaryCategoryId)) {
            return type2SecondCategoryId(mType);
        } else {
            return secondaryCategoryId;
        }
    }

    public void  setIsNewGuide(boolean isNewGuide){
        this.isNewGuide = isNewGuide;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so a
     * missing or bad "size" gives 0. getSizeId and getSpec follow the same rule.
     */
    public int getSize() {
        int size;
        try {
            size = Integer.parseInt(mSize);
        } catch (NumberFormatException e) {
            return 0;
        }
        return size;
    }

    public int getSizeId() {
        int sizeId;
        try {
            sizeId = Integer.parseInt(mSizeId);
        } catch (NumberFormatException e) {
            return 0;
        }
        return sizeId;
    }

    /**
     * Returns 0 for a missing or non-numeric spec_id; getEditTypeFromSpec treats 0 as a poster.
     */
    public int getSpec() {
        int specId;
        try {
            specId = Integer.parseInt(mSpec);
        } catch (NumberFormatException e) {
            return 0;
        }
        return specId;
    }

    /**
     * Stores the spec as its decimal string, so getSpec returns the same int again, e.g. 3001 ->
     * "3001" -> 3001.
     */
    public void updateSpec(int specId) {
        mSpec = String.valueOf(specId);
    }

    public String getUpdateDevice() {
        return mUpdateDevice;
    }

    public String getShowImageUrl() {
        return showImageUrl;
    }

    public void setShowImageUrl(String showImageUrl) {
        this.showImageUrl = showImageUrl;
    }

    public String getDataReportUrl() {
        return dataReportUrl;
    }

    public void setDataReportUrl(String dataReportUrl) {
        this.dataReportUrl = dataReportUrl;
    }

    public MyProjectAlias getAlias() {
        return alias;
    }

    public boolean isUseBarrage() {
        return isUseBarrage;
    }

    public void setUseBarrage(boolean useBarrage) {
        isUseBarrage = useBarrage;
    }

    public boolean isCanUserSend() {
        return canUserSend;
    }

    public void setCanUserSend(boolean canUserSend) {
        this.canUserSend = canUserSend;
    }

    private boolean isUseBarrage;
    private boolean canUserSend;

    public EditorInfo getEditorInfo() {
        return mEditorInfo;
    }

    public Boolean getCampaign_work() {
        return campaign_work;
    }

    public int getCampaign_plan_num() {
        return campaign_plan_num;
    }

    public List<Datas> getDatas() {
        return datas;
    }

    public void setDatas(List<Datas> datas) {
        this.datas = datas;
    }

    public CampaignInfo getCampaign_act_plan() {
        return campaign_act_plan;
    }

    public String getActivities_manage_url() {
        return activities_manage_url;
    }

    public boolean isIs_play_activities() {
        return is_play_activities;
    }

    public String getIs_play_activities_name() {
        return is_play_activities_name;
    }

    public List<ActivityStatInfo> getStat_info() {
        return stat_info;
    }

    public FreeTemplate getFree_template() {
        return free_template;
    }


    public int getEnable_edit() {
        return enable_edit;
    }

    public void setEnable_edit(int enable_edit) {
        this.enable_edit = enable_edit;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a read here without the same change there shifts every later field and corrupts
     * the data.
     */
    protected MyProjectModel(Parcel in) {
        mUid = in.readString();
        workId = in.readString();
        folderId = in.readString();
        title = in.readString();
        mAuditStatus = in.readString();
        mDescription = in.readString();
        mThumb = in.readString();
        mFunctionId = in.readString();
        mIndustryId = in.readString();
        mUpdateTime = in.readString();
        mFunctionTag = in.readString();
        mEditorVersion = in.readString();
        mIndustryTag = in.readString();
        mQRcodeImg = in.readString();
        mFirstImage = in.readString();
        templateId = in.readString();
        mMusicJson = in.readString();
        mCategoryId = in.readString();
        store_category_id = in.readString();
        mPromote = in.readInt();
        formNum = in.readString();
        viewNum = in.readString();
        red = in.readString();
        mVersion = in.readInt();
        // Booleans travel as one byte each: any non-zero byte reads back as true.
        isOnline = in.readByte() != 0;
        mJsonUrl = in.readString();
        viewerUrl = in.readString();
        mPageWidth = in.readInt();
        mPageHeight = in.readInt();
        mType = in.readString();
        mEnableLease = in.readString();
        isVipFree = in.readByte() != 0;
        mTemplateBought = in.readString();
        mDuration = in.readString();
        mVideoUrl = in.readString();
        mShowAd = in.readByte() != 0;
        secondaryCategoryId = in.readString();
        isNewGuide = in.readByte() != 0;
        mPdata = in.readString();
        e_version = in.readString();
        app = in.readString();
        shareType = in.readString();
        template_category = in.readString();
        enable_edit = in.readInt();
        supportEdit = in.readString();
        notSupportCopywriting = in.readString();
        mMusicName = in.readString();
        mMusicUrl = in.readString();
        mHideLogo = in.readByte() != 0;
        // Creates a new list from what writeStringList wrote; a null list written there comes back
        // as null.
        mCaptures = in.createStringArrayList();
        mBitRate = in.readInt();
        mUpdateDevice = in.readString();
        mSpec = in.readString();
        mSpecName = in.readString();
        mSize = in.readString();
        mSizeId = in.readString();
        showImageUrl = in.readString();
        dataReportUrl = in.readString();
        mMusicType = in.readString();
        mMusicReportData = in.readString();
        enablePosterLogo = in.readString();
        mBarrageHint = in.readString();
        isUseBarrage = in.readByte() != 0;
        canUserSend = in.readByte() != 0;
        // Each nested Parcelable is read with its own class's loader so its CREATOR can be found.
        alias = in.readParcelable(MyProjectAlias.class.getClassLoader());
        mEditorInfo = in.readParcelable(EditorInfo.class.getClassLoader());
        // Read as a primitive and boxed, so a campaign_work that was null before parcelling comes
        // back as false.
        campaign_work = in.readByte() != 0;
        campaign_plan_num = in.readInt();
        campaign_act_plan = in.readParcelable(CampaignInfo.class.getClassLoader());
        orderManageUrl = in.readString();
        is_play_activities = in.readByte() != 0;
        activities_manage_url = in.readString();
        is_play_activities_name = in.readString();
        // Pairs with writeTypedList and builds each element through ActivityStatInfo.CREATOR.
        stat_info = in.createTypedArrayList(ActivityStatInfo.CREATOR);
        cart_page_preview_url = in.readString();
        free_template = in.readParcelable(FreeTemplate.class.getClassLoader());
        // Pairs with writeMap. A null map is read as null; getPermissions then replaces it with an
        // empty map on first use.
        permissions = in.readHashMap(HashMap.class.getClassLoader());
        // isOwner and hideShareBtn come back as non-null Booleans, because writeToParcel writes
        // null as false.
        isOwner = in.readByte() != 0;
        editor_type = in.readString();
        exportAsVideo = in.readInt();
        videoExportUrl = in.readString();
        h5ShareIndex = in.readString();
        hideShareBtn = in.readByte() != 0;
        form_collect_url = in.readString();
        data_visible_url = in.readString();
        order_url = in.readString();
        mCreateTime = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel; createFromParcel hands the whole Parcel to the
     * protected constructor.
     */
    public static final Creator<MyProjectModel> CREATOR = new Creator<MyProjectModel>() {
        @Override
        public MyProjectModel createFromParcel(Parcel in) {
            return new MyProjectModel(in);
        }

        @Override
        public MyProjectModel[] newArray(int size) {
            return new MyProjectModel[size];
        }
    };

    public void setApp(String mApp) {
        this.app = mApp;
    }

    /**
     * Used by Gson and by plain code. Field initializers such as enable_edit = -1 and h5ShareIndex
     * = "0" apply only through this path.
     */
    public MyProjectModel() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field here holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUid);
        dest.writeString(workId);
        dest.writeString(folderId);
        dest.writeString(title);
        dest.writeString(mAuditStatus);
        dest.writeString(mDescription);
        dest.writeString(mThumb);
        dest.writeString(mFunctionId);
        dest.writeString(mIndustryId);
        dest.writeString(mUpdateTime);
        dest.writeString(mFunctionTag);
        dest.writeString(mEditorVersion);
        dest.writeString(mIndustryTag);
        dest.writeString(mQRcodeImg);
        dest.writeString(mFirstImage);
        dest.writeString(templateId);
        dest.writeString(mMusicJson);
        dest.writeString(mCategoryId);
        dest.writeString(store_category_id);
        dest.writeInt(mPromote);
        dest.writeString(formNum);
        dest.writeString(viewNum);
        dest.writeString(red);
        dest.writeInt(mVersion);
        dest.writeByte((byte) (isOnline ? 1 : 0));
        dest.writeString(mJsonUrl);
        dest.writeString(viewerUrl);
        dest.writeInt(mPageWidth);
        dest.writeInt(mPageHeight);
        dest.writeString(mType);
        dest.writeString(mEnableLease);
        dest.writeByte((byte) (isVipFree ? 1 : 0));
        dest.writeString(mTemplateBought);
        dest.writeString(mDuration);
        dest.writeString(mVideoUrl);
        dest.writeByte((byte) (mShowAd ? 1 : 0));
        dest.writeString(secondaryCategoryId);
        dest.writeByte((byte) (isNewGuide ? 1 : 0));
        dest.writeString(mPdata);
        dest.writeString(e_version);
        dest.writeString(app);
        dest.writeString(shareType);
        dest.writeString(template_category);
        dest.writeInt(enable_edit);
        dest.writeString(supportEdit);
        dest.writeString(notSupportCopywriting);
        dest.writeString(mMusicName);
        dest.writeString(mMusicUrl);
        dest.writeByte((byte) (mHideLogo ? 1 : 0));
        dest.writeStringList(mCaptures);
        dest.writeInt(mBitRate);
        dest.writeString(mUpdateDevice);
        dest.writeString(mSpec);
        dest.writeString(mSpecName);
        dest.writeString(mSize);
        dest.writeString(mSizeId);
        dest.writeString(showImageUrl);
        dest.writeString(dataReportUrl);
        dest.writeString(mMusicType);
        dest.writeString(mMusicReportData);
        dest.writeString(enablePosterLogo);
        dest.writeString(mBarrageHint);
        dest.writeByte((byte) (isUseBarrage ? 1 : 0));
        dest.writeByte((byte) (canUserSend ? 1 : 0));
        dest.writeParcelable(alias, flags);
        dest.writeParcelable(mEditorInfo, flags);
        // Boolean.TRUE.equals writes a null Boolean as 0 instead of throwing during unboxing;
        // isOwner and hideShareBtn are written the same way.
        dest.writeByte((byte) (Boolean.TRUE.equals(campaign_work) ? 1 : 0));
        dest.writeInt(campaign_plan_num);
        dest.writeParcelable(campaign_act_plan, flags);
        dest.writeString(orderManageUrl);
        dest.writeByte((byte) (is_play_activities ? 1 : 0));
        dest.writeString(activities_manage_url);
        dest.writeString(is_play_activities_name);
        dest.writeTypedList(stat_info);
        dest.writeString(cart_page_preview_url);
        dest.writeParcelable(free_template, flags);
        // Writes the map untyped; the Parcel constructor reads it back with readHashMap.
        dest.writeMap(permissions);
        dest.writeByte((byte) (Boolean.TRUE.equals(isOwner) ? 1 : 0));
        dest.writeString(editor_type);
        dest.writeInt(exportAsVideo);
        dest.writeString(videoExportUrl);
        dest.writeString(h5ShareIndex);
        dest.writeByte((byte) (Boolean.TRUE.equals(hideShareBtn) ? 1 : 0));
        dest.writeString(form_collect_url);
        dest.writeString(data_visible_url);
        dest.writeString(order_url);
        dest.writeString(mCreateTime);
    }

    /**
     * For logging and debugging; it lists many but not all fields, so do not use it to compare or
     * restore objects.
     */
    @Override
    public String toString() {
        return "MyProjectModel{" +
                "mUid='" + mUid + '\'' +
                ", workId='" + workId + '\'' +
                ", folderId='" + folderId + '\'' +
                ", title='" + title + '\'' +
                ", mAuditStatus='" + mAuditStatus + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mThumb='" + mThumb + '\'' +
                ", mFunctionId='" + mFunctionId + '\'' +
                ", mIndustryId='" + mIndustryId + '\'' +
                ", mUpdateTime='" + mUpdateTime + '\'' +
                ", mFunctionTag='" + mFunctionTag + '\'' +
                ", mEditorVersion='" + mEditorVersion + '\'' +
                ", mIndustryTag='" + mIndustryTag + '\'' +
                ", mQRcodeImg='" + mQRcodeImg + '\'' +
                ", mFirstImage='" + mFirstImage + '\'' +
                ", templateId='" + templateId + '\'' +
                ", mMusicJson='" + mMusicJson + '\'' +
                ", mCategoryId='" + mCategoryId + '\'' +
                ", store_category_id='" + store_category_id + '\'' +
                ", mPromote=" + mPromote +
                ", formNum='" + formNum + '\'' +
                ", red='" + red + '\'' +
                ", mVersion=" + mVersion +
                ", isOnline=" + isOnline +
                ", mJsonUrl='" + mJsonUrl + '\'' +
                ", viewerUrl='" + viewerUrl + '\'' +
                ", mPageWidth=" + mPageWidth +
                ", mPageHeight=" + mPageHeight +
                ", mType='" + mType + '\'' +
                ", mEnableLease='" + mEnableLease + '\'' +
                ", isVipFree=" + isVipFree +
                ", mTemplateBought='" + mTemplateBought + '\'' +
                ", mDuration='" + mDuration + '\'' +
                ", mVideoUrl='" + mVideoUrl + '\'' +
                ", mShowAd=" + mShowAd +
                ", secondaryCategoryId='" + secondaryCategoryId + '\'' +
                ", mUpdateDevice='" + mUpdateDevice + '\'' +
                ", mSpec='" + mSpec + '\'' +
                ", mSpecName='" + mSpecName + '\'' +
                ", mSize='" + mSize + '\'' +
                ", mSizeId='" + mSizeId + '\'' +
                ", showImageUrl='" + showImageUrl + '\'' +
                ", dataReportUrl='" + dataReportUrl + '\'' +
                ", isNewGuide=" + isNewGuide +
                ", mPdata='" + mPdata + '\'' +
                ", e_version='" + e_version + '\'' +
                ", app='" + app + '\'' +
                ", shareType='" + shareType + '\'' +
                ", template_category='" + template_category + '\'' +
                ", enable_edit=" + enable_edit +
                ", supportEdit='" + supportEdit + '\'' +
                ", notSupportCopywriting='" + notSupportCopywriting + '\'' +
                ", mMusicName='" + mMusicName + '\'' +
                ", mMusicUrl='" + mMusicUrl + '\'' +
                ", mMusicType='" + mMusicType + '\'' +
                ", mMusicReportData='" + mMusicReportData + '\'' +
                ", mHideLogo=" + mHideLogo +
                ", mCaptures=" + mCaptures +
                ", mBitRate=" + mBitRate +
                ", enablePosterLogo='" + enablePosterLogo + '\'' +
                ", isUseBarrage=" + isUseBarrage +
                ", canUserSend=" + canUserSend +
                ", alias=" + alias +
                '}';
    }

    /**
     * Returns the boxed value. It is false by default and after unparcelling, but
     * setHideShareBtn(null) can make it null.
     */
    public Boolean getHideShareBtn() {
        return hideShareBtn;
    }

    public void setHideShareBtn(Boolean hideShareBtn) {
        this.hideShareBtn = hideShareBtn;
    }

    public int getExportAsVideo() {
        return exportAsVideo;
    }

    public String getVideoExportUrl() {
        return videoExportUrl;
    }

    public Boolean getOwner() {
        return isOwner;
    }

    public String getEditor_type() {
        return editor_type;
    }

    public String getH5ShareIndex() {
        return h5ShareIndex;
    }

    public void setH5ShareIndex(String h5ShareIndex) {
        this.h5ShareIndex = h5ShareIndex;
    }

    /**
     * Not annotated, so Gson uses the key "h5ShareIndex". "0" is the value used when that key is
     * absent.
     */
    private String h5ShareIndex = "0";
    /**
     * A public boxed field; JSON may set it to null, and getOwner then returns null.
     */
    @SerializedName("isOwner")
    public Boolean isOwner = false;
    @SerializedName("exportAsVideo")
    private int exportAsVideo;

    @SerializedName("videoExportUrl")
    private String videoExportUrl = "";

    /**
     * Set only in code or through the Parcel: there is no annotation, so Gson maps it only from
     * the key "hideShareBtn".
     */
    private Boolean hideShareBtn = false;

    /**
     * The last field in the Parcel order; any new parcelled field has to be added after it in both
     * writeToParcel and the Parcel constructor.
     */
    @SerializedName("create_time")
    private String mCreateTime;
    public String getmCreateTime() {
        return mCreateTime;
    }
    public void setmCreateTime(String mCreateTime) {
        this.mCreateTime = mCreateTime;
    }
}
