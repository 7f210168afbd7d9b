/*
 * Stores industry and function label lists as Gson JSON strings under two keys of one private
 * SharedPreferences file and reads them back as lists; each save replaces the whole list under its
 * key.
 */
package com.garlanex.app.presenter.homepage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.model.homepage.LabelModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 实现了接口ILabelModel，作用是把获得的有关标签的信息保存和加载
 */
//标签model的实现类
public class ILabelModelImle implements ILabelModel {
	/**
	 * 行业标签和功能标签保存在同一个偏好文件中，分别对应不同的键
	 */
	private static final String PREF_NAME = "label_file"; // 偏好文件名
	private static final String INDUSTRY_KEY = "industry"; // key,偏好文件中存储具体数据时的键
	private static final String FUNCTION_KEY = "function"; // key，偏好文件中存储具体数据时的键
	/**
	 * Needed because List<LabelModel> loses its element type at runtime; with it Gson writes and
	 * reads LabelModel objects, and loads return an ArrayList.
	 */
	private Type listType; // Type (List<LabelModel>)
	private Gson gson; // Gson

	// 构造方法
	public ILabelModelImle() {
		super();

		listType = new TypeToken<ArrayList<LabelModel>>() {
		}.getType();
		gson = new Gson();
	}

	// 重写接口方法
	@Override
	public void saveIndustryLabels(List<LabelModel> list) {
		this.saveLabels(list, INDUSTRY_KEY);
	}

	@Override
	public void saveFunctionLabels(List<LabelModel> list) {
		this.saveLabels(list, FUNCTION_KEY);
	}

	@Override
	public List<LabelModel> loadIndustryLabels() {
		return this.loadLabels(INDUSTRY_KEY);
	}

	@Override
	public List<LabelModel> loadFunctionLabels() {
		return this.loadLabels(FUNCTION_KEY);
	}

	// 辅助方法
	/**
	 * 保存标签数据至偏好文件:行业标签和功能标签分别保存在不同的键下
	 * 
	 * @param list
	 *            标签模型的链表
	 * @param key
	 *            偏好文件中的键: industry-行业 function-功能
	 */
	private void saveLabels(List<LabelModel> list, String key) {
		// 1-获取偏好文件
		SharedPreferences prefs = MakaApplicationLike.getAppContext()
				.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// 2-将链表转换为json字符串
		String json = gson.toJson(list, listType);
		// 3-把json字符串存入偏好文件中
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, json);
		// commit writes synchronously on the calling thread, and its success result is ignored.
		editor.commit();
	}

	/**
	 * 加载偏好文件中的标签数据
	 * 
	 * @param key
	 *            根据key得到偏好文件中的值
	 */
	private List<LabelModel> loadLabels(String key) {
		// 1-获取偏好文件
		SharedPreferences prefs = MakaApplicationLike.getAppContext()
				.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// 2-获取json字符串
		String data = prefs.getString(key, "");
		// A key that was never saved yields null, not an empty list; saving a null list stores the
		// text "null", which Gson also reads back as null.
		if (data.length() == 0) {
			return null;
		}
		// 3-json字符串转换成List<LabelModel>
		return gson.fromJson(data, listType);
	}
}
