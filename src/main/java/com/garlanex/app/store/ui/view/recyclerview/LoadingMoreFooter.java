/*
 * A footer row that inflates one layout holding a loading view, a no-data view and an error view,
 * and shows at most one of them at a time. Every public method goes through setState, which first
 * makes all three INVISIBLE and then reveals the one the state asks for. The hide-all state
 * instead makes them GONE so they take no space.
 */
package com.garlanex.app.store.ui.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.garlanex.app.R;

public class LoadingMoreFooter extends LinearLayout {
    private View mLoadingView;
    private View mNoDataView;
    private View mLoadErrorView;

    /**
     * Used only as setState arguments.
     */
    private final int STATE_SHOW_LOADING = 0;
    private final int STATE_HIDE_LOADING = 1;
    private final int STATE_NO_DATA = 2;
    private final int STATE_ERROR = 3;
    private final int STATE_HIDE_ALL = 4;

    public LoadingMoreFooter(Context context) {
        super(context);
        initView(context);
    }

    public LoadingMoreFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingMoreFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void setState(int state){
        // Resetting all three first keeps a previous state from staying visible. An unknown value
        // leaves all of them invisible.
        hideAllViews();
        switch (state){
            case STATE_SHOW_LOADING:
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case STATE_HIDE_LOADING:
                mLoadingView.setVisibility(View.INVISIBLE);
                break;
            case STATE_NO_DATA:
                mNoDataView.setVisibility(View.VISIBLE);
                break;
            case STATE_HIDE_ALL:
                // GONE rather than INVISIBLE, so the children stop taking up layout space.
                mLoadingView.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.GONE);
                mLoadErrorView.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                mLoadErrorView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * 初始化布局
     * @param context
     */
    public void initView(Context context) {
        // Inflating with this as root attaches the three views directly to this LinearLayout,
        // which findViewById relies on.
        LayoutInflater.from(context).inflate(R.layout.bucket_progress_bar, this);

        mLoadingView = findViewById(R.id.loadingview);
        mNoDataView = findViewById(R.id.no_data_view);
        mLoadErrorView = findViewById(R.id.load_wrong_view);
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    /**
     * 显示加载错误
     */
    public void showLoadError(){
        setState(STATE_ERROR);
    }

    /**
     * 显示没有更多数据
     */
    public void showNoData() {
        setState(STATE_NO_DATA);
    }


    /**
     * 隐藏所有布局
     */
    public void hideAllViewsGone() {
        setState(STATE_HIDE_ALL);
    }

    /**
     * false hides the spinner but keeps its space.
     */
    public void setLoadingView(boolean show) {
        if (show){
            setState(STATE_SHOW_LOADING);
        }else {
            setState(STATE_HIDE_LOADING);
        }
    }


    public void hideAllViews(){
        mLoadingView.setVisibility(View.INVISIBLE);
        mNoDataView.setVisibility(View.INVISIBLE);
        mLoadErrorView.setVisibility(View.INVISIBLE);
    }

    public interface OnRetryListener{
        void onRetry();
    }

    public void setOnRetryListener(OnRetryListener listener){
        // Switches to the error view right away, even with a null listener. A null listener leaves
        // any earlier click handler in place.
        setState(STATE_ERROR);
        if(listener!=null){
            mLoadErrorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRetry();
                }
            });
        }
    }

}
