/*
 * Holds one template item decoded by Gson from JSON and carries it between Android components as a
 * Parcelable. Gson fills the annotated fields, and alternate keys let differently shaped responses
 * land in the same field; the music, capture, material and logo fields carry no annotation and get
 * no JSON key here. writeToParcel and the Parcel constructor form a pair that must write and read
 * fields in the same sequence, because a Parcel stores values by position, not by name. Most
 * accessors return fields directly; getFirstImg combines mFirstImg with mLct, and getTemplateId
 * combines mTemplateId with mId.
 */
package com.garlanex.app.model.homepage.store;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.common.base.template.bean.Font;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson matches a JSON key against the value or any alternate name; when a response carries several
 * of them, the one parsed last is kept, so a later avatar key overrides firstImg. Field
 * initializers such as mIsBuy and mUpdate being true survive parsing because Gson uses the
 * no-argument constructor when one exists.
 */
public class TemplateModel implements Parcelable {

  /**
   * 商品ID
   */
  @SerializedName(value = "id")
  private String mId;
  /**
   * 商品标题
   */
  @SerializedName(value = "title")
  private String mTitle;
  /**
   * 商品现价
   */
  @SerializedName(value = "price")
  private float mPrice;
  /**
   * Read as a float, so a missing key leaves 0 and a JSON number such as 8.5 maps directly, unlike
   * real_price, which is kept as text.
   */
  @SerializedName(value = "discount")
  private float mDisCount;
  /**
   * 作者
   */
  @SerializedName(value = "author")
  private String mAuthor;
  /**
   * 作者头像
   */
  @SerializedName(value = "authorThumb", alternate = "designer_thumb")
  private String mAuthorThumb;
  /**
   * 角标
   */
  @SerializedName(value = "corner")
  private String mCorner;
  /**
   * 设计者昵称
   */
  @SerializedName(value = "nickname", alternate = "designer_nickname")
  private String mNickName;
  /**
   * 商品头图
   */
  @SerializedName(value = "firstImg", alternate = {"previewImage", "avatar"})
  private String mFirstImg;
  /**
   * 商品二维码图片
   */
  @SerializedName(value = "QRcodeImg", alternate = "qr_code")
  private String mQRcodeImg;
  /**
   * 商品真实价格
   */
  @SerializedName(value = "real_price")
  private String mRealPrice;
  /**
   * 销量
   */
  @SerializedName(value = "sale_number", alternate = "sale_num")
  private String mSaleNumber;
  /**
   * Parceled right after the update flag, not in declaration order.
   */
  @SerializedName(value = "content")
  private String mContent;
  /**
   * 行业类别
   */
  @SerializedName(value = "industry_tag")
  private String mIndustryTag;
  /**
   * 功能类型
   */
  @SerializedName(value = "function_tag")
  private String mFunctionTag;
  /**
   * Single thumbnail URL, separate from the imgUrls list held in mThumbNails.
   */
  @SerializedName(value = "thumb")
  private String mThumb;
  /**
   * 功能id
   */
  @SerializedName(value = "functionId")
  private int mFunctionId;
  /**
   * 行业id
   */
  @SerializedName(value = "industryId")
  private int mIndustryId;
  /**
   * 版本
   */
  @SerializedName(value = "version")
  private int mVersion;
  /**
   * 模板数据URL
   */
  @SerializedName(value = "json_url")
  private String mJsonUrl;
  /**
   * 详细模板
   */
  @SerializedName(value = "pdata")
  private String mPdata;
  /**
   * 模板ID
   */
  @SerializedName(value = "template_id")
  private String mTemplateId;
  /**
   * 缩略图
   */
  @SerializedName(value = "imgUrls")
  private List<String> mThumbNails;
  /**
   * 设计者ID
   */
  @SerializedName(value = "designer_id")
  private String mDesignerId;
  /**
   * 是否收藏
   */
  @SerializedName(value = "is_favourite")
  private int mFavourite;
  /**
   * 是否已购买
   */
  private boolean mIsBuy = true;
  /**
   * Lacks the m prefix of its siblings, so its setter assigns through this.viewerUrl to avoid
   * shadowing by the parameter.
   */
  @SerializedName(value = "viewer_url")
  private String viewerUrl;
  /**
   * 销量
   */
  @SerializedName(value = "show_sales")
  private String mShowSales;
  /**
   * Stored raw and returned unchanged by getLct, but appended as the lct query parameter by
   * getFirstImg.
   */
  @SerializedName(value = "lct")
  private String mLct;
  /**
   * 详细页面url
   */
  @SerializedName(value = "detail_page_uri")
  private String mDetailPageUrl;
  /**
   * 字体
   */
  @SerializedName(value = "font")
  private Font[] mFonts;
  /**
   * 封面图
   */
  @SerializedName(value = "oss_first_img")
  private String mOssFirstImg;
  /**
   * 视频时长
   */
  @SerializedName(value = "duration")
  private String mDuration;
  /**
   * 音乐名称
   */
  private String mMusicName;
  /**
   * 音乐地址
   */
  private String mMusicUrl;
  /**
   * 本地图片集合
   */
  private ArrayList<String> mCaptures;
  /**
   * 素材Id
   */
  private String mMaterialId;
  /**
   * 是否隐藏企业logo
   */
  private boolean mHideLogo;
  /**
   * 用户评星
   */
  @SerializedName(value = "star")
  private String mStar;
  /**
   * 模板类别
   */
  @SerializedName(value = "type")
  private String mType;
  /** VIP 免费模板 */
  @SerializedName(value = "vip_free")
  private boolean mVipFree;
  /** 是否允许租赁 */
  @SerializedName(value = "enable_lease")
  private String mEnableLease;
  /**
   * 模板类别是否有更新
   */
  @SerializedName(value = "update")
  private boolean mUpdate = true;

