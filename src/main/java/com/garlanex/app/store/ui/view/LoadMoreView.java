/*
 * Footer view for loading lists that inflates its own layout and shows a loading indicator, a
 * no-more-data label, or both. Callers switch each one independently through setLoadingMore and
 * setNoData.
 */
package com.garlanex.app.store.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.garlanex.app.R;

public class LoadMoreView extends RelativeLayout {
    private Context context;
    private RelativeLayout rootView;
    private LinearLayout loadingView;
    private TextView noMoreDataView;


    public LoadMoreView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflating with this view as the root attaches the layout and returns this view, so the
        // lookups search the inflated children. Every constructor runs this, so both child fields
        // are set before any setter.
        rootView = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.view_load_more_view,this);
        loadingView = rootView.findViewById(R.id.loading_view);
        noMoreDataView = rootView.findViewById(R.id.no_more_data_view);
    }

    public void setLoadingMore(boolean isLoading){
        setVisible(loadingView,isLoading);
    }

    public void setNoData(boolean isNone){
        setVisible(noMoreDataView,isNone);
    }

    public void setVisible(View view,boolean isVisible){
        // False uses GONE rather than INVISIBLE, so a hidden child takes no space.
        view.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

}
