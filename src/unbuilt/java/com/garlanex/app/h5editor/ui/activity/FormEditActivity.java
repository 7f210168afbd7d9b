/*
 * Lets the user edit an ordered list of form items that arrive as a JSON string in the launching
 * intent, and returns the edited list as the activity result. Two index-aligned lists are kept in
 * step: the numeric ids in optionIds and the item objects in formItems. initView reads the raw
 * extra and initData parses it into both lists, so initData depends on initView having run first.
 * Long-press drag reorders rows, a tap opens a type-specific editor for that row, and the add
 * button opens a creation screen; their results come back through onActivityResult. Back press and
 * the toolbar back button both call saveResult, which packs both lists into the result intent and
 * finishes.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.h5editor.interfaces.ItemMoveListener;
import com.garlanex.app.h5editor.interfaces.ItemTouchHelperCallback;
import com.garlanex.app.h5editor.interfaces.OnItemClickListener2;
import com.garlanex.app.h5editor.ui.adapter.FormItemAdapter;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.remind.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class FormEditActivity extends BaseActivity implements ItemMoveListener, OnItemClickListener2 {

    private static final String TAG = "FormEditActivity";

    public static final String EXTRA_FORM_JSON = "formJson";
    public static final String EXTRA_ID_JSON = "idJson";
    public static final String EXTRA_OPTION_JSON = "optionJson";
    public static final String EXTRA_JSON = "json";
    public static final String EXTRA_CAN_DELETE = "can_delete";
    public static final String EXTRA_DELETE = "delete";
    public static final String EXTRA_IS_ADD = "is_add";

    /**
     * Items in display order. Every move, delete and add changes this list and optionIds at the
     * same index, so index i here belongs to optionIds index i; an edit replaces only the item.
     */
    private List<JsonObject2> formItems;
    /**
     * Raw JSON from the intent; initData reads an "optionIds" array from it and hands the same
     * object to EditorHelper.getOptions for the items.
     */
    private String formJson;
    /**
     * Item ids in display order; they become the keys of the option map in saveResult and the
     * source of the next id in findMaxOptionId.
     */
    private List<Integer> optionIds;

    @BindView(R.id.rv_form_item)
    RecyclerView mItemRecycler;

    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar mToolbar;

    private FormItemAdapter adapter;

    //选择的表单索引
    private int selectedIndex = -1;

    /**
     * Scans the ids for the largest value, e.g. [3, 7, 5] gives 7, so a new item gets 8. At least
     * one id is needed, because the scan starts from get(0).
     */
    private int findMaxOptionId() {
        int max = optionIds.get(0);
        for (int i = 1; i < optionIds.size(); i++) {
            Integer integer = optionIds.get(i);
            if (integer > max) {
                max = integer;
            }
        }
        return max;
    }

    private void readFormJsonExtra() {
        Intent intent = getIntent();
        this.formJson = intent.getStringExtra(EXTRA_FORM_JSON);
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        adapter = new FormItemAdapter(this, formItems);
        mItemRecycler.setLayoutManager(linearLayoutManager);
        mItemRecycler.setAdapter(adapter);
        adapter.setItemClickListener(this);

        // Reuses the shared drag callback, which reports moves to onItemMove here, and turns on
        // drag started by a long press on a row.
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(this) {

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mItemRecycler);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_form_edit;
    }

    /**
     * Puts the form JSON under EXTRA_FORM_JSON and starts this screen for a result, which the
     * caller gets back under the given request code.
     */
    public static void open(Activity activity, String formJson, int requestCodeS) {
        Intent intent = new Intent(activity, FormEditActivity.class);
        intent.putExtra(EXTRA_FORM_JSON, formJson);
        activity.startActivityForResult(intent, requestCodeS);
    }

    /**
     * Loops over optionIds and takes the item at the same index for each id. Each item's "id" is
     * overwritten with the id as a string, and the item is stored under that string as key. The id
     * list goes to Gson separately, so the result keeps the display order that the object map
     * alone would not record.
     */
    public void saveResult() {
        try {
            JsonObject2 optionJson = new JsonObject2();
            for (int i = 0; i < this.optionIds.size(); i++) {
                JsonObject2 itemJson = formItems.get(i);
                // Example: id 12 gives the key "12", which is both the map key and the item's new
                // "id" value.
                String key = "" + String.valueOf(optionIds.get(i));
                itemJson.put("id", key);
                optionJson.put(key, itemJson);
            }
            String ids = GsonProvider.getGson().toJson(optionIds);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ID_JSON, ids);
            intent.putExtra(EXTRA_OPTION_JSON, optionJson.toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (this.formItems == null) {
            return;
        }
        int size = optionIds.size();
        // Moves are applied only when both positions fall inside the list; otherwise they are
        // ignored and neither list changes.
        if (toPosition < size && fromPosition < size) {
            // Remove then insert moves one element. From 0 to 2 in [a, b, c]: removing a leaves
            // [b, c], and inserting at 2 gives [b, c, a]. The ids move the same way as the items.
            optionIds.add(toPosition, optionIds.remove(fromPosition));
            formItems.add(toPosition, formItems.remove(fromPosition));
            adapter.notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    protected void initData() {
        try {
            JsonObject2 formJson = new JsonObject2(this.formJson);
            JsonArray2 idArray = formJson.getJsonArray("optionIds");
            // The TypeToken keeps the full List<Integer> type, which Gson needs because a plain
            // List.class loses the element type.
            optionIds = GsonProvider.getGson().fromJson(idArray.toString(), new TypeToken<List<Integer>>() {
            }.getType());
            formItems = EditorHelper.getOptions(formJson);
            // The adapter and drag helper are set up only after both lists are parsed; if parsing
            // throws, the list is never shown.
            initRecyclerView();
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onDragFinished(int fromPosition, int toPosition) {

    }

    @Override
    protected void initView() {
        // Stores the intent's form JSON for initData to parse.
        readFormJsonExtra();
        mToolbar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the toolbar saves and returns the edited list instead of only
                // closing.
                saveResult();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 1042: an existing item was edited, 1043: a new item was added
            if (requestCode == 1042) {
                // selectedIndex is set only by onItemClick, so a negative value means no row was
                // opened for editing.
                if (selectedIndex < 0) {
                    return;
                }
                boolean delete = data.getBooleanExtra(EXTRA_DELETE, false);
                // Removes the entry at the same index from both lists so ids and items stay
                // paired.
                if (delete) {
                    optionIds.remove(selectedIndex);
                    formItems.remove(selectedIndex);
                } else {
                    String json = data.getStringExtra(EXTRA_JSON);
                    try {
                        JsonObject2 item = new JsonObject2(json);
                        // On a duplicate name the user gets a toast and the method returns before
                        // the refresh, so the old item stays in place.
                        if (!isNameUnique(item)) {
                            ToastUtil.show("表单名称不能重复，请重新修改");
                            return;
                        } else {
                            formItems.set(selectedIndex, item);
                        }
                    } catch (Throwable e) {
                        // If the returned JSON can't be parsed, the old item is kept and the error
                        // is logged; the refresh below still runs.
                        e.printStackTrace();
                        Logger.error(TAG, "设置表单编辑数据出错", e);
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (requestCode == 1043) {
                try {
                    String json = data.getStringExtra(EXTRA_JSON);
                    JsonObject2 item = new JsonObject2(json);
                    // New ids are one above the current largest, so they don't clash with existing
                    // ones.
                    int id = findMaxOptionId() + 1;
                    Logger.info(TAG, "add id = " + id);
                    // Stored as a number here; saveResult later replaces it with the string form
                    // of the same id.
                    item.put("id", id);
                    optionIds.add(id);
                    formItems.add(item);
                    adapter.notifyDataSetChanged();
                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // super is not called: the result is set and finish() runs inside saveResult, which keeps
        // the default back handling from finishing without a result.
        saveResult();
    }

    @OnClick(R.id.tv_form_item_add)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_form_item_add) {
            AddFormItemActivity.open(this, 1043);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Taps outside the list range are ignored, and selectedIndex keeps its previous value.
        if (position < 0 || position >= formItems.size()) {
            return;
        }
        selectedIndex = position;
        JsonObject2 json = formItems.get(selectedIndex);
        // Passed to each editor as its delete permission. It is false when only one item is left,
        // e.g. with a single item the editor gets false.
        boolean can = formItems.size() > 1;

        String oType = json.getString("oType");
        // Chooses the editor from the item's "oType". Every branch uses request code 1042, so each
        // result is applied to selectedIndex. For a type not listed, nothing opens, but
        // selectedIndex has already been set.
        switch (oType) {
            case "textfield":
            case "textbox":
                FormTextEditActivity.start(this, json, can, 1042);
                break;
            case "radio":
            case "checkbox":
            case "imgRadio":
            case "imgCheckbox":
            case "dropdown":
            case "imgAddon":
                FormSelectionEditActivity.open(this
                        , json.toString(), can, 1042);
                break;
            case "address":
                FormAddressEditActivity.start(this
                        , json.toString(), can, 1042);
                break;
            case "date":
                FormDateEditActivity.start(this
                        , json.toString(), can, 1042);
                break;
            default:
                break;
        }
    }

    /**
     * Compares the new item's name with every other item's name and skips the row being edited, so
     * saving an item under its own unchanged name passes.
     */
    private boolean isNameUnique(JsonObject2 newItem) {
        String name = newItem.getString("name");
        // A missing name counts as empty. It then clashes with another item whose name is "", but
        // not with one that has no name at all.
        if (name == null) {
            name = "";
        }
        int size = formItems.size();
        for (int i = 0; i < size; i++) {
            if (i != selectedIndex) {
                String name1 = formItems.get(i).getString("name");
                if (name.equals(name1)) {
                    return false;
                }
            }
        }
        return true;
    }
}
