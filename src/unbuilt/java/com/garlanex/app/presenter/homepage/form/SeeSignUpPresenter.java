/*
 * Loads the sign-up forms of a project, hides those not marked for display, hands the rest to an
 * OnSeeSignUpListener, and deletes forms on request. Requests and responses share a callInterface
 * number: 1 and 2 mean list loads and 4 means a delete, and visitSuccess and visitNetworkFail
 * branch on it. The listener is the activity, or the fragment when one is given that implements
 * the interface.
 */
package com.garlanex.app.presenter.homepage.form;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.mission.createProject.SeeSignUpMission;
import com.garlanex.app.model.homepage.form.SeeSignUpModel;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.activity.OnViewDataListener;
import com.garlanex.app.util.model.BaseMessageModel;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.string.JSON;
import com.garlanex.app.util.view.MakaOperationListView;

import java.lang.reflect.Type;
import java.util.List;

public class SeeSignUpPresenter extends BasePresenter {

    private String mProjectId;
    private   OnSeeSignUpListener mOnSeeSignUpListener;
    public SeeSignUpPresenter(MakaCommonActivity activity, Fragment fragment, MakaOperationListView view) {
        super(activity, view);
        // An activity or fragment that implements OnSeeSignUpListener is also cast to
        // OnViewDataListener, so it must implement both or the cast throws ClassCastException. The
        // fragment is checked last, so it replaces the activity when both qualify.
        if(activity instanceof OnSeeSignUpListener){
            mOnSeeSignUpListener = (OnSeeSignUpListener) activity;
            mOnViewDataListener  = (OnViewDataListener) activity;
        }
        if(fragment != null && fragment instanceof OnSeeSignUpListener){
            mOnSeeSignUpListener = (OnSeeSignUpListener) fragment;
            mOnViewDataListener  = (OnViewDataListener) fragment;
        }
    }

    public void getSeeSignUpFormInfo(String projectId){
        this.mProjectId = projectId;
        // First load: page index 0, 20 per page, callInterface 1.
        getListInfo(0, 20, 1);
    }

    @Override
    protected void getListInfo(int pageIndex, int pageNumber, int callInterface){
        super.getListInfo(pageIndex, pageNumber, callInterface);
        // Only the project id and callInterface reach the mission; the page values go to the base
        // presenter alone.
        new SeeSignUpMission(this).getSignUpFormList(mProjectId, callInterface);
    }

    /**
     * The callInterface value for deletes, kept distinct from the list-load values 1 and 2.
     */
    private int DELETE_FORMS = 4;

    public void deleteForms(String formId){
        new SeeSignUpMission(this).deleteForms(formId, DELETE_FORMS, "setData");
    }

    @Override
    public Object visitSuccess(Object obj, BackTask backInterface) {
        Object listSeeSignUpFormModels=null;
        super.visitSuccess(obj, backInterface);
        if(backInterface.callInterface == 1 || backInterface.callInterface == 2){
            final Type type = new TypeToken<List<SeeSignUpModel>>() {}.getType();
            listSeeSignUpFormModels = new Gson().fromJson(new JSON(obj.toString()).getString("dataList"), type);
            // drop forms that are not marked for display
            for (int i = 0; i < ((List<SeeSignUpModel>) listSeeSignUpFormModels).size(); i++){
                SeeSignUpModel seeSignUpModel = ((List<SeeSignUpModel>) listSeeSignUpFormModels).get(i);
                // A form is kept only when display is non-null, non-empty and not exactly "false";
                // any other text, such as "true", keeps it.
                if(seeSignUpModel.getDisplay() == null || seeSignUpModel.getDisplay().length() == 0  || seeSignUpModel.getDisplay().equals("false")){
                    ((List<SeeSignUpModel>) listSeeSignUpFormModels).remove(i);
                    // After a removal i steps back so the entry that moved into slot i is checked
                    // too. For example, with [A "false", B "true"], A is removed at i = 0 and B,
                    // now at index 0, is still examined.
                    i--;
                }
            }
            if(mOnSeeSignUpListener != null){
                mOnSeeSignUpListener.setData(((List<SeeSignUpModel>) listSeeSignUpFormModels));
            }
        }else if(DELETE_FORMS == backInterface.callInterface){
            // A delete returns an empty string rather than null; any other callInterface value
            // returns null.
            listSeeSignUpFormModels = "";
        }
        return listSeeSignUpFormModels;
    }

    @Override
    public void visitNetworkFail(BaseMessageModel baseMessageModel, BackTask backInterface) {
        super.visitNetworkFail(baseMessageModel, backInterface);
        if(DELETE_FORMS == backInterface.callInterface){
            // Only delete failures show a toast; list-load failures are left to the base
            // presenter.
            ToastUtil.showFailMessage(R.string.maka_delete_fail);
        }
    }

    /**
     * Implemented by the activity or fragment that shows the list; it gets the filtered forms
     * after each list load.
     */
    public interface OnSeeSignUpListener{
        void setData(List<SeeSignUpModel> listSeeSignUpFormModels);
    }
}
