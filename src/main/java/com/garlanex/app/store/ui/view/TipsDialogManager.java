/*
 * Fetches a tip for a category and url from the HTTP API. An icon result is handed, as image and
 * link, to a listener; anything else is inflated into a ViewStub as a styled prompt. show must be
 * called first: it stores the activity and stub, registers a lifecycle observer that clears state
 * on destroy, and starts the request. A prompt response picks a style row from styleTable, fills
 * the texts and can arm an auto-close timer on the handler. The button, the close icon or the
 * timer all end in dismiss, which hides the view and notifies the close listener.
 */
package com.garlanex.app.store.ui.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.store.model.BannerModel;
import com.garlanex.app.store.util.BannerNavigator;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view fields are set only in showTips, so applyStyle, dismiss and the click handling all
 * depend on a tip having been inflated first.
 */
public class TipsDialogManager implements View.OnClickListener {

    private View dialogView;
    private TextView titleText;
    private TextView descriptionText;
    private Button button;
    /**
     * Set only when a response carries a url; while it is non-null, the confirm button opens it as
     * a link banner.
     */
    private String url;
    private ImageView statusImage;
    private ImageView closeButton;
    private LinearLayout promptLayout;
    private RelativeLayout titleLayout;
    private TextView noteText;

    private ViewStub viewStub;

    private FragmentActivity activity;

    private CloseListener closeListener;
    private IconClickListener iconListener;

    private Disposable disposable;
    private String category;

    /**
     * Message 1 is the auto-close signal posted by showTips. dismiss removes any pending copy, so
     * a manual close is not followed by a second close callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                dismiss();
            }
        }
    };

    /**
     * styleTable 包含不同类型的样式配置
     */

    private Map<String, List<List<Integer>>> styleTable = new HashMap<>();


    @Override
    public void onClick(View v) {
        // The confirm button dismisses and then navigates to url if one was received; the close
        // icon only dismisses.
        int i = v.getId();
        if (i == R.id.btn_iknow) {
            dismiss();
            if (url != null) {
                BannerModel bannerModel = new BannerModel();
                bannerModel.setType("link");
                bannerModel.setUrl(url);
                BannerNavigator.navigate(activity, bannerModel, "", false);
            }
        } else if (i == com.garlanex.debug.R.id.iv_close) {
            dismiss();
        }
    }