  /**
   * Returns 0 because no field written to the Parcel is a file descriptor.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes fields in a fixed order that the Parcel constructor mirrors one for one; adding,
   * removing or reordering a write here without the same change there shifts every later read onto
   * the wrong value. Booleans go out as a byte 1 or 0 because the reader uses byte reads for them.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.mId);
    dest.writeString(this.mTitle);
    dest.writeFloat(this.mPrice);
    dest.writeFloat(this.mDisCount);
    dest.writeString(this.mAuthor);
    dest.writeString(this.mAuthorThumb);
    dest.writeString(this.mCorner);
    dest.writeString(this.mNickName);
    dest.writeString(this.mFirstImg);
    dest.writeString(this.mQRcodeImg);
    dest.writeString(this.mRealPrice);
    dest.writeString(this.mSaleNumber);
    // mUpdate sits here, between sale number and content, rather than at its declaration position;
    // the constructor reads it in the same slot.
    dest.writeByte(this.mUpdate ? (byte) 1 : (byte) 0);
    dest.writeString(this.mContent);
    dest.writeString(this.mIndustryTag);
    dest.writeString(this.mFunctionTag);
    dest.writeString(this.mThumb);
    dest.writeInt(this.mFunctionId);
    dest.writeInt(this.mIndustryId);
    dest.writeInt(this.mVersion);
    dest.writeString(this.mJsonUrl);
    dest.writeString(this.mPdata);
    dest.writeString(this.mTemplateId);
    // A null list is written as a length of -1 and read back as null by createStringArrayList.
    dest.writeStringList(this.mThumbNails);
    dest.writeString(this.mDesignerId);
    dest.writeInt(this.mFavourite);
    dest.writeString(this.viewerUrl);
    dest.writeByte(this.mIsBuy ? (byte) 1 : (byte) 0);
    dest.writeString(this.mShowSales);
    dest.writeString(this.mLct);
    dest.writeString(this.mDetailPageUrl);
    // Flags are passed on so each Font writes itself with the same context; the reader must use
    // Font.CREATOR for this slot.
    dest.writeTypedArray(this.mFonts, flags);
    dest.writeString(this.mOssFirstImg);
    dest.writeString(this.mDuration);
    dest.writeString(this.mMusicName);
    dest.writeString(this.mMusicUrl);
    dest.writeStringList(this.mCaptures);
    dest.writeString(this.mMaterialId);
    dest.writeByte(this.mHideLogo ? (byte) 1 : (byte) 0);
    dest.writeString(this.mStar);
    dest.writeString(this.mType);
    dest.writeByte(this.mVipFree ? (byte) 1 : (byte) 0);
    dest.writeString(this.mEnableLease);
  }

  /**
   * Reads the same mIsBuy flag as ismIsBuy; setBuy and setIsBuy both write it, and it starts as
   * true.
   */
  public boolean isBuy() {
    return mIsBuy;
  }

  public void setBuy(boolean isBuy) {
    mIsBuy = isBuy;
  }

  /**
   * Used by Gson and by callers building an item by hand; mIsBuy and mUpdate start true and every
   * other field keeps its Java default.
   */
  public TemplateModel() {
  }

