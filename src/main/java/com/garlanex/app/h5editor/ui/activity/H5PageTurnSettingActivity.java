/*
 * Lets the user pick a page-turn animation and the up/down slide locks for one editor page,
 * previewing each effect on snapshots of the current and next page. launch puts the page's JSON
 * settings and snapshot paths into intent extras. onCreate binds the views, initData turns those
 * extras into fields and the effect list, and initView wires the tabs, the effect adapter and the
 * async snapshot loads. Choosing an effect updates selectedEffect and plays its preview through
 * playEffect, whose routines animate pageIv and nextIv and restore them when done. The hide button
 * returns the choices with RESULT_OK, while close returns without them.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.core.util.ScreenUtils;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.R;
import com.garlanex.app.common.dialog.CustomTwoAlertDialog;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.ui.view.editor.BottomTabHeader;
import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.view.editor.StereoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class H5PageTurnSettingActivity extends AppCompatActivity {


    @BindView(R.id.container)
    ConstraintLayout container;

    @BindView(R.id.recycler_animation)
    RecyclerView recyclerAnimation;

    @BindView(R.id.turn_layout)
    View turnLayout;
    @BindView(R.id.animate_layout)
    View animateLayout;
    @BindView(R.id.page_image)
    ImageView pageIv;
    @BindView(R.id.next_image)
    ImageView nextIv;
    @BindView(R.id.stereo)
    StereoView stereoView;
    @BindView(R.id.header)
    BottomTabHeader header;
    @BindView(R.id.un_last_rb)
    CheckBox unLastRb;
    @BindView(R.id.un_next_rb)
    CheckBox unNextRb;

    /**
     * Effect choices in display order; adapter positions index straight into this list.
     */
    List<PageEffectItem> effectItems;
    /**
     * Both flags are stored inverted from the slideUp/slideDown extras: true means the box is
     * checked and sliding that way is off.
     */
    boolean slideUpDisabled;
    boolean slideDownDisabled;
    /**
     * Effect tag of the current choice; it starts from the intent extra, is replaced on each
     * selection, and is what gets returned.
     */
    private String selectedEffect;
    /**
     * Second copy of the next-page snapshot, shown only by the zoom preview, which slides it up
     * over the shrinking page while nextIv is hidden.
     */
    @BindView(R.id.front_next_image)
    ImageView frontNextImage;
    @BindView(R.id.next_stereo_image)
    ImageView nextStereoIv;
    @BindView(R.id.page_stereo_image)
    ImageView pageStereoIv;
    /**
     * Layer made visible only while the fold flip runs, with pageFlipImage and nextFlipImage
     * standing in for the plain page images.
     */
    @BindView(R.id.flip_layout)
    FrameLayout flipLayout;
    @BindView(R.id.page_flip_image)
    ImageView pageFlipImage;
    @BindView(R.id.next_flip_image)
    ImageView nextFlipImage;
    @BindView(R.id.scroll_setting_layout)
    LinearLayout scrollSettingLayout;
    /**
     * Decoded snapshots, null until the async loads in initView finish; the flip and cube previews
     * copy them into their own image views.
     */
    private Bitmap pageBitmap;
    private Bitmap nextBitmap;

    /**
     * Returns the choices to the caller. The disabled flags are inverted back, so an unchecked box
     * reports that direction as allowed (true).
     */
    private void saveResultAndFinish() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SLIDEABLE, false);
        intent.putExtra(EXTRA_SLIDE_UP, !slideUpDisabled);
        intent.putExtra(EXTRA_SLIDE_DOWN, !slideDownDisabled);
        intent.putExtra(EXTRA_SELECT_EFFECT, selectedEffect);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Cover preview: the current page fades out over 1000 ms while the next page rises from one
     * page height below, e.g. 1280 to 0. When the fade ends, the current page's alpha is animated
     * back to 1 so the next preview starts from a visible page.
     */
    private void playFadeSlide() {
        final int pageHeight = pageIv.getMeasuredHeight();
        ObjectAnimator pageAlpha = ObjectAnimator.ofFloat(pageIv, "alpha", 1, 0);
        pageAlpha.setDuration(1000);


        ObjectAnimator nextTranslationY = ObjectAnimator.ofFloat(nextIv, "translationY", pageHeight,0);
        nextTranslationY.setDuration(1000);
        nextTranslationY.start();

        pageAlpha.start();
        // Adding the listener after start still works because the end callback comes only after
        // the 1000 ms run.
        pageAlpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pageIv.setTranslationY(0);
                pageIv.animate().alpha(1).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Fold preview: swaps the plain images for the flip layer, loads both bitmaps into it, and
     * posts FlipRunnable. FlipRunnable chains the two half-turns through FlipSecondStepListener
     * and FlipEndListener.
     */
    private void playFlipUp() {
        flipLayout.setVisibility(View.VISIBLE);
        pageFlipImage.setImageBitmap(pageBitmap);
        nextFlipImage.setImageBitmap(nextBitmap);
        pageIv.setVisibility(View.GONE);
        nextIv.setVisibility(View.GONE);
        // The pivot is the flip image's center, e.g. 720x1280 gives (360, 640); the same values
        // are passed to every stage and to flipPages.
        int centerX = pageFlipImage.getWidth() / 2;
        int centerY = pageFlipImage.getHeight() / 2;

        // The next image stays hidden during the first half-turn; FlipSecondStepListener shows it
        // once the current image is edge-on.
        nextFlipImage.setVisibility(View.GONE);
        //启动第一步的动画 //前半部分
        final int depth = 400;
        final int duration = 600; // 翻页的一半时间

        // Posting runs the first half-turn on a later pass of the UI thread's queue instead of
        // inside the click handler.
        pageFlipImage.post(new FlipRunnable(this, centerX, centerY, depth, duration));

    }

    /**
     * Cube preview: hands both bitmaps to the StereoView's own image views and shows it in place
     * of the plain images. After 1050 ms it calls scrollToStart and swaps the plain images back.
     */
    private void playStereo() {
        pageIv.setVisibility(View.GONE);
        nextIv.setVisibility(View.GONE);
        stereoView.setVisibility(View.VISIBLE);

        pageStereoIv.setImageBitmap(pageBitmap);
        nextStereoIv.setImageBitmap(nextBitmap);

        // Posted so snapToPage runs on a later pass of the UI thread rather than straight after
        // setVisibility.
        stereoView.post(new Runnable() {
            @Override
            public void run() {
                stereoView.snapToPage();
            }
        });
        // The restore is on a fixed 1050 ms timer, not a callback from the StereoView.
        stereoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                stereoView.scrollToStart();
                pageIv.setVisibility(View.VISIBLE);
                nextIv.setVisibility(View.VISIBLE);
                stereoView.setVisibility(View.GONE);
            }
        }, 1050);

    }

    /**
     * Push preview, 1000 ms: the current page slides up by its own height while fading out, and
     * the next page rises from one height below. With height 1280, pageIv moves 0 to -1280 and
     * nextIv moves 1280 to 0.
     */
    private void playMoveUp() {
        final int pageHeight = pageIv.getMeasuredHeight();
        pageIv.getMeasuredWidth();
        ObjectAnimator p1 = ObjectAnimator.ofFloat(pageIv, "translationY", 0, -pageHeight);
        ObjectAnimator p2 = ObjectAnimator.ofFloat(pageIv, "alpha", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.play(p1).with(p2);
        set.setDuration(1000);
        set.start();

        ObjectAnimator nextAnimator = ObjectAnimator.ofFloat(nextIv, "translationY", pageHeight,0);
        nextAnimator.setDuration(1000);
        // The reset hangs on the next page's animator; it and the set both last 1000 ms and are
        // started back to back.
        nextAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pageIv.setTranslationY(0);
                pageIv.animate().alpha(1).start();
                nextIv.setTranslationY(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        nextAnimator.start();
    }

    /**
     * Rotate preview in two 1000 ms stages. The current page spins three full turns (1080 degrees)
     * while shrinking to 10%. Then the next page spins the same way while growing from 10% back to
     * full size.
     */
    private void playRotate() {
        nextIv.setVisibility(View.GONE);
        ObjectAnimator p1 = ObjectAnimator.ofFloat(pageIv, "rotation", 0, 360 * 3);
        p1.setDuration(1000);
        ObjectAnimator p3 = ObjectAnimator.ofFloat(pageIv, "scaleX", 1, 0.1f);
        p3.setDuration(1000);

        ObjectAnimator p4 = ObjectAnimator.ofFloat(pageIv, "scaleY", 1, 0.1f);
        p4.setDuration(1000);

        AnimatorSet rotateScale = new AnimatorSet();
        rotateScale.play(p1).with(p3).with(p4);

        rotateScale.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending at 1080 degrees, which is 3 × 360, leaves each view looking unrotated, so
                // rotation is not reset.
                ObjectAnimator n1 = ObjectAnimator.ofFloat(nextIv, "rotation", 0, 360 * 3);
                n1.setDuration(1000);
                ObjectAnimator n2 = ObjectAnimator.ofFloat(nextIv, "scaleX", 0.1f, 1);
                n2.setDuration(1000);
                ObjectAnimator n3 = ObjectAnimator.ofFloat(nextIv, "scaleY", 0.1f, 1);
                n3.setDuration(1000);
                AnimatorSet rotateScale = new AnimatorSet();
                rotateScale.play(n1).with(n2).with(n3);
                rotateScale.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Scale goes back to 1 on both views, since the first stage left the
                        // current page at 0.1.
                        pageIv.setScaleX(1);
                        pageIv.setScaleY(1);
                        nextIv.setScaleX(1);
                        nextIv.setScaleY(1);
                        nextIv.setVisibility(View.VISIBLE);
                        pageIv.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // Visibility is swapped just before the second stage so only the spinning next
                // page shows.
                nextIv.setVisibility(View.VISIBLE);
                pageIv.setVisibility(View.GONE);
                rotateScale.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotateScale.start();
    }

    /**
     * Stack preview over 1000 ms: the current page slides up by its height and fades out while the
     * next page fades in from alpha 0.
     */
    private void playPushUp() {
        final int outY = pageIv.getMeasuredHeight();
        ObjectAnimator p1 = ObjectAnimator.ofFloat(pageIv, "translationY", 0, -outY);
        p1.setDuration(1000);
        ObjectAnimator p2 = ObjectAnimator.ofFloat(pageIv, "alpha", 1, 0);
        p2.setDuration(1000);
        AnimatorSet set = new AnimatorSet();
        set.play(p2).with(p1);

        ObjectAnimator p3 = ObjectAnimator.ofFloat(nextIv, "alpha", 0, 1);
        p3.setDuration(1000);
        p3.start();
        set.start();
        // The listener on p1 resets the current page after the move; nextIv keeps the alpha of 1
        // its fade ended at.
        p1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pageIv.setTranslationY(0);
                pageIv.animate().alpha(1).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Fade preview: a 1000 ms cross-fade from the current page to the next, after which the
     * current page's alpha is animated back to 1.
     */
    private void playFadeIn() {
        ObjectAnimator p1 = ObjectAnimator.ofFloat(pageIv, "alpha", 1, 0);
        p1.setDuration(1000);
        ObjectAnimator p2 = ObjectAnimator.ofFloat(nextIv, "alpha", 0, 1);
        p2.setDuration(1000);
        p2.start();
        p1.start();
        p1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pageIv.animate().alpha(1).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Zoom preview: the current page shrinks to 60% around its top-center while moving up half its
     * height. Meanwhile frontNextImage slides up over it from one page height below, and nextIv
     * stays hidden.
     */
    private void playZoom() {
        final int height = pageIv.getMeasuredHeight();
        final int width = pageIv.getMeasuredWidth();


        frontNextImage.setVisibility(View.VISIBLE);
        nextIv.setVisibility(View.GONE);
        // Integer division applies, so a height of 1281 gives a move of -640.
        ObjectAnimator p1 = ObjectAnimator.ofFloat(pageIv, "translationY", 0, -height / 2);
        pageIv.setPivotX(width / 2);
        // With the pivot on the top edge, the 0.6 scale shrinks toward the top, so for height 1280
        // the page ends with its top at -640 and is 768 px tall.
        pageIv.setPivotY(0);
        ObjectAnimator p3 = ObjectAnimator.ofFloat(pageIv, "scaleX", 1, 0.6f);
        ObjectAnimator p4 = ObjectAnimator.ofFloat(pageIv, "scaleY", 1, 0.6f);

        AnimatorSet set = new AnimatorSet();
        set.play(p1).with(p3).with(p4);
        set.setDuration(1000);
        set.start();

        ObjectAnimator p2 = ObjectAnimator.ofFloat(frontNextImage, "translationY", height, 0);
        p2.setDuration(1000);
        p2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The pivot goes back to the view's center so later rotate and scale previews turn
                // about the middle.
                pageIv.setPivotX(width / 2);
                pageIv.setPivotY(height / 2);
                pageIv.setTranslationY(0);
                frontNextImage.setTranslationY(0);
                pageIv.setScaleX(1);
                pageIv.setScaleY(1);
                frontNextImage.setVisibility(View.GONE);
                nextIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        p2.start();
    }


    /**
     * Maps each tag from effectItems to its preview; tags and method names differ, e.g. "scaleup"
     * plays the fade and "news" the rotation. "none" and any unlisted tag do nothing. The only
     * caller passes a tag taken from effectItems, so the switch never sees null.
     */
    private void playEffect(String effect) {
        switch (effect) {
            case "none":
                break;
            case "pushup":
                playPushUp();
                break;
            case "moveup":
                playMoveUp();
                break;
            case "flipup":
                playFlipUp();
                break;
            case "news":
                playRotate();
                break;
            case "scaleup":
                playFadeIn();
                break;
            case "effect-fg":
                playFadeSlide();
                break;
            case "effect-sf":
                playZoom();
                break;
            case "effect-mf":
                playStereo();
                break;
        }
    }

    /**
     * Shows the layout whose title equals the clicked view's tag and hides the other; a tag
     * matching neither title hides both.
     */
    private void showTab(View view) {
        String tag = (String) view.getTag();
        boolean setting = "翻页设置".equals(tag);
        turnLayout.setVisibility(setting ? View.VISIBLE : View.GONE);
        boolean effect = "翻页效果".equals(tag);
        animateLayout.setVisibility(effect ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the extras written by launch; a missing slide extra defaults to false, which marks
     * that direction as disabled.
     */
    private void initData() {
        Intent intent = getIntent();
        slideUpDisabled = !intent.getBooleanExtra(EXTRA_SLIDE_UP, false);
        slideDownDisabled = !intent.getBooleanExtra(EXTRA_SLIDE_DOWN, false);
        selectedEffect = intent.getStringExtra(EXTRA_SELECT_EFFECT);
        snapPathNext = intent.getStringExtra(EXTRA_SNAP_PATH_NEXT);
        snapPath = intent.getStringExtra(EXTRA_SNAP_PATH);

        // unLastRb stands for the down direction and unNextRb for up; both boxes are set before
        // their listeners are attached.
        unLastRb.setChecked(slideDownDisabled);
        unNextRb.setChecked(slideUpDisabled);


        // From here on, each tick writes straight into the flag that saveResultAndFinish returns.
        unLastRb.setOnCheckedChangeListener((buttonView, isChecked) -> slideDownDisabled = isChecked);
        unNextRb.setOnCheckedChangeListener((buttonView, isChecked) -> slideUpDisabled = isChecked);


        // List order is the on-screen order and the index onItemSelect receives; the third
        // argument is the tag that is returned as the selected effect and matched by playEffect.
        effectItems = new ArrayList<>();
        effectItems.add(new PageEffectItem(R.drawable.cutto_h5_none, "无动画", "none"));
        effectItems.add(new PageEffectItem(R.drawable.cutto_h5_upward, "层叠", "pushup"));
        effectItems.add(new PageEffectItem(R.drawable.cutto_h5_fade, "淡入", "scaleup"));
        effectItems.add(new PageEffectItem(R.drawable.cutto_h5_cover, "覆盖", "effect-fg"));
        effectItems.add(new PageEffectItem(R.drawable.cutto_h5_cube, "魔方", "effect-mf"));
        effectItems.add(new PageEffectItem(R.drawable.cutto_h5_rotate, "旋转", "news"));
        effectItems.add(new PageEffectItem(R.drawable.cutto_h5_fold, "折叠", "flipup"));
        effectItems.add(new PageEffectItem(R.drawable.cutto_h5_zoom, "缩放", "effect-sf"));
        effectItems.add(new PageEffectItem(R.drawable.cutto_h5_push, "推移", "moveup"));

    }

    /**
     * Must run after initData, since the adapter takes effectItems and selectedEffect from it.
     */
    private void initView() {

        header.addTab("翻页效果", view -> showTab(view), true);
        header.addTab("翻页设置", view -> showTab(view), false);
        recyclerAnimation.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        animationAdapter = new PageAnimationAdapter(effectItems);
        animationAdapter.setSelectedEffect(selectedEffect);
        recyclerAnimation.setAdapter(animationAdapter);


        //动画效果优先
        turnLayout.setVisibility(View.GONE);
        animateLayout.setVisibility(View.VISIBLE);

        // After 200 ms the container is animated to translationY 0 over 300 ms, sliding it in from
        // whatever offset the layout gives it.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.animate().translationY(0).setDuration(300).start();
            }
        }, 200);

        // Close leaves without setting a result; only the hide button saves.
        findViewById(R.id.close).setOnClickListener(v -> finish());
        findViewById(R.id.hide).setOnClickListener(v -> saveResultAndFinish());


        // Selecting refreshes every row so the old highlight clears, then plays the preview at
        // once.
        animationAdapter.setOnItemSelectListener(index -> {
            selectedEffect = effectItems.get(index).effectTag;
            animationAdapter.setSelectedEffect(selectedEffect);
            animationAdapter.notifyDataSetChanged();
            playEffect(selectedEffect);
        });

        //加载快照
        String snapPath = this.snapPath;
        // A null or empty path skips loading and leaves pageBitmap null.
        if (!TextUtils.isEmpty(snapPath)) {
            File pageFile = new File(snapPath);
            Uri pageUri = Uri.fromFile(pageFile);
            ImageLoader.with(this).load(pageUri.toString()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Kept in a field because the flip and cube previews need the bitmap itself,
                    // not just what pageIv shows.
                    pageBitmap = resource;
                    pageIv.setImageBitmap(pageBitmap);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });

        }
        String snapPathNext = this.snapPathNext;
        // Covers the empty path launch sends when there is no next page.
        if (!TextUtils.isEmpty(snapPathNext)) {
            Uri nextUri = Uri.fromFile(new File(snapPathNext));
            ImageLoader.with(this).load(nextUri.toString()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    nextBitmap = resource;
                    nextIv.setImageBitmap(nextBitmap);
                    // Also fed to frontNextImage, which only the zoom preview shows.
                    frontNextImage.setImageBitmap(nextBitmap);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
    }

    /**
     * The paths default to empty, but initData overwrites them, with null when the extra is
     * missing.
     */
    PageAnimationAdapter animationAdapter;
    String snapPath = "";
    String snapPathNext = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_page_turn_setting);
        ScreenUtils.StatusBarUtil.setStatusBar(this);
        // Binding must come before initData, which sets the checkboxes' state.
        ButterKnife.bind(this);

        initData();
        initView();

    }

    /**
     * Shows a one-button notice: the positive button only dismisses, and the negative button gets
     * empty text and no listener.
     */
    private void showAlert(String title, String text) {
        CustomTwoAlertDialog alertDialog = new CustomTwoAlertDialog(this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(text);
        alertDialog.setPositiveButton("我知道了", (dialog, which) -> {
            dialog.dismiss();
        });
        alertDialog.setNegativeButton("", null);
        alertDialog.show();
    }

    /**
     * Collects the current page's settings plus the snapshot paths of it and the page after it,
     * then starts this screen. The result returns to the caller's onActivityResult under request
     * code 5561.
     */
    public static void launch(Activity activity, EditorController editorController) {
        //find current page;
        PageData currentPage = editorController.getCurrentPage();
        List<PageData> pages = editorController.getProjectData().getPages();
        int index = pages.indexOf(currentPage);
        PageData nextPage = null;
        try {
            // Past the last page, the out-of-range get throws and is swallowed, leaving nextPage
            // null. If the current page is not in the list, indexOf gives -1 and the first page is
            // used.
            nextPage = pages.get(index + 1);
        } catch (Exception e) {
        }

        Intent intent = new Intent(activity, H5PageTurnSettingActivity.class);
        // Missing JSON keys default to sliding allowed and effect "none".
        boolean slideable = currentPage.getJSONObject().optBoolean("slideable", true);
        boolean slideUp = currentPage.getJSONObject().optBoolean("slideUp", true);
        boolean slideDown = currentPage.getJSONObject().optBoolean("slideDown", true);
        String effect = currentPage.getJSONObject().optString("effect", "none");

        String pageSnapPath = currentPage.getShotPath();
        // The path is empty when there is no next page, which initView treats as nothing to load.
        String nextSnapPath = nextPage != null ? nextPage.getShotPath() : "";

        intent.putExtra(EXTRA_SLIDEABLE, slideable);
        intent.putExtra(EXTRA_SLIDE_UP, slideUp);
        intent.putExtra(EXTRA_SLIDE_DOWN, slideDown);
        intent.putExtra(EXTRA_SELECT_EFFECT, effect);

        intent.putExtra(EXTRA_SNAP_PATH, pageSnapPath);
        intent.putExtra(EXTRA_SNAP_PATH_NEXT, nextSnapPath);

        activity.startActivityForResult(intent, 5561);
    }

    // Puts both flip images back to their starting angles
    public void flipPages(int centerX, int centerY) {
        // Two 1 ms animations with fillAfter set the start states for each half-turn. The next
        // image is left at 270 degrees pushed back by 400, and the current image at 0 degrees with
        // no push. The depth of 400 matches the one playFlipUp uses.
        Flip3DAnimation nextRotation = new Flip3DAnimation(360, 270, centerX, centerY, 400, true);
        nextRotation.setDuration(1);
        nextRotation.setFillAfter(true);
        nextRotation.setInterpolator(new DecelerateInterpolator());
        nextFlipImage.startAnimation(nextRotation);

        Flip3DAnimation pageRotation = new Flip3DAnimation(90, 0, centerX, centerY, 400, false);
        pageRotation.setDuration(1);
        pageRotation.setFillAfter(true);
        pageRotation.setInterpolator(new AccelerateInterpolator());
        pageFlipImage.startAnimation(pageRotation);
    }


    /**
     * Extra keys shared by launch, initData and saveResultAndFinish; the same keys carry both the
     * incoming settings and the returned result.
     */
    public static final String EXTRA_SLIDEABLE = "slideable";
    public static final String EXTRA_SLIDE_UP = "slideUp";
    public static final String EXTRA_SLIDE_DOWN = "slideDown";
    public static final String EXTRA_SELECT_EFFECT = "selectEffect";
    public static final String EXTRA_SNAP_PATH = "snapPath";
    public static final String EXTRA_SNAP_PATH_NEXT = "snapPathNext";

    /**
     * One entry of the effect picker: icon resource, visible title and effect tag.
     */
    public static class PageEffectItem {
        @DrawableRes
        private int iconRes;
        private String title;
        private  String effectTag;

        public PageEffectItem(@DrawableRes int iconRes, String title, String effectTag) {
            this.iconRes = iconRes;
            this.title = title;
            this.effectTag = effectTag;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getEffectTag() {
            return effectTag;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Shows effectItems as a horizontal row, where the item whose tag equals selectedEffect gets
     * the selected background.
     */
    public static class PageAnimationAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<PageEffectItem> items;
        private ItemClickListener itemClickListener;
        /**
         * setSelectedEffect can make this null when the intent carried no effect; onBindViewHolder
         * checks for that and then highlights no row.
         */
        private String selectedEffect = "none";

        public PageAnimationAdapter(List<PageEffectItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder vh, int index) {
            PageEffectItem item = items.get(index);
            ImageLoader.with(vh.itemView.getContext()).load(item.getIconRes()).into((ImageView) vh.getView(R.id.image));

            vh.setText(R.id.name, item.getTitle());
            int bgRes = selectedEffect != null && selectedEffect.equals(item.getEffectTag()) ? R.drawable.bg_item_element_animator_selected : R.drawable.bg_item_element_animator_unselected;
            vh.getView(R.id.image).setBackgroundResource(bgRes);


            // The click reports the bound position; setOnItemSelectListener must be called before
            // any tap, because the listener is used without a null check.
            vh.itemView.setOnClickListener(v -> itemClickListener.onItemClick(index));
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty.
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_h5_page_animation, parent, false);
            return new ViewHolder(parent.getContext(), itemView);
        }


        public void setOnItemSelectListener(ItemClickListener listener) {
            this.itemClickListener = listener;
        }


        /**
         * Only stores the tag; callers must call notifyDataSetChanged for the highlight to move,
         * as onItemSelect does.
         */
        public void setSelectedEffect(String selectedEffect) {
            this.selectedEffect = selectedEffect;
        }
    }

    private void placeholder(){}

    /**
     * Turns a view about the horizontal axis through (centerX, centerY) with a Camera while moving
     * it along the depth axis. It is an inner class, so instances are made through an activity
     * instance, as FlipRunnable does.
     */
    public class Flip3DAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private final float centerX;
        private final float centerY;
        private final float depth;
        /**
         * Created in initialize, which the animation framework calls before the first
         * applyTransformation.
         */
        private Camera camera;
        /**
         * When true, the view is pushed away as time runs (z from 0 to depth); when false, it
         * comes forward (z from depth to 0).
         */
        private final boolean reverse;

        public Flip3DAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth, final boolean reverse) {
            super();
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.centerX = centerX;
            this.centerY = centerY;
            this.depth = depth;
            this.reverse = reverse;
        }

        @Override
        public void initialize(int pWidth, int pHeight, int pParentWidth, int pParentHeight) {
            super.initialize(pWidth, pHeight, pParentWidth, pParentHeight);
            camera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            final float fromDegrees = this.fromDegrees;
            // Linear mix of the two angles by the interpolated time, e.g. 270 to 360 at 0.5 gives
            // 315.
            float degrees = fromDegrees + (this.toDegrees - fromDegrees) * interpolatedTime;
            final float centerX = this.centerX;
            final float centerY = this.centerY;
            final Camera camera = this.camera;

            final Matrix matrix = transformation.getMatrix();

            // save and restore keep one frame's translate and rotate from carrying over into the
            // next.
            camera.save();
            if (reverse) {
                camera.translate(0, 0, depth * interpolatedTime);
            } else {
                camera.translate(0, 0, depth * (1 - interpolatedTime));
            }
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // Moving the center to the origin before the camera matrix and back after makes the
            // turn happen about (centerX, centerY) instead of the view's top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
