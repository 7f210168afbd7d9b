/*
 * Edits the page-turn settings of one editor page: whether swiping is disabled, with separate
 * flags for each direction, and whether the page turns on its own after a set time. setData must
 * run before the user touches the controls, because the auto-play checkbox and time bar listeners
 * set in init write into the AutoPlay it supplies. Swipe flags are read from and written back to
 * the page's JSON under three keys, inverted so that a checked box means disabled, and each write
 * marks the editor dirty. Tapping either option title opens a tip dialog.
 */
package com.garlanex.app.postereditor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlanex.app.R;
import com.garlanex.app.common.dialog.CustomTwoAlertDialog;
import com.garlanex.app.postereditor.data.AutoPlay;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.ui.view.editor.BottomTabHeader;
import com.garlanex.app.util.json.JSONException;

/**
 * H5翻页自动播放
 */
public class H5PageTurnSettingView extends LinearLayout {

  @BindView(R.id.header)
  BottomTabHeader header;
  @BindView(R.id.scroll_turn_tx)
  TextView scrollTurnTx;
  @BindView(R.id.scroll_turn_rb)
  CheckBox scrollTurnRb;
  @BindView(R.id.last_layout)
  FrameLayout lastLayout;
  @BindView(R.id.un_last_rb)
  CheckBox unLastRb;
  @BindView(R.id.next_layout)
  FrameLayout nextLayout;
  @BindView(R.id.un_next_rb)
  CheckBox unNextRb;
  @BindView(R.id.scroll_setting_layout)
  LinearLayout scrollSettingLayout;
  @BindView(R.id.auto_turn_tx)
  TextView autoTurnTx;
  @BindView(R.id.auto_turn_rb)
  CheckBox autoTurnRb;
  @BindView(R.id.auto_setting_layout)
  View AutoSettingLayout;
  @BindView(R.id.tip_scroll_tx)
  TextView tipScrollTx;
  @BindView(R.id.tip_auto_tx)
  TextView tipAutoTx;
  @BindView(R.id.time)
  TextView time;
  @BindView(R.id.time_seekbar)
  SeekBar timeSeekbar;

  private AutoPlay autoPlay;
  private PageData pageData;
  /**
   * Checked-box states, each the inverse of the JSON values slideable, slideUp and slideDown.
   */
  boolean scrollDisabled;
  boolean nextDisabled;
  boolean lastDisabled;

  public H5PageTurnSettingView(Context context) {
    this(context, null);
  }

  public H5PageTurnSettingView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public H5PageTurnSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);


    init();
  }

  private void init() {
    inflate(getContext(), R.layout.layout_page_turn_setting, this);
    ButterKnife.bind(this);
    header.addTab("翻页设置", null, false);

    scrollTurnTx.setOnClickListener(view -> showTipDialog("禁止滑动翻页", "启用后，当前页面将不能通过滑动进行翻页，需另外设置跳转按钮。"));
    autoTurnTx.setOnClickListener(view -> showTipDialog("自动翻页", "启用后，当前页面将在设定的时间后翻到下一页。"));

    autoTurnRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        setAuto(b);
      }
    });
    timeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress 0 to 100 onto 0 to 20000 ms; for example 25 becomes 5000 ms, shown as 5.0
        // seconds. Progress is a whole number, so times step by 200 ms, and when setTime moves the
        // bar the stored time is replaced by that stepped value.
        float width = 20000;
        float f = progress * width / 100;
        time.setText(f / 1000 + "");
        autoPlay.setAutoPlayTime((int) f);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  /**
   * Stores the flag on AutoPlay and shows the tip and the timing controls only while the flag is
   * on.
   */
  private void setAuto(boolean autoPlay1) {
    autoPlay.setIsAutoPlay(autoPlay1);
    tipAutoTx.setVisibility(autoPlay1 ? VISIBLE : GONE);
    AutoSettingLayout.setVisibility(autoPlay1 ? VISIBLE : GONE);
  }

  /**
   * Turning the main swipe switch forces both direction flags to match it. The setChecked calls
   * fire those boxes' listeners when their state changes, and each listener writes the page data
   * before the caller's own write.
   */
  private void setScroll(boolean scroll1) {
    scrollDisabled = scroll1;
    lastDisabled = nextDisabled = scrollDisabled;
    unLastRb.setChecked(lastDisabled);
    unNextRb.setChecked(nextDisabled);
    tipScrollTx.setVisibility(scroll1 ? VISIBLE : GONE);
    scrollSettingLayout.setVisibility(scroll1 ? VISIBLE : GONE);
  }

  /**
   * When the keys are missing, slideable defaults to true and the direction keys default to false,
   * so a page with no keys starts with swiping enabled but both direction boxes checked.
   */
  public void setData(AutoPlay autoPlay, PageData pageData) {
    this.autoPlay = autoPlay;
    this.pageData = pageData;

    this.scrollDisabled = !pageData.getJSONObject().optBoolean("slideable", true);
    this.nextDisabled = !pageData.getJSONObject().optBoolean("slideUp", false);
    this.lastDisabled = !pageData.getJSONObject().optBoolean("slideDown", false);

    // The swipe boxes are set before their listeners are attached below, so loading a page neither
    // writes back to it nor marks the editor dirty.
    scrollTurnRb.setChecked(scrollDisabled);
    unLastRb.setChecked(lastDisabled);
    unNextRb.setChecked(nextDisabled);
    tipScrollTx.setVisibility(scrollDisabled ? VISIBLE : GONE);
    scrollSettingLayout.setVisibility(scrollDisabled ? VISIBLE : GONE);
    // The auto turn box's listener (set in init) shows its timing controls; setTime moves the bar.
    autoTurnRb.setChecked(autoPlay.isIsAutoPlay());
    setTime();
    // Listeners are attached on every setData call, replacing those from any earlier page.
    scrollTurnRb.setOnCheckedChangeListener((compoundButton, b) -> {
      setScroll(b);
      setPageData();
    });
    unLastRb.setOnCheckedChangeListener((compoundButton, b) -> {
      lastDisabled = b;
      setPageData();
    });
    unNextRb.setOnCheckedChangeListener((compoundButton, b) -> {
      nextDisabled = b;
      setPageData();
    });
  }

  private void setPageData() {
    try {
      // Writes all three keys every time, inverting each flag, so the JSON follows the current box
      // states; on a JSON failure the trace is only printed and the dirty flag is not set.
      pageData.getJSONObject().put("slideable", !scrollDisabled);
      pageData.getJSONObject().put("slideUp", !nextDisabled);
      pageData.getJSONObject().put("slideDown", !lastDisabled);
      EditorHelper.getController(getContext()).setDirty(true);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Inverse of the seek bar mapping; for example 5000 ms gives progress 25, and any remainder
   * below a 200 ms step is truncated.
   */
  private void setTime() {
    float time = (float) autoPlay.getAutoPlayTime();
    float width = 20000;
    float f = time * 100 / width;
    timeSeekbar.setProgress((int) f);
  }

  private void showTipDialog(String title, String tip) {
    CustomTwoAlertDialog dialog = new CustomTwoAlertDialog(getContext());
    dialog.setTitle(title);
    dialog.setMessage(tip);
    // The negative button only closes the dialog; the positive button gets empty text and no
    // handler.
    dialog.setNegativeButton("我知道了", (dialog1, which) -> {
      dialog1.dismiss();
    });
    dialog.setPositiveButton("", null);

    dialog.show();
  }
}
