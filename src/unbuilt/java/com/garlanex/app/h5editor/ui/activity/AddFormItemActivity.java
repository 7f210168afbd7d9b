/*
 * Offers a menu of form item types. Tapping one creates a default item and opens the matching
 * editor, and a saved result from that editor is passed straight back to the caller. The tapped
 * view's tag picks the item type given to FormItemFactory, while the view's id picks the editor.
 * Every editor is started with request code 1043, which onActivityResult checks before finishing.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.h5editor.data.FormItemFactory;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.store.R;

public class AddFormItemActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    MakaToolbar mToolbar;

    @Override
    protected void initView() {
        super.initView();
        // The toolbar's right text closes without calling setResult, so the caller receives the
        // default RESULT_CANCELED.
        mToolbar.setOnRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1043 is forwarded; if an editor is cancelled, this menu
        // stays open so another type can be chosen.
        if (resultCode == RESULT_OK && requestCode == 1043) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * The caller gets RESULT_OK with the editor's returned Intent under its own request code.
     */
    public static void open(Activity activity, int code) {
        Intent intent = new Intent(activity, AddFormItemActivity.class);
        activity.startActivityForResult(intent, code);
    }

    @OnClick({com.garlanex.app.R.id.rl_add_big_text_box, com.garlanex.app.R.id.rl_add_small_text_box,
            com.garlanex.app.R.id.rl_add_radio, com.garlanex.app.R.id.rl_add_checkbox, com.garlanex.app.R.id.rl_add_img_radio,
            com.garlanex.app.R.id.rl_add_img_checkbox, com.garlanex.app.R.id.rl_add_dropdown, com.garlanex.app.R.id.rl_add_date,
            com.garlanex.app.R.id.rl_add_address, com.garlanex.app.R.id.rl_add_img_upload})
    public void onViewClicked(View view) {
        // Each row's tag must be a String, or this cast throws.
        String type = (String) view.getTag();
        JsonObject2 item = FormItemFactory.createItem(type);
        //显示编辑
        switch (view.getId()) {
            case com.garlanex.app.R.id.rl_add_big_text_box:
            case com.garlanex.app.R.id.rl_add_small_text_box:
                // Text editors receive the JsonObject2 itself, while the other editors receive its
                // string form.
                FormTextEditActivity.start(this, item, false, 1043);
                break;
            case com.garlanex.app.R.id.rl_add_radio:
            case com.garlanex.app.R.id.rl_add_checkbox:
            case com.garlanex.app.R.id.rl_add_img_radio:
            case com.garlanex.app.R.id.rl_add_img_checkbox:
            case com.garlanex.app.R.id.rl_add_dropdown:
            // Image upload shares the selection editor with the choice-type items.
            case com.garlanex.app.R.id.rl_add_img_upload:
                FormSelectionEditActivity.start(this, item.toString(), false, 1043);
                break;
            case com.garlanex.app.R.id.rl_add_date:
                FormDateEditActivity.start(this, item.toString(), false, 1043);
                break;
            case com.garlanex.app.R.id.rl_add_address:
                FormAddressEditActivity.start(this, item.toString(), false, 1043);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return com.garlanex.app.R.layout.activity_add_form_item;
    }
}
