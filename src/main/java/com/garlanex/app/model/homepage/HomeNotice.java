/*
 * Gson model with a nested NoticeRed object from "noticeRed" and an int from "userRed", which is 0
 * when the key is absent.
 */
package com.garlanex.app.model.homepage;

import com.google.gson.annotations.SerializedName;

public class HomeNotice {

    @SerializedName("noticeRed")
    private NoticeRed mNoticeRed;
    @SerializedName("userRed")
    private int mUserRed;

    public NoticeRed getNoticeRed() {
        return mNoticeRed;
    }

    public int getUserRed() {
        return mUserRed;
    }

    public void setNoticeRed(NoticeRed noticeRed) {
        mNoticeRed = noticeRed;
    }

    public void setUserRed(int userRed) {
        mUserRed = userRed;
    }

    /**
     * Declared static so Gson can create it without an enclosing HomeNotice instance; it holds an
     * id string and an int status.
     */
    public static class NoticeRed {
        @SerializedName("id")
        private String mId;
        @SerializedName("status")
        private int mStatus;

        public String getId() {
            return mId;
        }

        public int getStatus() {
            return mStatus;
        }

        public void setId(String id) {
            mId = id;
        }

        public void setStatus(int status) {
            mStatus = status;
        }
    }
}
