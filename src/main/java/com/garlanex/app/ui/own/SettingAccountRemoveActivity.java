/*
 * Shows the account-removal screen. It masks the logged-in user's verified phone into the prompt
 * and styles part of the help sentence as a link. Taps on the customer-service text open a WeChat
 * customer-service chat, or ShowServiceDialogFragment when that chat can't be used. The next
 * button opens AccountRemoveAlertDialog. Exposure and click records for the customer-service
 * button go to MakaLogManagerNew, and each record reuses the two instance ids held in fields.
 */
package com.garlanex.app.ui.own;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import com.common.base.LogIdProvider;
import com.common.base.MakaLogManagerNew;
import com.garlanex.app.R;
import com.garlanex.app.SampleApplication;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.util.text.StringUtils;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.db.bean.User;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;

public class SettingAccountRemoveActivity extends BaseActivity {

    @BindView(R.id.tv_account)
    TextView mAccount;

    @BindView(R.id.tv_kefu)
    TextView mKefu;

    @BindView(R.id.tv_next)
    TextView mNext;

    /**
     * Both ids are fetched once, when the activity object is constructed, so the show record and
     * every click record from one visit carry the same pair.
     */
    private String kefu_btn_object_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getObjectInstId("kefu_btn");
    private String kefu_btn_event_inst_id = LogIdProvider.InstanceIdHelper.getInstance().getEventInstId("kefu_btn");

    //客服点击事件
    private void fl_service_view_clickEvent() {
        // The click record matches the one in fl_service_view_showEvent except for event_type. A
        // LinkedHashMap hands the keys to logNew in insertion order. It is sent from the
        // customer-service tap and from the AccountRemoveAlertDialog callback.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("event_type","click");
        map.put("page_type","account_page");
        map.put("page_id","account_page");
        map.put("page_inst_id",LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("account_page"));
        map.put("parent_type","home");
        map.put("parent_id","home");
        map.put("parent_inst_id",LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("home"));
        map.put("object_type","kefu_btn");
        map.put("object_id","kefu_btn");
        map.put("object_inst_id",kefu_btn_object_inst_id);
        map.put("event_id",kefu_btn_event_inst_id);
        map.put("object_order","0");
        MakaLogManagerNew.INSTANCE.logNew(map);
    }

    /**
     * Exposure record for the customer-service button, sent once per onCreate.
     */
    private void fl_service_view_showEvent() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("event_type","show");
        map.put("page_type","account_page");
        map.put("page_id","account_page");
        map.put("page_inst_id",LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("account_page"));
        map.put("parent_type","home");
        map.put("parent_id","home");
        map.put("parent_inst_id",LogIdProvider.InstanceIdHelper.getInstance().getPageInstId("home"));
        map.put("object_type","kefu_btn");
        map.put("object_id","kefu_btn");
        map.put("object_inst_id",kefu_btn_object_inst_id);
        map.put("event_id",kefu_btn_event_inst_id);
        map.put("object_order","0");
        MakaLogManagerNew.INSTANCE.logNew(map);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_account_remove;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Counting 无 as index 0, the span from 11 to 15 (end exclusive) covers only the four
        // characters 联系客服. If the sentence is edited, these offsets must be recounted.
        SpannableString spannableString = new SpannableString("无法完成注销流程时，请联系客服人工处理");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                System.out.println("============================");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);                 // 去掉下划线
                ds.setColor(getResources().getColor(R.color.light_blue));  // 设置字体颜色
            }
        }, 11, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        mKefu.setText(spannableString);
        // A fully transparent highlight, so tapping the span leaves no selection tint.
        mKefu.setHighlightColor(Color.parseColor("#00000000"));
        // Without LinkMovementMethod the ClickableSpan would be styled text that never receives
        // taps.
        mKefu.setMovementMethod(LinkMovementMethod.getInstance());


        User loginUser = DefaultUserRepo.getInstance().getLoginUser();
        String phone = "";
        // A phone is shown only when it is non-null, marked verified and accepted by
        // StringUtils.isPhoneNumber. The mask keeps the first three characters and everything from
        // index 7, so 13812345678 becomes 138****5678. The substring call needs at least 7
        // characters.
        if (null != loginUser.getPhone() && loginUser.getHasCheckedPhone() && StringUtils.isPhoneNumber(loginUser.getPhone())) {
            phone = loginUser.getPhone();
            phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        }
        String userId = loginUser.getUserId();
        String accountText;
        // The resource string is filled with the masked phone first and the user ID second. When
        // there is no phone, the fallback text names only the user ID.
        if (!TextUtils.isEmpty(phone)) {
            accountText = String.format(getResources().getString(R.string.account_remove_text), phone, userId);
            mAccount.setText(accountText);
        } else {
            mAccount.setText("您需要注销账号 用户ID：" + userId + "？");
        }


        mKefu.setOnClickListener(this);
        mNext.setOnClickListener(this);

        //客服按钮曝光事件
        fl_service_view_showEvent();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_kefu:
                //客服按钮点击事件
                fl_service_view_clickEvent();

                //联系客服
                IWXAPI api = WXAPIFactory.createWXAPI(SampleApplication.getInstance(), "YOUR_WECHAT_APP_ID");// APP_ID 替换为你的应用从官方网站申请到的合法appId
                // ShowServiceDialogFragment is the fallback in both cases where the chat request
                // isn't sent: WeChat is not installed, or it reports an API level below the inner
                // threshold.
                if (api.isWXAppInstalled()) {
                    if (api.getWXAppSupportAPI() >= 0x2800073A) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID";// 企业ID
                        // A URL stored under the SPUtils key app_open_wx_chat_url overrides the
                        // built-in default.
                        req.url = SPUtils.getInstance().getString("app_open_wx_chat_url", "https://work.weixin.qq.com/kfid/YOUR_KFID");

                        api.sendReq(req);
                    } else {
                        new ShowServiceDialogFragment().show(getSupportFragmentManager(), "ShowServiceDialog");
                    }
                } else {
                    new ShowServiceDialogFragment().show(getSupportFragmentManager(), "ShowServiceDialog");
                }

                break;

            case R.id.tv_next:

                // The dialog is shown before setBlock attaches the callback. The callback logs a
                // customer-service click record and returns null, because the callback type needs
                // a return value.
                AccountRemoveAlertDialog dialog = AccountRemoveAlertDialog.newInstance();
                dialog.show(getSupportFragmentManager(), "");

                dialog.setBlock(() -> {
                    fl_service_view_clickEvent();
                    return null;
                });

                break;
        }
    }

    /**
     * A bare Intent is enough, because onCreate reads the logged-in user itself.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, SettingAccountRemoveActivity.class);
        context.startActivity(intent);
    }
}
