/*
 * Holds one editor project as a single object that is read from server JSON through Gson names,
 * stored as a row of t_editor_event through LiteOrm annotations, and passed between Android
 * components as a Parcelable. Most members are plain accessors. The logic sits in lazy getters
 * that build a missing value on first call and keep it in its field: the local id, the JSON and
 * image URLs, the spec detail, the extra data map and the temp JSON object. The integer spec
 * decides the edit type, page size, page limit and several boolean checks. Equality and hashing
 * use only eventId, and the nested UserFile keys a file row by its file name.
 */
package com.garlanex.app.postereditor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.common.base.template.bean.DesignerInfo;
import com.common.base.template.bean.MyProjectAlias;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;
import com.garlanex.app.h5editor.data.Spec;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.Temporary;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 作用：项目数据模型，本身被直接持久化
 */
@Table("t_editor_event")
public class EditorModel implements Parcelable {

    /**
     * Key names shared with other code as map or intent keys. Some keys repeat the same text under
     * two names, for example TEMPLATE_ID and EXTRA_TEMPLATE_ID are both "template_id".
     */
    public static final String OBJECT_KEY = "project";

    public static final String EVENT_ID = "event_id";

    public static final String TEMPLATE_ID = "template_id";
    public static final String TITLE = "title";

    public static final String THUMB = "thumb";

    public static final String PAGE_WIDTH = "page_width";
    public static final String PAGE_HEIGHT = "page_height";
    public static final String CREATE_TIME = "create_time";
    public static final String UPDATE_TIME = "update_time";
    public static final String JSON_URL = "json_url";
    public static final String IMAGE_URL = "image_url";
    public static final String RES_PATH = "res_path";
    public static final String LOCAL_ID = "local_id";
    public static final String EXTRA_TEMPLATE_ID = "template_id";
    public static final String EXTRA_MATERIAL_ID = "material_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PRICE = "price";
    public static final String EXTRA_JSON_URL = "json_url";
    public static final String EXTRA_PREVIEW_IMAGE = "preview_image";
    public static final String EXTRA_ENABLE_LEASE = "enableLease";
    public static final String VERSION = "version";
    public static final String STATUS = "status";

    /**
     * Fixed file names for the cover thumbnail and the share image, as opposed to the per-project
     * paths held in localCoverImage and shareImage.
     */
    public static final String LOCAL_COVER_ID = "thumb_image.jpg";
    public static final String LOCAL_SHARE_IMAGE = "share_image.jpg";

    /**
     * Status value kept in the status field. Nothing in this class sets it or checks for it.
     */
    public static final int STATUS_LOCAL_DEL = -100;

    /**
     * The four values getEditType can return. TYPE_POSTER is the fallback for any spec not listed
     * there, including 0.
     */
    public static final String TYPE_POSTER = "poster";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_NEW_VIDEO = "new_video";
    public static final String TYPE_MAKA = "maka";

    /**
     * Carried through the parcel but not mapped to a column name here. getResPathNoHost needs it
     * to be non-null.
     */
    @Temporary
    private String uid;
    @Column("material_id")
    private String materialId;
    /**
     * The server id of the project. equals and hashCode depend on it alone, and getLocalId falls
     * back to it when no local id is set.
     */
    @SerializedName(value = "event_id")
    @Column(value = "event_id")
    private String eventId;
    private String title;
    private String content;

    @SerializedName("thumb")
    private String thumb;
    private String mFirstImage;


    @SerializedName("template_id")
    @Column("template_id")
    private String templateId;

    @SerializedName(value = "nickname")
    @Column(value = "userName")
    private String userName;

    private int version;
    private float price;

    @SerializedName("page_width")
    @Column("page_width")
    private int pageWidth;

    @SerializedName("page_height")
    @Column("page_height")
    private int pageHeight;
    @SerializedName("create_time")
    @Column("create_time")
    private String createTime;
    @SerializedName("update_time")
    @Column("update_time")
    private String updateTime;

    @SerializedName("json_url")
    @Column("json_url")
    private String jsonUrl;
    @SerializedName("image_url")
    @Column("image_url")
    private String imageUrl;
    @SerializedName("res_path")
    @Column("res_path")
    private String resPath;
    /**
     * Gson honours these Expose flags only when it is built with
     * excludeFieldsWithoutExposeAnnotation. In that mode, local-only fields like this one are
     * neither read from nor written to JSON.
     */
    @Column("localThumb")
    @Expose(serialize = false, deserialize = false)
    private String localCoverImage;

