/*
 * Shows the user's projects as rows with a thumbnail, time, name, description and a red dot, and
 * routes taps to preview, settings or data screens. BucketListAdapter calls newView and bindView
 * here. newView wires one shared click listener onto each row's setting and data controls, and
 * bindView tags them with the row position so onClick can look the item up with getElement.
 * checkRed decides the red dot by consuming ids from the list given to setRedPics. Item taps open
 * a preview unless the long-click flag is set.
 */
package com.garlanex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.common.imageloader.ImageLoaderManager;
import com.garlanex.app.model.homepage.MyProjectModel;
import com.garlanex.app.model.homepage.VisitModel;
import com.garlanex.app.ui.homepage.WebViewActivity;
import com.garlanex.app.ui.homepage.WebViewMyProjectActivity;
import com.garlanex.app.ui.homepage.form.ProjectDataActivity;
import com.garlanex.app.ui.own.SettingProjectActivity;
import com.garlanex.app.util.StatUtil;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.myproject.ImageViewNetwork;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.view.createproject.util.MakaUtil;
import com.garlanex.app.view.homepage.TemplateItemView;
import com.umeng.socialize.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyProjectAdapter extends BucketListAdapter<MyProjectModel> implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = MyProjectAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * While true, onItemClick opens no preview; it is set from outside through setLongClick.
     */
    private boolean isLongClick;
    /**
     * Passed unchanged to SettingProjectActivity when settings open.
     */
    private String mType;
    private ImageLoader mImageLoader;

    /**
     * Project ids that should show the red dot; checkRed removes each id the first time it matches
     * a bound item.
     */
    private List<String> mRedPics = null; //红点

    /**
     * Thumbnail size in pixels, 100 by 158 dp, used both for the resize parameter and for the
     * image load.
     */
    private int mImageWidth;
    private int mImageHeight;

    static class ViewHolder {
        private ImageViewNetwork mThumb;
        private TextView mDescribe;

        private TextView mTime;
        private TextView mName;

        private TextView mFormSize;
        private TextView mVisitSize;
        private View mDivider;
        private View mRedView;

        private RelativeLayout mSettingFrame;
        private RelativeLayout mDataFrame;
        private TextView mSetting;

    }


    public MyProjectAdapter(Context context, com.garlanex.app.util.imagecache.ImageLoader imageLoader) {
        // Starts from a fresh empty ArrayList.
        super(context, new ArrayList<MyProjectModel>());
        this.mContext = context;
        mImageLoader = ImageLoaderManager.getImageLoader(context);

        this.mImageWidth = ScreenUtil.dpToPx(100.0F);
        this.mImageHeight = ScreenUtil.dpToPx(158.0F);

    }

    public void setRedPics(List<String> redpics) {
        this.mRedPics = redpics;
    }

    @Override
    protected View newView(int position, MyProjectModel item) {
        ViewHolder holder = new ViewHolder();
        View view = View.inflate(mContext, R.layout.item_myproject, null);
        holder.mThumb = (ImageViewNetwork) view.findViewById(R.id.thumb);
        holder.mDescribe = (TextView) view.findViewById(R.id.description);
        holder.mTime = (TextView) view.findViewById(R.id.time);
        holder.mName = (TextView) view.findViewById(R.id.name);
        holder.mFormSize = (TextView) view.findViewById(R.id.form_size);
        holder.mVisitSize = (TextView) view.findViewById(R.id.visit_size);
        holder.mDivider = view.findViewById(R.id.divider);
        holder.mRedView = view.findViewById(R.id.redNewMessageToast);
        holder.mSettingFrame = (RelativeLayout) view.findViewById(R.id.project_setting);
        holder.mDataFrame = (RelativeLayout) view.findViewById(R.id.project_data);
        holder.mSetting = (TextView) view.findViewById(R.id.setting);

        // The adapter itself listens for every row, so onClick must tell rows apart by the
        // position tag set in bindView.
        holder.mSetting.setOnClickListener(this);
        holder.mSettingFrame.setOnClickListener(this);
        holder.mDataFrame.setOnClickListener(this);

        // Gives the thumbnail a background picked from the 16 Colors entries, chosen once per
        // created row view.
        holder.mThumb.setBackgroundColor(Color.parseColor(MakaBaseAdapter.Colors[MakaBaseAdapter.mRandom.nextInt(16)]));
        view.setTag(holder);
        return view;
    }


    /**
     * An item already marked "1" keeps the dot and the list is not searched. Otherwise a matching
     * id is removed from mRedPics and the item is marked "1"; for example, with ["a","b"] and item
     * id "b" the list becomes ["a"]. No match marks the item "0", and a null list leaves the flag
     * untouched. An exception, such as one from a null item id, is printed and swallowed.
     */
    private void checkRed(MyProjectModel item) {
        if (!"1".equals(item.getRed())) {
            if (mRedPics != null) {  //红点

                try {
                    boolean isfind = false;
                    for (int i = 0; i < mRedPics.size(); i++) {
                        if (item.getId().equals(mRedPics.get(i))) {
                            isfind = true;
                            mRedPics.remove(i);
                            item.setRed("1");
                            break;
                        }
                    }
                    if (!isfind) {
                        item.setRed("0");
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }
    }

    //绑定数据
    @Override
    protected void bindView(View view, int position, MyProjectModel item) {
        ViewHolder holder = (ViewHolder) view.getTag();
        String thumb = "";
        // Prefers the first image, then the thumb; with neither, the logo is shown and no network
        // load starts.
        if (item.getFirstImage() != null && !"".equals(item.getFirstImage())) {
            thumb = item.getFirstImage();
        } else if (item.getThumb() != null && !"".equals(item.getThumb())) {
            thumb = item.getThumb();
        } else {
            holder.mThumb.setImageResource(R.drawable.maka_logo);
        }
        if (!TextUtils.isEmpty(thumb)) {
            // The URL is given a resize parameter for the target width before loading.
            thumb = TemplateItemView.addOssResizeParam(thumb, mImageWidth);
            mImageLoader.loadImage(thumb, holder.mThumb, mImageWidth, mImageHeight);
        }
        holder.mTime.setText(item.getUpdateTime());
        holder.mName.setText(item.getName());
        holder.mDescribe.setText(item.getDescription());

        // Positions are stored on each clickable view on every bind, because recycled views move
        // between positions.
        holder.mSettingFrame.setTag(position);
        holder.mDataFrame.setTag(position);
        holder.mSetting.setTag(position);

        ((View) holder.mFormSize.getParent()).setVisibility(View.VISIBLE);
        // Reset to visible on each bind, so a reused view always shows these parts.
        holder.mDivider.setVisibility(View.VISIBLE);

        // checkRed runs before the flag is read, because it may change getRed to "1" or "0".
        checkRed(item);
        int visibility = "1".equals(item.getRed()) ? View.VISIBLE : View.GONE;
        holder.mRedView.setVisibility(visibility);
    }


    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    //预览
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //预览
        if (!isLongClick)
            WebViewMyProjectActivity.open(mContext, getElement(position), true);
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer stored in bindView, so the view must have been bound before it is
        // clicked.
        int position = (int) v.getTag();
        MyProjectModel item = getElement(position);
        MakaCommonActivity baseActivity = (MakaCommonActivity) mContext;

        switch (v.getId()) {
            case R.id.setting:
            case R.id.project_setting:
                SettingProjectActivity.open(mContext, item, mType);
                // 打点
                if (mContext != null) {
                    ((MakaCommonActivity) mContext).addUmengClickStatistics("ProjectSetting_Enter_ClickKey");
                }
                break;
            case R.id.project_data:
                // With no form URL, visit data is fetched from the server and shown in a web view;
                // with one, the form data screen opens directly.
                if (item.getFormUrl() == null || "".equals(item.getFormUrl())) {
                    Type type = new TypeToken<BaseDataModel<VisitModel>>() {
                    }.getType();

                    MakaCommonActivity activity = (MakaCommonActivity) mContext;
                    activity.showProgressDialog();
                    // The project id is appended to the visit URL and an empty parameter map is
                    // posted. The progress dialog shown above is closed in onLoadSuccess.
                    OkHttpUtil.getInstance().postData(type, HttpUrl.GET_VISIT + item.getId(), new HashMap<String, String>(), new OkHttpCallback<VisitModel>() {
                        @Override
                        public void onLoadSuccess(BaseDataModel<VisitModel> dataModel) {
                            ((MakaCommonActivity) mContext).closeProgressDialog();
                            // A success callback with no payload shows the error toast instead of
                            // opening a page.
                            if (dataModel != null && dataModel.getData() != null) {
                                VisitModel vm = dataModel.getData();
                                StatUtil.click("Page_LookData");
                                WebViewActivity.open(mContext, vm);
                            } else {
                                ToastUtil.showFailMessage(R.string.maka_visit_error_tip);
                            }
                        }
                    });
                } else {
                    // The form count is the stored string read through MakaUtil.getInteger, and
                    // the last argument passes whether this row shows the red dot.
                    int count = MakaUtil.getInteger(item.getFormNum());
                    Log.i(TAG, "---red=->" + item.getRed());

                    ProjectDataActivity.open(mContext, item.getId(), item.getFormId(), count, "1".equals(item.getRed()));
                }
                // Both data branches record these click statistics; for the server branch this
                // happens right after the request is sent, not when it returns.
                baseActivity.addUmengClickStatistics("Project_CheckForm_ClickKey");
                StatUtil.click("Project_LookData_ClickKey");
                break;

        }

    }

    public boolean isLongClick() {
        return isLongClick;
    }

    public void setLongClick(boolean isLongClick) {
        this.isLongClick = isLongClick;
    }
}
