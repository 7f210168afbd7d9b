/*
 * Loads one project in two requests. The first fetches the project model from PROJECT_DATA_V4 plus
 * the id. The second fetches the document at the model's JSON URL, and its pdata is copied into
 * the model before the model goes to the callback. A failure in either step is reported through
 * onProjectDataError.
 */
package com.garlanex.app.mission.createProject;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.MyProjectModel;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpStringCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * @描述: 获取我的项目数据接口
 */
public class AMyProjectData {

    private GetMyProjectDataCallback mCallback;
    
    /**
     * Built once in the constructor, so every request parses into BaseDataModel<MyProjectModel>.
     */
    private Type mTypeToken;
    
    public AMyProjectData(GetMyProjectDataCallback callback){
    	mCallback = callback;
    	mTypeToken = new TypeToken<BaseDataModel<MyProjectModel>>(){}.getType();
    }

    public interface GetMyProjectDataCallback{
    	void onProjectDataSuccess(MyProjectModel projectModel);
    	void onProjectDataError();
    }
    
    public void getMyProjectData(String projectId){
    	OkHttpUtil.getInstance().getData(mTypeToken, HttpUrl.PROJECT_DATA_V4 + projectId, new OkHttpCallback<MyProjectModel>() {
    		@Override
    		public void onLoadSuccess(final BaseDataModel<MyProjectModel> baseDataModel) {
    			try {
					// A null model from getData() throws here and is caught below.
					OkHttpUtil.getInstance().getStringData(baseDataModel.getData().getJsonUrl(), new OkHttpStringCallBack() {
						
						@Override
						public void onLoadSuccess(String result) {
							try {
								// The raw body is unwrapped by OkHttpUtil.getStringData before
								// pdata is read, and an exception thrown by onProjectDataSuccess
								// itself also lands in this catch.
								String data = OkHttpUtil.getStringData(result);
								String pdata = new JSONObject(data).optString("pdata");
								baseDataModel.getData().setPdata(pdata);
								mCallback.onProjectDataSuccess(baseDataModel.getData());
							} catch (Exception e) {
								e.printStackTrace();
								mCallback.onProjectDataError();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mCallback.onProjectDataError();
				}
    		}
    	});
    }
}
