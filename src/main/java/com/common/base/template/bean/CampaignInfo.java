/*
 * Holds a campaign's two string identifiers, filled from the JSON keys "campaign_id" and "id" by
 * Gson and passed between Android components as a Parcelable. The parcel writer and the Parcel
 * constructor must handle the two fields in the same order.
 */
package com.common.base.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CampaignInfo implements Parcelable {
    @SerializedName("campaign_id")
    public String    campaign_id;
    @SerializedName("id")
    public String    id;

    public String getCampaign_id() {
        return campaign_id;
    }

    public String getId() {
        return id;
    }

    @Override

    public int describeContents() {

        return 0;

    }

    @Override

    public void writeToParcel(Parcel dest, int flags) {

        // The writer puts id first and then campaign_id, and the Parcel constructor reads them in
        // that same order, so changing only one side would swap the two values.
        dest.writeString(this.id);
        dest.writeString(this.campaign_id);
    }

    protected CampaignInfo(Parcel in) {

        this.id = in.readString();
        this.campaign_id = in.readString();
    }

    public static final Creator<CampaignInfo> CREATOR = new Creator<CampaignInfo>() {

        @Override
        public CampaignInfo createFromParcel(Parcel source) {

            return new CampaignInfo(source);
        }

        @Override
        public CampaignInfo[] newArray(int size) {

            return new CampaignInfo[size];
        }
    };
}
