/*
 * Shows a teacher contact offer as a dialog in one of three modes: a QR code to save, a phone
 * number to submit, or a WeChat number to copy. The presenter field is attached in the constructor
 * and detached in onDestroy. onCreateView binds the views and then asks the presenter for the
 * remaining count, the marquee entries and the ad for the current source. The overridden view
 * methods fill in the layout. setType chooses which section is visible and which branch the action
 * button takes in onClick.
 */
package com.garlanex.store.ui.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.RegexUtils;
import com.bumptech.glide.Glide;
import com.common.base.ResolveShowBugDialogFragment;
import com.common.core.util.AppProcessUtil;
import com.common.core.view.textbanner.TextBanner;
import com.common.core.view.textbanner.adapter.SimpleTextBannerAdapter;
import com.garlanex.store.R;
import com.garlanex.store.bean.CurriculumAd;
import com.garlanex.user.data.user.DefaultUserRepo;

import com.common.base.log.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogWechatDiversion extends ResolveShowBugDialogFragment implements HomePopupGate.WechatDiversionView,
        View.OnClickListener,
        View.OnLongClickListener,
        View.OnTouchListener {
    private static final String LOG_TAG = "DialogWechatDiversion";

    /**
     * Default mode until setType changes it; it selects the onClick branch and is handed to the
     * success dialog.
     */
    private Type type = Type.QR_code;

    /**
     * Default source passed to loadCurriculumAd; show replaces it with the tag it receives.
     */
    private String source = "homepage_bottom_right_corner";

    private TextView teacherWechatNumView;

    private TextView shareButton;

    private EditText phoneNumberInput;

    private TextView phoneCheckInfo;

    private TextView remainingCountView;

    private LinearLayout qrCodeLayout;

    private LinearLayout phoneNumberLayout;

    private LinearLayout wechatNumberLayout;

    private ImageView qrCodeImage;

    private ImageView teacherPortrait;

    private TextView teacherName;

    private TextView titleView;

    private FrameLayout rootLayout;

    private LinearLayout containerTop;

    private ImageView userAvatar;

    private TextBanner textBanner;

    /**
     * Created with the fragment; the constructor attaches this view to it and onDestroy detaches
     * it.
     */
    private HomePopupGate presenter = new HomePopupGate();

    public static DialogWechatDiversion newInstance() {
        return new DialogWechatDiversion();
    }

    public DialogWechatDiversion() {
        presenter.attach(this);
    }

    /**
     * Finds every view in the inflated layout and wires the listeners: touch on the WeChat number
     * section, click on the action button, long press on the QR image, and close. It must run
     * before the presenter loads in onCreateView, because the bind and set methods write into
     * these fields.
     */
    private void bindViews(View root) {
        teacherWechatNumView = root.findViewById(R.id.tv_teacher_wechat_num);

        phoneNumberInput = root.findViewById(R.id.et_input_phone_number);

        phoneCheckInfo = root.findViewById(R.id.tv_phone_check_info);

        qrCodeLayout = root.findViewById(R.id.ll_ab_qr_code);

        phoneNumberLayout = root.findViewById(R.id.ll_ab_phone_number);

        wechatNumberLayout = root.findViewById(R.id.ll_ab_wechat_number);

        wechatNumberLayout.setOnTouchListener(this);

        containerTop = root.findViewById(R.id.ll_container_top);

        remainingCountView = root.findViewById(R.id.iv_rest);

        userAvatar = root.findViewById(R.id.iv_user);

        textBanner = root.findViewById(R.id.textBanner);

        shareButton = root.findViewById(R.id.tvShare);
        shareButton.setOnClickListener(this);

        qrCodeImage = root.findViewById(R.id.iv_qr_code);
        qrCodeImage.setOnLongClickListener(this);

        teacherPortrait = root.findViewById(R.id.iv_teacher_portrait);

        teacherName = root.findViewById(R.id.tv_teacher_name);

        ImageView closeButton = root.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(v -> dismissAllowingStateLoss());

        titleView = root.findViewById(R.id.tv_title);

        rootLayout = root.findViewById(R.id.fl_root);
    }

    /**
     * Adds one centered TextView, 205dp wide and spaced 7dp apart, to containerTop for each
     * newline-separated line. For example, "Hi\nWelcome" adds two items, while null or empty text
     * adds none. No items are added while the fragment has no context.
     */
    private void addWelcomeItems(String welcome) {
        if (TextUtils.isEmpty(welcome)) {
            return;
        }
        String[] lines = welcome.split("\n");
        for (String line : lines) {
            if (getContext() != null) {
                TextView textView = new TextView(getContext());
                textView.setTag("textItem");
                textView.setBackground(getContext().getResources().getDrawable(R.mipmap.store_img_dialog_wechat_bg_text));
                textView.setText(line);
                textView.setTextColor(Color.parseColor("#905605"));
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params = new
                        LinearLayout.LayoutParams(AppProcessUtil.INSTANCE.dp2px(205.0f),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = AppProcessUtil.INSTANCE.dp2px(7.0f);
                containerTop.addView(textView, params);
            }
        }
    }

    @Override
    public void onClaimSuccess() {
        dismissAllowingStateLoss();
        // The fragment manager is read after dismissal, and when it is null no success dialog is
        // shown.
        if (getFragmentManager() != null) {
            DialogWeChatSuccess.newInstance().showWithType(getFragmentManager(), "DialogWeChatSuccess", type);
        }
    }

    @Override
    public void setRemainingCount(int count) {
        // The count is written into a fixed template through %d, so 3 appears as the number in
        // that text.
        remainingCountView.setText(String.format("- 今日仅剩%d份 -", count));
    }

    /**
     * A long press on the QR image opens a bottom sheet, and the image is saved only when that
     * sheet is confirmed. Returning false reports the long press as not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        DialogWechatDiversionBottom dialogWechatDiversionBottom = DialogWechatDiversionBottom.newInstance();
        dialogWechatDiversionBottom.setListener(new DialogWechatDiversionBottom.ConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.saveQrCode(getContext(), qrCodeImage);
            }
        });
        dialogWechatDiversionBottom.show(getChildFragmentManager(), "DialogWechatDiversionBottom");
        return false;
    }

    /**
     * What the action button does depends on type. QR mode saves the image, phone mode validates
     * the number and then claims, and WeChat mode copies the number passing true, where the touch
     * handler passes false. Every path except a failed phone check ends by tracking the click.
     */
    @Override
    public void onClick(View v) {
        switch (type) {
            case QR_code:
                presenter.saveQrCode(getContext(), qrCodeImage);
                break;
            case phone_number:
                String phoneNumber = phoneNumberInput.getText().toString().trim();
                // An invalid number reveals the hint and shakes it 10 pixels right and back over
                // 50ms. The shake repeats 3 more times, 200ms in all, and then the method returns
                // without claiming or tracking.
                if (!RegexUtils.isMobileSimple(phoneNumber)) {
                    phoneCheckInfo.setVisibility(View.VISIBLE);
                    ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(phoneCheckInfo, "translationX",
                            0.0f, 10.0f, 0.0f);
                    bounceAnim.setDuration(50);
                    bounceAnim.setRepeatCount(3);
                    bounceAnim.start();
                    return;
                }
                presenter.claimByPhone(phoneNumber);
                break;
            case wechat_number:
                presenter.copyWechatNumber(getContext(), teacherWechatNumView.getText().toString(), true);
                break;
            default:
                break;
        }
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("button_click_name", shareButton.getText().toString());
        // Tracked with the label shown at click time, so whichever of setType or bindCurriculumAd
        // last set the text decides the reported name.
        EventTracker.track("QR_code_click", customParams, new int[0]);
    }

    /**
     * Builds a plain Dialog on the fragment's theme with a transparent window background and a 50%
     * dim, so only the layout's own drawing appears. Without a context, the superclass builds the
     * dialog instead.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getContext() != null) {
            Dialog dialog = new Dialog(getContext(), getTheme());
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogWindow.setDimAmount(0.5f);
            }
            return dialog;
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.store_dialog_wechat_diversion, container, false);
        bindViews(root);
        presenter.loadRemainingCount();
        presenter.loadMarquees();
        presenter.loadCurriculumAd(source);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    /**
     * Banner auto-play follows the started state: it starts here and stops in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        textBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        textBanner.stopAutoPlay();
    }

    /**
     * Copies the number passing false for touch events delivered to the WeChat section. Returning
     * false lets the section's own touch handling run as well.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        presenter.copyWechatNumber(getContext(), teacherWechatNumView.getText().toString(), false);
        return false;
    }

    /**
     * Only the root layout is hidden or shown, so the dialog window and its dim remain.
     */
    @Override
    public void setVisibility(int v) {
        rootLayout.setVisibility(v);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
        // The tag also becomes the source read when onCreateView loads the ad, and a null tag is
        // stored as is.
        this.source = tag;
    }

    /**
     * Builds one "nickname action" banner line per marquee and loads the first avatar. As the
     * banner posts each position, the avatar at position modulo the list size is loaded; for
     * example, position 7 with 3 marquees shows index 1. An empty list gives an empty banner,
     * leaves the avatar unchanged and makes the listener return at once.
     */
    @Override
    public void bindMarquees(CurriculumAd curriculumAd) {
        List<String> marqueeList = new ArrayList<>();
        final List<CurriculumAd.MarqueesBean> marquees = curriculumAd.getMarquees();
        for (int i = 0; i < marquees.size(); i++) {
            marqueeList.add(marquees.get(i).getNickname() + " " +
                    marquees.get(i).getAction());
        }
        if (!marquees.isEmpty()) {
            Glide.with(this)
                    .load(marquees.get(0).getAvatar())
                    .circleCrop()
                    .into(userAvatar);
        }
        SimpleTextBannerAdapter adapter = new SimpleTextBannerAdapter(getContext(),
                R.layout.store_item_text_banner2, marqueeList);
        textBanner.setAdapter(adapter);
        textBanner.setOnHandlerPostListener(position -> {
            if (marquees.size() == 0) {
                return;
            }
            int index = position % marquees.size();
            if (index < marquees.size()) {
                Glide.with(this)
                        .load(marquees.get(index).getAvatar())
                        .circleCrop()
                        .into(userAvatar);
            }
        });
    }

    /**
     * Fills the teacher avatar, QR image, name and WeChat number from the ad. A non-empty button
     * text replaces the label currently shown, while an empty one hides the action button
     * entirely.
     */
    @Override
    public void bindCurriculumAd(CurriculumAd curriculumAd) {
        CurriculumAd.CurriculumAdBean adBean = curriculumAd.getCurriculumAd();
        Glide.with(this)
                .load(adBean.getTeacher_avatar())
                .circleCrop()
                .into(teacherPortrait);
        Glide.with(this)
                .load(adBean.getQr_code())
                .into(qrCodeImage);
        teacherName.setText(adBean.getTeacher());
        teacherWechatNumView.setText(adBean.getTeacher_wechat());
        String btnMsg = adBean.getBtn_text();
        if (!TextUtils.isEmpty(btnMsg)) {
            shareButton.setText(btnMsg);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        String title = adBean.getTitle();
        /*
        *
        * 此处 title 中的\\n换行符的要特殊处理一下
        *
        * */
        String titleLog = "title: " + title;
        // For example, a title "A\\nB" becomes two lines, A and B, once the literal pair is turned
        // into a real newline.
        title = title.replace("\\n", "\n");
        String replacedLog = "replace: " + title;
        titleView.setText(title);

        // The logged-in user's nickname, or an empty string when no user is logged in, is filled
        // into the welcome template by String.format before it is split into lines.
        String userName = DefaultUserRepo.getInstance().getLoginUser() != null ? DefaultUserRepo.getInstance().getLoginUser().getNickName() : "";
        addWelcomeItems(String.format(adBean.getWelcomes(), userName));
    }


    @Override
    public void closeDialog() {
        dismissAllowingStateLoss();
    }

    /**
     * Hides all three sections first, then shows the one for the new type with a matching button
     * label, so exactly one section is visible afterward.
     */
    @Override
    public void setType(Type type) {
        this.type = type;
        qrCodeLayout.setVisibility(View.GONE);
        phoneNumberLayout.setVisibility(View.GONE);
        wechatNumberLayout.setVisibility(View.GONE);
        switch (type) {
            case QR_code:
                qrCodeLayout.setVisibility(View.VISIBLE);
                shareButton.setText("添加微信领取大礼包");
                break;
            case phone_number:
                phoneNumberLayout.setVisibility(View.VISIBLE);
                shareButton.setText("申请领取礼包");
                break;
            case wechat_number:
                wechatNumberLayout.setVisibility(View.VISIBLE);
                shareButton.setText("复制微信号去添加");
                break;
            default:
                break;
        }
    }


    /**
     * Each mode has its own layout section and its own branch in both setType and onClick.
     */
    public enum Type {
        QR_code, wechat_number, phone_number,
    }
}
