/*
 * Provides a single-row vlayout header holding a template search box. Binding wires up the box's
 * controls. Typing shows or hides a clear icon and a cancel button. The clear icon only empties
 * the text, while cancel empties it and searches with an empty key. The keyboard's action key
 * sends the current text to the SearchListener, hides the keyboard and records a tracking event.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.EventTracker;

public class H5TemplateSearchAdapter extends DelegateAdapter.Adapter<ViewHolder> {

    public interface SearchListener {
        void onSearch(String key);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }


    /**
     * Called from the cancel button and the editor action, so it must be set before the user
     * interacts with the box.
     */
    private SearchListener searchListener;

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_h5_template_search, parent,
                false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EditText editText = (EditText) holder.getView(R.id.et_search);
        ImageView clearIcon = (ImageView) holder.getView(R.id.clear);
        TextView cancelIcon = (TextView) holder.getView(R.id.cancel);
        cancelIcon.setOnClickListener(v -> {
            editText.getText().clear();
            // Unlike the clear icon, cancel also runs a search with an empty key.
            searchListener.onSearch("");
        });
        clearIcon.setOnClickListener(v -> editText.getText().clear());

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both buttons show only while the box holds text.
                if (editText.getText().toString().length() > 0) {
                    cancelIcon.setVisibility(View.VISIBLE);
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    cancelIcon.setVisibility(View.GONE);
                    clearIcon.setVisibility(View.GONE);
                }
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware key sends a down event and an up event. Any non-down event is
                // consumed without searching, so one key press searches once. A null event passes
                // through and searches.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                String key = editText.getText().toString();
                searchListener.onSearch(key);
                // The view's context must be an Activity for this cast to succeed.
                KeyboardUtils2.hideKeyboard((Activity) editText.getContext());
                // Records the search under the event name "模板搜索", using the context taken from the
                // editor controller.
                EventTracker.onEvent(EditorHelper.getController(editText.getContext()).getContext(),"模板搜索");
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return 1;
    }


    @Override
    public int getItemViewType(int position) {
        // A constant view type for this lone row.
        return 354;
    }

}
