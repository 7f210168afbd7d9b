/*
 * A screen for editing the list of choices of one choice-type form item. It is the view half of
 * FormSelectOptionsPresenter: option taps, deletes, drags, the add button, the toolbar's
 * right-text save, and results from launched screens are all passed on to the presenter. The
 * presenter updates the UI through showTitle, showOptions, onItemMoved and notifyDataChanged. The
 * launcher puts a title, an option type and the options JSON into the intent; initData attaches
 * the presenter and then has it parse that intent, and onDestroy detaches it. The adapter exists
 * only after showOptions has run, and the two refresh callbacks use it.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.h5editor.interfaces.ItemMoveListener;
import com.garlanex.app.h5editor.interfaces.ItemTouchHelperCallback;
import com.garlanex.app.h5editor.presenter.FormSelectOptionsPresenter;
import com.garlanex.app.h5editor.ui.adapter.FormSelectOptionsAdapter;
import com.garlanex.app.h5editor.ui.view.FormSelectOptionView;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.mvp.view.FormSelectOptionsView;

import java.util.List;

import javax.inject.Inject;

public class FormSelectOptionsActivity extends BaseActivity implements FormSelectOptionsView, FormSelectOptionView.OnOptionClickListener, ItemMoveListener {

    public static final String OPTIONS_JSON = "options_json";
    public static final String OPTIONS_TYPE = "options_type";
    public static final String OPTIONS_TITLE = "options_title";

    @BindView(R.id.rv_selection_item)
    RecyclerView mRecyclerView;

    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar mToolbar;

    /**
     * Supplied by the activity component in initInjector; it must be filled before initData uses
     * it.
     */
    @Inject
    FormSelectOptionsPresenter presenter;

    private FormSelectOptionsAdapter adapter;

    /**
     * Puts the title, option type and options JSON into the intent and starts this screen for a
     * result under the caller's request code.
     */
    public static void open(Activity activity, String title
            , String optionType, String optionsJson, int requestCodeS) {
        Intent intent = new Intent(activity, FormSelectOptionsActivity.class);
        intent.putExtra(OPTIONS_TITLE, title);
        intent.putExtra(OPTIONS_JSON, optionsJson);
        intent.putExtra(OPTIONS_TYPE, optionType);
        activity.startActivityForResult(intent, requestCodeS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_form_select_option;
    }

    @Override
    public void onDeleteClick(int position) {
        presenter.deleteOption(position);
    }

    @Override
    public void onImageClick(int position) {
        presenter.editOptionImage(position);
    }

    @Override
    public void onTextClick(int position) {
        presenter.editOptionText(position);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // A drag step goes to the presenter, which owns the list; the row on screen is moved later
        // through onItemMoved.
        presenter.moveOption(fromPosition, toPosition);
    }

    @Override
    public void onDragFinished(int fromPosition, int toPosition) {
        // When a drag ends, the whole list is redrawn; during the drag only the moved row is
        // updated.
        notifyDataChanged();
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    protected void initData() {
        super.initData();
        mToolbar.setOnRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.save();
            }
        });
        // The presenter is attached before parseIntent, so it has a view to call showTitle and
        // showOptions on while parsing.
        presenter.attachView(this);
        Intent intent = getIntent();
        presenter.parseIntent(intent);
    }

    @Override
    protected void initInjector() {
        super.initInjector();
        mActivityComponent.inject(this);
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results are handed to the presenter, which decides what each request code means.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @OnClick(R.id.tv_add_option)
    public void onClick(View view) {
        if (view.getId() == R.id.tv_add_option) {
            // Adding is left to the presenter, which then updates the list through the view
            // callbacks.
            presenter.addOption();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {

    }


    @Override
    public void hideDialog() {

    }


    @Override
    public void showTitle(String name) {
        mToolbar.setTitle(name);
    }

    @Override
    public void showOptions(String type, List<JsonObject2> options) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new FormSelectOptionsAdapter(this, type, options);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOptionClickListener(this);

        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(this);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecyclerView);
    }
}
