package com.garlanex.app.home;

import android.app.Activity;
import android.content.Context;

import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.presenter.login.UserManager;

/**
 * Opens a single-page ("danye") work in the web editor. Written for the first commit's callers
 * (JumpUtil.saveUserId, from the works list, a work's detail and the share screens): the work is
 * fetched first, and its editor address from the server opens in the app's web editor
 * (EditorHelper.openWork, NetEditorActivity).
 */
public class SinglePageWebViewActivity {

    public static void startEditorForWork(Context context, String workId) {
        MyProjectModel model = new MyProjectModel();
        model.setUid(UserManager.getInstance().getUid());
        model.setWorkId(workId);
        EditorHelper.openWork((Activity) context, model);
    }
}
