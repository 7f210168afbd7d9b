/*
 * Shows industries in a three-column grid under a header and lets the user pick one.
 * IndustryPresenter does the loading and reports back through the IndustryView methods. It shows
 * and hides a progress dialog and delivers the list, which replaces the adapter's data in place; a
 * tap passes the chosen IndustryModel to selectIndustry. The from extra decides the exits: opened
 * from a tab (the default), the header back button is hidden and the system back key does nothing,
 * while opened from a page, both close the screen.
 */
package com.garlanex.app.store.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.store.presenter.IndustryPresenter;
import com.garlanex.app.store.ui.adapter.IndustryAdapter;
import com.garlanex.app.store.model.IndustryModel;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.ProgressDialogHelper;
import com.garlanex.app.store.view.IndustryView;

import java.util.ArrayList;
import java.util.List;

public class IndustryActivity extends MakaCommonActivity implements IndustryView, IndustryAdapter.OnIndustryClickListener {

    public static final String EXTRA_FROM = "from";
    public static final int FROM_TAB = 1;
    public static final int FROM_PAGE = 2;

    /**
     * Created empty in setupList and handed to the adapter; later loads refill it in place, so
     * setupList must run before any results arrive.
     */
    private List<IndustryModel> industries;
    private IndustryPresenter presenter;
    private ProgressDialogHelper dialogHelper;

    private int fromType;
    @BindView(R.id.rv_industry)
    LoadRecyclerView mRecyclerView;

    public static void start(Activity context, int fromType) {
        Intent intent = new Intent(context, IndustryActivity.class);
        intent.putExtra(EXTRA_FROM, fromType);
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        readIntentExtras();
        super.onCreate(savedInstanceState, R.layout.activity_industry);
    }

    private void readIntentExtras() {
        // A missing extra falls back to FROM_TAB.
        fromType = getIntent().getIntExtra(EXTRA_FROM, FROM_TAB);
    }

    @Override
    protected void initView() {
        dialogHelper = new ProgressDialogHelper(this);
        setupList();
    }

    @Override
    protected void initData() {
        // The view is attached before loading starts so the presenter has a view to deliver
        // results to; onDestroy detaches it.
        presenter = new IndustryPresenter(this);
        presenter.attachView(this);
        presenter.loadIndustries();
    }

    private void setupList() {
        industries = new ArrayList<>();

        View header = View.inflate(this, R.layout.view_industry_header, null);
        View v = header.findViewById(R.id.fl_industry_back);
        // The header back button is hidden only for FROM_TAB; its click reaches onClick, which
        // finishes the screen.
        v.setVisibility(fromType == FROM_TAB ? View.GONE : View.VISIBLE);
        v.setOnClickListener(this);

        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);

        IndustryAdapter adapter = new IndustryAdapter(this, industries);

        mRecyclerView.addHeaderView(header);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnIndustryClickListener(this);
    }

    @Override
    public void onIndustriesLoaded(List<IndustryModel> industryModels) {
        industries.clear();
        industries.addAll(industryModels);
        mRecyclerView.notifyDataChanged();
        // The view cache is sized to the item count; for example, 12 industries keep up to 12
        // off-screen item views instead of rebinding them.
        mRecyclerView.setItemViewCacheSize(industries.size());
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener listener) {
        dialogHelper.show(listener);
    }

    @Override
    public void hideDialog() {
        dialogHelper.dismiss();
    }

    @Override
    public void onIndustryClick(int position) {
        // position is used directly as an index into industries.
        presenter.selectIndustry(industries.get(position));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fl_industry_back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only FROM_PAGE lets the back key close the screen; for FROM_TAB or any other value, the
        // key is ignored.
        if (fromType == FROM_PAGE) super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Detaches the view attached in initData before the base teardown.
        presenter.detachView();
        super.onDestroy();
    }

}
