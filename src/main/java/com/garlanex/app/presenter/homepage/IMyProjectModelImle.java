/*
 * Stores a user's list of MyProjectModel objects as Gson JSON in the private "my_project"
 * SharedPreferences file, and copies the "pdata" part of a server response into a model. Saving
 * and reading both build the key from the prefix plus the current uid, so a list comes back only
 * for the same login, and nothing is written or read while logged out. clear() empties the whole
 * file, which removes the lists saved for every uid. Two static helpers convert a single model to
 * and from JSON with the same shared Gson instance.
 */
package com.garlanex.app.presenter.homepage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.MyProjectModel;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.system.ContextManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function：我的作品保存
 */
public class IMyProjectModelImle implements IMyProjectModel {

	private static final String FILE = "my_project";
	private static final String KEY_MY_PROJECT = "my_project";

	/**
	 * Gson needs this full generic type to rebuild real MyProjectModel elements; with a raw List
	 * the elements would come back as Gson's generic map objects.
	 */
	private static final Type mMyProjectTypeToken = new TypeToken<ArrayList<MyProjectModel>>() {
	}.getType();
	private static Gson mGson = new Gson();

	@Override
	public boolean getPdata(String object, MyProjectModel myProjectModel) {
		boolean isTemplate = false;
		try {
			if (object == null) {
				return isTemplate;
			}
			JSONObject jsonObject = new JSONObject(object);
			if (200 == jsonObject.optInt("code")) {
				JSONObject dataJson = jsonObject.optJSONObject("data");
				if (dataJson != null) {
					JSONObject pdataJson = dataJson.optJSONObject("pdata");
					if (pdataJson != null) {
						String pdata = pdataJson.toString();
						if (pdata != null && !"".equals(pdata)) {
							myProjectModel.setPdata(pdata);
							JSONObject musicJson = pdataJson.optJSONObject("music");
							if (musicJson != null) {
								// Music is optional, and a missing "music" object does not change
								// the true result.
								myProjectModel.setMusicJson(musicJson.toString());
							}
							isTemplate = true;
						}
					}
				}
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return isTemplate;
	}

	@Override
	public void saveMyProjectList(List<MyProjectModel> object) {
		SharedPreferences sp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
		// Gson walks the list while serialising it, so a change to the list from another thread
		// can throw here; the exception is caught and the save is simply skipped.
		try {
			if (UserManager.isLogin()) {
				String key = KEY_MY_PROJECT + UserManager.getInstance().getUid();
				String innerJson = mGson.toJson(object, mMyProjectTypeToken);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(key, innerJson);
				// commit writes synchronously and blocks the calling thread until the file is
				// written.
				editor.commit();
			}
		} catch(ConcurrentModificationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<MyProjectModel> getSavedMyProjectList(String tag) {
		List<MyProjectModel> object = null;
		SharedPreferences sp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
		if (UserManager.isLogin()) {
			// Read key is prefix plus uid, the same key the save uses. Returns null when logged
			// out or nothing is stored.
			String innerJson = sp.getString(KEY_MY_PROJECT + UserManager.getInstance().getUid(), "");
			if (!"".equals(innerJson)) {
				// The token makes Gson return an ArrayList, the same shape that saveMyProjectList
				// writes.
				object = mGson.fromJson(innerJson, mMyProjectTypeToken);
			}
		}
		return object;
	}

	@Override
	public void clear() {
		SharedPreferences sp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Removes every key in the file, including the lists saved for other uids.
		editor.clear();
		editor.commit();
	}

	public static String toModelString(MyProjectModel myProject) {
		String modelStr = mGson.toJson(myProject, MyProjectModel.class);
		return modelStr;
	}

	public static MyProjectModel parseModelString(String modelStr) {
		MyProjectModel model = mGson.fromJson(modelStr, MyProjectModel.class);
		return model;
	}
}