    @Expose(serialize = false, deserialize = false)
    private String shareImage;

    /**
     * Primary key of the table, assigned by the code rather than by the database. getLocalId fills
     * it before first use, so read it through that getter rather than the field.
     */
    @Column("local_id")
    @Expose(serialize = false, deserialize = false)
    @PrimaryKey(AssignType.BY_MYSELF)
    private String mLocalId;


    /**
     * Local bookkeeping flag, excluded from JSON under the Expose rule. It is written to the
     * parcel alongside synced.
     */
    @Expose(serialize = false, deserialize = false)
    private boolean needSave;

    /**
     * 服务器已经同步
     */
    @Expose(serialize = false, deserialize = false)
    private boolean synced;

    //分享信息
    @SerializedName("share_url")
    private String shareUrl;

    /**
     * setVersion and incVersion both reset this flag to false. setResourceUploaded is the only
     * place it turns true.
     */
    @Column("res_uploaded")
    @Expose(serialize = false, deserialize = false)
    private boolean mResourceUploaded; //在服务器中的资源是否是最新的

    private int status;

    @Column("has_draft")
    @Expose(serialize = false, deserialize = false)
    private boolean hasDraft;

    /**
     * 是否已购买该模板
     */
    @Column("bought")
    private boolean mBought;

    /**
     * 模板编辑规格
     */
    private int mSpec;

    /**
     * 模板编辑规格详情
     */
    @Mapping(Relation.OneToOne)
    private Spec mSpecDetail;

    /**
     * 是否隐藏 Logo
     */
    @Column("hide_logo")
    private boolean mHideLogo;

    /**
     * 项目类型
     */
    private String mType;

    /**
     * Stored and parcelled as a string, but getEnableLease does not read this field. It reads the
     * enableLease entry of the extra data map instead.
     */
    @SerializedName("enable_lease")
    @Column("enable_lease")
    private String mEnableLease;

    @Column("music_name")
    private String mMusicName;

    private String mMusicLocalPath;

    @Column("music_url")
    private String mMusicUrl;

    @SerializedName("duration")
    @Column("duration")
    private long mDuration;

    @SerializedName("category")
    @Column("category")
    private String mCategory;

    @SerializedName("barrage_hint")
    @Column("barrage_hint")
    private String mBarrageHint;

    @SerializedName("secondary_category")
    @Column("secondary_category")
    private String mSecondCategory;

    @SerializedName("secondary_category_id")
    private int mSecondCategoryId;

    private int mSize;

    private DesignerInfo mDesignerInfo;

    /**
     * Free-form map that several getters read from (price, enableLease) and setTitle writes to.
     * getExtraData creates it on demand, so callers never see null through the getter.
     */
    @SerializedName("extra_data")
    @Column("extra_data")
    private HashMap<String, Serializable> mExtraData;

    //视频附加数据
    @Column("volume")
    private float mMusicVolume = 1f;
    /**
     * Music trim bounds. They start at 0, and setMusicTrim sets both at once while setMusicEnd
     * changes only the end.
     */
    @Column("music_start")
    private long music_start = 0l;
    @Column("music_end")
    private long music_end = 0l;

    @Column("music_type")
    private String mMusicType;

    private String videoPath;

    //日志字段
    @Column("music_report_data")
    private String mMusicReportData;

    @Column("is_use_barrage")
    private boolean isUseBarrage;

    @Column("can_user_send")
    private boolean canUserSend;

    @Column("is_new_work")
    private boolean isNewWork; //标记新作品

    private String json;

    /**
     * Scratch data kept out of both JSON and the database table. It is not parcelled either, so it
     * starts empty again after a parcel round trip.
     */
    @Expose(serialize = false, deserialize = false)
    @Ignore
    private JSONObject mTempData;

    /**
     * Stored in a related row through the OneToOne mapping and parcelled as a nested Parcelable.
     */
    @Mapping(Relation.OneToOne)
    private MyProjectAlias mAlias;

