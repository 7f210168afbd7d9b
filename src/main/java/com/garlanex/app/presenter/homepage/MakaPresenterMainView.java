/*
 * Presenter for the main screen that keeps a one-time first-share flag in the stored
 * SystemAppModel.
 */
package com.garlanex.app.presenter.homepage;

import android.app.Activity;

import com.garlanex.app.model.SystemAppModel;

public class MakaPresenterMainView extends MakaBasePresenter {
    public MakaPresenterMainView(Activity activity) {
        super(activity);
    }
    public static final String SYSTEM_APP_KEY = "system_APP";

        /**
         * 判断是否是第一次分享作品，并记录为已处理
         *
         * @return
         */
    public boolean isFirstShareProject() {
        // Requires a stored SystemAppModel with a non-null flag. An empty flag means this is the
        // first share, and storing "0" makes every later call return false.
        SystemAppModel model = (SystemAppModel) loadData(SystemAppModel.class, SYSTEM_APP_KEY);
        //值为空表示还没有记录过
        boolean isFirstShare = model.getIsFirstShareProject().length() == 0 ? true : false;
        //处理完成后存为0
        model.setIsFirstShareProject("0");
        saveData(model, SYSTEM_APP_KEY);
        return isFirstShare;
    }

}
