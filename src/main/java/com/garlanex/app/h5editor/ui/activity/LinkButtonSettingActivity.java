/*
 * Shows a two-field editor for either a web link with its label or a phone number with its label,
 * and returns the edited pair to the caller. A static starter builds the Intent and launches this
 * activity for a result. initData reads the extras into fields, picks the mode, fills the two
 * fields and wires the toolbar's right text to send the values back. The mode flag decides which
 * fields are filled and which extra keys the result uses, so a caller must read the keys that
 * match the starter it used.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.store.ui.view.MakaToolbar;

public class LinkButtonSettingActivity extends BaseActivity {
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_LINK_TEXT = "linkText";
    public static final String EXTRA_PHONE_NUM = "phoneNum";
    public static final String EXTRA_PHONE_TEXT = "phoneText";
    public static final String EXTRA_IS_LINK = "isLink";
    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar mToolbar;
    @BindView(R.id.tv_content_title)
    TextView mContentTitle;
    @BindView(R.id.et_content_edit)
    EditText mContentEdit;
    @BindView(R.id.et_text_edit)
    EditText mTextEdit;

    /**
     * True for link mode; set once in loadIntentExtras and read again when the result Intent is
     * built.
     */
    private boolean isLink;

    private String link;
    private String linkText;

    private String phoneText;
    private String phoneNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link_button_setting;
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        link = intent.getStringExtra(EXTRA_LINK);
        // The phone editor stores false under this key; in link mode it holds the text, so the default applies.
        isLink = intent.getBooleanExtra(EXTRA_LINK_TEXT, true);
        linkText = intent.getStringExtra(EXTRA_LINK_TEXT);

        phoneNum = intent.getStringExtra(EXTRA_PHONE_NUM);
        phoneText = intent.getStringExtra(EXTRA_PHONE_TEXT);
    }

    private void showLinkEditor() {
        mContentTitle.setText("URL");
        // An empty or missing link starts the field with the https scheme, so the user only types
        // the rest; the cursor then moves to the end.
        mContentEdit.setText(TextUtils.isEmpty(link) ? "https://" : link);
        mContentEdit.setSelection(mContentEdit.length());

        // The text field is only overwritten when a label exists, so otherwise the layout's own
        // content stays.
        if(!TextUtils.isEmpty(linkText)){
            mTextEdit.setText(linkText);
            mTextEdit.setSelection(mTextEdit.length());
        }
    }

    private void showPhoneEditor(){
        mContentTitle.setText("电话");
        // Null or empty values become an empty field rather than leaving the layout's text.
        mContentEdit.setText(TextUtils.isEmpty(phoneNum) ? "" : phoneNum);
        mContentEdit.setSelection(mContentEdit.length());

        mTextEdit.setText(TextUtils.isEmpty(phoneText) ? "" : phoneText);
        mTextEdit.setSelection(mTextEdit.length());
    }

    public static void startLinkEdit(Activity activity, String link, String linkText, int requestCode){
        Intent intent = new Intent(activity, LinkButtonSettingActivity.class);
        intent.putExtra(EXTRA_IS_LINK, true);
        intent.putExtra(EXTRA_LINK, link);
        intent.putExtra(EXTRA_LINK_TEXT,linkText);
        activity.startActivityForResult(intent,requestCode);
    }

    public static void startPhoneEdit(Activity activity,String phoneNum,String phoneText, int requestCode){
        Intent intent = new Intent(activity, LinkButtonSettingActivity.class);
        // Phone mode is signalled by storing false under the label key, which loadIntentExtras
        // reads as the mode flag.
        intent.putExtra(EXTRA_LINK_TEXT, false);
        intent.putExtra(EXTRA_PHONE_NUM,phoneNum);
        intent.putExtra(EXTRA_PHONE_TEXT,phoneText);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void initData() {
        loadIntentExtras();
        if (isLink){
            showLinkEditor();
        }else{
            showPhoneEditor();
        }
        mToolbar.setOnRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Both values are sent even when empty; e.g. in phone mode the result holds only
                // phoneNum and phoneText, never the link keys.
                data.putExtra(isLink ? EXTRA_LINK : EXTRA_PHONE_NUM, mContentEdit.getText().toString());
                data.putExtra(isLink ? EXTRA_LINK_TEXT : EXTRA_PHONE_TEXT, mTextEdit.getText().toString());
                setResult(RESULT_OK,data);
                finish();
            }
        });
    }
}
