/*
 * Creates and updates projects for a presenter by validating input, forwarding it to a
 * ProjectManager, and turning the manager's callbacks into presenter success or failure. The
 * manager is built in the constructor with this mission as its ProjectCallback, so results arrive
 * through the four overridden methods. Create results carry CREATE_PROJECT and update results
 * carry UPDAT_PROJECT, and a null model on success is treated as failure.
 */
package com.garlanex.app.mission.createProject;

import com.garlanex.app.R;
import com.garlanex.app.model.homepage.MyProjectModel;
import com.garlanex.app.presenter.createproject.ProjectManager;
import com.garlanex.app.util.mission.BaseFeedMission;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.string.StringUtil;
import com.garlanex.app.util.view.ShareView;

import java.util.Map;

/**
 * @描述: 编辑项目任务
 */
public class EditProjectMission extends BaseFeedMission implements ProjectManager.ProjectCallback{

    private ProjectManager mProjectManager;

    /**
     * These are the interface codes placed in each result's BackTask, so the presenter can tell a
     * create from an update.
     */
    public static int CREATE_PROJECT = 0;
    public static int UPDAT_PROJECT = 1;
    public static int ONLY_CREATE_PROJECT = 2;

    public EditProjectMission(BasePresenter basePresenter) {
        super(basePresenter);
        mProjectManager = new ProjectManager(this);
    }

    /**
     * 创建项目
     * @param pdata 项目数据
     * @param params 项目发布数据
     */
    public void createProject(String pdata,Map<String,String> params){
        // template_id takes priority, and category_id is used only when template_id is empty. With
        // neither id, or with an empty pdata, nothing is sent: a toast is shown and the activity's
        // progress dialog is closed.
        String cateId = params.get("template_id");
        if (StringUtil.isEmpty(cateId))
        {
            cateId = params.get("category_id");
        }
        if (cateId == null || cateId.length() == 0 || pdata == null || pdata.length() == 0){
            ToastUtil.showNormalMessage(R.string.maka_exception_data_please_try);
            mBasePresenter.mActivity.closeProgressDialog();
            return;
        }
        mProjectManager.createProject(pdata, params);
    }

    private String dealTemplateId(String cateId){
        if (cateId != null && cateId.indexOf("@") == 0){
            return cateId.substring(1, cateId.length());
        }else {
            return cateId;
        }
    }

    /**
     * This is a cover-only update with no share info.
     */
    public void upData(int version, String pdata, final String projectId, final String coverUrl){
        upData(version,pdata,projectId,null,coverUrl);
    }
    /**
     * 更新项目
     * @param version 版本信息
     * @param pdata  项目数据
     * @param projectId 项目ID
     * @param coverUrl 封面图片
     */
    public void upData(int version, String pdata, final String projectId, ShareView.Info info, final String coverUrl){
        Map<String, String> param;
        String tempId;
        // With share info, the project id comes from info.projectid and the projectId argument is
        // ignored. The params then carry thumb, title, content, industry, function and promote,
        // with promote sent as a string. Without share info only first_img is sent, and a null
        // cover becomes an empty string.
        if (info !=null)
        {
            tempId = info.projectid;
            String keys[] = {"thumb","title","content","industry_id","function_id","promote"};
            String values[] = {info.imageUrl,info.title,info.text,info.industryId
                    ,info.funtionId,""+info.isOpen};
            param = getParams(keys, values);
        }else {
            String keys[] = { "first_img"};
            String values[] = { coverUrl == null ? "" : coverUrl};
            param = getParams(keys, values);
            tempId = projectId;
        }
        mProjectManager.updateProject(tempId, version, pdata, param);
        // The progress dialog is shown after the update is handed to the manager, and completion
        // comes back through onUpdateSuccess or onUpdateError.
        mBasePresenter.mActivity.showProgressDialog();
    }

    public void upData(ShareView.Info info){
        // This is a share-info update with version 0 and an empty pdata. The empty projectId and
        // cover go unused because info supplies the id.
        upData(0,"","",info,"");
    }

    @Override
    public void onCreateSuccess(MyProjectModel taskModel) {
        BackTask backTask = BackTask.build(CREATE_PROJECT, "");
        if (taskModel != null) {
            mBasePresenter.visitNetworkSuccess(taskModel, backTask);
        } else {
            mBasePresenter.visitNetworkFail(taskModel, backTask);
        }
    }

    @Override
    public void onCreateError() {
        BackTask backTask = BackTask.build(CREATE_PROJECT, "");
        mBasePresenter.visitNetworkFail(null, backTask);
    }

    @Override
    public void onUpdateSuccess(MyProjectModel taskModel) {
        BackTask backTask = BackTask.build(UPDAT_PROJECT, "");
        if (taskModel != null) {
            mBasePresenter.visitNetworkSuccess(taskModel, backTask);
        } else {
            mBasePresenter.visitNetworkFail(taskModel, backTask);
        }
    }

    @Override
    public void onUpdateError() {
        BackTask backTask = BackTask.build(UPDAT_PROJECT, "");
        mBasePresenter.visitNetworkFail(null, backTask);
    }
}