  /**
   * Only valid on a Parcel produced by writeToParcel, since each read consumes the next value in
   * the order that method wrote them.
   */
  protected TemplateModel(Parcel in) {
    this.mId = in.readString();
    this.mTitle = in.readString();
    this.mPrice = in.readFloat();
    this.mDisCount = in.readFloat();
    this.mAuthor = in.readString();
    this.mAuthorThumb = in.readString();
    this.mCorner = in.readString();
    this.mNickName = in.readString();
    this.mFirstImg = in.readString();
    this.mQRcodeImg = in.readString();
    this.mRealPrice = in.readString();
    this.mSaleNumber = in.readString();
    // A byte of 1 becomes true and 0 becomes false; any non-zero byte reads as true.
    this.mUpdate = in.readByte() != 0;
    this.mContent = in.readString();
    this.mIndustryTag = in.readString();
    this.mFunctionTag = in.readString();
    this.mThumb = in.readString();
    this.mFunctionId = in.readInt();
    this.mIndustryId = in.readInt();
    this.mVersion = in.readInt();
    this.mJsonUrl = in.readString();
    this.mPdata = in.readString();
    this.mTemplateId = in.readString();
    // Rebuilds the list as a new ArrayList, so a list set through setThumbNails comes back as an
    // ArrayList after a round trip.
    this.mThumbNails = in.createStringArrayList();
    this.mDesignerId = in.readString();
    this.mFavourite = in.readInt();
    this.viewerUrl = in.readString();
    this.mIsBuy = in.readByte() != 0;
    this.mShowSales = in.readString();
    this.mLct = in.readString();
    this.mDetailPageUrl = in.readString();
    // Rebuilds each element with Font's creator; the array length comes from the value
    // writeTypedArray wrote first, and a null array comes back as null.
    this.mFonts = in.createTypedArray(Font.CREATOR);
    this.mOssFirstImg = in.readString();
    this.mDuration = in.readString();
    this.mMusicName = in.readString();
    this.mMusicUrl = in.readString();
    this.mCaptures = in.createStringArrayList();
    this.mMaterialId = in.readString();
    this.mHideLogo = in.readByte() != 0;
    this.mStar = in.readString();
    this.mType = in.readString();
    this.mVipFree = in.readByte() != 0;
    this.mEnableLease = in.readString();
  }

  /**
   * Android finds this field by the name CREATOR when unparceling, so it must stay public, static
   * and named exactly so.
   */
  public static final Parcelable.Creator<TemplateModel> CREATOR =
      new Parcelable.Creator<TemplateModel>() {
        @Override
        public TemplateModel createFromParcel(Parcel source) {
          return new TemplateModel(source);
        }

        @Override
        public TemplateModel[] newArray(int size) {
          return new TemplateModel[size];
        }
      };

  public String getDesignerId() {
    return mDesignerId;
  }

  public void setDesignerId(String designerId) {
    mDesignerId = designerId;
  }

  public String getId() {
    return mId;
  }

