/*
 * Edits one date-type form item passed in as a JSON string and hands the edited JSON back to the
 * caller as an activity result. The caller launches it through start, and initData parses the JSON
 * into formJson and fills the title field and two toggles from it. Clicks on the two option rows
 * flip the showTime and requiredFlag fields and mirror them onto the radio buttons, so those
 * fields are the state that gets saved, not the buttons. The toolbar's right text calls
 * onComplete, which writes name, showTime and requiredFlag back into formJson and returns it with
 * delete=false. Confirming the delete dialog instead returns RESULT_OK with only delete=true.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.json.JsonObject2;

/**
 * 表单、日期设置
 */
public class FormDateEditActivity extends BaseActivity {
    // 表单、日期 标题
    @BindView(R.id.et_form_date_title)
    EditText mTitleEdit;

    @BindView(R.id.rb_form_date_change)
    RadioButton mShowDateBtn;

    @BindView(R.id.rb_form_date_require_change)
    RadioButton mRequireBtn;

    // 保存数据的Toolbar
    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar mToolbar;

    /**
     * Parsed item JSON, filled once in initData; it stays null if the extra can't be parsed.
     */
    private JsonObject2 formJson;
    /**
     * Toggle states seeded from the JSON in initData and flipped in onViewClicked; onComplete
     * saves these values, not the radio buttons' checked state.
     */
    private boolean showTime;
    private boolean requiredFlag;

    @BindView(R.id.tv_delete_form_item)
    TextView mDelete;
    private LoadingDialog dialog;

    /**
     * Packs the extras that initData reads back; is_add is derived from the request code, so
     * requestCode 1043 gives is_add=true and hides the delete row, while 1044 gives false and
     * shows it. The result arrives in the caller's onActivityResult under the same request code.
     */
    public static void start(Activity context, String json, boolean canDelete, int requestCode) {
        Intent intent = new Intent(context, FormDateEditActivity.class);
        intent.putExtra("json",json);
        intent.putExtra("can_delete",canDelete);
        // 1043: request code used when adding a new form item
        intent.putExtra("is_add",requestCode == 1043);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void initData() {
        super.initData();
        dialog = new LoadingDialog(this);

        Intent intent = getIntent();
        String json = intent.getStringExtra("json");
        // A parse failure is logged and swallowed, leaving formJson null.
        try {
            formJson = new JsonObject2(json);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.d("BaseActivity", "\u83b7\u53d6\u8868\u5355\u65e5\u671f\u6570\u636e\u51fa\u9519", throwable);
        }
        // Without parsed data the method returns before touching any view, so the title and
        // toggles keep their layout state.
        if(formJson == null){
            return;
        }
        String name = formJson.getString("name");
        // TextUtils.isEmpty treats null and "" alike, so either case gives empty text in the
        // toolbar and the edit field.
        name = TextUtils.isEmpty(name)?"": name;
        mToolbar.setTitle(name);
        mTitleEdit.setText(name);
        // Puts the cursor after the last character of the prefilled title.
        mTitleEdit.setSelection(mTitleEdit.length());
        // A missing key reads as false, so both toggles start off.
        showTime = formJson.optBoolean("showTime", false);
        requiredFlag = formJson.optBoolean("requiredFlag", false);
        mShowDateBtn.setChecked(showTime);
        mRequireBtn.setChecked(requiredFlag);
        // The delete row is hidden while adding and shown otherwise; can_delete only enables it,
        // so a visible but disabled row is possible.
        mDelete.setVisibility(intent.getBooleanExtra("is_add",false)? View.GONE:View.VISIBLE);
        mDelete.setEnabled(intent.getBooleanExtra("can_delete",false));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_form_date_edit;
    }

    @Override
    protected void initView() {
        super.initView();
        mToolbar.setOnRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComplete();
            }
        });
    }

    /**
     * Writes into the same formJson that was parsed from the input, so keys other than these three
     * pass through unchanged. If anything throws, the error is logged, no result is set and the
     * activity stays open.
     */
    public void onComplete() {
        try {
            formJson.put("name", mTitleEdit.getText().toString());
            formJson.put("showTime", showTime);
            formJson.put("requiredFlag", requiredFlag);
            Intent intent = new Intent();
            intent.putExtra("json",formJson.toString());
            intent.putExtra("delete",false);
            setResult(RESULT_OK,intent);
            finish();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.d("BaseActivity", "\u66f4\u65b0\u8868\u5355\u65e5\u671f\u6570\u636e\u51fa\u9519", throwable);
        }
    }
    @OnClick({R.id.ll_form_date_require, R.id.ll_form_date_show
            , R.id.tv_delete_form_item})
    public void onViewClicked(View view) {
        // Each case id must also appear in the @OnClick list, and the binding class must wire it,
        // or the click never reaches here.
        switch (view.getId()){
            case R.id.ll_form_date_show:
                // The field is flipped first and the button is set from it, so the two stay equal
                // across repeated taps.
                showTime = !showTime;
                mShowDateBtn.setChecked(showTime);
                break;

            case R.id.ll_form_date_require:
                requiredFlag = !requiredFlag;
                mRequireBtn.setChecked(requiredFlag);
                break;

            case R.id.tv_delete_form_item:
                // Cancel only dismisses the dialog. Confirm returns RESULT_OK with delete=true and
                // no json extra, so a caller has to check delete before reading json.
                dialog.showConfirmDialog(R.string.maka_toast, R.string.text_delete_option_tips, R.string.text_cancel,R.string.text_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("delete",true);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
                break;
        }
    }
}
