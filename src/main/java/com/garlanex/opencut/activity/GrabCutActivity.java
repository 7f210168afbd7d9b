/*
 * Screen where the user cuts an image out either with hand-drawn GrabCut strokes or with an
 * intelligent cutout requested through the presenter, switched by a radio group. onCreate runs
 * prepareState, initView and initData in that order: the image URL comes from the intent, views
 * are bound, and once the layout is measured Glide loads the image into GrabCutView. Blue and red
 * strokes from GrabCutView go with the ROI rectangle to GrabCutPresenter, which calls back
 * saveAndPreview; the saved PNG is shown in GrabCutPreviewActivity and reloaded on return. Confirm
 * returns either the local path or the intelligent result URL, depending on the selected mode.
 */
package com.garlanex.opencut.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garlanex.opencut.R;
import com.garlanex.opencut.bean.Dot;
import com.garlanex.opencut.dialog.DialogGiveUp;
import com.garlanex.opencut.dialog.DialogGrabHelp;
import com.garlanex.opencut.dialog.DialogMattingCount;
import com.garlanex.opencut.util.BitmapSaver;
import com.garlanex.opencut.view.BottomSelectorItemView;
import com.garlanex.opencut.view.GrabCutView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.opencv.android.OpenCVLoader;

public class GrabCutActivity extends AppCompatActivity implements GrabCutPresenter.CutoutCallback {

    private static final String TAG = "GrabCutActivity";
    private static final String EXTRA_URL = "extra_url";
    /**
     * Request code for GrabCutPreviewActivity; onActivityResult reloads resultPath only for this
     * code.
     */
    private static final int REQUEST_CODE_GRAB = 1001;
    private ImageView backgroundView;
    private GrabCutView grabCutView;
    private ImageView enlargeView;
    private BottomSelectorItemView foregroundSelector;
    private BottomSelectorItemView backgroundSelector;
    private SeekBar brushSeekBar;
    private TextView radiusText;
    private FrameLayout mainLayout;
    private FrameLayout intelligenceLayout;
    private ImageView intelligenceImage;
    private RadioGroup modeGroup;
    private LinearLayout grabCutLayout;
    private String imageUrl;
    /**
     * Path of the last GrabCut PNG in the cache directory, set in saveAndPreview and returned on
     * confirm in GrabCut mode.
     */
    private String resultPath;
    /**
     * URL of the intelligent cutout, set in showIntelligenceResult and returned on confirm in
     * intelligent mode.
     */
    private String resultUrl;
    /**
     * Created with this activity as its CutoutCallback and released in onDestroy.
     */
    private GrabCutPresenter cutPresenter = new GrabCutPresenter(this);
    //智能抠图结果返回之前，点击不能切换到智能抠图
    private boolean hasIntelligenceResult = false;
    private RadioButton grabRadio;
    /**
     * Set once the matting-count dialog is confirmed; together with hasIntelligenceResult it lets
     * radio2 switch panels without asking again.
     */
    private boolean matteCountConfirmed;
    private RadioButton intelligenceRadio;

