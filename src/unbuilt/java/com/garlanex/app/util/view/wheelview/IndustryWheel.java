/*
 * A LinearLayout that inflates a cyclic WheelView and fills it with industry label names. It first
 * reads the labels from the LabelModelRepository cache. Only if that returns null does it fetch
 * them over HTTP, store them in the repository with an "all" label at index 0, and post initData
 * to the main thread. Both paths drop the first entry before the adapter shows the list. Wheel
 * changes are forwarded to a listener set through setmIndustryChangedListener.
 */
package com.garlanex.app.util.view.wheelview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.data.label.ILabelModel;
import com.garlanex.app.data.label.LabelModelRepository;
import com.garlanex.app.model.homepage.GetLableResult;
import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.util.http.ApiConfig;
import com.garlanex.app.util.http.HttpClient;
import com.garlanex.app.util.http.JsonCallback;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.remind.ToastUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 用于行业标签的滚轮
 */

public class IndustryWheel extends LinearLayout{

    private WheelView wv_industry;

    private List<LabelModel> mIndustryLabels;
    private IndustryAdapter mIndustryAdapter;

    private Context mContext;

    /**
     * Label cache: read first, and filled by the network path when it returns null.
     */
    private ILabelModel mILabelModel;

    private OnWheelChangedListener mIndustryChangedListener;

    /**
     * 屏幕高度
     */
    public int screenheight;

    private Context context;

    public IndustryWheel(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public IndustryWheel(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public IndustryWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context = context;
        initView();
    }


    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.industry_selector_layout,this,true);
        wv_industry= (WheelView) findViewById(R.id.wv_industry);

        mILabelModel=new LabelModelRepository();
        // Only a null result triggers the network fetch below. An empty list is used as it is and
        // gives an empty wheel.
        mIndustryLabels = mILabelModel.getIndustryLabels();

        // Drops the first cached entry. The fetch path below puts an "all" label at index 0 before
        // it stores the list.
        if (mIndustryLabels != null && mIndustryLabels.size() > 0) {
            //移除全部
           mIndustryLabels.remove(0);
        }

        // Cyclic wheel showing five rows, starting at the first label.
        wv_industry.setCyclic(true);
        wv_industry.setVisibleItems(5);
        wv_industry.setCurrentItem(0);


        // The listener field is read at each change, so it can be set at any time; until then,
        // changes are ignored.
        wv_industry.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(mIndustryChangedListener!=null){
                    mIndustryChangedListener.onChanged(wheel,oldValue,newValue);
                }
            }
        });

        if (mIndustryLabels != null) {
            initData();
        } else {

            //获取行业标签数据
            Type type = new TypeToken<BaseDataModel<GetLableResult>>() {
            }.getType();
            HttpClient.getInstance().request(type, ApiConfig.LABELS_URL, new JsonCallback<GetLableResult>() {
                @Override
                public void onLoadSuccess(final BaseDataModel<GetLableResult> model) {
                    // Success needs both the function list and the industry list to be non-empty.
                    // Any other reply only shows an error toast and leaves the wheel without an
                    // adapter.
                    if (model != null && model.getData() != null && model.getData().getFunctionLabels() != null && model.getData().getFunctionLabels().size() > 0 && model.getData().getIndustryLabels() != null && model.getData().getIndustryLabels().size() > 0) {
                        List<LabelModel> functionLabels = model.getData().getFunctionLabels();
                        List<LabelModel> industryLabels = model.getData().getIndustryLabels();
                        LabelModel allLabel = new LabelModel();
                        allLabel.setId("0");
                        allLabel.setName(context.getResources().getString(R.string.maka_home_all_clasify));
                        // The "all" label goes first, so the industry list is stored with it at
                        // index 0; it is removed again before display.
                        industryLabels.add(0, allLabel);
                        if (mILabelModel == null) {
                            mILabelModel = new LabelModelRepository();
                        }
                        mILabelModel.setFunctionLabels(functionLabels);
                        mILabelModel.setIndustryLabels(industryLabels);
                        //移除  全部
                        industryLabels.remove(0);
                        mIndustryLabels=industryLabels;
                        // initData touches the wheel view, so it is posted to the main looper
                        // instead of running on the callback's thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                initData();
                            }
                        });

                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showError("获取行业标签失败！");
                            }
                        });


                    }
                }
            });
        }
    }


    //初始化数据
    private void initData() {
        // The adapter reads mIndustryLabels on every call, so the list must be non-null by now;
        // both callers check that first.
        mIndustryAdapter=new IndustryAdapter();
        wv_industry.setAdapter(mIndustryAdapter);
    }

    //设置当前值
    public void setCurrentValue(String value) {

        // Does nothing until mIndustryLabels is loaded. Matching is by display name and the first match
        // wins. With no match, the current item is left unchanged.
        if (mIndustryLabels == null) {
            return;
        }
        for (int i = 0; i < mIndustryLabels.size(); i++) {

            if (mIndustryLabels.get(i).getName().equals(value)) {

                wv_industry.setCurrentItem(i);
                break;
            }
        }
    }


    public OnWheelChangedListener getmIndustryChangedListener() {
        return mIndustryChangedListener;
    }

    public void setmIndustryChangedListener(OnWheelChangedListener mIndustryChangedListener) {
        this.mIndustryChangedListener = mIndustryChangedListener;
    }

    /**
     * Shows label names, and getCurrentId also returns the name rather than the id.
     * getMaximumLength is a fixed 7.
     */
    private class IndustryAdapter implements WheelAdapter {
        public IndustryAdapter() {

        }
        @Override
        public int getItemsCount() {
            return mIndustryLabels.size();
        }

        @Override
        public String getItem(int index) {
            return mIndustryLabels.get(index).getName();
        }

        @Override
        public int getMaximumLength() {
            return 7;
        }

        @Override
        public String getCurrentId(int index) {
            return mIndustryLabels.get(index).getName();
        }
    }

}