  public void setId(String id) {
    mId = id;
  }

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String title) {
    mTitle = title;
  }

  public float getPrice() {
    return mPrice;
  }

  public void setPrice(float price) {
    mPrice = price;
  }

  public float getDisCount() {
    return mDisCount;
  }

  public void setDisCount(float discount) {
    mDisCount = discount;
  }

  public String getAuthor() {
    return mAuthor;
  }

  public void setAuthor(String author) {
    mAuthor = author;
  }

  public String getAuthorThumb() {
    return mAuthorThumb;
  }

  public void setAuthorThumb(String authorThumb) {
    mAuthorThumb = authorThumb;
  }

  public String getCorner() {
    return mCorner;
  }

  public void setCorner(String corner) {
    mCorner = corner;
  }

  public String getNickName() {
    return mNickName;
  }

  public void setNickName(String nickName) {
    mNickName = nickName;
  }

  /**
   * Derives an image URL tagged with mLct, joining with a question mark when the stored URL has no
   * query yet and with an ampersand otherwise. For a.png with lct 7 the result is a.png?lct=7; for
   * a.png?w=100 it is a.png?w=100&lct=7. Null or empty mFirstImg is returned unchanged. The field
   * is never modified, so repeated calls do not stack parameters, and a null mLct is concatenated
   * as the text null. The Parcel still carries the raw value.
   */
  public String getFirstImg() {
    String url = mFirstImg;
    if (!TextUtils.isEmpty(mFirstImg)) {
      if (!mFirstImg.contains("?")) {
        url += "?";
      } else {
        url += "&";
      }
      url += "lct=" + mLct;
    }
    return url;
  }

  public void setFirstImg(String firstImg) {
    mFirstImg = firstImg;
  }

  public String getQRcodeImg() {
    return mQRcodeImg;
  }

  public void setQRcodeImg(String QRcodeImg) {
    mQRcodeImg = QRcodeImg;
  }

  public String getRealPrice() {
    return mRealPrice;
  }

  public void setRealPrice(String realPrice) {
    mRealPrice = realPrice;
  }

  public boolean isUpdate() {
    return mUpdate;
  }

  public void setUpdate(boolean update) {
    mUpdate = update;
  }

  public String getSaleNumber() {
    return mSaleNumber;
  }

  public void setSaleNumber(String saleNumber) {
    mSaleNumber = saleNumber;
  }

  public String getIndustryTag() {
    return mIndustryTag;
  }

  public void setIndustryTag(String industryTag) {
    mIndustryTag = industryTag;
  }

  public String getFunctionTag() {
    return mFunctionTag;
  }

  public void setFunctionTag(String functionTag) {
    mFunctionTag = functionTag;
  }

  public String getContent() {
    return mContent;
  }

  public void setContent(String content) {
    mContent = content;
  }

  public String getThumb() {
    return mThumb;
  }

  public void setThumb(String thumb) {
    mThumb = thumb;
  }

  public int getFunctionId() {
    return mFunctionId;
  }

  public void setFunctionId(int functionId) {
    mFunctionId = functionId;
  }

  public int getIndustryId() {
    return mIndustryId;
  }

  public void setIndustryId(int industryId) {
    mIndustryId = industryId;
  }

  public int getVersion() {
    return mVersion;
  }

  public void setVersion(int version) {
    mVersion = version;
  }

  public String getJsonUrl() {
    return mJsonUrl;
  }

  public void setJsonUrl(String jsonUrl) {
    mJsonUrl = jsonUrl;
  }

  public String getPdata() {
    return mPdata;
  }

  public void setPdata(String pdata) {
    mPdata = pdata;
  }

  /**
   * Falls back to mId when no template_id was set, so items that carry only id still yield an
   * identifier; an empty template_id is not null and is returned as is.
   */
  public String getTemplateId() {
    return mTemplateId == null ? mId : mTemplateId;
  }

  public void setTemplateId(String templateId) {
    mTemplateId = templateId;
  }

  public List<String> getThumbNails() {
    return mThumbNails;
  }

  public void setThumbNails(List<String> thumbNails) {
    mThumbNails = thumbNails;
  }

  /**
   * Same flag as isBuy.
   */
  public boolean ismIsBuy() {
    return mIsBuy;
  }

  public void setIsBuy(boolean buy) {
    mIsBuy = buy;
  }

  public String getViewerUrl() {
    return viewerUrl;
  }

  public void setViewerUrl(String viewerUrl) {
    this.viewerUrl = viewerUrl;
  }

  /**
   * is_favourite arrives as an int rather than a boolean, and callers receive the raw number.
   */
  public int getFavourite() {
    return mFavourite;
  }

  public void setFavourite(int favourite) {
    mFavourite = favourite;
  }

  public String getShowSales() {
    return mShowSales;
  }

  public void setShowSales(String showSales) {
    mShowSales = showSales;
  }

  public String getLct() {
    return mLct;
  }

  public void setLct(String lct) {
    mLct = lct;
  }

  public String getStar() {
    return mStar;
  }

  public void setStar(String star) {
    mStar = star;
  }

  public String getType() {
    return mType;
  }

  public void setType(String type) {
    mType = type;
  }

  public boolean isVipFree() {
    return mVipFree;
  }

  public void setVipFree(boolean vipFree) {
    mVipFree = vipFree;
  }

  public String getDetailPageUrl() {
    return mDetailPageUrl;
  }

  public void setDetailPageUrl(String detailPageUrl) {
    mDetailPageUrl = detailPageUrl;
  }

  public Font[] getFonts() {
    return mFonts;
  }

  public void setFonts(Font[] fonts) {
    mFonts = fonts;
  }

  /**
   * enable_lease is kept as text and never converted to a boolean here.
   */
  public String getEnableLease() {
    return mEnableLease;
  }

  public void setEnableLease(String enableLease) {
    mEnableLease = enableLease;
  }

  public static final String TYPE_POSTER = "poster";

  public String getOssFirstImg() {
    return mOssFirstImg;
  }

  public void setOssFirstImg(String ossFirstImg) {
    mOssFirstImg = ossFirstImg;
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
   * Holds local capture paths, typed as ArrayList rather than List, which matches what
   * createStringArrayList returns when unparceling.
   */
  public ArrayList<String> getCaptures() {
    return mCaptures;
  }

  public void setCaptures(ArrayList<String> captures) {
    mCaptures = captures;
  }

  public boolean isHideLogo() {
    return mHideLogo;
  }

  public void setHideLogo(boolean hideLogo) {
    mHideLogo = hideLogo;
  }

  /**
   * Duration is stored as the text the server sent, with no parsing into a number.
   */
  public String getDuration() {
    return mDuration;
  }

  public void setDuration(String duration) {
    mDuration = duration;
  }

  public String getMaterialId() {
    return mMaterialId;
  }

  public void setMaterialId(String materialId) {
    mMaterialId = materialId;
  }
}