    private void showGiveUpDialog() {
        DialogGiveUp dialog = DialogGiveUp.newInstance();
        dialog.setOnGiveUpListener(new DialogGiveUp.OnGiveUpListener() {
            @Override
            public void onGiveUp() {
                // Both the back press and tv_back route through this dialog, so leaving the screen
                // always needs this confirmation.
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "DialogGiveUp");
    }

    private void prepareState() {
        // Loads the OpenCV native libraries before any OpenCV type, such as the Rect built in
        // onClick, is used.
        OpenCVLoader.initDebug();
        // The help dialog shows only on the first run: the flag defaults to true and is cleared
        // before the dialog is shown.
        boolean showHelp = SPUtils.getInstance().getBoolean("isShowHelp", true);
        if (showHelp) {
            SPUtils.getInstance().put("isShowHelp", false);
            DialogGrabHelp dialogHelp = DialogGrabHelp.newInstance();
            dialogHelp.show(getSupportFragmentManager(), "DialogGrabHelp");
        }
        imageUrl = getIntent().getStringExtra(EXTRA_URL);
    }

    private void initData() {
        // The load waits for the first global layout so the views have real sizes; the listener
        // removes itself after one pass so later layouts don't reload the image.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(imageUrl)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                grabCutView.setImageBitmap(bitmap);
                                ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
                                // The background view takes its size from
                                // GrabCutView.getSrcBitmap(), not directly from the loaded bitmap.
                                Bitmap rectBitmap = grabCutView.getSrcBitmap();
                                layoutParams.width = rectBitmap.getWidth();
                                layoutParams.height = rectBitmap.getHeight();
                                backgroundView.setLayoutParams(layoutParams);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                // When Glide clears this target the screen finishes.
                                finish();
                            }
                        });
                mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void initView() {
        enlargeView = findViewById(R.id.iv_image_enlarge);
        backgroundView = findViewById(R.id.iv_bg);
        grabCutView = findViewById(R.id.iv_image);
        grabCutView.setOnMoveListener(new GrabCutView.OnMoveListener() {
            @Override
            public void onCropped(Bitmap bitmap, boolean isLeft) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) enlargeView.getLayoutParams();
                // The magnifier moves to the side that GrabCutView reports through isLeft.
                params.gravity = isLeft ? Gravity.LEFT : Gravity.RIGHT;
                enlargeView.setLayoutParams(params);
                if (bitmap != null) {
                    //有截图时需要设置白色背景
                    enlargeView.setBackgroundColor(Color.WHITE);
                } else {
                    // A null bitmap clears the magnifier and makes its background transparent, so
                    // nothing shows.
                    enlargeView.setBackgroundColor(Color.TRANSPARENT);
                }
                enlargeView.setImageBitmap(bitmap);
            }
        });
        foregroundSelector = findViewById(R.id.view_foreground);
        backgroundSelector = findViewById(R.id.view_background);
        foregroundSelector.setStatus(BottomSelectorItemView.Type.NORMAL_1);
        foregroundSelector.setStatus(BottomSelectorItemView.Type.BLUE);
        backgroundSelector.setStatus(BottomSelectorItemView.Type.NORMAL_2);
        radiusText = findViewById(R.id.tv_number);
        brushSeekBar = findViewById(R.id.seekBar);
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is the brush radius as it stands, shown as text and passed to
                // GrabCutView without scaling.
                radiusText.setText(String.valueOf(progress));
                grabCutView.setRadius(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        grabCutLayout = findViewById(R.id.ly_grab_cut);
        intelligenceLayout = findViewById(R.id.ly_intelligence_cut);
        modeGroup = findViewById(R.id.radio_group);
        // Checked before the listener is attached, so selecting the default GrabCut mode does not
        // fire the listener.
        modeGroup.check(R.id.radio1);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio1) {
                    grabCutLayout.setVisibility(View.VISIBLE);
                    intelligenceLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.radio2) {
                    // Both flags are needed: if the count was confirmed but no result has arrived
                    // yet, the dialog shows again and a confirm sends another request.
                    if (matteCountConfirmed && hasIntelligenceResult) {
                        grabCutLayout.setVisibility(View.GONE);
                        intelligenceLayout.setVisibility(View.VISIBLE);
                    } else {
                        DialogMattingCount.getMattingCount(GrabCutActivity.this);
                        DialogMattingCount.setOnButtonClickListener(new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean isConfirm) {
                                if (isConfirm) {
                                    matteCountConfirmed = true;
                                    // The request goes out on each confirm, and the intelligent
                                    // panel is shown before its result arrives.
                                    cutPresenter.requestIntelligenceCut(GrabCutActivity.this, imageUrl);
                                    grabCutLayout.setVisibility(View.GONE);
                                    intelligenceLayout.setVisibility(View.VISIBLE);
                                } else {
                                    // Declining checks radio1 again, which calls this listener
                                    // once more and shows the GrabCut panel.
                                    grabRadio.setChecked(true);
                                }
                                return null;
                            }
                        });
                    }
                }
            }
        });
        // Bound here so that initData, which runs after initView, can attach its layout listener.
        mainLayout = findViewById(R.id.fl_main);
        intelligenceImage = findViewById(R.id.iv_intelligence_cut);
        grabRadio = findViewById(R.id.radio1);
        intelligenceRadio = findViewById(R.id.radio2);
        findViewById(R.id.iv_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogGrabHelp.newInstance().show(getSupportFragmentManager(), "DialogGrabHelp");
            }
        });
    }

    @Override
    public void resetToGrabMode() {
        // Checking radio1 goes through the radio listener, which switches the panels back to
        // GrabCut.
        grabRadio.setChecked(true);
    }

    @Override
    public void showIntelligenceResult(String url) {
        // Marks the result ready, so later taps on radio2 switch panels directly.
        hasIntelligenceResult = true;
        resultUrl = url;
        Glide.with(this)
                .load(url)
                .into(intelligenceImage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GRAB:
                    // resultPath is the file that saveAndPreview wrote; the cutout replaces the
                    // source and the strokes are cleared, so the next pass starts from the cut
                    // image.
                    Bitmap bitmap = BitmapFactory.decodeFile(resultPath);
                    if (grabCutView != null) {
                        grabCutView.clearDrawing();
                        grabCutView.setImageBitmap(bitmap);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        showGiveUpDialog();
    }

    public void onClick(View view) {
        // Each edge is truncated to int before subtracting, so left 10.7 and right 50.2 give x 10
        // and width 50 - 10 = 40.
        RectF rectF = grabCutView.getRoiRect();
        org.opencv.core.Rect rect = new org.opencv.core.Rect((int) rectF.left, (int) rectF.top, (int) rectF.right - (int) rectF.left, (int) rectF.bottom - (int) rectF.top);
        int id = view.getId();
        if (id == R.id.tv_reset) {
            //重置
            Bitmap origin = BitmapFactory.decodeFile(imageUrl);
            grabCutView.setImageBitmap(origin);
            grabCutView.clearDrawing();
        } else if (id == R.id.tv_back) {
            //返回
            showGiveUpDialog();
        } else if (id == R.id.tv_confirm) {
            //确认
            Intent intent = new Intent();
            // The result extra depends on the selected mode: "path" for GrabCut and "url" for
            // intelligent; either can be null if that mode has produced nothing yet.
            if (grabRadio.isChecked()) {
                intent.putExtra("path", resultPath);
            } else {
                intent.putExtra("url", resultUrl);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.view_foreground) {
            //选择前景（蓝色画笔）
            foregroundSelector.setStatus(BottomSelectorItemView.Type.BLUE);
            backgroundSelector.setStatus(BottomSelectorItemView.Type.NORMAL_2);
            // The new drawable has no bounds of its own, so the old bounds are saved and put back
            // to keep the bar drawn at the same size.
            Rect progress = brushSeekBar.getProgressDrawable().getBounds();
            brushSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.opencut_sb_style_blue));
            brushSeekBar.getProgressDrawable().setBounds(progress);
            grabCutView.setDrawType(GrabCutView.DrawType.FORE);
        } else if (id == R.id.view_background) {
            //选择背景（红色画笔）
            foregroundSelector.setStatus(BottomSelectorItemView.Type.NORMAL_1);
            backgroundSelector.setStatus(BottomSelectorItemView.Type.RED);
            Rect progress = brushSeekBar.getProgressDrawable().getBounds();
            brushSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.opencut_sb_style_red));
            brushSeekBar.getProgressDrawable().setBounds(progress);
            // Red strokes now feed the background point list used by GrabCut.
            grabCutView.setDrawType(GrabCutView.DrawType.BACK);
        } else if (id == R.id.tv_interactive) {
            //交互
            List<Dot> fgdPointList = grabCutView.getFgdPointList();
            List<Dot> bgdPointList = grabCutView.getBgdPointList();
            // GrabCut needs both kinds of seed; an empty list stops with a toast before the
            // presenter is called.
            if (fgdPointList.size() == 0) {
                Toast.makeText(this, "还未画蓝线", Toast.LENGTH_SHORT).show();
                return;
            }
            if (bgdPointList.size() == 0) {
                Toast.makeText(this, "还未画红线", Toast.LENGTH_SHORT).show();
                return;
            }
            // Runs the cut on the current source bitmap with the ROI and both stroke lists;
            // results come back through the CutoutCallback methods, such as saveAndPreview.
            cutPresenter.grabCut(this, grabCutView.getSrcBitmap(), rect, fgdPointList, bgdPointList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opencut_activity_cutout);
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, true);
        // The order matters: prepareState reads imageUrl and initView binds the views before
        // initData uses both.
        prepareState();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity is torn down.
        cutPresenter.release();
        super.onDestroy();
    }

    @Override
    public void saveAndPreview(Bitmap bitmap) {
        // A millisecond timestamp in the name gives each pass its own file, such as
        // grab_cut_<millis>.png in the cache directory.
        resultPath = getCacheDir().getAbsolutePath() + "/grab_cut_" + System.currentTimeMillis() + ".png";
        BitmapSaver.save(bitmap, resultPath);
        // The preview returns with REQUEST_CODE_GRAB, and onActivityResult then loads this file
        // into GrabCutView.
        GrabCutPreviewActivity.startPreviewForResult(this, resultPath, REQUEST_CODE_GRAB);
    }

    public static void startGrabCut(Context context, String url) {
        Intent intent = new Intent(context, GrabCutActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * The caller gets RESULT_OK with a "path" or "url" extra when the confirm button is pressed.
     */
    public static void startGrabCutForResult(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, GrabCutActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivityForResult(intent, requestCode);
    }
}
