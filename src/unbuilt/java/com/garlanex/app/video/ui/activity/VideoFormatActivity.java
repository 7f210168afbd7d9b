/*
 * A screen that lists one format's captures in a grid and returns a choice to the activity that
 * started it. start() passes a template id and a lease flag, and initData hands both to a
 * FormatLoader. The loader reports back through onLoadData, which keeps the first model as
 * selectedFormat and fills the grid with its captures. Tapping a cell checks selectedFormat while
 * a loading dialog shows. If the check passes, the activity finishes with RESULT_OK carrying the
 * key "formatModel" and the tapped position; otherwise it shows a toast.
 */
package com.garlanex.app.video.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.base.loader.PagedDataLoader;
import com.garlanex.app.h5editor.loader.FormatLoader;
import com.garlanex.app.h5editor.model.FormatLibModel;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.ProgressDialogHelper;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.validation.ValidationUtil;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.view.MakaGridView;
import com.garlanex.app.video.ui.adapter.FormatAdapter;
import com.garlanex.app.view.homepage.MakaSwipeRefreshLayout;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.List;

public class VideoFormatActivity extends MakaCommonActivity
        implements AdapterView.OnItemClickListener, PagedDataLoader.PagedDataListener<FormatLibModel> {

    /**
     * Extra keys for start(). enableLease travels as a string, and only "1" turns on the adapter's
     * lease flag.
     */
    public static final String TEMPLATE_ID_KEY = "templateId";
    public static final String ENABLE_LEASE_KEY = "enableLease";

    /**
     * Opens the screen for a result. The caller's onActivityResult gets the chosen key under
     * "formatModel" and the tapped index under "position".
     */
    public static void start(Activity activity, String templateId, String enableLease, int requestCode) {
        Intent intent = new Intent(activity, VideoFormatActivity.class);
        intent.putExtra(TEMPLATE_ID_KEY, templateId);
        intent.putExtra(ENABLE_LEASE_KEY, enableLease);
        activity.startActivityForResult(intent, requestCode);
    }

    @BindView(R.id.video_format_grid)
    MakaGridView mGridView;
    @BindView(R.id.tool_bar)
    MakaToolbar mToolBar;
    @BindView(R.id.refresh_layout)
    MakaSwipeRefreshLayout mRefreshLayout;

    private View footerView;
    private FormatAdapter formatAdapter;
    private FormatLoader formatLoader;
    private String templateIdValue;
    private String enableLeaseValue;
    private FormatLibModel selectedFormat;
    private ProgressDialogHelper loadingDialog;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // initData reads templateIdValue and enableLeaseValue, so the extras are read before the
        // base onCreate, which receives the layout.
        readIntentExtras();
        super.onCreate(savedInstanceState, R.layout.activity_video_format);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        templateIdValue = intent.getStringExtra(TEMPLATE_ID_KEY);
        enableLeaseValue = intent.getStringExtra(ENABLE_LEASE_KEY);
    }

    @Override
    protected void initView() {
        mToolBar.setTitle("我的版式");

        footerView = View.inflate(this, R.layout.view_no_more_data, null);
        footerView.setVisibility(View.GONE);
        mGridView.addFooterView(footerView);

        // Pull-to-refresh cancels any load in progress and starts a new one; results arrive in
        // onLoadData.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                formatLoader.cancel();
                formatLoader.load();
            }
        });
        loadingDialog = new ProgressDialogHelper(this);
    }

    @Override
    protected void initData() {
        formatAdapter = new FormatAdapter(this, "1".equals(enableLeaseValue));
        mGridView.setAdapter(formatAdapter);
        mGridView.setOnItemClickListener(this);
        // Shows the spinner for the first load; onLoadData turns it off.
        if (mRefreshLayout != null && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        formatLoader = new FormatLoader(this, templateIdValue, enableLeaseValue);
        formatLoader.load();
    }

    /**
     * The check runs on selectedFormat, the first model from the last load. The clicked position
     * is only copied into the result.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        Observable
                .just(selectedFormat)
                .t(new Func1<FormatLibModel, String>() {
                    @Override
                    public String call(FormatLibModel formatLibModel) {
                        // Gives the literal key "formatModel" when ValidationUtil accepts the
                        // model, and null otherwise.
                        return validFormatKey(formatLibModel);
                    }

                    public String validFormatKey(FormatLibModel formatModel) {
                        return !ValidationUtil.isValid(formatModel, "formatModel") ? null : "formatModel";
                    }
                })
                .d(Schedulers.e())
                .b(new Action0() {
                    @Override
                    public void call() {
                        // A loading dialog shows while the check runs, and finishWithFormat
                        // dismisses it.
                        loadingDialog.show(null);
                    }
                })
                .d(AndroidSchedulers.mainThread())
                .a(AndroidSchedulers.mainThread())
                .g(new Action1() {
                    @Override
                    public void call(Object o) {
                        finishWithFormat((String) o);
                    }

                    public void finishWithFormat(String validFormatKey) {
                        loadingDialog.dismiss();
                        // An empty or null key shows the JSON error toast and keeps the screen
                        // open; otherwise RESULT_OK is set with the key and the position, and the
                        // activity finishes.
                        if (TextUtils.isEmpty(validFormatKey)) {
                            ToastUtil.show(getString(R.string.maka_json_exception));
                        } else {
                            Intent exe = new Intent();
                            exe.putExtra("formatModel", validFormatKey);
                            exe.putExtra("position", position);
                            VideoFormatActivity.this.setResult(RESULT_OK, exe);
                            VideoFormatActivity.this.finish();
                        }
                    }
                }

        );
    }

    @Override
    public void onLoadData(List<FormatLibModel> listModels) {
        // The spinner stops on every delivery, even an empty one.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }

        // Only the first model is used: its captures fill the grid and it becomes the model
        // checked on click. A null or empty list leaves both the grid and selectedFormat as they
        // were.
        if (listModels != null && listModels.size() > 0) {
            selectedFormat = listModels.get(0);
            footerView.setVisibility(View.VISIBLE);
            formatAdapter.setData(selectedFormat.getCaptures());
        }
    }

    @Override
    public void onLoadMoreData(List<FormatLibModel> listModels) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader is cancelled and dropped when the screen is destroyed. The null check covers
        // destruction before initData has created it.
        if (formatLoader != null) {
            formatLoader.cancel();
            formatLoader = null;
        }
    }
}
