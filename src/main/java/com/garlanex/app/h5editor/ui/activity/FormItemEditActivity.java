/*
 * Edits one form field passed in through intent extras and returns either the edited values or a
 * delete flag as the activity result. startForResult copies the field's JSON properties into
 * extras, and loadExtras reads them back into fields before the base onCreate runs. initData then
 * shows either an editable form or a read-only notice, depending on the field type. Pressing the
 * toolbar's right text writes the edited values with returnResult and finishes. The delete button
 * asks for confirmation and then returns only delete=true.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import androidx.appcompat.app.AlertDialog;
import com.garlanex.app.h5editor.ui.fragment.FormFieldFragment;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.json.JsonObject2;

public class FormItemEditActivity extends MakaCommonActivity{
    /**
     * The same keys name the extras of both the launch intent and the result intent; the result
     * uses the literal "delete", which equals EXTRA_DELETE.
     */
    public static final String EXTRA_ADD = "is_add";//是否是新增（默认为编辑）
    public static final String EXTRA_DELETE = "delete"; //是否是删除
    public static final String EXTRA_TYPE = "type"; //表单类型
    public static final String EXTRA_NAME = "name"; //表单标题
    public static final String EXTRA_PLACEHOLDER = "placeholder";// 表单提示
    public static final String EXTRA_IS_REQUIRE = "isRequire";//是否必填
    public static final String EXTRA_FIELD_CHECK = "fieldCheck";//表单字段验证

    @BindView(R.id.toolbar)
    MakaToolbar mToolbar;
    @BindView(R.id.tv_no_edit)
    TextView mNoEdit;
    @BindView(R.id.ll_form_edit_layout)
    LinearLayout mEditLayout;
    @BindView(R.id.et_form_item_title)
    EditText mTitleEdit;
    @BindView(R.id.et_form_item_tips)
    EditText mTipsEdit;
    @BindView(R.id.rl_field_check)
    RelativeLayout mFieldCheckLayout;
    @BindView(R.id.v_check_split_line)
    View mCheckSplitLine;
    @BindView(R.id.tv_form_field)
    TextView mFieldText;
    @BindView(R.id.cb_require)
    CheckBox mRequireBox;
    @BindView(R.id.tv_delete_form_item)
    View mDeleteBtn;

    /**
     * These fields hold the launch values and only seed the widgets; returnResult reads edited
     * values back from the views, not from here.
     */
    private String fieldType;//字段类型
    private String fieldName;//字段标题
    private String fieldPlaceholder;//字段提示
    private boolean fieldRequired;//是字段否必填
    private String fieldCheckValue;//字段验证

    /**
     * 跳转编辑页
     * @param activity
     * @param fieldParam
     * @param requestCode
     */
    public static void startForResult(Activity activity, JsonObject2 fieldParam, int requestCode) {
        Intent intent = new Intent(activity,FormItemEditActivity.class);
        // JSON keys differ from extra keys: "oType" becomes EXTRA_TYPE, "requiredFlag" becomes
        // EXTRA_IS_REQUIRE and "test" becomes EXTRA_FIELD_CHECK.
        intent.putExtra(EXTRA_TYPE,fieldParam.optString("oType"));
        intent.putExtra(EXTRA_NAME,fieldParam.optString("name"));
        intent.putExtra(EXTRA_PLACEHOLDER,fieldParam.optString("placeholder"));
        intent.putExtra(EXTRA_IS_REQUIRE,fieldParam.optBoolean("requiredFlag"));
        intent.putExtra(EXTRA_FIELD_CHECK,fieldParam.optString("test"));
        // Request code 1043 marks add mode, which hides the delete button; any other code opens
        // the field for editing with delete available.
        intent.putExtra(EXTRA_ADD, requestCode == 1043);
        activity.startActivityForResult(intent,requestCode);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are loaded before the base onCreate so the fields are already set when the layout
        // and initData run; the two-argument base overload replaces super.onCreate(Bundle), hence
        // the suppressed lint check.
        loadExtras();
        super.onCreate(savedInstanceState, R.layout.activity_form_item_edit);
    }

    private void loadExtras() {
        Intent intent = getIntent();
        fieldType = intent.getStringExtra(EXTRA_TYPE);
        fieldName = intent.getStringExtra(EXTRA_NAME);
        fieldPlaceholder = intent.getStringExtra(EXTRA_PLACEHOLDER);
        // A missing flag reads as not required.
        fieldRequired = intent.getBooleanExtra(EXTRA_IS_REQUIRE,false);
        fieldCheckValue = intent.getStringExtra(EXTRA_FIELD_CHECK);
    }

    @Override
    protected void initData() {
        // The title shows the field name as it was at launch, not edits made in the title box.
        mToolbar.setTitle(fieldName);
        mToolbar.setOnRightTextListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The result must be set before finish so the caller receives it in
                // onActivityResult.
                returnResult();
                finish();
            }
        });

        // Only "textfield" and "textbox" are editable; any other type, including a missing one,
        // shows the read-only notice with the save text hidden.
        if("textfield".equals(fieldType)||"textbox".equals(fieldType)){
            showEditMode();
        }else{
            showReadOnlyMode();
        }
    }

    /**
     * 返回表单数据信息
     */
    public void returnResult(){
        // Type passes through unchanged, while name, placeholder, required flag and check come
        // from the widgets, so they include the user's edits.
        Intent intent = new Intent();
        intent.putExtra("delete",false);
        intent.putExtra(EXTRA_TYPE,fieldType);
        intent.putExtra(EXTRA_NAME,mTitleEdit.getText().toString());
        intent.putExtra(EXTRA_PLACEHOLDER,mTipsEdit.getText().toString());
        intent.putExtra(EXTRA_IS_REQUIRE,mRequireBox.isChecked());
        // The check value is whatever the field text shows: the launch value or one picked in
        // FormFieldFragment.
        intent.putExtra(EXTRA_FIELD_CHECK,mFieldText.getText());
        setResult(Activity.RESULT_OK, intent);
    }

    private void showEditMode() {
        mToolbar.setRightTextVisibility(View.VISIBLE);
        mNoEdit.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);


        // Filters are set before setText, so they also cut incoming values: a 20-character name is
        // shown and returned as its first 15 characters.
        mTitleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        mTipsEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});

        if(!TextUtils.isEmpty(fieldName)){
            mTitleEdit.setText(fieldName);
            // Puts the cursor after the existing text so typing appends.
            mTitleEdit.setSelection(mTitleEdit.length());
        }

        if(!TextUtils.isEmpty(fieldPlaceholder)){
            mTipsEdit.setText(fieldPlaceholder);
            mTipsEdit.setSelection(mTipsEdit.length());
        }
        // The field check row is shown only for "textfield"; for "textbox" it is hidden, but
        // returnResult still sends the field text.
        mFieldCheckLayout.setVisibility(("textfield".equals(fieldType))?View.VISIBLE:View.GONE);
        mCheckSplitLine.setVisibility(("textfield".equals(fieldType))?View.VISIBLE:View.GONE);
        // A null check value shows as empty text.
        mFieldText.setText(TextUtils.isEmpty(fieldCheckValue)?"":fieldCheckValue);
        mRequireBox.setChecked(fieldRequired);

        // In add mode there is nothing saved yet to delete, so the button is hidden; in edit mode
        // it keeps its layout visibility.
        if(getIntent().getBooleanExtra(EXTRA_ADD,false)){ // 如果时添加默认不显示删除按钮
            mDeleteBtn.setVisibility(View.GONE);
        }
    }

    /**
     * No result is set in this mode, so leaving returns the default cancelled result.
     */
    private void showReadOnlyMode(){
        mToolbar.setRightTextVisibility(View.GONE);
        mNoEdit.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
    }

    private void showDeleteConfirm(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要删除该表单项吗");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete result carries only the flag; no field values are sent.
                Intent intent = new Intent();
                intent.putExtra("delete",true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the dialog; the activity stays open with edits intact.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @OnClick({R.id.rl_field_check, R.id.fl_require,R.id.tv_delete_form_item})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_field_check:
                FormFieldFragment fragment = FormFieldFragment.newInstance();
                fragment.show(getSupportFragmentManager(),FormFieldFragment.class.getSimpleName());
                // A picked field only updates the shown text; it is returned only if the user then
                // presses save.
                fragment.setListener(new FormFieldFragment.FieldSelectListener() {
                    @Override
                    public void onFieldSelected(String field) {
                        mFieldText.setText(field);
                    }
                });
                break;
            case R.id.fl_require:
                // A tap anywhere on the require row toggles the checkbox.
                mRequireBox.setChecked(!mRequireBox.isChecked());
                break;
            case R.id.tv_delete_form_item:
                showDeleteConfirm();
                break;
            default:
                break;
        }
    }
}
