/*
 * Hosts a paged format picker in one of two modes chosen by the launching intent: "maka" mode
 * shows three tabs and "poster" mode shows two. startMaka and startPoster put the mode and its
 * options into the intent; initData reads them, builds the matching fragments and titles, and
 * hands them to the pager, whose page changes keep the tab highlight in step. When a fragment
 * reports a pick through onFormatSelected, the model is saved to a file. The activity then
 * finishes, returning the storage key and the position as its result.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.callback.ActivityCallback;
import com.garlanex.app.h5editor.interfaces.FormatLibrarySelectListener;
import com.garlanex.app.h5editor.model.FormatLibModel;
import com.garlanex.app.h5editor.ui.fragment.BoughtFormatFragment;
import com.garlanex.app.h5editor.ui.fragment.FormatLibraryFragment;
import com.garlanex.app.h5editor.ui.fragment.MyFormatFragment;
import com.garlanex.app.materialstore.ui.fragment.PosterFormatLibFragment;
import com.garlanex.app.materialstore.ui.fragment.PosterUserFormatFragment;
import com.garlanex.app.store.ui.adapter.CommonPagerAdapter;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.RxSchedulers;
import com.garlanex.app.util.file.FileUtil;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.createproject.view.MakaViewPager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class FormatLibraryActivity extends BaseActivity implements FormatLibrarySelectListener ,ActivityCallback {

    @BindView(R.id.ll_template_lib_tab_layout)
    LinearLayout mTabLayout;
    @BindView(R.id.tv_format_library)
    TextView mLibraryText;
    @BindView(R.id.tv_format_my)
    TextView mMyText;
    @BindView(R.id.tv_format_bought)
    TextView mBoughtText;
    @BindView(R.id.vp_template_library_pager)
    MakaViewPager mViewPager;

    public static final String EXTRA_ENABLE_LEASE = "enableLease";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TEMPLATE_ID = "templateId";
    public static final String EXTRA_FORMAT_MODEL = "formatModel";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_TO_FORM = "toForm";
    /**
     * Tab indices double as positions in the fragments and titles arrays, as pager pages and as
     * children of mTabLayout; TAB_BOUGHT_INDEX is filled only in maka mode.
     */
    public static final int TAB_LIBRARY_INDEX = 0;
    private static final int TAB_MY_INDEX = 1;
    private static final int TAB_BOUGHT_INDEX = 2;

    /**
     * The mode setup decides the size of these arrays: three entries for maka, two for poster.
     * They stay null until one of the setup methods runs.
     */
    private Fragment[] fragments;
    private String[] titles;

    /**
     * Holds the mode string from EXTRA_FROM; it decides which setup runs and which library
     * fragment refreshCurrentFragment addresses.
     */
    private String fromSource;
    private String templateId;
    private String enableLease;
    private LoadingDialog loadingDialog;
    /**
     * Holds the subscription of the latest format save, kept so onDestroy can end it.
     */
    private Disposable disposable;
    /**
     * Only one of libraryFragment and posterLibraryFragment is created, matching fromSource.
     */
    private FormatLibraryFragment libraryFragment;
    private PosterFormatLibFragment posterLibraryFragment;
    private boolean toForm;

    /**
     * Marks exactly the tab child at position as selected and clears the rest. For example,
     * position 1 selects child 1 and deselects children 0 and 2, so the child order in the layout
     * must match the tab indices.
     */
    private void updateTabSelection(int position) {
        //设置选中位置
        int childCount = mTabLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mTabLayout.getChildAt(i);
            if (position == i) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    private void setupMakaTabs(){
        fragments = new Fragment[3];
        titles = new String[3];
        titles[TAB_LIBRARY_INDEX] = "版式库";
        titles[TAB_MY_INDEX] = "我的模版";
        titles[TAB_BOUGHT_INDEX] = "已购版式";
        // The bought tab is made visible explicitly, since poster setup hides the same view.
        mBoughtText.setVisibility(View.VISIBLE);
        libraryFragment = FormatLibraryFragment.newInstance(toForm);
        MyFormatFragment myFormatFragment = MyFormatFragment.newInstance(templateId, enableLease);
        BoughtFormatFragment boughtFormatFragment = BoughtFormatFragment.newInstance();
        fragments[TAB_LIBRARY_INDEX] = libraryFragment;
        fragments[TAB_MY_INDEX] = myFormatFragment;
        fragments[TAB_BOUGHT_INDEX] = boughtFormatFragment;
    }

    private void setupPosterTabs(){
        fragments = new Fragment[2];
        titles = new String[2];
        titles[TAB_LIBRARY_INDEX] = "版式库";
        titles[TAB_MY_INDEX] = "我的版式";
        // Poster mode replaces the second tab's layout text with its own title and hides the third
        // tab, leaving two pages.
        mMyText.setText(titles[TAB_MY_INDEX]);
        mBoughtText.setVisibility(View.GONE);
        posterLibraryFragment = PosterFormatLibFragment.newInstance();
        fragments[TAB_LIBRARY_INDEX] = posterLibraryFragment;
        fragments[TAB_MY_INDEX] = PosterUserFormatFragment.newInstance();
    }

    public void selectTab(int position) {
        // Out-of-range positions, and calls made before the pager is bound, are ignored. fragments
        // must already be built, because its length is read here.
        if (mViewPager != null && position >= 0 && position < fragments.length) {
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template_library;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        fromSource = intent.getStringExtra(EXTRA_FROM);
        templateId = intent.getStringExtra(EXTRA_TEMPLATE_ID);
        enableLease = intent.getStringExtra(EXTRA_ENABLE_LEASE);
        // In poster mode only EXTRA_FROM is set, so templateId and enableLease stay null and
        // toForm stays false.
        toForm = intent.getBooleanExtra(EXTRA_TO_FORM,false);
        if("maka".equals(fromSource)){
            setupMakaTabs();
        } else if("poster".equals(fromSource)){
            setupPosterTabs();
        }
        CommonPagerAdapter adapter = new CommonPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every tab's fragment alive while the user switches
        // pages.
        mViewPager.setOffscreenPageLimit(fragments.length);
        // The highlight is set by hand for the first page, because the listener below is attached
        // only after the initial setCurrentItem.
        updateTabSelection(TAB_LIBRARY_INDEX);
        mViewPager.setCurrentItem(TAB_LIBRARY_INDEX);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                updateTabSelection(pos);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // onFormatSelected shows this dialog, so selections can be handled only after initData has
        // run.
        loadingDialog = new LoadingDialog(this);
    }

    @OnClick({R.id.fl_template_library_back,R.id.tv_format_library,R.id.tv_format_my,R.id.tv_format_bought})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fl_template_library_back:
                finish();
                break;
            case R.id.tv_format_library:
            case R.id.tv_format_my:
            case R.id.tv_format_bought:
                // Each tab view's tag must be a String holding its page index. The page change
                // listener then moves the highlight, so clicks and swipes share one path.
                mViewPager.setCurrentItem(Integer.parseInt((String) view.getTag()));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Ends a save still in progress, so its observer cannot set a result or finish an activity
        // that is already being destroyed.
        DisposableUtils.dispose(disposable);
        super.onDestroy();
    }

    @Override
    public void onTabsReady() {

    }

    @Override
    public void refreshCurrentFragment() {
        // Forwards to whichever library fragment the current mode created.
        if ("maka".equals(fromSource)) {
            libraryFragment.hideSearch();
        } else if ("poster".equals(fromSource)) {
            posterLibraryFragment.hideSearchContainer();
        }
    }

    /**
     * 启动Maka版式库
     */
    public static void startMaka(Activity activity, String templateId, String enableLease, boolean toForm,int requestCode) {
        // The picked format returns to the caller's onActivityResult under requestCode, with
        // EXTRA_FORMAT_MODEL and EXTRA_POSITION as extras.
        Intent intent = new Intent(activity, FormatLibraryActivity.class);
        intent.putExtra(EXTRA_FROM, "maka");
        intent.putExtra(EXTRA_TEMPLATE_ID, templateId);
        intent.putExtra(EXTRA_ENABLE_LEASE, enableLease);
        intent.putExtra(EXTRA_TO_FORM,toForm);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动海报版式库
     */
    public static void startPoster(Activity activity, int requestCode) {
        // Only the mode is passed, so the poster tabs open without a template ID or lease flag.
        Intent intent = new Intent(activity, FormatLibraryActivity.class);
        intent.putExtra(EXTRA_FROM, "poster");
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onFormatSelected(FormatLibModel formatLibModel, final int position) {
        // Saves the chosen model under the key EXTRA_FORMAT_MODEL and maps the outcome to a
        // string: the key on success and an empty string on failure. For example, a failed save
        // yields "", which onNext turns into the JSON error toast.
        Observable.just(formatLibModel)
                .map(new Function<FormatLibModel, String>() {
                    @Override
                    public String apply(FormatLibModel formatLibModel) throws Exception {
                        boolean success = FileUtil.saveObject(formatLibModel, EXTRA_FORMAT_MODEL);
                        return success ? EXTRA_FORMAT_MODEL : "";
                    }
                })
                .compose(RxSchedulers.<String>applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(final Disposable disposable) throws Exception {
                        loadingDialog.show(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                DisposableUtils.dispose(disposable);
                            }
                        });
                    }
                })
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored for onDestroy; each new selection replaces the previous
                        // reference.
                        disposable = d;
                    }

                    @Override
                    public void onNext(String formatModel) {
                        loadingDialog.dismiss();
                        if (TextUtils.isEmpty(formatModel)) {
                            ToastUtil.showToast(getString(R.string.maka_json_exception));
                        } else {
                            Intent intent = new Intent();
                            // The result carries the storage key rather than the model itself,
                            // plus the position the fragment reported.
                            intent.putExtra(EXTRA_FORMAT_MODEL, formatModel);
                            intent.putExtra(EXTRA_POSITION, position);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                        ToastUtil.showToast(getString(R.string.maka_json_exception));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
