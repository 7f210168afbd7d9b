/*
 * Builds the bottom panel for choosing a font size, either by dragging a ruler or by accepting the
 * number shown in its label. Ruler moves report each whole-number size at once through
 * fontSizeListener. The done button, and a click on the panel itself, check the label's number
 * against the 1 to 5000 range before reporting it, and only the done button then dismisses the
 * panel.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.ui.widget.RuleView;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.editor.EditorViewProvider;

public class TextSizeBottomView extends FrameLayout   implements EditorViewProvider.BottomPanelListener {

    private RuleView ruleView;
    private TextView sizeText;
    private View doneButton;

    /**
     * Starts as a no-op, so sizes are dropped until setOnFontSizeChangeListener is called.
     */
    private FontSizeChangeListener fontSizeListener = size -> {};

    public interface FontSizeChangeListener {
        void onFontSizeChanged(int fontSize);
    }

    public TextSizeBottomView(@NonNull Context context) {
        this(context, null);
    }

    public TextSizeBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSizeBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_text_size_bottom, this);

        doneButton = findViewById(R.id.done);
        ruleView = findViewById(R.id.progress);
        sizeText = findViewById(R.id.textsize);

        ruleView.setValue(1,5000,12,1,5);
        ruleView.setOnValueChangedListener(new RuleView.OnValueChangedListener() {
            @Override
            public void onValueChanged(float value) {
                // The ruler's float value is truncated, so the label, and the listener, always get
                // a whole size.
                int size = (int)value;
                sizeText.setText(size+"");
                fontSizeListener.onFontSizeChanged(size);
            }
        });
        OnClickListener onClickListener = v -> {
            // The panel is dismissed only when the typed size is accepted; any exception from the
            // dismiss is swallowed.
            if (applyTypedSize()) {
                try {
                    EditorViewProvider.from(getContext()).dismiss();
                }catch (Exception e){}
            }
        };
        doneButton.setOnClickListener(onClickListener);

        requestDisallowInterceptTouchEvent(true);
        ViewGroup view = (ViewGroup)(getParent());
        disallowParentIntercept(view);
        // A click on the panel body applies the typed size but leaves the panel open.
        setOnClickListener(view1->{
            applyTypedSize();
        });


    }
    public void hideGroupHeader() {
        try {
            View groupToolHeader = findViewById(R.id.group_header);
            groupToolHeader.setVisibility(GONE);
        }catch(Exception e){}
    }

    public void setEdit(boolean edit) {
    }

    /**
     * Sets the ruler and label without calling the listener; 0 becomes 1, values above 5000 become
     * 5000, and fractions are truncated, so 12.7 shows as 12.
     */
    public void setFontSize(float fontSize) {
        // 最小字号不能小于1
        if (fontSize == 0) {
            fontSize = 1;
        }
        int realSize = (int)(fontSize > 5000 ? 5000 : fontSize);
        ruleView.setCurrentValue((float)realSize);
        sizeText.setText(""+realSize);
    }

    public void setOnFontSizeChangeListener(FontSizeChangeListener listener) {
        this.fontSizeListener = listener;
    }

    private boolean applyTypedSize() {
        boolean success = true;
        String text = sizeText.getText().toString();
        // Empty text, "0", text that fails to parse, such as 99999999999, values above 5000 and
        // anything parsing to 0, such as "00", are each rejected with a message.
        if(text.length() == 0){
            ToastUtil.show("字号大小最小为1");
            return false;
        }
        if("0".equals(text)) {
            ToastUtil.show("字号大小最小为1");
            return false;
        }
        int fontSize;
        try {
            fontSize =Integer.valueOf(text);
        } catch (NumberFormatException e) {
            ToastUtil.show("字号大小不能超过5000");
            return false;
        }
        if(fontSize > 5000){
            ToastUtil.show("字号大小不能超过5000");
            return false;
        }
        if(fontSize == 0) {
            ToastUtil.show("字号大小最小为1");
            return false;
        }
        sizeText.setText(""+fontSize);
        fontSizeListener.onFontSizeChanged(fontSize);
        ruleView.setCurrentValue((float)fontSize);
        sizeText.setVisibility(View.VISIBLE);
        // On success the context is cast to an Activity to hide the keyboard, so this panel must
        // live in an Activity context.
        KeyboardUtils2.hideKeyboard((Activity) getContext());
        return success;
    }

    /**
     * Walks up the parent chain, asking each ancestor not to intercept touch events, and stops at
     * the first null parent.
     */
    private void disallowParentIntercept(ViewGroup view) {
        if(view!=null) {
            view.requestDisallowInterceptTouchEvent(true);
            view = (ViewGroup)view.getParent();
            disallowParentIntercept(view);
        }

    }

}
