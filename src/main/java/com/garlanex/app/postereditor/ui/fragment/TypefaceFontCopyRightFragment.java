package com.garlanex.app.postereditor.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.base.template.bean.Font;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;
import com.garlanex.app.util.text.StringUtils;
import com.garlanex.app.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class TypefaceFontCopyRightFragment extends BaseDialogFragment {

    private List<Font> fonts;
    private OnDefaultFontListener defaultFontListener;
    TextView updateBtn;
    TextView confirmBtn;
    ImageView closeBtn;
    TextView contentText;
    private String defaultButtonText;
    private static final String KEY_FONT_NAMES = "font_names";
    private ArrayList<String> savedFontNames;

    /**
     * The list is kept by reference in a field, so it is lost if the fragment is recreated.
     */
    public static TypefaceFontCopyRightFragment newInstance(List<Font> fonts) {
        TypefaceFontCopyRightFragment f = new TypefaceFontCopyRightFragment();
        f.fonts = fonts;
        return f;
    }

    public static interface OnDefaultFontListener {
        void onUseDefaultFont(List<Font> fonts);

    }

    public void setOnDefaultFontListener(OnDefaultFontListener listener) {
        this.defaultFontListener = listener;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the names saved by onSaveInstanceState so the message can still be rebuilt
        // after recreation.
        if (savedInstanceState != null) {
            savedFontNames = savedInstanceState.getStringArrayList(KEY_FONT_NAMES);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(KEY_FONT_NAMES, collectFontNames());
    }

    /**
     * Prefers the live font list and falls back to the saved names. For example, after recreation
     * fonts is null, and saved names ["A", "B"] are returned as they are. If neither is present,
     * it returns an empty list.
     */
    private ArrayList<String> collectFontNames() {
        ArrayList<String> names = new ArrayList<>();
        if (fonts != null) {
            for (Font font : fonts) {
                names.add(font.getName());
            }
        } else if (savedFontNames != null) {
            names.addAll(savedFontNames);
        }
        return names;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.setOnKeyListener((DialogInterface dialog1, int keyCode, KeyEvent event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_typeface_copyright, container, false);
        contentText = (TextView) view.findViewById(R.id.text);
        closeBtn = (ImageView) view.findViewById(R.id.close);
        updateBtn = (TextView) view.findViewById(R.id.btn_update);
        confirmBtn = (TextView) view.findViewById(R.id.confirm);
        // Both buttons get a solid rounded background with a 20dp radius, converted to pixels for
        // the device.
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(Color.parseColor("#EEF1F4"));
        gd.setCornerRadius(DensityUtil.dp2px(20));
        updateBtn.setBackground(gd);

        GradientDrawable gd2 = new GradientDrawable();//创建drawable
        gd2.setColor(Color.parseColor("#187CEA"));
        gd2.setCornerRadius(DensityUtil.dp2px(20));
        confirmBtn.setBackground(gd2);

        // Names are joined with "、" into a single quoted span. For example, A and B appear as
        // "A、B" between the two grey sentences.
        List<String> fontNames = new LinkedList<>(collectFontNames());
        Spanned text = Html.fromHtml(String.format("<span><font size=\"13\" color=\"#444444\">您的作品中包含了不可免费使用的版权字体</font></span>" +
                "<span><font size=\"13\" color=\"#187CEA\">\"%s\"</font></span><span><font size=\"13\" color=\"#444444\">,若用于商业用途请及时购买版权或替换为其他字体</font></span>",
                StringUtils.join("、", fontNames)));
        contentText.setText(text);
        closeBtn.setOnClickListener(v -> {
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("click_type", "close");
            eventMap.put("forward_event_id", "点击关闭");
            EventTracker.getInstance().trackEventWithParams("font_notifiction_dialog", eventMap);
            dismiss();
        });
        confirmBtn.setOnClickListener(v -> {
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("click_type", "sure");
            eventMap.put("forward_event_id", "点击确定");
            EventTracker.getInstance().trackEventWithParams("font_notifiction_dialog", eventMap);
            dismiss();
        });
        updateBtn.setOnClickListener(v -> {
            // The listener must be set before this button is clicked. It receives fonts, which is
            // null after recreation.
            defaultFontListener.onUseDefaultFont(fonts);
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("click_type", "defualt_font");
            eventMap.put("forward_event_id", "点击默认字体");
            EventTracker.getInstance().trackEventWithParams("font_notifiction_dialog", eventMap);
            dismiss();
        });
        // Only text set through setDefaultButtonText before the view is created is applied. Later
        // calls do not change the shown button.
        if (defaultButtonText != null) {
            updateBtn.setText(defaultButtonText);
        }
        return view;
    }

    public void setDefaultButtonText(String text) {
        this.defaultButtonText = text;
    }


}
