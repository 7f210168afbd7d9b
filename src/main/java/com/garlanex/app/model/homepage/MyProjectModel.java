/*
 * Holds one project record: Gson fills it from JSON through the @SerializedName keys, and it
 * travels between Android components as a Parcelable. Several keys also accept an alternate
 * snake_case or shorter name, so one class can read more than one response shape. The Parcel
 * constructor and writeToParcel must handle every field in the same order and with the same type.
 * Three getters compute their result instead of returning a field: getFirstImage and getThumb fall
 * back on each other's image, and getViewerUrl builds a viewer address from ApiConfig and the
 * current UserSession user.
 */
package com.garlanex.app.model.homepage;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.garlanex.app.base.user.UserSession;
import com.garlanex.app.util.config.ApiConfig;

import java.util.ArrayList;

/**
 * description：我的模型
 */
public class MyProjectModel implements Parcelable {

    /**
     * Rebuilds instances from a Parcel through the protected constructor, so all field restoring
     * lives in one place.
     */
    public static final Creator<MyProjectModel> CREATOR = new Creator<MyProjectModel>() {
        @Override
        public MyProjectModel createFromParcel(Parcel source) {
            return new MyProjectModel(source);
        }

        @Override
        public MyProjectModel[] newArray(int size) {
            // Returns an array of nulls of the requested length, as Parcelable.Creator expects for
            // typed array creation.
            return new MyProjectModel[size];
        }
    };

    /**
     * Record identifier; getViewerUrl appends it to the viewer prefix, so it must be set before a
     * viewer address is asked for.
     */
    @SerializedName(value = "id")
    private String mId;
    @SerializedName(value = "title")
    private String mName;
    @SerializedName(value = "content")
    private String mDescription;
    //美化时间
    @SerializedName(value = "publishTime")
    private String mTime;
    //表单数量
    @SerializedName(value = "formData")
    private String mFormSize;
    //统计数量
    @SerializedName(value = "statData")
    private String mVisitSize;
    //封面
    @SerializedName(value = "thumb")
    private String mThumb;
    @SerializedName(value = "statUrl")
    private String mVisitUrl;
    //表单url
    @SerializedName(value = "formUrl")
    private String mFormUrl;
    private String mPdata;
    /**
     * Read and written as a string list; a null list survives a parcel round trip as null.
     */
    private ArrayList<String> mPicUrls;
    /**
     * Gson takes either functionId or function_id from the JSON; the other id, image and version
     * fields with an alternate follow the same rule.
     */
    @SerializedName(value = "functionId", alternate = "function_id")
    private String mFunctionId;
    @SerializedName(value = "industryId", alternate = "industry_id")
    private String mIndustryId;
    @SerializedName(value = "createTime")
    private String mCreateTime;
    @SerializedName(value = "updateTime")
    private String mUpdateTime;
    @SerializedName(value = "functionTag")
    private String mFunctionTag;
    @SerializedName(value = "industryTag")
    private String mIndustryTag;
    @SerializedName(value = "QRcodeImg")
    private String mQRcodeImg;
    @SerializedName(value = "firstImg", alternate = "first_img")
    private String mFirstImage;
    @SerializedName(value = "template_id")
    private String mTemplateId;
    private String mMusicJson;
    /**
     * Numeric flag kept as int, not boolean, and carried through the parcel with writeInt/readInt.
     */
    @SerializedName(value = "hasForm")
    private int mHasForm;
    @SerializedName(value = "category_id")
    private String mCategoryId;
    @SerializedName(value = "promote")
    private int mPromote;
    /**
     * Shared by isPcProject()/getIsPcProject() and setPcProject()/setIsPcProject(), so either pair
     * reads or changes the same value.
     */
    private int isPcProject;
    @SerializedName(value = "formNum")
    private String formNum;
    private String formId;
    @SerializedName(value = "red")
    private String red;
    @SerializedName(value = "version", alternate = "p_version")
    private int mVersion;
    @SerializedName(value = "default_event_pid")
    private String mDefaultEventPid;
    @SerializedName(value = "status")
    private String mStatus;
    @SerializedName(value = "promotehot")
    private String mPromoteHot;
    @SerializedName(value = "promoterecom")
    private String mPromoteRecom;
    @SerializedName(value = "collection_count")
    private String mCollectionCount;
    @SerializedName(value = "json_url")
    private String mJsonUrl;
    /**
     * Accepts viewer_url or url; whether it is null or empty decides which branch getViewerUrl
     * takes.
     */
    @SerializedName(value = "viewer_url", alternate = "url")
    private String viewerUrl;
    @SerializedName(value = "page_width")
    private int mPageWidth;
    @SerializedName(value = "page_height")
    private int mPageHeight;
    /**
     * Gson reads type or event_type into this one field.
     */
    @SerializedName(value = "type", alternate = "event_type")
    private String mType;
    @SerializedName(value = "uid")
    private String mUid;
    private String author_id;
    private String e_version;
    private String create_time;
    private String app;
    private String template_category;
    private String collectionNumber;
    private String newFromNum;
    private String timePass;
    /**
     * Starts as an empty string rather than null. When Gson can use the no-argument constructor,
     * the value survives if the JSON has no such key, but a parcel round trip always replaces it
     * with whatever was written.
     */
    private String formTitle = "";
    /**
     * Starts at -1, which stands apart from any value the server sends; a parcel round trip
     * restores the written value, so the default only holds for fresh or Gson-built objects.
     */
    private int enable_edit = -1;
    /**
     * Carried as a single byte in the parcel, because Parcel here is written with writeByte rather
     * than a boolean call.
     */
    private boolean isNewGuide = false;
    @SerializedName(value = "enable_lease")
    private String mEnableLease;
    @SerializedName(value = "corner")
    private String mCorner;

