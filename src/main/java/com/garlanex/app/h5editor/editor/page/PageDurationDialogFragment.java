/*
 * Bottom dialog for choosing a page duration in whole seconds on a ruler view. newInstance packs
 * the current duration, an editable flag and a suggested time into the arguments. onViewCreated
 * binds the views through ButterKnife, then setupViews reads the arguments. The package-private
 * duration field is shared state: the ruler writes it, and so do the two tip spans,
 * DefaultDurationSpan and SuggestTimeSpan, which also update textsize and progress directly. The
 * done button hands that value to the listener. When editing is not allowed, a cover view blocks
 * the ruler and the tip explains why.
 */
package com.garlanex.app.h5editor.editor.page;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.ui.widget.RuleView;

public class PageDurationDialogFragment extends AppCompatDialogFragment {
    private static String DURATION_KEY = "duration";
    private static String EDITABLE_KEY = "edit_able";
    private static String SUGGEST_TIME_KEY = "suggest_time";
    /**
     * Current selection in seconds. It is package-private so the span classes can overwrite it.
     */
    int duration;
    @BindView(R.id.done)
    ImageView done;
    @BindView(R.id.progress)
    RuleView progress;
    @BindView(R.id.textsize)
    TextView textsize;
    @BindView(R.id.cover)
    View cover;
    @BindView(R.id.tips)
    TextView tips;
    private OnDurationSelectedListener listener;

    private void setupViews() {
        Bundle args = getArguments();
        duration = args.getInt(DURATION_KEY);
        boolean editAble = args.getBoolean(EDITABLE_KEY);
        // A negative suggestTime means no suggestion from neighbouring pages, which selects the
        // fixed 8-second tip below.
        suggestTime = args.getInt(SUGGEST_TIME_KEY);
        // Reports whatever value was set last, by the ruler or a span, then dismisses the dialog.
        done.setOnClickListener(v -> {
            listener.onDurationSelected(duration);
            dismissAllowingStateLoss();
        });
        textsize.setText(duration + "s");
        progress.setValue(1f, 120f, duration, 1f, 5);
        progress.setOnValueChangedListener(new RuleView.OnValueChangedListener() {
            @Override
            public void onValueChanged(float value) {
                // Ruler values are truncated toward zero, so 7.9 becomes 7.
                duration = (int) value;
                textsize.setText(duration + "s");
            }
        });
        if (editAble) {

            if(suggestTime<0) {
                // 设置默认动画时长
                ColorClickableSpan updateSpan = new DefaultDurationSpan(this, 0xFF1C88FF);
                SpannableString string = new SpannableString("根据该页面中元素的动画时长，建议此页面时长为8S，采纳此建议");
                // Characters 25 to 30 (end exclusive) are the last five characters, 采纳此建议, of this
                // 30-character fixed string, so only that phrase is tappable.
                string.setSpan(updateSpan, 25, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tips.setText(string);
                progress.setIndicatorLineColor(0xFF187CEA);
                cover.setVisibility(View.GONE);
                // A ClickableSpan receives taps only when the TextView has LinkMovementMethod set.
                tips.setMovementMethod(LinkMovementMethod.getInstance());
                tips.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
            }else{
                // 采用前后页面的建议时长

                String text="根据您前后页面的动画时长，建议此页面时长为"+suggestTime+"S，采纳此建议";
                SpannableString string = new SpannableString(text);
                ColorClickableSpan   updateSpan = new SuggestTimeSpan(this, 0xFF1C88FF);
                // 可点击部分为末尾的“采纳此建议”，其位置随时长位数变化
                int spanEnd = text.length();
                // Example: suggestTime 12 gives a 30-character text, so the span covers 25 to 30.
                // A three-digit time shifts both ends by one.
                string.setSpan(updateSpan, spanEnd - 5, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tips.setText(string);
                progress.setIndicatorLineColor(0xFF187CEA);
                cover.setVisibility(View.GONE);
                tips.setMovementMethod(LinkMovementMethod.getInstance());
                tips.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
            }
        } else {
            tips.setText("该页面时长由视频控制，如需修改请剪辑视频");
            // The grey indicator and the visible cover together show that the ruler cannot be
            // used.
            progress.setIndicatorLineColor(0xFFCDD0D4);
            cover.setVisibility(View.VISIBLE);
            // 拦截点击，禁止调整时长
            cover.setOnClickListener(v->{

            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog frame, and the dialog_normal style supplies the window
        // look.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog_normal);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog may be absent, so the cancel settings are applied only when it exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }

        View view = inflater.inflate(
                R.layout.dialog_page_duration_view,
                container,
                false
        );
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is pinned to the bottom at full width, and its height follows the content.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // 宽度撑满
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 高度自适应
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before setupViews, because setupViews uses every bound field.
        ButterKnife.bind(this, view);
        setupViews();
    }

    public void setListener(OnDurationSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Defaults to -1 (no suggestion) until setupViews overwrites it from the arguments.
     */
    int suggestTime=-1;

    /**
     * Create instances through this factory, because setupViews reads all three keys from the
     * arguments set here.
     */
    public static PageDurationDialogFragment newInstance(int duration, boolean editAble, int suggestTime) {
        Bundle args = new Bundle();
        args.putInt(DURATION_KEY, duration);
        args.putBoolean(EDITABLE_KEY, editAble);
        args.putInt(SUGGEST_TIME_KEY, suggestTime);
        PageDurationDialogFragment fragment = new PageDurationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    interface OnDurationSelectedListener {
        void onDurationSelected(int duration);
    }

    /**
     * Inner abstract span: it draws its text in the given colour without an underline, and
     * subclasses supply onClick. Because it is inner, every instance is tied to one dialog.
     */
    public abstract class ColorClickableSpan extends ClickableSpan {
        private int color;

        public ColorClickableSpan(int color) {
            this.color = color;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false); //去掉下划线
        }
    }




}
