/*
 * Provides a panel for choosing what an element links to: nothing, a typed URL, or a page number.
 * The radio group records the choice in checkedType and shows the address section or the
 * page-number section. setLinkInfo loads an existing LinkInfo and the page count into the
 * controls. Radio changes, page picks in the adapter and finishing address entry each call
 * applyLinkInfo, which builds a new LinkInfo and passes it to the listener. The address is typed
 * in a separate input layout that replaces the view layout, and each edit is copied into
 * addressText.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.model.LinkInfo;
import com.garlanex.app.postereditor.ui.adapter.RecyclerViewPageNumberAdapter;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;
import com.garlanex.app.view.editor.ClearEditText;
import com.garlanex.app.view.editor.EditorViewProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LinkBottomView extends LinearLayout implements EditorViewProvider.BottomPanelListener {

    /**
     * Restricts checkedType and setChecked to the three constants below.
     */
    @IntDef(value = {CHECKED_CLOSE, CHECKED_LINK, CHECKED_PAGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LinkOpenType{}

    public static final int CHECKED_CLOSE = 0x001 ;
    public static final int CHECKED_LINK = 0x002 ;
    public static final int CHECKED_PAGE = 0x003 ;

    @LinkOpenType
    private int checkedType = CHECKED_CLOSE;

    private RadioButton closeRadio, addressRadio, pageNumberRadio;
    private View backButton;
    private View addressLayout, pageNumberLayout;
    private TextView addressText;
    private RecyclerViewPageNumberAdapter pageNumberAdapter;
    private View viewLayout, inputLayout;
    private ClearEditText addressEditText;
    private TextView completeText;
    private OnLinkInfoChangedListener linkInfoListener = linkInfo -> {};

    /**
     * Only checks a radio button. If the checked state changes, the RadioGroup listener then
     * updates visibility and checkedType and calls applyLinkInfo.
     */
    public void setChecked(@LinkOpenType int type){

        if(type == CHECKED_CLOSE){
            closeRadio.setChecked(true);
            // Choosing "close" clears the address, so a later switch to a URL link starts empty.
            addressText.setText("");
        }else if(type == CHECKED_LINK){
            addressRadio.setChecked(true);
        }else if(type == CHECKED_PAGE){
            pageNumberRadio.setChecked(true);
        }
        this.checkedType = type;
    }

    /**
     * Pages in LinkInfo are 1-based and the adapter is 0-based: linkPage 3 selects index 2, while
     * 0 or less selects index 0. An open link whose type is neither "link" nor "page" leaves the
     * controls unchanged.
     */
    public void setLinkInfo(@NonNull LinkInfo linkInfo, int totalPage){
        pageNumberAdapter.setPageCount(totalPage);
        if (!linkInfo.getOpenLink()) {
            setChecked(LinkBottomView.CHECKED_CLOSE);
        } else {
            if ("link".equals(linkInfo.getLinkType())) {
                setChecked(LinkBottomView.CHECKED_LINK);
                addressText.setText(linkInfo.getLinkUrl());
                // A URL link resets the page selection to the first page.
                pageNumberAdapter.setSelectedPage(0);
            } else if ("page".equals(linkInfo.getLinkType())) {
                setChecked(LinkBottomView.CHECKED_PAGE);
                addressText.setText("");
                int linkPage = linkInfo.getLinkPage();
                pageNumberAdapter.setSelectedPage(linkPage > 0?linkPage-1 : 0);
            }
        }
    }

    public void setOnLinkInfoChangedListener(OnLinkInfoChangedListener listener){
        this.linkInfoListener = listener;
    }

    public LinkBottomView(Context context) {

        super(context);
        initView();
    }

    public LinkBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LinkBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_link_bottom, this);
        inputLayout = findViewById(R.id.layout_input);
        viewLayout = findViewById(R.id.layout_view);
        addressEditText = (ClearEditText) findViewById(R.id.et_address);
        completeText = (TextView) findViewById(R.id.tv_complete);
        inputLayout.setVisibility(GONE);
        viewLayout.setVisibility(VISIBLE);

        backButton = findViewById(org.opencv.R.id.back);
        closeRadio = (RadioButton) findViewById(R.id.close1);
        addressRadio = (RadioButton) findViewById(R.id.address);
        pageNumberRadio = (RadioButton) findViewById(R.id.page_number);
        addressLayout = findViewById(R.id.layout_address);
        pageNumberLayout = findViewById(R.id.layout_page_number);
        addressText = (TextView) findViewById(R.id.address_text);

        // Tapping the address swaps the view layout for the input layout and opens the keyboard on
        // the edit field.
        addressText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewLayout.setVisibility(GONE);
                inputLayout.setVisibility(VISIBLE);
                KeyboardUtils2.showKeyboard(addressEditText);
            }
        });

        completeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewLayout.setVisibility(VISIBLE);
                inputLayout.setVisibility(GONE);
                // Casts the context to Activity to hide the keyboard, so this view must be created
                // with an Activity context. The link is published only after the edit finishes.
                KeyboardUtils2.hideKeyboard((Activity) getContext());

                applyLinkInfo();
            }
        });

        addressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Copies each edit into addressText. The listener is not told until "complete" is
            // tapped.
            @Override
            public void afterTextChanged(Editable s) {
                addressText.setText(s);
            }
        });

        RecyclerView pageRecyclerView = (RecyclerView) pageNumberLayout.findViewById(R.id.recyclerview);
        pageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Starts with zero pages; setLinkInfo supplies the real count.
        pageNumberAdapter = new RecyclerViewPageNumberAdapter(0);
        // Picking a page publishes the link at once.
        pageNumberAdapter.setOnPageChangeListener(this::applyLinkInfo);
        pageRecyclerView.setAdapter(pageNumberAdapter);


        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == closeRadio.getId()){
                addressLayout.setVisibility(GONE);
                pageNumberLayout.setVisibility(GONE);
                checkedType = CHECKED_CLOSE;
            }else if(checkedId == addressRadio.getId()){
                addressLayout.setVisibility(VISIBLE);
                pageNumberLayout.setVisibility(GONE);
                checkedType = CHECKED_LINK;
            }else if(checkedId == pageNumberRadio.getId()){
                addressLayout.setVisibility(GONE);
                pageNumberLayout.setVisibility(VISIBLE);
                checkedType = CHECKED_PAGE;
            }
            // Runs after every change of checked state, including changes caused by setChecked.
            applyLinkInfo();
        });

    }

    public void applyLinkInfo() {
        // Always fills every field: type is "page" only for CHECKED_PAGE and otherwise "link",
        // even when closed. The page is the selected index plus one, and the URL is the trimmed
        // address. Example: page chosen at index 4 gives openLink true, type "page" and page 5.
        LinkInfo retInfo = new LinkInfo();
        retInfo.setOpenLink(checkedType != CHECKED_CLOSE);
        retInfo.setLinkType(checkedType == CHECKED_PAGE?"page" : "link");
        retInfo.setLinkPage(pageNumberAdapter.getSelectedPage() + 1);
        retInfo.setLinkUrl(addressText.getText().toString().trim());
        linkInfoListener.onLinkInfoChanged(retInfo);
    }

    public interface OnLinkInfoChangedListener{
        void onLinkInfoChanged(LinkInfo linkInfo);
    }
}