    /**
     * Hides the inflated view rather than removing it, cancels the pending auto-close message and
     * then calls the close listener. It is reached from either button or from the timer.
     */
    private void dismiss() {
        dialogView.setVisibility(View.GONE);
        handler.removeMessages(1);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void show(FragmentActivity activity, ViewStub viewStub, String category, String url) {
        // Without a stub or url it returns at once, so no request is made and no observer is
        // registered.
        if (viewStub == null || url == null) {
            return;
        }
        this.category = category;
        this.viewStub = viewStub;
        this.activity = activity;

        // On destroy the observer drops the stub, cancels auto-close, disposes the running request
        // and then removes itself, so it fires only once.
        this.activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                TipsDialogManager.this.viewStub = null;
                if (handler != null) handler.removeMessages(1);
                if (disposable != null) disposable.dispose();
                TipsDialogManager.this.activity.getLifecycle().removeObserver(this);
            }
        });

        loadTips(category, url);
    }

    /**
     * Reads the row for this type and style, using entries 0 to 5 as laid out in initStyles. The
     * prompt background and height are applied in a posted runnable so that getHeight returns the
     * laid-out height, which is then written into the layout params. Entry 5 is only tested for
     * non-zero: for example, info style index 1 has a blue top drawable, yet the green top
     * drawable is applied.
     */
    private void applyStyle(String type, int style) {
        titleText.setTextColor(styleTable.get(type).get(style).get(0));
        statusImage.setImageResource(styleTable.get(type).get(style).get(1));
        closeButton.setImageResource(styleTable.get(type).get(style).get(2));
        promptLayout.post(() -> {
            promptLayout.setBackgroundResource(styleTable.get(type).get(style).get(3));
            promptLayout.getLayoutParams().height = promptLayout.getHeight();
        });
        button.setBackgroundResource(styleTable.get(type).get(style).get(4));
        if (styleTable.get(type).get(style).get(5) != 0) {
            titleLayout.setBackgroundResource(R.drawable.bg_prompt_dialog_top_green_corners);
        }
    }

    private void loadTips(String category, String url) {
        // The Disposable captured in onSubscribe is the one the destroy observer disposes. Errors
        // and completion are ignored, so a failed request shows nothing.
        MakaApplicationLike.getHttpApi().getTips(category, url).compose(new HttpResultTransformer<>()).subscribe(new Observer<TipsInfoModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(TipsInfoModel tipsInfoModel) {
                if (tipsInfoModel == null) return;
                // An icon component never shows the prompt; its image and link go to the icon
                // listener and are dropped if no listener is set.
                if (tipsInfoModel.getComponent().equals("icon")) {
                    if (iconListener != null) {
                        iconListener.onIconClick(tipsInfoModel.getAttributes().getImg(), tipsInfoModel.getAttributes().getUrl());
                    }
                } else {
                    // The table is rebuilt on every prompt response before it is shown, and each
                    // put replaces the previous entry for its key.
                    initStyles();
                    showTips(tipsInfoModel);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * For each of the keys success, info, error and warning, builds a list of three rows at
     * indexes 0 to 2, which match the server's style values 1 to 3 after showTips subtracts one.
     * Each key stores a copy of tempList, so clearing tempList afterwards leaves the stored list
     * intact, although the row lists inside it are shared.
     */
    private void initStyles() {

        List<Integer> styleAttr;

        // 样式0的原始列表，样式2复用并修改它
        List<Integer> defaultStyle;

        List<List<Integer>> tempList = new ArrayList<>();

        /**
         * index0 主题色
         * index1 状态图标
         * index2 关闭图标
         * index3 弹窗背景
         * index4 按钮背景
         * index5 标题背景
         * index6 布局id
         * */

        /**
         * ########################################## 成功提示框    styleTable中的key为success ###################################################
         */

        /**
         * 样式0
         */
        defaultStyle = Arrays.asList(
                Color.parseColor("#3DBE2F"),
                R.mipmap.ic_prompt_success_correct,
                R.mipmap.ic_prompt_closed,
                R.drawable.bg_prompt_success_fix,
                R.drawable.bg_prompt_dialog_green_corners,
                0,
                R.layout.layout_message_tip_one);
        // Row 0 is a copy, so the later set of entry 6 on defaultStyle changes only row 2, not row
        // 0.
        tempList.add(new ArrayList<>(defaultStyle));

        /**
         * 样式1
         */
        styleAttr = Arrays.asList(
                Color.parseColor("#FFFFFF"),
                R.mipmap.ic_prompt_success_correct_while,
                R.mipmap.ic_prompt_close_white,
                R.drawable.bg_prompt_success_fix,
                R.drawable.bg_prompt_dialog_green_stroke,
                R.drawable.bg_prompt_dialog_top_green_corners,
                R.layout.layout_message_tip_two);
        // At size 1, add at index 1 simply appends, making this row 1.
        tempList.add(1, styleAttr);

        /**
         * 样式2
         */
        defaultStyle.set(6, R.layout.layout_message_tip_three);
        // Style 2 is defaultStyle itself, which is style 0 with entry 6 replaced.
        tempList.add(2, defaultStyle);

        // Copying keeps the stored list separate from tempList, which is cleared next and reused
        // for the following key.
        styleTable.put("success", new ArrayList<>(tempList));
        tempList.clear();

        /**
         * ########################################## 信息提示框    styleTable中的key为info ###################################################
         */

        /**
         * 样式0
         */
        defaultStyle = Arrays.asList(
                Color.parseColor("#1989FA"),
                R.mipmap.ic_prompt_info,
                R.mipmap.ic_prompt_closed,
                R.drawable.bg_prompt_info_fix,
                R.drawable.bg_prompt_dialog_blue_corners,
                0);
        // For info, error and warning, rows 0 and 2 hold six entries with no index 6, and row 2 is
        // the same list object whose contents were copied into row 0.
        tempList.add(new ArrayList<>(defaultStyle));

        /**
         * 样式1
         */
        styleAttr = Arrays.asList(
                Color.parseColor("#FFFFFF"),
                R.mipmap.ic_prompt_info_white,
                R.mipmap.ic_prompt_close_white,
                R.drawable.bg_prompt_info_fix,
                R.drawable.bg_prompt_dialog_blue_stroke,
                R.drawable.bg_prompt_dialog_top_blue_corners,
                R.layout.layout_message_tip_two);
        tempList.add(1, styleAttr);

        /**
         * 样式2
         */
        tempList.add(2, defaultStyle);

        styleTable.put("info", new ArrayList<>(tempList));
        tempList.clear();

        /**
         * ########################################## 错误提示框    styleTable中的key为error ###################################################
         */

        /**
         * 样式0
         */
        defaultStyle = Arrays.asList(
                Color.parseColor("#F15B40"),
                R.mipmap.ic_prompt_error,
                R.mipmap.ic_prompt_closed,
                R.drawable.bg_prompt_error_fix,
                R.drawable.bg_prompt_dialog_orange_corners,
                0);
        tempList.add(new ArrayList<>(defaultStyle));

        /**
         * 样式1
         */
        styleAttr = Arrays.asList(
                Color.parseColor("#FFFFFF"),
                R.mipmap.ic_prompt_error_white,
                R.mipmap.ic_prompt_close_white,
                R.drawable.bg_prompt_error_fix,
                R.drawable.bg_prompt_dialog_orange_stroke,
                R.drawable.bg_prompt_dialog_top_orange_corners,
                R.layout.layout_message_tip_two);
        tempList.add(1, styleAttr);

        /**
         * 样式2
         */
        tempList.add(2, defaultStyle);

        styleTable.put("error", new ArrayList<>(tempList));
        tempList.clear();

        /**
         * ########################################## 警告提示框    styleTable中的key为warning ###################################################
         */

        /**
         * 样式0
         */
        defaultStyle = Arrays.asList(
                Color.parseColor("#F5A623"),
                R.mipmap.ic_prompt_warning,
                R.mipmap.ic_prompt_closed,
                R.drawable.bg_prompt_warning_fix,
                R.drawable.bg_prompt_dialog_yellow_corners,
                0);
        tempList.add(new ArrayList<>(defaultStyle));

        /**
         * 样式1
         */
        styleAttr = Arrays.asList(
                Color.parseColor("#FFFFFF"),
                R.mipmap.ic_prompt_warning_white,
                R.mipmap.ic_prompt_close_white,
                R.drawable.bg_prompt_warning_fix,
                R.drawable.bg_prompt_dialog_yellow_stroke,
                R.drawable.bg_prompt_dialog_yellow_corners,
                R.layout.layout_message_tip_two);
        tempList.add(1, styleAttr);

        /**
         * 样式2
         */
        tempList.add(2, defaultStyle);

        styleTable.put("warning", new ArrayList<>(tempList));
        tempList.clear();
    }


    /**
     * Style arrives 1-based and becomes a row index, so style 3 gives index 2. The layout id is
     * always read from the success table, whatever the type: index 0 gives layout_message_tip_one,
     * index 1 gives layout_message_tip_two and index 2 gives layout_message_tip_three. The type
     * only affects colors and drawables in applyStyle.
     */
    private void showTips(TipsInfoModel tipsInfoModel) {

        if (tipsInfoModel.getAttributes() == null) return;
        int style = tipsInfoModel.getAttributes().getStyle() - 1;
        int closeTime = tipsInfoModel.getAuto_close();

        viewStub.setLayoutResource(styleTable.get("success").get(style).get(6));
        // Inflating replaces the ViewStub in its parent, and a stub can be inflated only once, so
        // one stub can hold one shown tip.
        dialogView = viewStub.inflate();
        button = dialogView.findViewById(R.id.btn_iknow);
        button.setOnClickListener(this);
        dialogView.findViewById(com.garlanex.debug.R.id.iv_close).setOnClickListener(this);
        titleText = dialogView.findViewById(R.id.tv_dialog_title);
        descriptionText = dialogView.findViewById(R.id.tv_description);
        statusImage = dialogView.findViewById(R.id.iv_dialog_status_image);
        promptLayout = dialogView.findViewById(R.id.ll_prompt_dialog);
        closeButton = dialogView.findViewById(com.garlanex.debug.R.id.iv_close);
        titleLayout = dialogView.findViewById(R.id.rl_prompt_title);
        noteText = dialogView.findViewById(R.id.tv_note);

        titleText.setText(tipsInfoModel.getAttributes().getTopic());
        descriptionText.setText(tipsInfoModel.getAttributes().getDescription());
        noteText.setText(tipsInfoModel.getAttributes().getNote());
        button.setText(tipsInfoModel.getAttributes().getBtn_text());
        // A btn value of 1 shows the button and any other value hides it; url is stored either
        // way.
        button.setVisibility(tipsInfoModel.getAttributes().getBtn() == 1 ? View.VISIBLE : View.GONE);


        // A null url leaves any earlier value in place.
        if (tipsInfoModel.getAttributes().getUrl() != null) {
            url = tipsInfoModel.getAttributes().getUrl();
        }

        if (closeTime != 0) {
            // auto_close is in seconds: a value of 5 posts message 1 after 5000 ms, and 0 means
            // the tip stays until closed by hand.
            handler.sendEmptyMessageDelayed(1, closeTime * 1000);
        }

        // Styling comes last, because it needs every view found above.
        applyStyle(tipsInfoModel.getAttributes().getType(), style);

    }

    /**
     * Only one close listener is kept; a new one replaces the old, and null turns the callback
     * off.
     */
    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public interface CloseListener {
        void onClose();
    }

    public void setOnIconClickListener(IconClickListener listener) {
        iconListener = listener;
    }

    /**
     * Receives the image and link of an icon response in place of a prompt.
     */
    public interface IconClickListener {
        void onIconClick(String imageUrl, String url);
    }
}
