/*
 * Previews a saved project before export. It shows the project's images in a pager, or the
 * project's viewer page in a web view when the editor version is "7", and sends the download
 * buttons either to PosterImportActivity with the images or to a page opened through JumpUtil.
 * launch packs the arguments and the project parcelable into extras, onCreate reads them, and
 * initView picks the display mode, tracks a page-view event and wires the buttons and the payment
 * and membership subscriptions. dewatermarked is the shared state: download reads it and
 * applyPaidState sets it. Downloads start another activity and leave this one open instead of
 * returning a result.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;


import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.base.AppConfig;
import com.common.base.ClickTracker;
import com.common.base.template.bean.MyProjectModel;
import com.common.core.util.ScreenUtils;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.store.event.MemberEvent;
import com.garlanex.app.store.event.PaySuccessEvent;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.config.MakaConfigUtils;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registered under a router path, so it can be opened through the router as well as through
 * launch. Any extras not supplied fall back to their defaults in onCreate.
 */
@Route(path = "/project/posterImagePreviewSavedActivity")
public class PosterImagePreviewSavedActivity extends AppCompatActivity {

    public static String extraMember = "extra_member";
    public static String extraPath = "extra_path";
    public static String EXTRA_IS_SAVE_TO = "extra_is_save_to";
    public static String extraResult = "extra_result";
    public static String extraTemplateId = "extra_template_id";
    public static String extraTemplateName = "extra_template_name";
    public static String extraTemplateCategory = "extra_template_category";
    public static String extraTemplateCategorySecond = "extra_template_category_second";
    public static String extraSpecId = "extra_spec_id";
    public static String extraProject = "extra_project";
    public static String extraSpecIdAlt = "extra_spec_id";

    /**
     * The same number as the other preview's request code. This activity never calls setResult, so
     * the caller receives the default cancelled result.
     */
    public static final int REQUEST_CODE = 5432;