    @Column("is_dirty")
    private boolean isDirty;

    @SerializedName("store_category_id")
    @Column("store_category_id")
    private String storeCategoryId;

    public EditorModel() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field on one
     * side only shifts every later read and fills fields with the wrong values. Booleans arrive as
     * one byte each, where any non-zero byte means true. Fields absent from writeToParcel, such as
     * videoPath, json and mMusicLocalPath, keep their defaults here.
     */
    protected EditorModel(Parcel in) {
        materialId = in.readString();
        eventId = in.readString();
        templateId = in.readString();
        uid = in.readString();
        title = in.readString();
        content = in.readString();
        thumb = in.readString();
        mFirstImage = in.readString();
        version = in.readInt();
        price = in.readFloat();
        pageWidth = in.readInt();
        pageHeight = in.readInt();
        status = in.readInt();
        createTime = in.readString();
        updateTime = in.readString();
        jsonUrl = in.readString();
        imageUrl = in.readString();
        resPath = in.readString();
        localCoverImage = in.readString();
        shareImage = in.readString();
        mLocalId = in.readString();
        needSave = in.readByte() != 0;
        synced = in.readByte() != 0;
        shareUrl = in.readString();
        mResourceUploaded = in.readByte() != 0;
        userName = in.readString();
        hasDraft = in.readByte() != 0;
        mBought = in.readByte() != 0;
        mEnableLease = in.readString();
        mHideLogo = in.readByte() != 0;
        mType = in.readString();
        mMusicName = in.readString();
        mMusicUrl = in.readString();
        mDuration = in.readLong();
        mCategory = in.readString();
        mBarrageHint = in.readString();
        mSecondCategory = in.readString();
        mSecondCategoryId = in.readInt();
        mSize = in.readInt();
        mDesignerInfo = in.readParcelable(DesignerInfo.class.getClassLoader());
        mExtraData = in.readHashMap(HashMap.class.getClassLoader());
        mSpec = in.readInt();
        mSpecDetail = in.readParcelable(Spec.class.getClassLoader());
        mMusicType = in.readString();
        mMusicVolume = in.readFloat();
        music_start = in.readLong();
        music_end = in.readLong();
        mMusicReportData = in.readString();
        isUseBarrage = in.readByte() != 0;
        canUserSend = in.readByte() != 0;
        isNewWork = in.readByte() != 0;
        mAlias = in.readParcelable(MyProjectAlias.class.getClassLoader());
        isDirty = in.readByte() != 0;
        storeCategoryId = in.readString();
    }

    /**
     * Required by the Parcelable contract so that Android can rebuild models and model arrays from
     * a parcel.
     */
    public static final Creator<EditorModel> CREATOR = new Creator<EditorModel>() {
        @Override
        public EditorModel createFromParcel(Parcel in) {
            return new EditorModel(in);
        }

        @Override
        public EditorModel[] newArray(int size) {
            return new EditorModel[size];
        }
    };

    /**
     * Builds a Spec from fixed tables when none has been set. It does nothing when mSpec is 0, so
     * the detail stays null. For a spec outside the listed cases, a new Spec is created but none
     * of its setters are called. Example: mSpec 3001 gives a max of 1 page at 720 by 1280, while
     * 3004 gives 20 pages at 800 by 800.
     */
    private void setTempSpecDetail() {
        if (mSpec != 0) {
            mSpecDetail = new Spec();

            switch (mSpec) {
                case 317:
                case 319:
                    mSpecDetail.setMaxPage(100);
                    mSpecDetail.setWidth(640);
                    mSpecDetail.setHeight(1008);
                    break;
                case 320:
                case 321:
                case 322:
                    mSpecDetail.setMaxPage(100);
                    mSpecDetail.setWidth(720);
                    mSpecDetail.setHeight(1280);
                    break;
                case 3000:
                    mSpecDetail.setMaxPage(1);
                    mSpecDetail.setWidth(1280);
                    mSpecDetail.setHeight(720);
                    break;
                case 3001:
                    mSpecDetail.setMaxPage(1);
                    mSpecDetail.setWidth(720);
                    mSpecDetail.setHeight(1280);
                    break;
                case 3004:
                    mSpecDetail.setMaxPage(20);
                    mSpecDetail.setWidth(800);
                    mSpecDetail.setHeight(800);
                    break;
                case 3005:
                    mSpecDetail.setMaxPage(20);
                    mSpecDetail.setWidth(1280);
                    mSpecDetail.setHeight(720);
                    break;
                case 3006:
                    mSpecDetail.setMaxPage(20);
                    mSpecDetail.setWidth(720);
                    mSpecDetail.setHeight(1280);
                    break;
                case 3100:
                    mSpecDetail.setMaxPage(20);
                    mSpecDetail.setWidth(1280);
                    mSpecDetail.setHeight(720);
                    break;
                case 3101:
                    mSpecDetail.setMaxPage(20);
                    mSpecDetail.setWidth(720);
                    mSpecDetail.setHeight(1280);
                    break;
                case 3102:
                    mSpecDetail.setMaxPage(20);
                    mSpecDetail.setWidth(800);
                    mSpecDetail.setHeight(800);
                    break;
            }
        }
    }

