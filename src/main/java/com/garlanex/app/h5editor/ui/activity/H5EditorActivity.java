package com.garlanex.app.h5editor.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.common.base.template.bean.MyProjectModel;
import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.data.SpecDetail;
import com.garlanex.app.postereditor.api.ProjectManager;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.ui.activity.PosterEditorActivity;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.remind.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * The H5 editor: the editor screen for works of every spec but the adaptive-height poster (the
 * controller shows their pages one at a time, H5ProjectRender). It hosts the editor as the poster
 * editor screen does, and is told apart from it by its class (material categories, the page
 * manager, the scroll offset of the text editor).
 */
public class H5EditorActivity extends PosterEditorActivity {

    private static final String TAG = "H5EditorActivity";

    /** Opens the editor on a work model as it is (e.g. a restored draft). */
    public static void open(Activity activity, EditorModel model, String from) {
        activity.startActivity(createIntent(activity, model, from));
    }

    /** A new work from the template in the given spec: its pdata is written and prepared first. */
    public static void openTemplateEditor(Activity activity, TemplateModel templateModel, String from, SpecDetail specDetail) {
        EditorModel editorModel = ProjectManager.getInstance().createEditorModelFromTemplateWithSpec(
                UserManager.getInstance().getUserId(), templateModel.getType(), templateModel, specDetail);
        try {
            ProjectFiles projectFiles = new ProjectFiles(activity, editorModel, null);
            projectFiles.writeData(templateModel.getPdata());
            projectFiles.prepare();
            activity.startActivity(createIntent(activity, editorModel, from));
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new Throwable("openForLink from template error in H5EditorActivity", e));
            ToastUtil.showError(R.string.maka_data_error);
        }
    }

    /** One of the user's works; a work without event id or owner is refused. */
    public static void openMyWork(Activity activity, MyProjectModel myProjectModel, SpecDetail detail) {
        EditorModel editorModel = ProjectManager.createEditorModelWithSpec(myProjectModel, detail.getSpec());
        if (editorModel == null || editorModel.getEventId() == null || editorModel.getUid() == null) {
            ToastUtil.showError(R.string.maka_data_error);
            Logger.error(TAG, "project data error");
            return;
        }
        activity.startActivity(createIntent(activity, editorModel, "我的作品"));
    }

    private static Intent createIntent(Activity context, EditorModel model, String from) {
        final Intent intent = new Intent(context, H5EditorActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("from", from);
        return intent;
    }
}
