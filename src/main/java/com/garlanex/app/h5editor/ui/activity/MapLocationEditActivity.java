/*
 * Lets the user search for a map address and returns the chosen result. Each edit of the address
 * field cancels the search mission, sets the new keyword and loads again, with this activity as
 * the callback. onSuccess replaces the contents of the shared list and refreshes the adapter. A
 * tap on a row returns that model under the model key. An address passed in is placed in the field
 * and searched at once.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.h5editor.interfaces.OnItemClickListener2;
import com.garlanex.app.h5editor.mission.MapAddressMission;
import com.garlanex.app.h5editor.model.MapAddressModel;
import com.garlanex.app.h5editor.ui.adapter.MapAddressAdapter;
import com.garlanex.app.util.log.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class MapLocationEditActivity extends BaseActivity implements MissionCallback<List<MapAddressModel>>, OnItemClickListener2 {
    private static final String TAG = MapLocationEditActivity.class.getSimpleName();
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_ADDRESS_MODEL = "addressModel";

    @BindView(R.id.et_address_edit)
    EditText mAddressEdit;
    @BindView(R.id.rv_address_list)
    RecyclerView mAddressRecycler;

    private MapAddressAdapter adapter;

    /**
     * Shared with the adapter and cleared and refilled in place, never replaced, so the adapter
     * keeps seeing the same list.
     */
    private List<MapAddressModel> addresses;
    private MapAddressMission mission;

    private String address;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_location_edit;
    }

    private void loadIntentExtras() {
        address = getIntent().getStringExtra(EXTRA_ADDRESS);
    }

    @Override
    protected void initData() {
        loadIntentExtras();
        // Must run before any search starts, because onSuccess clears and fills the list made
        // here.
        setupList();

        mAddressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, so each keystroke cancels the mission and starts a new
                // load for the whole current text.
                mission.cancel();
                mission.setKeyword(s.toString());
                mission.load(MapLocationEditActivity.this);
            }
        });

        // Created after the watcher is attached but before setText below, which fires the watcher,
        // and the watcher needs the mission to exist.
        mission = new MapAddressMission();
        if(!TextUtils.isEmpty(address)){
            mAddressEdit.setText(address);
            mAddressEdit.setSelection(mAddressEdit.length());
            mission.setKeyword(address);
            mission.load(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initData has created the mission.
        if(mission != null){
            mission.cancel();
            mission = null;
        }
    }

    @Override
    public void onError(int code, String message) {
        // Errors are only logged; the list keeps its last results.
        Logger.log(TAG, "map address load error, code = " + code + ", message = " + message);
    }

    @Override
    public void onSuccess(List<MapAddressModel> data) {
        Logger.log(TAG, "map address load success, data = " + data);
        addresses.clear();
        addresses.addAll(data);
        adapter.notifyDataSetChanged();
    }

    public static void startEdit(Activity activity, String address, int requestCode) {
        Intent intent = new Intent(activity, MapLocationEditActivity.class);
        intent.putExtra(EXTRA_ADDRESS, address);
        activity.startActivityForResult(intent, requestCode);
    }

    private void setupList(){
        addresses = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new MapAddressAdapter(this, addresses);
        adapter.setOnAddressSelectListener(this);
        mAddressRecycler.setLayoutManager(manager);
        mAddressRecycler.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        // Only positions inside the list pass; e.g. with 3 addresses only 0 to 2 are accepted, and
        // -1 is dropped.
        if(position >= 0 && position <= addresses.size() - 1){
            MapAddressModel address = addresses.get(position);
            Intent intent = new Intent();
            // The whole model is returned, so MapAddressModel must be storable as an Intent extra.
            intent.putExtra(EXTRA_ADDRESS_MODEL, address);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