    private boolean dewatermarked;
    private String[] imagePaths;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.water)
    TextView mWaterDownload;
    @BindView(R.id.download)
    TextView mMemberDownload;
    @BindView(R.id.member)
    LinearLayout mMemberLayout;
    @BindView(org.opencv.R.id.back)
    ImageView mBack;
    @BindView(R.id.ic_member)
    ImageView mMemberIc;
    @BindView(R.id.cl_web)
    ConstraintLayout mClWeb;
    @BindView(R.id.web_view)
    WebView mWebView;
    private Disposable publishDisposable;
    private Disposable eventDisposable;

    private int specId;
    /**
     * The project being previewed. It is null when the extra is missing, which keeps the pager
     * mode and skips the page-view event.
     */
    protected MyProjectModel project;

    private boolean isSpec382() {
        return 382 == specId;
    }

    private boolean isSpec381() {
        return 381 == specId;
    }

    /**
     * project travels as a parcelable extra and is read back with getParcelableExtra in onCreate.
     */
    public static void launch(Activity context, boolean dewatermarked, String templateId, String templateName, String templateCategory, String templateCategorySecond, int specId, MyProjectModel project, String... imagePaths) {
        Intent intent = new Intent(context, PosterImagePreviewSavedActivity.class);
        intent.putExtra(extraMember, dewatermarked);
        intent.putExtra(extraPath, imagePaths);
        intent.putExtra(extraTemplateId, templateId);
        intent.putExtra(extraTemplateName, templateName);
        intent.putExtra(extraTemplateCategory, templateCategory);
        intent.putExtra(extraTemplateCategorySecond, templateCategorySecond);
        intent.putExtra(extraSpecId, specId);
        intent.putExtra(extraProject, project);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.template_view_move_up, R.anim.template_view_move_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_image_preview_saved);
        ScreenUtils.StatusBarUtil.setStatusBarMode(this, true);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            dewatermarked = getIntent().getBooleanExtra(extraMember, false);
            imagePaths = getIntent().getStringArrayExtra(extraPath);
            specId = getIntent().getIntExtra(extraSpecId, 0);
            project = getIntent().getParcelableExtra(extraProject);
        }
        initView();
    }

    /**
     * Only the buttons and the flag change. Pages here carry no watermark overlay, so the adapter
     * is not rebuilt.
     */
    private void applyPaidState() {
        mWaterDownload.setVisibility(View.GONE);
        mMemberDownload.setText("立即下载");
        mMemberIc.setVisibility(View.GONE);
        dewatermarked = true;
    }

    private void initView() {
        // Editor version "7" projects are shown through their viewer URL in the web view instead
        // of the image pager. Any other version, or a null project, uses the pager.
        if (project != null && "7".equals(project.getEditorVersion())) {
            mClWeb.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            // JavaScript, file and content access, DOM storage and the database are enabled. Wide
            // viewport with overview mode fits the page to the view's width.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setAllowContentAccess(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            // The load is deferred with post so that it runs after onCreate returns and the view
            // is attached.
            mWebView.post(() -> {
                mWebView.loadUrl(project.getViewerUrl());
            });
        } else {
            mClWeb.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
        }
        if (project != null) {
            // Tracked once per creation, with the project's type and spec.
            HashMap<String, Object> evProperty = new HashMap<>();
            evProperty.put("work_type", project.getType());
            evProperty.put("work_specs", project.getSpec());
            com.common.base.log.EventTracker.track("share_pay_page", evProperty, new int[0]);
        }
        // The adapter is set even in web mode, where the pager is simply hidden.
        ImageAdapter adapter = new ImageAdapter(imagePaths);
        mViewPager.setAdapter(adapter);
        mBack.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.template_view_move_up, R.anim.template_view_move_down);
        });
        mWaterDownload.setOnClickListener(v -> {
            download(true);
        });
        mMemberLayout.setOnClickListener(v -> {
            download(false);
        });
        publishDisposable = EventBus.getInstance().subscribe(PaySuccessEvent.class, new Consumer<PaySuccessEvent>() {
            @Override
            public void accept(PaySuccessEvent event) throws Exception {
                applyPaidState();
            }
        });
        eventDisposable = EventBus.getInstance().subscribe(MemberEvent.class, new Consumer<MemberEvent>() {
            @Override
            public void accept(MemberEvent memberEvent) throws Exception {
                applyPaidState();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /**
         * 根据配置文件显示文案
         */
        boolean vipPositio = MakaConfigUtils.getBoolean("vip_position");
        TextView title = findViewById(R.id.title);
        ImageView ic_member = findViewById(R.id.ic_member);
        // vip_position takes precedence: when it is on, the personal title and icon are used even
        // for team members. The team variant needs both team membership and
        // vip_strengthen_monthly_price. Otherwise the layout's default text and icon stay.
        if (vipPositio) {
            title.setText("升级个人版会员,无限次去水印");
            ic_member.setImageResource(R.mipmap.vip_logo_person);
        } else if (DefaultUserRepo.getInstance().isInTeam() && MakaConfigUtils.getBoolean("vip_strengthen_monthly_price")) {
            title.setText("升级企业会员,无限次去水印");
            ic_member.setImageResource(R.mipmap.team_remove_logo);
        }
    }

    /**
     * The watermark button, and the member button once dewatermarked is set, both pass the images,
     * the project and the current flag to PosterImportActivity while this screen stays open. On
     * the fast path the flag is passed as it stands, so it may be false.
     */
    private void download(boolean fastDownload) {
        if (fastDownload) {
            EventTracker.getInstance().trackEvent("download_with_dewatermark", "click");
            PosterImportActivity.startWithImages(this, dewatermarked, project, false, imagePaths);
        } else {
            if (dewatermarked) {
                PosterImportActivity.startWithImages(this, dewatermarked, project, false, imagePaths);
            } else {
                // Only this branch tracks the without-watermark click; the dewatermarked branch
                // above does not.
                EventTracker.getInstance().trackEvent("download_without_dewatermark", "click");
                JSONObject eventProperty = new JSONObject();
                try {
                    eventProperty.put("template_id", getIntent().getStringExtra(extraTemplateId));
                    eventProperty.put("template_name", getIntent().getStringExtra(extraTemplateName));
                    eventProperty.put("first_template", getIntent().getStringExtra(extraTemplateCategory));
                    eventProperty.put("second_template", getIntent().getStringExtra(extraTemplateCategorySecond));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Source and scene are set on the tracker right before the jump, so they hold this
                // screen's values when the page opens.
                ClickTracker.INSTANCE.setSource("export_banner_lite");
                ClickTracker.INSTANCE.setScene("export");
                new JumpUtil().openPageWithJsonTail(this
                        , true
                        , "editor_preview_grafic"
                        , eventProperty
                        , null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DisposableUtils.dispose(publishDisposable);
        DisposableUtils.dispose(eventDisposable);
        // The web view is bound in both modes, so it is destroyed even when the pager was used.
        mWebView.destroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Removes the work_save entry each time the screen resumes, including on return from
        // PosterImportActivity or the opened page.
        AppConfig.INSTANCE.remove("work_save");
    }

    /**
     * Unlike the adapter in the other preview, pages here have no watermark overlay and no size
     * override.
     */
    public class ImageAdapter extends PagerAdapter {

        private String[] imagePaths;

        public ImageAdapter(String[] paths) {
            this.imagePaths = paths;
        }

        @Override
        public int getCount() {
            // A null path array gives zero pages.
            return imagePaths != null ? imagePaths.length : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            String path = imagePaths[position];
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_poster_preview_saved, container, false);
            ImageView imageView = view.findViewById(R.id.image);
            ImageLoader.with(container.getContext()).load(path).skipMemoryCache(true).into(imageView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
