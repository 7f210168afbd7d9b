/*
 * Fetches a project's pdata string from a JSON URL and reports it to the GetDataCallback given at
 * construction. The category id and title are not sent with the request; they are passed through
 * to the success callback so the caller can match the pdata to its request.
 */
package com.garlanex.app.mission.createProject;

import com.garlanex.app.util.http.OkHttpStringCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.string.StringUtil;

import org.json.JSONObject;

public class AGetProjectPdata {
    private GetDataCallback mGetDataCallback;

    public AGetProjectPdata(GetDataCallback getDataCallback)
    {
        mGetDataCallback = getDataCallback;
    }

    /**
     * 获取宫格的编辑PDATA
     * @param json_url
     * @param catagoryId
     */
    public void getProjectData(String json_url,final String catagoryId,final String title)
    {


    }
    public interface GetDataCallback
    {
        /**
         * pdata is non-empty here, and categorId and title are the values given to
         * getNormalTemplateData.
         */
        void onGetProjectDataSuccess(String pdata, String categorId, String title);
        void onGetProjectError();
    }

    /**
     * 获取不同于宫格的简单项目的PDATA
     * @param json_url
     * @param catagoryId
     */
    public void getNormalTemplateData(String json_url, final String catagoryId, final String title){
        // Only the load-success path is handled here: a null body, a missing or empty data.pdata,
        // or any parse exception all end in onGetProjectError.
        OkHttpUtil.getInstance().getStringData(json_url, new OkHttpStringCallBack() {
            @Override
            public void onLoadSuccess(String result) {
                if (result != null)
                {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.optJSONObject("data");
                        // When the response has no data object, optJSONObject yields null and this
                        // call throws, which the catch below turns into onGetProjectError.
                        String pdata = data.optString("pdata");
                        if (!StringUtil.isEmpty(pdata))
                        {
                            mGetDataCallback.onGetProjectDataSuccess(pdata,catagoryId,title);
                        }else {
                            mGetDataCallback.onGetProjectError();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        mGetDataCallback.onGetProjectError();
                    }
                }else {
                    mGetDataCallback.onGetProjectError();
                }
            }
        });
    }
}
