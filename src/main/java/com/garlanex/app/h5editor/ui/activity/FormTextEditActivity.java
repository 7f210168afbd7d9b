/*
 * Lets the user edit one form item, passed in as a JSON string, and returns either the edited JSON
 * or a delete request to the caller as an activity result. start packs the JSON, a delete
 * permission flag and an add flag into the intent. initData reads them through readArguments and
 * shows the edit fields only for the "textfield" and "textbox" types; any other type gets a
 * read-only notice. The toolbar's right text runs onComplete, which writes the inputs back into
 * the same JsonObject2 and sets RESULT_OK before the activity finishes. The delete button asks for
 * confirmation and returns "delete" true instead.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.dialog.CustomAlertDialog;
import com.garlanex.app.h5editor.ui.fragment.FormFieldFragment;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.json.JsonObject2;

public class FormTextEditActivity extends BaseActivity {
    // 页面参数
    public static final String EXTRA_TYPE = "type";
    private static final String TAG = "FormTextEditActivity";
    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar       mToolbar;
    @BindView(R.id.tv_no_edit)
    TextView          mNoEdit;
    @BindView(R.id.ll_form_edit_layout)
    LinearLayout      mEditLayout;
    @BindView(R.id.et_form_item_title)
    EditText          mTitleEdit;
    @BindView(R.id.et_form_item_tips)
    EditText          mTipsEdit;
    @BindView(R.id.rl_field_check)
    RelativeLayout    mFieldCheckLayout;
    @BindView(R.id.tv_form_field)
    TextView          mFieldText;
    @BindView(R.id.v_check_split_line)
    View mCheckSplitLine;
    @BindView(R.id.cb_require)
    CheckBox mRequireBox;
    //删除
    @BindView(R.id.tv_delete_form_item)
    View mDeleteBtn;

    // 外部传入
    private JsonObject2 jsonObject;
    /**
     * Filled in order by readArguments; if one read throws, every field after it keeps its default
     * of null or false.
     */
    private String     fieldType;
    private String     title;
    private String     tips;
    private boolean    required;
    private String     testValue;
    /**
     * Taken from the "can_delete" extra, false when absent; it only enables or disables the delete
     * button.
     */
    private boolean    canDelete;
    /**
     * 删除确认，点击事件
     */
    private void showDeleteDialog(){
        // The button whose listener finishes with "delete" true skips onComplete, so edits made on
        // screen are not written back.
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
        customAlertDialog.setTitle("提示");
        customAlertDialog.setMessage("确定要删除该表单项吗?\n"+"已收集的数据不会受到影响");
        customAlertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("delete", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        customAlertDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customAlertDialog.show();
    }
    /**
     * 设置为可编辑
     */
    private void showEditable() {
        // 可以编辑
        mToolbar.setRightTextVisibility(View.VISIBLE);
        mNoEdit.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        // Caps the title at 15 characters and the tips at 1000; setFilters replaces any filters
        // the layout set.
        mTitleEdit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(15) });
        mTipsEdit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(1000) });
        // 设置参数
        if (!TextUtils.isEmpty(title)) {
            mTitleEdit.setText(title);
            mTitleEdit.setSelection(mTitleEdit.length());
        }
        if (!TextUtils.isEmpty(tips)) {
            mTipsEdit.setText(tips);
            mTipsEdit.setSelection(mTipsEdit.length());
        }
        // The field-check row and its divider apply only to "textfield"; "textbox" hides them,
        // matching onComplete, which writes "test" only for textfield.
        mFieldCheckLayout.setVisibility("textfield".equals(fieldType) ? View.VISIBLE : View.GONE);
        mCheckSplitLine.setVisibility("textfield".equals(fieldType) ? View.VISIBLE : View.GONE);
        mFieldText.setText(TextUtils.isEmpty(testValue) ? "" : testValue);
        mRequireBox.setChecked(required);
        // In add mode the delete button is hidden outright; otherwise it stays visible and
        // canDelete only decides whether it reacts to taps.
        if(getIntent().getBooleanExtra("is_add", false)){//是添加
            mDeleteBtn.setVisibility(View.GONE);
        }
        mDeleteBtn.setEnabled(canDelete);
    }
    /**
     * 参数获取
     */
    private void readArguments() {
        Intent intent = getIntent();
        // Any failure is only logged, and the screen continues with whatever fields were read
        // before it.
        try {
            canDelete = intent.getBooleanExtra("can_delete", false);
            jsonObject = new JsonObject2(intent.getStringExtra("json"));
            fieldType = jsonObject.getString("oType");
            title = jsonObject.getString("name");
            tips = jsonObject.getString("placeholder");
            required = jsonObject.getBoolean("requiredFlag");
            testValue = jsonObject.getString("test");
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.d(TAG, "获取文本框数据出错", e);
        }
    }
    /**
     * 设置为只读
     */
    private void showReadOnly() {
        mToolbar.setRightTextVisibility(View.GONE);
        mNoEdit.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
    }

    /**
     * "is_add" is true only when requestCode is 1043; for example, start(ctx, json, true, 1043)
     * hides the delete button, while any other code shows it. The result comes back under the same
     * requestCode.
     */
    public static void start(Activity context, JsonObject2 json, boolean canDelete, int requestCode) {
        Intent intent = new Intent(context, FormTextEditActivity.class);
        intent.putExtra("json", json.toString());
        intent.putExtra("can_delete", canDelete);
        intent.putExtra("is_add", requestCode == 1043);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_form_text_edit;
    }

    @Override
    protected void initData() {
        readArguments();
        // Runs before the editable or read-only choice, so every type shows the item name as the
        // title, or nothing if reading failed first.
        mToolbar.setTitle(title);
        mToolbar.setOnRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onComplete must set the result before finish; if its try block fails, no result
                // is set and the caller sees Android's default RESULT_CANCELED.
                onComplete();
                finish();
            }
        });

        if ("textfield".equals(fieldType) || "textbox".equals(fieldType)) {
            showEditable();
        } else {
            showReadOnly();
        }
    }

    public void onComplete() {
        try {
            Intent intent = new Intent();
            intent.putExtra("delete", false);
            // Writes into the object that was read, so keys this screen doesn't edit pass through
            // unchanged.
            jsonObject.put("oType", fieldType);
            jsonObject.put("name", mTitleEdit.getText().toString());
            jsonObject.put("placeholder", mTipsEdit.getText().toString());
            jsonObject.put("requiredFlag", mRequireBox.isChecked());
            if ("textfield".equals(fieldType)) {
                jsonObject.put("test", mFieldText.getText());
            }
            intent.putExtra("json", jsonObject.toString());
            setResult(Activity.RESULT_OK, intent);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.d(TAG, "更新文本框数据出错", e);
        }
    }

    @OnClick({ R.id.rl_field_check, R.id.fl_require ,R.id.tv_delete_form_item})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_field_check:
                // The picker only updates the label text; the chosen value reaches the JSON later,
                // when onComplete copies mFieldText.
                FormFieldFragment fragment = FormFieldFragment.newInstance();
                fragment.show(getSupportFragmentManager(), FormFieldFragment.class.getSimpleName());
                fragment.setListener(new FormFieldFragment.FieldSelectListener() {
                    @Override
                    public void onFieldSelected(String name) {
                        mFieldText.setText(name);
                    }
                });
                break;
            case R.id.fl_require:
                // A tap anywhere on the surrounding row toggles the checkbox, so the whole row
                // acts as the switch.
                mRequireBox.setChecked(!mRequireBox.isChecked());
                break;
            case R.id.tv_delete_form_item:{//删除单条
                showDeleteDialog();
                break;
            }
        }
    }
}
