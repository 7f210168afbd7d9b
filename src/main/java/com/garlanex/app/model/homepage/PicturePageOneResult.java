/*
 * The first page of the picture gallery as Gson parses it. It holds the page number, the per-page
 * count, a category list and the picture list. Categories and pictures share the PictureModel type
 * and differ only by the JSON key they come from. Absent int keys stay 0 and absent lists stay
 * null.
 */
package com.garlanex.app.model.homepage;

import com.google.gson.annotations.SerializedName;
import com.garlanex.app.model.createproject.PictureModel;

import java.util.List;

/**
 * description：图片gallry的第一页
 */

public class PicturePageOneResult {

    @SerializedName("pageNumber")
    private int mPageNumber; // 页码
    @SerializedName("perPage")
    private int mPerpage;  // 每页图片数量
    @SerializedName("pictureCategories")
    private List<PictureModel> mPictureCategories; // 图片类型
    @SerializedName("dataList")
    private List<PictureModel> mPictures; // 图片数组

    public List<PictureModel> getPictureCategories() {
        return mPictureCategories;
    }

    public int getmPageNumber() {
        return mPageNumber;
    }

    public int getmPerpage() {
        return mPerpage;
    }

    public List<PictureModel> getmPictures() {
        return mPictures;
    }

    public void setmPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    public void setmPerpage(int perpage) {
        mPerpage = perpage;
    }

    public void setmPictureCategories(List<PictureModel> pictureCategories) {
        mPictureCategories = pictureCategories;
    }

    public void setmPictures(List<PictureModel> pictures) {
        mPictures = pictures;
    }
}
