/*
 * Edits one poster element's text in a separate activity that a caller opens with start and reads
 * back in onActivityResult. The element arrives as a JSON string; init rebuilds it through
 * DataFactory and puts its content, with HTML stripped, into the edit box. ButterKnife must bind
 * the views before init runs. Every exit through finishWithText returns RESULT_OK with a string
 * under KEY_TEXT. That string is either the typed text or one of the sentinels KEY_CANCEL_DEFAULT
 * and KEY_GOTO_EDIT_RICH, so callers must compare against those before using it as content.
 */
package com.garlanex.app.postereditor.editor.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.core.util.ScreenUtils;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.render.TextRender;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.remind.ToastUtil;

/**
 * Full-screen plain text input for one element. The result goes back through setResult, and every
 * change is also posted on the EventBus as an ElementText.
 */
public class EditTextActivity extends AppCompatActivity implements TextWatcher,
        KeyboardUtils2.KeyboardListener {


    /**
     * Intent extra keys. KEY_ELEMENT carries the element's JSON, which init parses, not plain
     * text. KEY_TEXT and KEY_ELEMENT_ID are also the keys of the result intent.
     */
    public static String KEY_ELEMENT = "edit_element";
    public static String KEY_LEFT = "edit_left";
    public static String KEY_TOP = "edit_top";
    public static String KEY_TEXT = "edit_text";
    public static String KEY_ELEMENT_ID = "edit_element_id";


    /**
     * KEY_CANCEL_DEFAULT and KEY_GOTO_EDIT_RICH are used as values, not keys. Their strings are
     * returned as the result text to report a cancel or a request to switch to rich editing.
     */
    public static String KEY_CANCEL_DEFAULT = "cancel_default";
    public static String KEY_GOTO_EDIT_RICH = "goto_edit_rich";
    public static String KEY_NEW_TEST = "edit_new_test";
    public static String KEY_FONT = "edit_font";
    private int elementId;
    private ElementData element;

    boolean selectAllPending;
    /**
     * Keeps the first nonzero keyboard height reported; see onKeyboardChanged.
     */
    private int keyboardHeight;

    @BindView(R.id.edit)
    EditText mEditText;

    @BindView(R.id.editContainer)
    View mContailer;

    /**
     * Looked up by hand in init rather than bound by ButterKnife.
     */
    TextView richButton;

    /**
     * 改变编辑框文字
     */
    public static void start(Context context, String text, int left, int top, int elementId, boolean newTest, String font) {
        // context must be an Activity, because it is cast for startActivityForResult, and the
        // result arrives with request code 5558. text must be the element's JSON, not plain text.
        Intent intent = new Intent(context, EditTextActivity.class);
        intent.putExtra(KEY_ELEMENT, text);
        intent.putExtra(KEY_LEFT, left);
        intent.putExtra(KEY_TOP, top);
        intent.putExtra(KEY_ELEMENT_ID, elementId);
        intent.putExtra(KEY_NEW_TEST, newTest);
        intent.putExtra(KEY_FONT, font);
        ((Activity) context).startActivityForResult(intent, 5558);
    }

    private KeyboardUtils2 keyboardHelper;


    private void confirmInput() {
        String value = mEditText.getText().toString();
        // Empty input shows a prompt and keeps the screen open instead of returning.
        if (TextUtils.isEmpty(value)) {
            ToastUtil.showToast("请输入文字");
            return;
        }
        finishWithText(value);
    }

    private void finishWithText(String value) {
        final Intent intent = new Intent();
        intent.putExtra(KEY_TEXT, value);
        intent.putExtra(KEY_ELEMENT_ID, elementId);
        // Cancel and the rich-edit request also use RESULT_OK, so the result code alone does not
        // show whether text was confirmed.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the exit animation. Every close path, including the early returns in init, goes
        // through this override.
        overridePendingTransition(0, 0);
    }

    private void applyGravity(String gravity) {
        if (gravity == null) {
            gravity = "left";
        }
        int gravityValue = TextRender.parseHorizontalGravity(gravity);
        mEditText.setGravity(gravityValue);
    }

    private void applyLineSpacing(float lineSpace) {
        mEditText.setLineSpacing(0, lineSpace);
    }

    /**
     * 编辑框尺寸及位置
     */
    public void layoutEditText(int left, int top, int right, int bottom) {
        // The width follows the element, truncated to whole pixels, so 240.8 becomes 240; element
        // must already have been set by init. The view is laid out at once, and its layout params
        // change only when the width differs, so no extra layout is requested when the width is
        // already right.
        int width = (int) element.getWidth();
        mEditText.layout(left, top, right, bottom);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mEditText.getLayoutParams();
        if (layoutParams.width != width) {
            layoutParams.width = width;
            mEditText.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onKeyboardChanged(int keyboardHeight, boolean hasIme) {
        // Only the first nonzero height is stored. With reports of 0, 820 and 600, the field ends
        // at 820.
        if (this.keyboardHeight == 0) {
            this.keyboardHeight = keyboardHeight;
        }
    }

    @Override
    public void onBackPressed() {

        // Back returns the cancel sentinel with RESULT_OK rather than RESULT_CANCELED.
        finishWithText(KEY_CANCEL_DEFAULT);
    }

    private void init() {
        elementId = getIntent().getIntExtra(KEY_ELEMENT_ID, 0);
        String elementData = getIntent().getStringExtra(KEY_ELEMENT);
        getIntent().getStringExtra(KEY_FONT);
        boolean newTest = getIntent().getBooleanExtra(KEY_NEW_TEST, false);
        // Missing element data closes the screen before any result is set, so the caller receives
        // Activity's default RESULT_CANCELED.
        if (elementData == null) {

            finish();
            return;
        }
        try {
            // A parse failure ends the same way as missing data.
            element = DataFactory.createElement(new JsonObject2(elementData));
        } catch (JSONException e) {

            finish();
            return;
        }

        // The watcher is attached before setText, so the initial content is also posted as an
        // ElementText.
        mEditText.addTextChangedListener(this);

        CharSequence eleContent = EditorHelper.stripHtml(element.getAttrs().getStr("con"));
        mEditText.setText(eleContent);
        // Puts the cursor at the end. For a new element everything is selected instead, so the
        // first keystroke replaces the default text.
        mEditText.setSelection(mEditText.getText().toString().length());
        if (newTest) {
            mEditText.selectAll();
        }
        mEditText.setHorizontallyScrolling(false);

        keyboardHelper = new KeyboardUtils2(this);
        keyboardHelper.setKeyboardListener(this);

        mEditText.setOnClickListener(view -> {

        });
        findViewById(R.id.confirm).setOnClickListener(view -> {
            confirmInput();
        });
        // Tapping the content layout cancels, while tapping the edit container confirms the typed
        // text.
        findViewById(R.id.content_layout).setOnClickListener(view -> {
            finishWithText(KEY_CANCEL_DEFAULT);
        });

        richButton = findViewById(R.id.rich);
        richButton.setOnClickListener(view -> {
            //去输入并编辑
            finishWithText(KEY_GOTO_EDIT_RICH);
        });
        EventTracker.getInstance().trackEvent("text_edit_show", 0L, "", "", "点击文字，编辑状态");
        mContailer.setOnClickListener(view -> {
            confirmInput();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before ButterKnife binds it, and init needs the bound mEditText.
        setContentView(R.layout.activity_edit_text);

        ScreenUtils.StatusBarUtil.setLightMode(this, true);

        ButterKnife.bind(this);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the keyboard on every resume, not just the first.
        KeyboardUtils2.showKeyboard(mEditText);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Posts the whole current text on every change, tagged with the element id, so subscribers
        // can update that element while the user types.
        EventBus.getDefault().post(new ElementText(this.elementId, editable.toString()));
    }

    public void onTypefaceChanged(Typeface typeface) {

    }

    public void onScaleChanged(float letterSpace) {

    }

    /**
     * The event posted for each change; it carries the element id and the full text.
     */
    public static class ElementText {
        public int elementId;
        public String text;

        public ElementText(int id, String text) {
            this.elementId = id;
            this.text = text;
        }
    }
}
