/*
 * Shows a swipeable preview of one or more exported poster images and lets the user pick a
 * watermarked or a watermark-free download, which it reports back to the launching activity as a
 * result. launch packs the arguments into extras, onCreate reads them into fields, and initView
 * builds the pager and wires the buttons and event subscriptions. The dewatermarked flag is the
 * shared state: the adapter reads it each time it inflates a page to decide whether to overlay the
 * watermark, and applyPaidState sets it when a payment or membership event arrives. The
 * subscriptions opened in initView are disposed in onDestroy.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.base.AppConfig;
import com.common.core.util.ScreenUtils;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.postereditor.render.drawable.WatermarkDrawable;
import com.garlanex.app.store.event.MemberEvent;
import com.garlanex.app.store.event.PaySuccessEvent;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.config.MakaConfigUtils;
import com.garlanex.user.data.user.DefaultUserRepo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class PosterImagePreviewActivity extends AppCompatActivity {

    public static String extraMember = "extra_member";
    public static String extraPath = "extra_path";
    public static String extraResult = "extra_result";
    public static String extraTemplateId = "extra_template_id";
    public static String extraTemplateName = "extra_template_name";
    public static String extraTemplateCategory = "extra_template_category";
    public static String extraTemplateCategorySecond = "extra_template_category_second";
    public static String extraSpecId = "extra_spec_id";
    public static String extraSpecIdAlt = "extra_size_divisor";

    /**
     * Request code passed to startActivityForResult by launch, so the caller can match it when
     * reading the extraResult boolean.
     */
    public static final int REQUEST_CODE = 5432;

    /**
     * When true, pages are rendered without the watermark overlay. It comes from extraMember,
     * applyPaidState sets it to true, and ImageAdapter reads it when it creates a page.
     */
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
    @BindView(R.id.btn_layout)
    FrameLayout mBtnLayout;
    @BindView(R.id.left)
    ImageView mLeft;
    @BindView(R.id.right)
    ImageView mRight;

    private Disposable publishDisposable;
    private Disposable eventDisposable;

    private int specId;
    /**
     * Holds the int passed to launch as hi, stored under extraSpecIdAlt. The watermark scale is
     * computed from it, and it defaults to 0 when the extra is absent.
     */
    private int sizeDivisor;

    private boolean isSpec382() {
        return 382 == specId;
    }

    private boolean isSpec381() {
        return 381 == specId;
    }

    /**
     * dewatermarked selects the initial button state. specId and hi are stored as ints. The
     * varargs paths become a String[] extra, so a call with no paths passes an empty array and
     * initView hides the page arrows.
     */
    public static void launch(Activity context, boolean dewatermarked, String templateId, String templateName, String templateCategory, String templateCategorySecond, int specId,int hi, String... imagePaths) {
        Intent intent = new Intent(context, PosterImagePreviewActivity.class);
        intent.putExtra(extraMember, dewatermarked);
        intent.putExtra(extraPath, imagePaths);
        intent.putExtra(extraTemplateId, templateId);
        intent.putExtra(extraTemplateName, templateName);
        intent.putExtra(extraTemplateCategory, templateCategory);
        intent.putExtra(extraTemplateCategorySecond, templateCategorySecond);
        intent.putExtra(extraSpecId, specId);
        intent.putExtra(extraSpecIdAlt, hi);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onBackPressed() {
        finish();
        // The slide transition is set after finish so that back, the back button and both
        // finishing download paths leave with the same animation.
        overridePendingTransition(R.anim.template_view_move_up, R.anim.template_view_move_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_image_preview);
        ScreenUtils.StatusBarUtil.setStatusBarMode(this, true);
        // Binding must come before initView, which dereferences every bound view.
        ButterKnife.bind(this);
        if (getIntent() != null) {
            // Missing extras fall back to false, meaning watermarked, and to 0 for both ints.
            dewatermarked = getIntent().getBooleanExtra(extraMember, false);
            imagePaths = getIntent().getStringArrayExtra(extraPath);
            specId = getIntent().getIntExtra(extraSpecId, 0);
            sizeDivisor=getIntent().getIntExtra(extraSpecIdAlt,0);
        }
        initView();
    }

    /**
     * Called from either event subscription. Setting the flag alone would leave pages that already
     * exist with their watermark overlay, so the adapter is replaced, which recreates every page
     * under the new flag. The current index is saved first and restored without animation because
     * setAdapter moves the pager back to page 0.
     */
    private void applyPaidState() {
        mWaterDownload.setVisibility(View.GONE);
        mMemberDownload.setText("立即下载");
        mMemberIc.setVisibility(View.GONE);
        dewatermarked = true;
        int current = mViewPager.getCurrentItem();
        mViewPager.setAdapter(new ImageAdapter(imagePaths));
        mViewPager.setCurrentItem(current, false);
    }
    private void initView() {
        // The team icon replaces the layout's icon only when the user is in a team and the remote
        // config flag is also on.
        if (DefaultUserRepo.getInstance().isInTeam() && MakaConfigUtils.getBoolean("vip_strengthen_monthly_price")) {
            mMemberIc.setImageResource(R.mipmap.team_remove_logo);
        }
        // Already watermark-free, so only the single download button remains: it is relabelled and
        // its member icon is hidden.
        if (dewatermarked) {
            EventTracker.getInstance().trackEvent("download_without_dewatermark", "show");
            //免费下载
            mWaterDownload.setVisibility(View.GONE);
            mMemberDownload.setText("立即下载");
            mMemberIc.setVisibility(View.GONE);
        } else {
            // Both buttons are visible in this branch, so both show events are tracked.
            EventTracker.getInstance().trackEvent("download_with_dewatermark", "show");
            EventTracker.getInstance().trackEvent("download_without_dewatermark", "show");
            //会员下载
            mWaterDownload.setVisibility(View.VISIBLE);
            mMemberDownload.setText("高清无水印下载");
        }
        ImageAdapter adapter = new ImageAdapter(imagePaths);
        mViewPager.setAdapter(adapter);
        mBack.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.template_view_move_up, R.anim.template_view_move_down);
        });
        // The watermark button finishes with extraResult false. The member layout either finishes
        // with true or opens another page, depending on dewatermarked.
        mWaterDownload.setOnClickListener(v -> {
            download(true);
        });
        mMemberLayout.setOnClickListener(v -> {
            download(false);
        });
        // A payment event and a membership event both switch the screen to the watermark-free
        // state. The callbacks touch views, which is why both subscriptions are disposed in
        // onDestroy.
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

        // The page arrows are shown only when there are two or more images.
        if (imagePaths.length > 1) {
            mBtnLayout.setVisibility(View.VISIBLE);
        } else {
            mBtnLayout.setVisibility(View.GONE);
        }
        mLeft.setOnClickListener(view -> {
            // Clamped at the first page, so tapping left on page 0 keeps the pager on page 0.
            int lastPos = mViewPager.getCurrentItem() - 1;
            if (lastPos < 0) {
                lastPos = 0;
            }
            mViewPager.setCurrentItem(lastPos, true);
        });
        mRight.setOnClickListener(view -> {
            // Clamped at the last index. For example, with 3 images on page 2, 2 + 1 equals the
            // length 3, so the pager stays on page 2.
            int lastPos = mViewPager.getCurrentItem() + 1;
            if (lastPos == imagePaths.length) {
                lastPos = imagePaths.length - 1;
            }
            mViewPager.setCurrentItem(lastPos, true);
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Switches the arrow icons to their disabled versions at either end. The pos == 0
                // test runs first, so with a single image the left arrow shows as disabled and the
                // right as enabled, although the arrow bar is hidden in that case.
                if (pos == 0) {
                    mLeft.setImageResource(R.drawable.pre_page_unable);
                    mRight.setImageResource(R.drawable.nextpage);
                } else if (pos == imagePaths.length - 1) {
                    mLeft.setImageResource(R.drawable.pre_page);
                    mRight.setImageResource(R.drawable.next_page_unable);
                } else {
                    mLeft.setImageResource(R.drawable.pre_page);
                    mRight.setImageResource(R.drawable.nextpage);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * fastDownload true is the watermarked path. Both finishing paths return RESULT_OK and differ
     * only in the extraResult boolean: false for watermarked, true for watermark-free.
     */
    private void download(boolean fastDownload) {
        if (fastDownload) {
            EventTracker.getInstance().trackEvent("download_with_dewatermark", "click");
            Intent intent = new Intent();
            intent.putExtra(extraResult, false);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.template_view_move_up, R.anim.template_view_move_down);
        } else {
            EventTracker.getInstance().trackEvent("download_without_dewatermark", "click");
            // Without the flag the activity does not finish. It opens the editor_preview_grafic
            // page with template properties taken from the launch extras, and stays open until a
            // PaySuccessEvent or MemberEvent calls applyPaidState.
            if (dewatermarked) {
                Intent intent = new Intent();
                intent.putExtra(extraResult, true);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.template_view_move_up, R.anim.template_view_move_down);
            } else {
                JSONObject eventProperty = new JSONObject();
                // JSONObject.put declares JSONException. A failure only leaves fewer properties in
                // the payload, and the jump below still runs.
                try {
                    eventProperty.put("template_id", getIntent().getStringExtra(extraTemplateId));
                    eventProperty.put("template_name", getIntent().getStringExtra(extraTemplateName));
                    eventProperty.put("first_template", getIntent().getStringExtra(extraTemplateCategory));
                    eventProperty.put("second_template", getIntent().getStringExtra(extraTemplateCategorySecond));
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
        // Disposing stops applyPaidState from running against the views of a destroyed activity.
        DisposableUtils.dispose(publishDisposable);
        DisposableUtils.dispose(eventDisposable);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Removes the work_save entry each time this screen comes to the foreground, including on
        // return from the page opened in download.
        AppConfig.INSTANCE.remove("work_save");
    }

    /**
     * Each page is built from the outer dewatermarked flag at the moment it is instantiated. That
     * is why applyPaidState installs a new adapter instead of only changing the flag.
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
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_poster_preview, container, false);
            ImageView imageView = view.findViewById(R.id.image);
            ImageLoader.with(container.getContext()).load(path).skipMemoryCache(true).override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(imageView);
            ImageView imageViewAll = view.findViewById(R.id.all_water);
            ImageView imageViewSmall = view.findViewById(R.id.small_water);
            // Watermarked pages get a full-cover watermark drawable and hide the small watermark
            // view. Watermark-free pages leave both overlay views as the layout defines them.
            if (!dewatermarked) {
                WatermarkDrawable watermarkDrawable = new WatermarkDrawable();
                // The watermark bitmap is decoded again for each page created.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.watermark_poster);
                watermarkDrawable.setBitmap(bitmap);
                // scale the watermark from screen width to the poster's size
                watermarkDrawable.setScale((float) (DensityUtil.getScreenWidth() * 1.0 / sizeDivisor));
                imageViewAll.setImageDrawable(watermarkDrawable);
                imageViewSmall.setVisibility(View.GONE);
            }
            // The adapter must add the page to the container itself; destroyItem removes the same
            // view.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