    /**
     * Two models are equal when their eventId strings match, and TextUtils.equals treats two nulls
     * as equal. As a result, any two unsaved models without an eventId compare equal, for example
     * inside a HashSet.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EditorModel)) {
            return false;
        }
        EditorModel editorModel = (EditorModel) obj;
        return TextUtils.equals(eventId, editorModel.eventId);
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFirstImage() {
        return mFirstImage;
    }

    public void setFirstImage(String firstImage) {
        this.mFirstImage = firstImage;
    }

    /**
     * Reads the price from the extra data map rather than the price field. It returns an empty
     * string when the entry is missing, and otherwise returns the entry's text form.
     */
    public String getPrice() {
        if (getExtraData().get(EXTRA_PRICE) == null) {
            return "";
        }
        return String.valueOf(getExtraData().get(EXTRA_PRICE));
    }

    public int getVersion() {
        return version;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Resolves and stores the local id on first call. It takes eventId if set, and otherwise the
     * current time in milliseconds as text, for example "1700000000000". Because the result is
     * kept, later calls return the same key even if eventId is set afterwards.
     */
    public String getLocalId() {
        if(mLocalId==null) {
            mLocalId = getEventId();
        }
        if(mLocalId==null) {
            mLocalId = System.currentTimeMillis()+"";
        }
        return mLocalId;
    }


    public String getTemplateId() {
        return templateId;
    }

    public String getUserName() {
        return userName;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Builds and keeps the URL on first call when none was set. Example: resPath "p/", eventId
     * "e1" and version 3 give "p/e1_v3.json". incVersion clears the kept value so that the next
     * call rebuilds it with the new version.
     */
    public String getJsonUrl() {
        if (jsonUrl == null) {
            jsonUrl = getResPath() + getEventId() + "_v" + getVersion() + ".json";
        }
        return jsonUrl;
    }

    /**
     * Same rule as getJsonUrl with a .jpg suffix. Example: "p/", "e1" and version 3 give
     * "p/e1_v3.jpg".
     */
    public String getImageUrl() {
        if (imageUrl == null) {
            imageUrl = getResPath() + getEventId() + "_v" + getVersion() + ".jpg";
        }
        return imageUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getResPath() {
        return resPath;
    }

    public String getLocalCoverImage() {
        return localCoverImage;
    }

    public String getMaterialId() {
        return materialId;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getStatus() {
        return status;
    }

    public boolean isNeedSave() {
        return needSave;
    }

    public boolean isSynced() {
        return synced;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareImage() {
        return shareImage;
    }

    /**
     * Parses the text from getPrice. An empty or non-numeric entry raises NumberFormatException,
     * which maps to 0. Example: an extra price of 12.5 gives "12.5" and then 12.5f.
     */
    public Float getFloatPrice() {
        try {
            return Float.parseFloat(getPrice());
        } catch (NumberFormatException e) {
            return 0.f;
        }
    }

    /**
     * A call with the current version returns at once and changes nothing. Any other value resets
     * the uploaded and synced flags. Unlike incVersion, it leaves resPath and the kept URLs as
     * they are, so getJsonUrl and getImageUrl go on returning the old version's URLs.
     */
    public void setVersion(int version) {
        if (this.version == version) {
            return;
        }
        this.version = version;
        this.setResourceUploaded(false);
        this.synced = false;
    }

    /**
     * Moves to the next version and clears resPath and both kept URLs, so that getJsonUrl and
     * getImageUrl rebuild them on their next call. It also marks the resources as not uploaded and
     * the model as not synced.
     */
    public void incVersion() {
        version++;
        resPath = null;
        imageUrl = null;
        jsonUrl = null;
        this.setResourceUploaded(false);
        this.synced = false;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setMusicName(String musicName) {
        this.mMusicName = musicName;
    }

    public String getMusicName() {
        return mMusicName;
    }

    public void setMusicUrl(String musicUrl) {
        this.mMusicUrl = musicUrl;
    }

    public String getMusicUrl() {
        return mMusicUrl;
    }

    public void setMusicLocalPath(String localpath){
        mMusicLocalPath = localpath;
    }

    /**
     * Returns an empty string instead of null when no local music path is set. This field is not
     * parcelled, so it reads as empty after a parcel round trip.
     */
    public String getMusicLocalPath(){
        if(mMusicLocalPath==null) {
            return "";
        }else {
            return mMusicLocalPath;
        }
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Also copies the title into the extra data map under the title key, so the map and the field
     * stay in step when the title is set through this method.
     */
    public void setTitle(String title) {
        this.title = title;
        //设置附加数据
        getExtraData().put(EXTRA_TITLE, title);
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    /**
     * Builds a relative path only when eventId is non-empty and uid is non-null, and returns null
     * otherwise. Example: uid "u7" and eventId "e1" give "user/u7/event/e1/".
     */
    @Nullable
    public String getResPathNoHost() {
        if (!TextUtils.isEmpty(getEventId()) && getUid() != null) {
            return "user/" + getUid() + "/event/" + getEventId() + "/";
        }
        return null;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }


    public void setNeedSave(boolean needSave) {
        this.needSave = needSave;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public void setLocalCoverImage(String localCoverImage) {
        this.localCoverImage = localCoverImage;
    }

    public void setLocalId(String localId) {
        this.mLocalId = localId;
    }

    public boolean isResourceUploaded() {
        return mResourceUploaded;
    }

    public void setResourceUploaded(boolean resourceUploaded) {
        this.mResourceUploaded = resourceUploaded;
    }

    /**
     * Creates an empty JSON object on first call, so callers can add keys without checking for
     * null.
     */
    public JSONObject getTempData() {
        if (mTempData == null) {
            mTempData = new JSONObject();
        }
        return mTempData;
    }

    public boolean isHasDraft() {
        return hasDraft;
    }

    public void setHasDraft(boolean hasDraft) {
        this.hasDraft = hasDraft;
    }


    public void setBought(boolean bought) {
        this.mBought = bought;
    }

    public boolean isBought() {
        return mBought;
    }

    public boolean isHideLogo() {
        return mHideLogo;
    }

    public void setHideLogo(boolean hideLogo) {
        this.mHideLogo = hideLogo;
    }

    public int getSpec() {
        return mSpec;
    }

    public void setSpec(int spec) {
        this.mSpec = spec;
    }

    /**
     * Fills the detail from mSpec only while the field is null. It can still return null when
     * mSpec is 0, and in that case it retries on every call.
     */
    public Spec getSpecDetail() {
        if (mSpecDetail == null) {
            setTempSpecDetail();
        }

        return mSpecDetail;
    }

    public void setSpecDetail(Spec specDetail) {
        this.mSpecDetail = specDetail;
    }

    /**
     * Maps spec codes to an edit type. 317 and 319 give maka, 320 to 322 give video, the 3000 and
     * 3100 groups listed give new_video, and every other code, including 0, gives poster.
     */
    public String getEditType() {
        switch (this.mSpec) {
            case 317:
                return TYPE_MAKA;
            case 3000:
            case 3001:
            case 3004:
            case 3005:
            case 3006:
            case 3100:
            case 3101:
            case 3102:
                return TYPE_NEW_VIDEO;
            case 319:
                return TYPE_MAKA;
            case 320:
            case 321:
            case 322:
                return TYPE_VIDEO;
        }

        return TYPE_POSTER;
    }

    /**
     * True for specs 3100 to 3199 inclusive, a range that covers 3100, 3101 and 3102 from the spec
     * table.
     */
    public boolean isVideoBg() {
        return this.mSpec > 3099 && this.mSpec < 3200;
    }

    /**
     * Goes through getEditType, so it is true exactly for the spec codes listed there under
     * new_video.
     */
    public boolean isNewVideo() {
        return getEditType().equals(EditorModel.TYPE_NEW_VIDEO);
    }

    /**
     * 新视频竖版标记
     */
    public boolean isVerticalVideo() {
        // Only 3001 and 3006 count as vertical. In the spec table both are 720 by 1280, but 3101
        // and the 320 to 322 group also have that size and return false here.
        return mSpec == 3001 || mSpec == 3006;
    }

    /**
     * Only 3000 and 3001 count, and they are the two specs whose table entry allows one page.
     */
    public boolean isSinglePage() {
        return mSpec == 3000 || mSpec == 3001;
    }

    /**
     * Reads the extra data map. A Boolean entry becomes "1" or "0", and a missing entry gives
     * null. Any other value is cast to String, so an entry that is neither Boolean nor String
     * fails with ClassCastException.
     */
    public String getEnableLease() {
        Object enableLease = getExtraData().get(EXTRA_ENABLE_LEASE);
        if (enableLease instanceof Boolean) {
            return (Boolean) enableLease ? "1" : "0";
        }

        return (String) getExtraData().get(EXTRA_ENABLE_LEASE);
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public String getBarrageHint() {
        return mBarrageHint;
    }

    public void setBarrageHint(String barrageHint) {
        this.mBarrageHint = barrageHint;
    }

    public String getSecondCategory() {
        return mSecondCategory;
    }

    public void setSecondCategory(String secondCategory) {
        this.mSecondCategory = secondCategory;
    }

    /**
     * Creates the map on first call, so getPrice, getEnableLease and setTitle can use it without a
     * null check.
     */
    public HashMap<String, Serializable> getExtraData() {
        if (mExtraData == null) {
            mExtraData = new HashMap<>();
        }
        return mExtraData;
    }

    /**
     * Replaces the whole map. Passing null is allowed, because the next getExtraData call creates
     * a fresh empty map.
     */
    public void setExtraData(HashMap<String, Serializable> data) {
        this.mExtraData = data;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        this.mSize = size;
    }

    public int getSecondCategoryId() {
        return mSecondCategoryId;
    }

    public void setSecondCategoryId(int id) {
        mSecondCategoryId = id;
    }

    public DesignerInfo getDesignerInfo() {
        return mDesignerInfo;
    }

    public void setDesignerInfo(DesignerInfo info) {
        mDesignerInfo = info;
    }

    public float getMusicVolume() {
        return mMusicVolume;
    }

    public void setMusicVolume(float mMusicVolume) {
        this.mMusicVolume = mMusicVolume;
    }

    public long getMusicStart() {
        return music_start;
    }

    public long getMusicEnd() {
        return music_end;
    }

    public void setMusicEnd(long musicEnd) {
        this.music_end = musicEnd;
    }

    /**
     * Sets both bounds together, widening the ints to longs.
     */
    public void setMusicTrim(int start, int end) {
        music_start = (long) start;
        music_end = (long) end;
    }

    public String getMusicType() {
        return mMusicType;
    }

    public void setMusicType(String musicType) {
        this.mMusicType = musicType;
    }

    public String getMusicReportData() {
        return mMusicReportData;
    }

    public void setMusicReportData(String musicReportData) {
        this.mMusicReportData = musicReportData;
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


    public boolean isNewWork() {
        return isNewWork;
    }


    public void setNewWork(boolean newWork) {
        isNewWork = newWork;
    }

    public MyProjectAlias getAlias() {
        return mAlias;
    }

    public void setAlias(MyProjectAlias alias) {
        mAlias = alias;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public void setDirty(boolean dirty) {
        isDirty = dirty;
    }

    public String getStoreCategoryId() {
        return storeCategoryId;
    }

    public void setStoreCategoryId(String storeCategoryId) {
        this.storeCategoryId = storeCategoryId;
    }

    /**
     * Matches equals by hashing only eventId, so models with a null eventId all hash to 0.
     */
    @Override
    public int hashCode() {
        return eventId == null ? 0 : eventId.hashCode();
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor, one write per read in the same order.
     * Booleans go out as a single byte of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(materialId);
        dest.writeString(eventId);
        dest.writeString(templateId);
        dest.writeString(uid);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(thumb);
        dest.writeString(mFirstImage);
        dest.writeInt(version);
        dest.writeFloat(price);
        dest.writeInt(pageWidth);
        dest.writeInt(pageHeight);
        dest.writeInt(status);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(jsonUrl);
        dest.writeString(imageUrl);
        dest.writeString(resPath);
        dest.writeString(localCoverImage);
        dest.writeString(shareImage);
        dest.writeString(mLocalId);
        dest.writeByte((byte) (needSave ? 1 : 0));
        dest.writeByte((byte) (synced ? 1 : 0));
        dest.writeString(shareUrl);
        dest.writeByte((byte) (mResourceUploaded ? 1 : 0));
        dest.writeString(userName);
        dest.writeByte((byte) (hasDraft ? 1 : 0));
        dest.writeByte((byte) (mBought ? 1 : 0));
        dest.writeString(mEnableLease);
        dest.writeByte((byte) (mHideLogo ? 1 : 0));
        dest.writeString(mType);
        dest.writeString(mMusicName);
        dest.writeString(mMusicUrl);
        dest.writeLong(mDuration);
        dest.writeString(mCategory);
        dest.writeString(mBarrageHint);
        dest.writeString(mSecondCategory);
        dest.writeInt(mSecondCategoryId);
        dest.writeInt(mSize);
        dest.writeParcelable(mDesignerInfo, flags);
        dest.writeMap(mExtraData);
        dest.writeInt(mSpec);
        dest.writeParcelable(mSpecDetail, flags);
        dest.writeString(mMusicType);
        dest.writeFloat(mMusicVolume);
        dest.writeLong(music_start);
        dest.writeLong(music_end);
        dest.writeString(mMusicReportData);
        dest.writeByte((byte) (isUseBarrage ? 1 : 0));
        dest.writeByte((byte) (canUserSend ? 1 : 0));
        dest.writeByte((byte) (isNewWork ? 1 : 0));
        dest.writeParcelable(mAlias, flags);
        dest.writeByte((byte) (isDirty ? 1 : 0));
        dest.writeString(storeCategoryId);
    }


    /**
     * Row of t_user_file that links a file name to an event and records whether it has been
     * uploaded.
     */
    @Table("t_user_file")
    public static class UserFile {

        /**
         * Column names offered as plain constants, marked Ignore so the table mapping does not
         * treat them as columns.
         */
        @Ignore
        public static String FILENAME = "filename";
        @Ignore
        public static String EVENT_ID = "eventId";
        @Ignore
        public static String UPLOAED = "uploaded";

        /**
         * The file name is the key and must be set by the code. Saving a second object with the
         * same name therefore addresses the same row.
         */
        @PrimaryKey(AssignType.BY_MYSELF)
        private String filename;
        private String eventId;
        private boolean uploaded;


        public UserFile(String filename, String eventId) {
            this.filename = filename;
            this.eventId = eventId;
        }

        public UserFile() {

        }

        /**
         * Compares by file name only. A String argument is compared directly with this file's
         * name, and another UserFile is compared through TextUtils.equals, which treats two null
         * names as equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj instanceof String) {
                return filename.equals(obj);
            }
            if (obj instanceof UserFile) {
                UserFile file = (UserFile) obj;
                return TextUtils.equals(file.filename, filename);
            }
            return false;
        }

        /**
         * Hashes only the file name, to match equals between two UserFile objects.
         */
        @Override
        public int hashCode() {
            return filename == null ? 0 : filename.hashCode();
        }

        public String getEventId() {
            return eventId;
        }

        public String getFilename() {
            return filename;
        }

        public boolean isUploaded() {
            return uploaded;
        }


        public void setFilename(String filename) {
            this.filename = filename;
        }


        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setUploaded(boolean uploaded) {
            this.uploaded = uploaded;
        }

        /**
         * Gives the event id and the file name joined by a slash, for example "e1/a.jpg".
         */
        @Override
        public String toString() {
            return eventId + "/" + filename;
        }
    }

}
