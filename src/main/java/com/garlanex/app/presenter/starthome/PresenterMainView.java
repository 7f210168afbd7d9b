/*
 * Manages two locally stored models through the base presenter's saveData and loadData. The first
 * is a UserInfoModel under USER_INFO_KEY, whose loadType is read and written here. The second is a
 * SystemAppModel under SYSTEM_APP_KEY, which holds a first-share flag. Every write loads the whole
 * model, changes one field and saves it back. So loadData must return a non-null object before any
 * setter or getter is called on it.
 */
package com.garlanex.app.presenter.starthome;

import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.model.SystemAppModel;
import com.garlanex.app.model.UserInfoModel;
import com.garlanex.app.util.presenter.BasePresenter;

public class PresenterMainView extends BasePresenter {

	public final static String USER_INFO_KEY = "user_info_app";
	public final static String SYSTEM_APP_KEY = "system_APP";
	
	/**
	 * 构造方法
	 **/
	public PresenterMainView(BaseActivity activity)
	{
		super(activity);
	}
	
	/**
	 * 本地保持用户信息数据
	 */
	private void saveUserInfo(UserInfoModel userinfo)
	{
		this.saveData(userinfo, USER_INFO_KEY);
	}
	
	/**
	 * 更新数据加载的类型 loadType
	 */
	private void updateLoadType(String loadType)
	{
		// Only loadType changes. The whole model is written back, so its other stored fields keep
		// their values.
		UserInfoModel bean = loadUserInfo();
		bean.setLoadType(loadType);
		saveUserInfo(bean);
	}
	
	/**
	 * 获取本地保存的数据
	 */
	private UserInfoModel loadUserInfo()
	{
		return (UserInfoModel) loadData(
				UserInfoModel.class, USER_INFO_KEY);
	}
	
	/**
	 * 首次分享作品时返回 true，并记录为已分享
	 */
	public boolean obtainPrefs()
	{
		SystemAppModel bean = (SystemAppModel) loadData(
				SystemAppModel.class, SYSTEM_APP_KEY);
        // An empty flag means nothing has been shared yet. The flag is then set to "0" and saved,
        // so the call that sees it empty returns true and later calls return false. Example:
        // stored "" gives true and stores "0"; the next call reads "0" and gives false.
        boolean isFirstShareProject = bean.getIsFirstShareProject().length() == 0;
        bean.setIsFirstShareProject("0");
        saveData(bean, SYSTEM_APP_KEY);
        return isFirstShareProject;
	}
	
	/**
	 * 获取数据加载的类型 loadType
	 * loadType 为 "2" 时返回 true
	 */
	public boolean obtainImageCache()
	{
	    UserInfoModel userInfoModel = loadUserInfo();
		String loadType = userInfoModel.getLoadType();
		// A null or blank value gives false, and only exactly "2" gives true. The trim is used
		// only for the blank check, so " 2" is non-blank but fails equals, giving false.
		return (loadType != null && loadType.trim().length() != 0 && loadType
				.equals("2"));
	}
	
	/**
	 * UserInfoModel里面的loadType = 1
	 */
	public void resetRefreshState()
	{
		updateLoadType("1");
	}
	
	/**
	 * UserInfoModel里面的loadType = 2
	 */
	public void markLoadTypeTwo()
	{
		updateLoadType("2");
	}
}