    @SerializedName(value = "is_buyed_template")
    private String mTemplateBought;
    /**
     * Music name and URL have no serialized key, so they are filled only through setters or by
     * unparcelling.
     */
    private String mMusicName;//音乐名称
    private String mMusicUrl;//音乐url
    /**
     * Captures list, parcelled last; a reader or writer that shifts this position corrupts it.
     */
    private ArrayList<String> mCaptures;
    @SerializedName(value = "duration")
    private String mDuration;
    @SerializedName(value = "video_url")
    private String mVideoUrl;
    /**
     * Written as the byte just before mCaptures; new fields must be added at the same position in
     * both parcel methods.
     */
    private boolean mHideLogo;

    /**
     * Plain constructor for Gson and for callers that fill the object with setters; field
     * initializers such as formTitle and enable_edit apply here.
     */
    public MyProjectModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Parcel has no field names, so
     * any mismatch in order or type silently puts values into the wrong fields instead of failing.
     */
    protected MyProjectModel(Parcel in) {
        this.mId = in.readString();
        this.mName = in.readString();
        this.mDescription = in.readString();
        this.mTime = in.readString();
        this.mFormSize = in.readString();
        this.mVisitSize = in.readString();
        this.mThumb = in.readString();
        this.mVisitUrl = in.readString();
        this.mFormUrl = in.readString();
        this.mPdata = in.readString();
        // Pairs with writeStringList at the same position in writeToParcel; null stays null, and
        // an empty list comes back as a new empty list.
        this.mPicUrls = in.createStringArrayList();
        this.mFunctionId = in.readString();
        this.mIndustryId = in.readString();
        this.mCreateTime = in.readString();
        this.mUpdateTime = in.readString();
        this.mFunctionTag = in.readString();
        this.mIndustryTag = in.readString();
        this.mQRcodeImg = in.readString();
        this.mFirstImage = in.readString();
        this.mTemplateId = in.readString();
        this.mMusicJson = in.readString();
        // Int read sits between string reads, matching the writeInt at the same step of
        // writeToParcel.
        this.mHasForm = in.readInt();
        this.mCategoryId = in.readString();
        this.mPromote = in.readInt();
        this.isPcProject = in.readInt();
        // Any non-zero byte means true; writeToParcel only writes 1 or 0.
        this.isNewGuide = in.readByte() != 0;
        this.formNum = in.readString();
        this.formId = in.readString();
        this.formTitle = in.readString();
        this.red = in.readString();
        this.mVersion = in.readInt();
        this.mDefaultEventPid = in.readString();
        this.mStatus = in.readString();
        this.mPromoteHot = in.readString();
        this.mPromoteRecom = in.readString();
        this.mCollectionCount = in.readString();
        this.mJsonUrl = in.readString();
        this.viewerUrl = in.readString();
        this.mPageWidth = in.readInt();
        this.mPageHeight = in.readInt();
        this.mType = in.readString();
        this.mUid = in.readString();
        this.author_id = in.readString();
        this.e_version = in.readString();
        this.create_time = in.readString();
        this.app = in.readString();
        this.template_category = in.readString();
        this.collectionNumber = in.readString();
        this.newFromNum = in.readString();
        this.timePass = in.readString();
        // Overwrites the -1 default with the written value, so an unset -1 is carried across
        // unchanged.
        this.enable_edit = in.readInt();
        this.mEnableLease = in.readString();
        this.mCorner = in.readString();
        this.mTemplateBought = in.readString();
        this.mMusicName = in.readString();
        this.mMusicUrl = in.readString();
        this.mDuration = in.readString();
        this.mVideoUrl = in.readString();
        // Same byte encoding as isNewGuide: 1 for true, 0 for false.
        this.mHideLogo = in.readByte() != 0;
        this.mCaptures = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mName);
        dest.writeString(this.mDescription);
        dest.writeString(this.mTime);
        dest.writeString(this.mFormSize);
        dest.writeString(this.mVisitSize);
        dest.writeString(this.mThumb);
        dest.writeString(this.mVisitUrl);
        dest.writeString(this.mFormUrl);
        dest.writeString(this.mPdata);
        // The list is written inline at this position and must stay between mPdata and mFunctionId
        // to match the reader.
        dest.writeStringList(this.mPicUrls);
        dest.writeString(this.mFunctionId);
        dest.writeString(this.mIndustryId);
        dest.writeString(this.mCreateTime);
        dest.writeString(this.mUpdateTime);
        dest.writeString(this.mFunctionTag);
        dest.writeString(this.mIndustryTag);
        dest.writeString(this.mQRcodeImg);
        dest.writeString(this.mFirstImage);
        dest.writeString(this.mTemplateId);
        dest.writeString(this.mMusicJson);
        dest.writeInt(this.mHasForm);
        dest.writeString(this.mCategoryId);
        dest.writeInt(this.mPromote);
        dest.writeInt(this.isPcProject);
        // Encodes the boolean as 1 or 0, because the constructor reads it back with readByte.
        dest.writeByte(this.isNewGuide ? (byte) 1 : (byte) 0);
        dest.writeString(this.formNum);
        dest.writeString(this.formId);
        dest.writeString(this.formTitle);
        dest.writeString(this.red);
        dest.writeInt(this.mVersion);
        dest.writeString(this.mDefaultEventPid);
        dest.writeString(this.mStatus);
        dest.writeString(this.mPromoteHot);
        dest.writeString(this.mPromoteRecom);
        dest.writeString(this.mCollectionCount);
        dest.writeString(this.mJsonUrl);
        dest.writeString(this.viewerUrl);
        dest.writeInt(this.mPageWidth);
        dest.writeInt(this.mPageHeight);
        dest.writeString(this.mType);
        dest.writeString(this.mUid);
        dest.writeString(this.author_id);
        dest.writeString(this.e_version);
        dest.writeString(this.create_time);
        dest.writeString(this.app);
        dest.writeString(this.template_category);
        dest.writeString(this.collectionNumber);
        dest.writeString(this.newFromNum);
        dest.writeString(this.timePass);
        dest.writeInt(this.enable_edit);
        dest.writeString(this.mEnableLease);
        dest.writeString(this.mCorner);
        dest.writeString(this.mTemplateBought);
        dest.writeString(this.mMusicName);
        dest.writeString(this.mMusicUrl);
        dest.writeString(this.mDuration);
        dest.writeString(this.mVideoUrl);
        dest.writeByte(this.mHideLogo ? (byte) 1 : (byte) 0);
        // Last value in the stream, read last by createStringArrayList in the constructor.
        dest.writeStringList(this.mCaptures);
    }

    @Override
    public int describeContents() {
        // Zero because none of the parcelled fields hold file descriptors.
        return 0;
    }

    public int getPageWidth() {
        return mPageWidth;
    }

    public void setPageWidth(int mPageWidth) {
        this.mPageWidth = mPageWidth;
    }

    public int getPageHeight() {
        return mPageHeight;
    }

    public void setPageHeight(int mPageHeight) {
        this.mPageHeight = mPageHeight;
    }

    public String getRed() {
        return red;
    }

    public void setRed(String red) {
        this.red = red;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public void setFormTitle(String formTitle) {
        this.formTitle = formTitle;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormNum() {
        return formNum;
    }

    public void setFormNum(String formNum) {
        this.formNum = formNum;
    }

    public boolean isNewGuide() {
        return isNewGuide;
    }

    public void setIsNewGuide(boolean isNewGuide) {
        this.isNewGuide = isNewGuide;
    }

    public String getQRcodeImg() {
        return mQRcodeImg;
    }

    public void setQRcodeImg(String mQRcodeImg) {
        this.mQRcodeImg = mQRcodeImg;
    }

    /**
     * Falls back to mThumb when mFirstImage is null or empty. For example, firstImg "" and thumb
     * "a.jpg" give "a.jpg", and firstImg "b.jpg" gives "b.jpg" whatever thumb holds.
     */
    public String getFirstImage() {
        return TextUtils.isEmpty(mFirstImage) ? mThumb : mFirstImage;
    }

    public void setFirstImage(String mFirstImage) {
        this.mFirstImage = mFirstImage;
    }

    public String getTemplateId() {
        return mTemplateId;
    }

    public void setTemplateId(String mTemplateId) {
        this.mTemplateId = mTemplateId;
    }

    public String getFunctionId() {
        return mFunctionId;
    }

    public void setFunctionId(String mFunctionId) {
        this.mFunctionId = mFunctionId;
    }

    public String getIndustryId() {
        return mIndustryId;
    }

    public void setIndustryId(String mIndustryId) {
        this.mIndustryId = mIndustryId;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String mUpdateTime) {
        this.mUpdateTime = mUpdateTime;
    }

    public String getFunctionTag() {
        return mFunctionTag;
    }

    public void setFunctionTag(String mFunctionTag) {
        this.mFunctionTag = mFunctionTag;
    }

    public String getIndustryTag() {
        return mIndustryTag;
    }

    public void setIndustryTag(String mIndustryTag) {
        this.mIndustryTag = mIndustryTag;
    }

    public String getId() {
        return mId;
    }

    public void setId(String pId) {
        this.mId = pId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String pName) {
        this.mName = pName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String pDescription) {
        this.mDescription = pDescription;
    }

    public String getmTime() {
        return mTime;
    }

    public void setTime(String pTime) {
        this.mTime = pTime;
    }

    public String getmFormSize() {
        return mFormSize;
    }

    public void setmFormSize(String pFormSize) {
        this.mFormSize = pFormSize;
    }

    public String getmVisitSize() {
        return mVisitSize;
    }

    public void setmVisitSize(String pVisitSize) {
        this.mVisitSize = pVisitSize;
    }

    public String getThumb() {
        // Tries mThumb, then mFirstImage. When both are null or empty it returns mThumb as stored,
        // so the caller may get null or "" and has to check.
        String thumb = !TextUtils.isEmpty(mThumb) ? mThumb :
            !TextUtils.isEmpty(mFirstImage) ? mFirstImage : mThumb;
        return thumb;
    }

    public void setThumb(String pThumb) {
        this.mThumb = pThumb;
    }

    public String getPdata() {
        return mPdata;
    }

    public void setPdata(String pdata) {
        this.mPdata = pdata;
    }

    public String getmVisitUrl() {
        return mVisitUrl;
    }

    public void setmVisitUrl(String pVisitUrl) {
        this.mVisitUrl = pVisitUrl;
    }

    public String getFormUrl() {
        return mFormUrl;
    }

    public void setmFormUrl(String pFormUrl) {
        this.mFormUrl = pFormUrl;
    }

    /**
     * Returns the list field itself, so changes made through it also show in this model and in its
     * next parcel write.
     */
    public ArrayList<String> getmPicUrls() {
        return mPicUrls;
    }

    public void setPicUrls(ArrayList<String> pPicUrls) {
        this.mPicUrls = pPicUrls;
    }

    public String getMusicJson() {
        return mMusicJson;
    }

    public void setMusicJson(String mMusicJson) {
        this.mMusicJson = mMusicJson;
    }

    public int getHasForm() {
        return mHasForm;
    }

    public void setHasForm(int mHasForm) {
        this.mHasForm = mHasForm;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    /**
     * Same value as getIsPcProject; both read isPcProject.
     */
    public int isPcProject() {
        return isPcProject;
    }

    public void setPcProject(int pcProject) {
        isPcProject = pcProject;
    }

    public int getPromote() {
        return mPromote;
    }

    public void setPromote(int mPromote) {
        this.mPromote = mPromote;
    }

    /**
     * Duplicate accessor of isPcProject kept alongside isPcProject().
     */
    public int getIsPcProject() {
        return isPcProject;
    }

    public void setIsPcProject(int isPcProject) {
        this.isPcProject = isPcProject;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setmVersion(int mVersion) {
        this.mVersion = mVersion;
    }

    public String getmDefaultEventPid() {
        return mDefaultEventPid;
    }

    public void setmDefaultEventPid(String mDefaultEventPid) {
        this.mDefaultEventPid = mDefaultEventPid;
    }

    public String getmStatus() {
        return mStatus;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getmPromoteHot() {
        return mPromoteHot;
    }

    public void setmPromoteHot(String mPromoteHot) {
        this.mPromoteHot = mPromoteHot;
    }

    public String getmPromoteRecom() {
        return mPromoteRecom;
    }

    public void setmPromoteRecom(String mPromoteRecom) {
        this.mPromoteRecom = mPromoteRecom;
    }

    public String getmCollectionCount() {
        return mCollectionCount;
    }

    public void setmCollectionCount(String mCollectionCount) {
        this.mCollectionCount = mCollectionCount;
    }

    public String getJsonUrl() {
        return mJsonUrl;
    }

    public void setmJsonUrl(String mJsonUrl) {
        this.mJsonUrl = mJsonUrl;
    }

    /**
     * Resolves the viewer address in three cases. If viewerUrl is null it returns
     * ApiConfig.viewerPrefix plus the id without storing it. If it is empty and a user is logged
     * in, it builds a host from ApiConfig.formatUrl, appends the id, and stores the result.
     * Otherwise it returns the stored value, which may still be empty.
     */
    public String getViewerUrl() {
        // Null means no viewer key arrived at all, so the prefix form is rebuilt on every call and
        // later id changes are reflected.
        if (viewerUrl == null) {
            return ApiConfig.viewerPrefix + getId();
        } else if (TextUtils.isEmpty(viewerUrl) && UserSession.getCurrentUser() != null) {
            // ApiConfig.isTest picks between the two host templates; both get the same id suffix.
            if (ApiConfig.isTest) {
                viewerUrl = ApiConfig.formatUrl("http://u%s.testviewer.sample-app.example/k/") + getId();
            } else {
                viewerUrl = ApiConfig.formatUrl("http://u%s.viewer.sample-app.example/k/") + getId();
            }
        }
        // Once the empty case has been filled in, later calls return the cached value even if the
        // id or the logged-in user changes.
        return viewerUrl;
    }

    public void setViewerUrl(String url) {
        viewerUrl = url;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String mUid) {
        this.mUid = mUid;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getE_version() {
        return e_version;
    }

    public void setE_version(String e_version) {
        this.e_version = e_version;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getTemplate_category() {
        return template_category;
    }

    public void setTemplate_category(String template_category) {
        this.template_category = template_category;
    }

    public String getCollectionNumber() {
        return collectionNumber;
    }

    public void setCollectionNumber(String collectionNumber) {
        this.collectionNumber = collectionNumber;
    }

    public String getNewFromNum() {
        return newFromNum;
    }

    public void setNewFromNum(String newFromNum) {
        this.newFromNum = newFromNum;
    }

    public String getTimePass() {
        return timePass;
    }

    public void setTimePass(String timePass) {
        this.timePass = timePass;
    }

    public int getEnable_edit() {
        return enable_edit;
    }

    public void setEnable_edit(int enable_edit) {
        this.enable_edit = enable_edit;
    }

    public String getEnableLease() {
        return mEnableLease;
    }

    public void setEnableLease(String mEnableLease) {
        this.mEnableLease = mEnableLease;
    }

    public String getCorner() {
        return mCorner;
    }

    public void setCorner(String corner) {
        mCorner = corner;
    }

    public String getTemplateBought() {
        return mTemplateBought;
    }

    public void setTemplateBought(String templateBought) {
        mTemplateBought = templateBought;
    }

    public String getMusicName() {
        return mMusicName;
    }

    public void setMusicName(String musicName) {
        mMusicName = musicName;
    }

    public String getMusicUrl() {
        return mMusicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        mMusicUrl = musicUrl;
    }

    /**
     * Returns the captures list itself, not a copy, as getmPicUrls does.
     */
    public ArrayList<String> getCaptures() {
        return mCaptures;
    }

    /**
     * Stores the given list reference; passing null makes the parcel write a null list.
     */
    public void setCaptures(ArrayList<String> captures) {
        mCaptures = captures;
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

    public boolean isHideLogo() {
        return mHideLogo;
    }

    public void setHideLogo(boolean hideLogo) {
        mHideLogo = hideLogo;
    }
}
