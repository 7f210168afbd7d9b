/*
 * Video background element: on initialization it turns the nested video_bg object into its own
 * element and drops that key from its JSON, and writeJson puts the element back under the same
 * key. Each time the nested JSON is read, the clip length element_end minus element_start goes to
 * the onDurationChange hook.
 */
package com.garlanex.app.postereditor.data;

import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonObject2;

public class VideoBg extends ElementData {

    public static final String KEY_VIDEO_BG = "video_bg"; // 视频背景

    private ElementData mData;

    public VideoBg(JsonObject2 json) {
        super(json);
    }

    /**
     * E.g. element_start 1000000 and element_end 4000000 give 3000000; if either key is missing or
     * not a number, 5000000 is reported instead.
     */
    private void updatePageDuration(JsonObject2 json) {
        try {
            long startTime = json.getLong("element_start");
            long movieDuration = json.getLong("element_end");
            long duration = movieDuration - startTime;
            onDurationChange(duration);
        } catch (Exception e) {
            long defaultLenth = 5000000L;
            onDurationChange(defaultLenth);
        }
    }

    @Override
    protected void dispatchScale(float zoom) {
        super.dispatchScale(zoom);
        if (mData != null) {
            mData.scale(zoom);
        }
    }

    public ElementData getData() {
        return mData;
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();

        JsonObject2 json = getJSONObject();
        JsonObject2 obj = json.optJSONObject(KEY_VIDEO_BG);
        if (obj != null) {
            mData = DataFactory.createElement(obj);
            if (mData != null) {
                mData.setProjectData(getProjectData());
                updatePageDuration(mData.getJSONObject());
            }
        }
        getJSONObject().remove(KEY_VIDEO_BG);
    }

    protected void onDurationChange(long duration) {

    }

    /**
     * A replacing element takes this element's page and every observer from the old one; if either
     * is null, only the field changes.
     */
    public void setData(ElementData data) {
        if (null != data && null != mData) {
            data.setPageData(getPageData());
            for (AttributeObserver ob : mData.getListeners()) {
                data.registerAttributeObserver(ob);
            }
        }
        mData = data;
    }

    @Override
    protected void writeJson(JsonObject2 json, float zoom) {
        super.writeJson(json, zoom);
        if (mData != null) {
            JsonObject2 obj = mData.updateJSON(zoom);
            updatePageDuration(obj);
            try {
                json.putOpt(KEY_VIDEO_BG, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
