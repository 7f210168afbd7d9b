/*
 * Lets the user switch barrage open or closed, choose whether barrage is allowed, and edit a short
 * hint text, then returns those choices to the caller as the activity result. A caller launches it
 * with start, which puts four extras on the intent. onCreate reads those extras into fields, and
 * initView seeds the switches and row visibility from them. The switch listeners keep the fields
 * and the visible rows in step. The back arrow and the toolbar's right text both go through
 * onBackPressed, which checks the hint length and returns the fields under the same four keys. A
 * member event subscription can unlock the settings panel while the screen is open, and onDestroy
 * disposes it.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.core.statusbar.StatusBarUtil;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.R;
import com.garlanex.app.store.event.MemberEvent;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.config.MakaConfigUtils;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.remind.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class BarrageSettingActivity extends AppCompatActivity {
    @BindView(R.id.tv_title_tip)
    TextView tvTitleTip;
    /**
     * Keys shared by start, onCreate and onBackPressed, so the result comes back under the same
     * keys the launch intent used.
     */
    public static String EXTRA_OPEN="barrage_open";
    public static String EXTRA_VIP="barrage_vip";
    public static String EXTRA_ALLOW="barrage_allow";
    public static String EXTRA_HINT="barrage_hint";
    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar toolbar;
    @BindView(R.id.content)
    ImageView content;
    @BindView(R.id.switch_open)
    SwitchCompat switchOpen;
    @BindView(R.id.switch_allow)
    SwitchCompat switchAllow;
    @BindView(R.id.vip_setting_layout)
    LinearLayout vipSettingLayout;
    @BindView(R.id.no_vip_layout)
    LinearLayout noVipLayout;
    @BindView(R.id.open_vip)
    TextView openVip;
    /**
     * Working copies of the caller's settings, changed by the switches and the member event;
     * onBackPressed writes them into the result.
     */
    boolean isVip, barrageOpen, barrageAllowed;
    @BindView(R.id.open_layout)
    LinearLayout openLayout;
    @BindView(R.id.allow_layout)
    LinearLayout allowLayout;
    @BindView(R.id.rl_hint)
    RelativeLayout rlHint;
    @BindView(R.id.et_hint)
    EditText etHint;

    private Disposable memberSubscription;

    /**
     * Hint passed in by the caller. It is used as the text field's placeholder and as the returned
     * hint when the field is left empty, and it is null if the caller passed none.
     */
    private String defaultHint;
    /**
     * Closing the barrage hides both the allow row and the hint row. Opening it shows the allow
     * row, and the hint row when barrage is allowed.
     */
    private void updateVisibility(){
        if (barrageOpen){
            allowLayout.setVisibility(View.VISIBLE);
            rlHint.setVisibility(barrageAllowed?View.VISIBLE:View.GONE);
        }else{
            rlHint.setVisibility(View.GONE);
            allowLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Only a VIP event changes state, so a non-VIP event never hides an unlocked panel. The handle
     * is kept so onDestroy can dispose it.
     */
    private void initMemberSubscription(){
        memberSubscription = EventBus.getInstance().subscribe(MemberEvent.class, new Consumer<MemberEvent>() {
            @Override
            public void accept(MemberEvent memberEvent) throws Exception {
                if (memberEvent.isVip()){
                    isVip = true;
                    vipSettingLayout.setVisibility(View.VISIBLE);
                    noVipLayout.setVisibility(View.GONE);
                }
            }
        });
    }
    private void initView() {
        // A remote config flag swaps the title tip text. Without the flag, the layout's own text
        // stays.
        if (MakaConfigUtils.getBoolean("vip_position")) {
            tvTitleTip.setText("升级商家版会员解锁此功能");
        }
        toolbar.setTitle("弹幕设置");
        toolbar.setRightText("完成");
        ImageLoader.with(this).load(R.mipmap.ic_barrage).into(content);
        if (isVip){
            vipSettingLayout.setVisibility(View.VISIBLE);
            noVipLayout.setVisibility(View.GONE);
        }else{
            vipSettingLayout.setVisibility(View.GONE);
            noVipLayout.setVisibility(View.VISIBLE);
        }
        switchAllow.setChecked(barrageAllowed);
        switchOpen.setChecked(barrageOpen);
        // Set from the allowed flag alone here; updateVisibility at the end of initView hides the
        // row again when barrage is closed.
        rlHint.setVisibility(barrageAllowed?View.VISIBLE:View.GONE);
        // Only a non-empty caller hint replaces the placeholder defined in the layout.
        if (defaultHint!=null&&!defaultHint.isEmpty()){
            etHint.setHint(defaultHint);
        }
        openVip.setOnClickListener(view -> {
            new JumpUtil().openPageWithJsonTail(this, false, "work_barrage_setting", null, null);
        });
        // Subscribed after the VIP and non-VIP panels are set, so a later VIP event overrides the
        // initial non-VIP layout.
        initMemberSubscription();
        // The listeners are attached after the setChecked calls above, so seeding the switches
        // does not fire them.
        switchOpen.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                barrageOpen = b;
                updateVisibility();
            }
        });
        switchAllow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                barrageAllowed = b;
                // Only the hint row reacts here. The allow row's visibility depends on the open
                // switch alone.
                rlHint.setVisibility(barrageAllowed?View.VISIBLE:View.GONE);
            }
        });
        // Both toolbar actions route through onBackPressed, so the hint length check applies to
        // every way out of the screen.
        toolbar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setOnRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        updateVisibility();
    }

    @Override
    public void onBackPressed() {
        // The length is counted in string characters. For example, an 11-character hint shows a
        // toast and returns early, so the screen stays open and no result is set.
        if (etHint.getText().toString().length()>10){
            ToastUtil.show("文案长度不应超过10个字");
            return;
        }else{
            Intent intent = new Intent();
            intent.putExtra(EXTRA_OPEN,barrageOpen);
            intent.putExtra(EXTRA_VIP,isVip);
            intent.putExtra(EXTRA_ALLOW,barrageAllowed);
            // An empty field falls back to defaultHint, which may be null.
            if (TextUtils.isEmpty(etHint.getText().toString())){
                intent.putExtra(EXTRA_HINT,defaultHint);
            }else{
                intent.putExtra(EXTRA_HINT,etHint.getText().toString());
            }
            // -1 is Activity.RESULT_OK.
            setResult(-1,intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barrage_setting);
        ButterKnife.bind(this);
        // Missing boolean extras default to false, and a missing hint reads as null.
        isVip = getIntent().getBooleanExtra(EXTRA_VIP,false);
        barrageOpen = getIntent().getBooleanExtra(EXTRA_OPEN,false);
        barrageAllowed = getIntent().getBooleanExtra(EXTRA_ALLOW,false);
        defaultHint = getIntent().getStringExtra(EXTRA_HINT);
        // initView touches bound views, so it must run after ButterKnife.bind.
        initView();
        StatusBarUtil.setLightMode(this,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops member events from reaching views after the activity is destroyed.
        DisposableUtils.dispose(memberSubscription);
    }

    /**
     * The parameter order differs from the extra order. The caller receives the result in
     * onActivityResult under reqCode.
     */
    public static void start(AppCompatActivity context, boolean allowBarrage, boolean open, boolean isVip,String hint, int reqCode) {
        Intent intent = new Intent(context, BarrageSettingActivity.class);
        intent.putExtra(EXTRA_ALLOW, allowBarrage);
        intent.putExtra(EXTRA_VIP, isVip);
        intent.putExtra(EXTRA_OPEN, open);
        intent.putExtra(EXTRA_HINT,hint);
        context.startActivityForResult(intent,reqCode);
    }
}
