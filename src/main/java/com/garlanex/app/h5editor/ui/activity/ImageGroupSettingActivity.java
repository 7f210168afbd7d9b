/*
 * Lets the user set three image-group options: auto change on or off, the change interval in
 * seconds, and the animation type. It starts from the extras passed by start and returns all three
 * with RESULT_OK when the user goes back. readIntentExtras, called from initView, fills the fields
 * that initData shows. Animation names load asynchronously through AnimationItemMission, and
 * onSuccess looks up the name for the current type. A new type chosen in AnimationItemActivity
 * returns through onActivityResult.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.mission.BaseMission;
import com.garlanex.app.h5editor.mission.AnimationItemMission;
import com.garlanex.app.h5editor.model.AnimationItemModel;
import com.garlanex.app.h5editor.ui.fragment.TimePickerFragment;
import com.garlanex.app.store.ui.view.MakaToolbar;

import java.util.List;

public class ImageGroupSettingActivity extends BaseActivity implements BaseMission.MissionCallback<List<AnimationItemModel>> {

    /**
     * Extra keys shared with start. onBackPressed writes the same key strings as literals.
     */
    public static final String EXTRA_AUTO_CHANGE = "autoChange";
    public static final String EXTRA_CHANGE_TIME = "changeTime";
    public static final String EXTRA_CHANGE_ANIMATION = "changeAnimation";

    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar mToolbar;
    @BindView(R.id.rb_group_auto_change)
    RadioButton mAutoChange;
    @BindView(R.id.tv_group_time)
    TextView mGroupTime;
    @BindView(R.id.tv_group_animation)
    TextView mGroupAnimation;

    private boolean autoChangeEnabled;
    /**
     * Interval in seconds, shown with an "s" suffix.
     */
    private float changeTime;
    /**
     * The animation's type key, which is what the result carries. The label shows the matching
     * name.
     */
    private String animationType;

    private AnimationItemMission animationMission;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_group_setting;
    }

    /**
     * A missing animation extra becomes "", so the equals call in onSuccess never runs on
     * null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        autoChangeEnabled = intent.getBooleanExtra(EXTRA_AUTO_CHANGE, false);
        changeTime = intent.getFloatExtra(EXTRA_CHANGE_TIME, 0);
        animationType = intent.getStringExtra(EXTRA_CHANGE_ANIMATION);
        if (TextUtils.isEmpty(animationType)) {
            animationType = "";
        }
    }

    @Override
    protected void initData() {
        mAutoChange.setChecked(autoChangeEnabled);
        // Float concatenation shows 3 seconds as "3.0s".
        mGroupTime.setText(changeTime + "s");
        animationMission = new AnimationItemMission();
        // Loads the animation list, with results arriving in onSuccess or onFailure.
        animationMission.load(this);
    }

    @Override
    protected void initView() {
        readIntentExtras();
        mToolbar.setTitle(getString(R.string.text_image_group_setting));
        mToolbar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 5400 matches the request code passed to AnimationItemActivity.open below.
            if (requestCode == 5400) {
                AnimationItemModel anim = data.getParcelableExtra("animation");
                if (anim == null) {
                    return;
                }
                String animation = anim.getName();
                // The type goes into the result, while the label shows the human-readable name.
                animationType = anim.getType();
                mGroupAnimation.setText(animation);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit through back returns RESULT_OK with all three values, whether or not they
        // changed.
        Intent intent = new Intent();
        intent.putExtra("autoChange", autoChangeEnabled);
        intent.putExtra("changeTime", changeTime);
        intent.putExtra("changeAnimation", animationType);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @OnClick({R.id.rl_group_auto_change, R.id.rl_group_change_time, R.id.rl_group_change_animation, R.id.rb_group_auto_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_group_auto_change:
            case R.id.rb_group_auto_change:
                // Both the row and the radio button toggle the same flag. The button's checked
                // state is then set from the flag.
                autoChangeEnabled = !autoChangeEnabled;
                mAutoChange.setChecked(autoChangeEnabled);
                break;
            case R.id.rl_group_change_time:
                // 滚动选择间隔时间
                String time = mGroupTime.getText().toString();
                if (TextUtils.isEmpty(time)) {
                    time = "";
                }
                // Strips the "s" suffix so the picker receives "3.0" rather than "3.0s".
                TimePickerFragment timePickerFragment = TimePickerFragment.newInstance(time.replace("s", ""));
                timePickerFragment.show(getSupportFragmentManager(), TimePickerFragment.class.getSimpleName());
                timePickerFragment.setTimeSelectedListener(new TimePickerFragment.TimeSelectedListener() {
                    @Override
                    public void onTimeSelected(String time) {
                        try {
                            // If the picked text does not parse, changeTime keeps its previous
                            // value.
                            changeTime = Float.parseFloat(time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mGroupTime.setText(time + "s");
                    }
                });
                break;
            case R.id.rl_group_change_animation:
                // 选择动画类型
                AnimationItemActivity.open(this, 5400);
                break;
        }
    }

    @Override
    public void onFailure(int taskId, String status) {

    }

    @Override
    public void onSuccess(List<AnimationItemModel> list) {
        for (AnimationItemModel item : list) {
            // The first item with a matching type wins. With no match, the label stays as it is.
            if (animationType.equals(item.getType())) {
                // 选择的动画类型
                mGroupAnimation.setText(item.getName());
                return;
            }
        }
    }

    /**
     * vitType is sent as the animation type extra.
     */
    public static void start(Activity activity, String vitType, float time, boolean autoChange, int requestCode) {
        Intent intent = new Intent(activity, ImageGroupSettingActivity.class);
        intent.putExtra(EXTRA_CHANGE_TIME, time);
        intent.putExtra(EXTRA_CHANGE_ANIMATION, vitType);
        intent.putExtra(EXTRA_AUTO_CHANGE, autoChange);
        activity.startActivityForResult(intent, requestCode);
    }
}
