/*
 * Shows one sign-up entry in a floating window and toggles its star tag through a request made
 * with OkHttpUtil.putData. show fills a list with title/value rows from the model and sets the
 * star icon to match the current tag. Tapping the icon, or calling setTag from outside, sends a
 * request that flips the tag. After a successful response, the local model, the caller's tag count
 * and list, and the icon are updated to match. mModel and mOperationActivity are shared by these
 * paths and must be set by show or setTag before a click on the icon is handled.
 */
package com.garlanex.app.view.homepage.form;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.garlanex.app.R;
import com.garlanex.app.model.homepage.form.FormItemSignUpListModel;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.remind.FloatWindow;
import com.garlanex.app.util.remind.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUpUserInfoFloatWindow extends FloatWindow implements View.OnClickListener {

    private FormItemSignUpListModel mModel;
    private ImageView mImageTagView;
    private View mView;
    private OperationActivity mOperationActivity;

    public SignUpUserInfoFloatWindow(int layoutId, Context context,
                                     int windowWidth, int windowHeight, int gravity) {
        super(layoutId, context, windowWidth, windowHeight, gravity);
    }

    public SignUpUserInfoFloatWindow(int layoutId, Context context,
                                     int windowWidth, int windowHeight) {
        super(layoutId, context, windowWidth, windowHeight);
    }

    public SignUpUserInfoFloatWindow(int layoutId, Context context) {
        super(layoutId, context);
    }

    /**
     * 显示报名用户信息
     *
     * @param model            ListView中的子条目
     * @param title            标题（姓名，年龄，性别，电话，地址，招聘问题...）
     * @param operationActivity 标记变化时回调的页面
     */
    public void show(FormItemSignUpListModel model, List<String> title, OperationActivity operationActivity) {
        // An empty title list is rejected here, because the rows below are built by index over it.
        if (model == null || title == null || title.size() == 0) {
            ToastUtil.showFailMessage(R.string.maka_exception_data_please_try);
            return;
        }
        mModel = model;
        mOperationActivity= operationActivity;
        show();
        View view = getContextView();
        SignUpUserInfoListView signUpUserInfoListView = (SignUpUserInfoListView) view.findViewById(R.id.signUpUserInfo);
        List<String> crossList = new ArrayList<>();
        // Each row pairs title i with user info i, joined by the @nabs marker: titles [A, B] and
        // info [x, y] give "A@nabsx" and "B@nabsy". User info must have at least as many entries
        // as titles, or List.get throws.
        for (int i = 0; i < title.size(); i++) {
            crossList.add(title.get(i) + "@nabs" + model.getUserInfo().get(i));
        }
        // The submission time is always appended as the last row.
        crossList.add(mContext.getString(R.string.maka_time) + "@nabs" + model.getTime());
        // Views are looked up once and cached, so repeated show calls on the same window reuse
        // them.
        if (mView == null) {
            mView = view.findViewById(R.id.exit);
            mView.setOnClickListener(this);
        }
        if (mImageTagView == null) {
            mImageTagView = (ImageView) view.findViewById(R.id.tag);
        }
        // The star icon is set last so that it reflects the model stored just above.
        signUpUserInfoListView.setAdapter(crossList);
        setImageTag();
    }

    /**
     * 设置标记
     *
     * @param model 当前报名用户
     */
    public void setTag(FormItemSignUpListModel model, OperationActivity operationActivity) {
        mModel = model;
        mOperationActivity= operationActivity;
        // Sends the opposite of the current state: "star" to add a tag, or an empty string to
        // remove it.
        String tag = "";
        if (!mModel.isTag()) {
            tag = "star";
        }
        sendMessage(mModel.getForm_id(), tag, mModel.getId());
    }

    /**
     * 设置标记
     */
    private void setImageTag() {
        // Does nothing until show has cached the icon view, so setTag alone updates only the model
        // and the caller.
        if (mImageTagView != null) {
            int res = R.drawable.maka_form_star_1;
            if (mModel.isTag()) {
                res = R.drawable.maka_form_star_2;
            }
            mImageTagView.setImageResource(res);
        }
    }

    @Override
    protected void initView(View view) {
        // Both clicks go to onClick. There the exit view is matched by identity with mView, which
        // is set only in show.
        view.findViewById(R.id.tag).setOnClickListener(this);
        view.findViewById(R.id.exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uses the same toggle rule as setTag, applied to whichever model the last show or setTag
        // stored.
        if (v.getId() == R.id.tag) {
            String tag = "";
            if (!mModel.isTag()) {
                tag = "star";
            }
            sendMessage(mModel.getForm_id(), tag, mModel.getId());
        } else if (v == mView) {
            close();
        }
    }

    /**
     * 发送请求
     *
     * @param formId formid
     * @param tag    是否添加标记
     * @param rowId  当前报名用户的id
     */
    private void sendMessage(String formId, String tag, String rowId) {
        // The window closes before the request is sent, and a progress dialog covers the wait. The
        // context must be a MakaCommonActivity for the cast to succeed.
        close();
        Map<String, String> params = new HashMap<>();
        params.put("formId", formId);
        params.put("tag", tag);
        OkHttpUtil.addPrivateParamPost(params);
        ((MakaCommonActivity) mContext).showProgressDialog();
        // The row id is appended to the endpoint path, while the form id and the tag travel as
        // parameters.
        OkHttpUtil.getInstance().putData(BaseDataModel.class, HttpUrl.CHANGE_FORM_DATA_LIST + rowId, params, new OkHttpCallback<BaseDataModel>() {
            @Override
            public void onLoadSuccess(BaseDataModel baseDataModel) {
                // Local state changes only on a non-null response; a null one (failure) only
                // closes the progress dialog.
                if (baseDataModel != null) {
                    // Posting through a Handler bound to the main Looper runs the toast, the model
                    // change and the view updates on the main thread.
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            ToastUtil.showSuccessMessage(R.string.maka_modify_success);
                            // Local state flips only after a non-null response, and the caller's
                            // tag count moves with it.
                            if (mModel.isTag()) {
                                mModel.setTag("");
                                mOperationActivity.minusTag();
                            } else {
                                mModel.setTag("star");
                                mOperationActivity.addTag();
                            }
                            // Refreshes the icon and the caller's list, then closes the dialog
                            // opened before the request.
                            setImageTag();
                            mOperationActivity.notifyDataSetChanged();
                            ((MakaCommonActivity) mContext).closeProgressDialog();
                        }
                    }.sendEmptyMessage(0);

                } else {
                    ((MakaCommonActivity) mContext).closeProgressDialog();
                }
            }
        });
    }

    /**
     * Callback to the caller, so it can adjust its tag count and refresh its list after a tag
     * change.
     */
    public interface OperationActivity {
        void notifyDataSetChanged();

        void addTag();

        void minusTag();
    }
}
