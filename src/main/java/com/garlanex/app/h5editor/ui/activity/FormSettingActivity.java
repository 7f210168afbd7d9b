/*
 * Lets the user edit a form's submit settings and returns them to the caller. `start8` packs the
 * current values into the launch Intent. `initData` copies them into checkboxes, text fields,
 * limit icons and a link section. The listeners in `initView` write every change back into the
 * same Intent's extras. The toolbar's right text validates the maximum-submit count and the web
 * link, stores `linkInfo` as JSON and hands that Intent back as RESULT_OK. `PageNumberAdapter`
 * shows page numbers 1..`pageCount` and reports taps, which `updateLinkPage` turns into a 1-based
 * page in `linkInfo`.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.h5editor.model.LinkInfo;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.remind.ToastUtil;

/**
 * 表单设置页面
 */

public class FormSettingActivity extends BaseActivity {
    /**
     * Extra key for the number of pages offered in the page grid; `start8` writes it and
     * `initData` reads it with default 0, which leaves the grid empty.
     */
    public static String PAGE_NUM_KEY="form_setting_page_num";
    /**
     * Accepts one to seven digits with no leading zero, i.e. 1 to 9999999: "120" matches, while
     * "0", "012" and "12345678" do not.
     */
    String pageNumPattern = "^([1-9][0-9]{0,6})$";
    @BindView(R.id.recycler_page)
    RecyclerView recyclerPage;
    /**
     * Built anew each time `setupLinkViews` opens the link section; `updateLinkPage` reads its
     * selection.
     */
    private PageNumberAdapter pageAdapter;
    @BindView(R.id.edit_link)
    EditText editLink;
    @BindView(R.id.link_selector)
    LinearLayout linkSelector;
    @BindView(R.id.link_setting)
    FrameLayout linkSetting;
    @BindView(R.id.cb_link)
    CheckBox cbLink;
    @BindView(R.id.link_divider)
    View linkDivider;
    @BindView(R.id.link_divider1)
    View linkDivider1;
    @BindView(R.id.cb_collectWX)
    CompoundButton mCollectWxCb;

    @BindView(R.id.cb_onlyWx)
    CompoundButton mOnlyWxCb;

    @BindView(R.id.et_suc_msg)
    EditText mSucMsgEdit;

    @BindView(R.id.et_btn_name)
    EditText mBtnNameEdit;

    @BindView(R.id.form_limit_1)
    View mFormLimitView;

    @BindView(R.id.form_limit_1_iv)
    ImageView mFormLimitIv1;

    @BindView(R.id.form_limit_none)
    View mFormNoLimitView;

    @BindView(R.id.form_limit_none_iv)
    ImageView mFormLimitIvNone;

    @BindView(R.id.cb_maxLimit)
    CheckBox mCbMaxLimit;

    @BindView(R.id.layout_max_sumbit)
    FrameLayout mLayoutMaxSumbit;

    @BindView(R.id.et_limit)
    EditText mEditLimit;

    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar mMakaToolbar;


    @BindView(R.id.link_web)
    TextView linkWeb;
    @BindView(R.id.link_page)
    TextView linkPage;
    /**
     * Number of page cells to show, taken from the `PAGE_NUM_KEY` extra.
     */
    private      int        pageCount;
    /**
     * Working copy of the link settings: filled from the "linkInfo" JSON extra, changed by the
     * link checkbox, the type buttons and the page grid, and serialized back on confirm.
     */
    private LinkInfo linkInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_form_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        boolean wxOnly = intent.getBooleanExtra("wxOnly", false);
        boolean collectWx = intent.getBooleanExtra("collectWx", false);
        int limit = intent.getIntExtra("limit", 0);//==0:不限制; !=0:限制
        mCollectWxCb.setChecked(collectWx);
        mOnlyWxCb.setChecked(wxOnly);
        mSucMsgEdit.setText(intent.getStringExtra("sucMsg"));
        mBtnNameEdit.setText(intent.getStringExtra("btnName"));
        String linkStr = intent.getStringExtra("linkInfo");
        pageCount = intent.getIntExtra(PAGE_NUM_KEY, 0);
        // All four keys are read before any setter runs, so a string that fails to parse or lacks
        // a key throws JSONException and leaves every field at the defaults of a new LinkInfo.
        linkInfo = new LinkInfo();
        try {
            JsonObject2 linkObj = new JsonObject2(linkStr);
            boolean openLink = linkObj.getBoolean("openLink");
            String linkType = linkObj.getString("linkType");
            String linkUrl = linkObj.getString("linkUrl");
            int linkPage = linkObj.getInt("linkPage");
            linkInfo.setOpenLink(openLink);
            linkInfo.setLinkType(linkType);
            linkInfo.setLinkUrl(linkUrl);
            linkInfo.setLinkPage(linkPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The checkbox is set before its listener is attached, so the initial value does not fire
        // it; `setupLinkViews` is then called once by hand to match.
        cbLink.setChecked(linkInfo.getOpenLink());
        cbLink.setOnCheckedChangeListener((compoundButton, b) -> {
            linkInfo.setOpenLink(b);
            setupLinkViews();
        });
        setupLinkViews();

        //提交回填
        boolean maxSubmitEnable = intent.getBooleanExtra("maxSubmitEnable", false);
        String maxSize = intent.getStringExtra("maxSubmit");
        // The visibility is set here directly as well, the same mapping the `mCbMaxLimit` listener
        // in `initView` uses.
        mCbMaxLimit.setChecked(maxSubmitEnable);
        if (maxSubmitEnable) {
            mLayoutMaxSumbit.setVisibility(View.VISIBLE);
        } else {
            mLayoutMaxSumbit.setVisibility(View.GONE);
        }
        // The stored count is shown even when the limit is off, so turning it back on shows the
        // earlier value.
        mEditLimit.setText(maxSize);
        // `applyLimit` also writes "limit" back into the Intent, so an untouched value still
        // reaches the result.
        applyLimit(limit);
    }

    @Override
    protected void initView() {
        super.initView();
        // Confirm handler. Any failed check shows a toast and returns with the screen still open,
        // but a valid "maxSubmit" written earlier in this click stays in the Intent. When the
        // limit box is unchecked, "maxSubmit" keeps whatever value it was launched with.
        mMakaToolbar.setOnRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCbMaxLimit.isChecked()) {
                    if (TextUtils.isEmpty(mEditLimit.getText()) || !mEditLimit.getText().toString().matches(pageNumPattern)) {
                        ToastUtil.show("最大提交数量输入格式有误");
                        return;
                    }
                    String s = mEditLimit.getText().toString();
                    getIntent().putExtra("maxSubmit",s);
                }
                if ("link".equals(linkInfo.getLinkType()) && linkInfo.getOpenLink()) {
                    String editLinkStr = editLink.getText().toString();
                    if (editLinkStr.length() == 0) {
                        ToastUtil.show("请输入网页链接:");
                        return;
                    } else if (!(editLinkStr.startsWith("http://") || editLinkStr.startsWith("https://") || editLinkStr.startsWith("ftp://"))) {
                        ToastUtil.show("需要输入协议(http://或https://或ftp://)");
                        return;
                    } else if (editLinkStr.startsWith("http://") || editLinkStr.startsWith("https://")) {
                        if (!Patterns.WEB_URL.matcher(editLinkStr).matches()) {
                            ToastUtil.show("输入的内容不是网络地址");
                            return;
                        }
                    }
                    // The URL is taken from the field only here, so in page mode `linkUrl` keeps
                    // the value it was loaded with.
                    linkInfo.setLinkUrl(editLinkStr);
                }
                // Written under the same key `initData` parsed it from, whether or not the link is
                // turned on.
                getIntent().putExtra("linkInfo", GsonProvider.getGson().toJson(linkInfo));
                // The activity's own Intent is the result, so it carries the original extras plus
                // every edit collected by the listeners.
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }
        });

        // Each keystroke is copied into the Intent, so confirm never has to read these two fields.
        mSucMsgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                getIntent().putExtra("sucMsg", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mBtnNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                getIntent().putExtra("btnName", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The two limit rows act as a radio pair. Choosing "limited" always writes 1, so a launch
        // value of, say, 5 shows as limited but becomes 1 once this row is tapped.
        mFormLimitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyLimit(1);
            }
        });

        mFormNoLimitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyLimit(0);
            }
        });

        // Each toggle records its state in the Intent and closes the keyboard if a text field was
        // being edited.
        mCollectWxCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getIntent().putExtra("collectWx", b);
                hideKeyboard();
            }
        });

        mOnlyWxCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getIntent().putExtra("wxOnly", b);
                hideKeyboard();
            }
        });

        // Only the enable flag and the input's visibility change here; the typed number is checked
        // and stored on confirm.
        mCbMaxLimit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getIntent().putExtra("maxSubmitEnable", b);
                if (b) {
                    mLayoutMaxSumbit.setVisibility(View.VISIBLE);
                } else {
                    mLayoutMaxSumbit.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 收起键盘
     */
    public boolean hideKeyboard() {
        // Acts only when the focused view is an EditText: it clears that focus, then asks the
        // input method manager to hide the keyboard for its window. It returns the manager's
        // answer, or false when nothing or a non-text view has focus.
        View v = getCurrentFocus();

        if (v instanceof EditText) {
            EditText e = (EditText) v;
            e.clearFocus();
            InputMethodManager i = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            boolean hide = i.hideSoftInputFromWindow(e.getWindowToken(), 0);

            return hide;
        }

        return false;
    }

    /**
     * A positive limit shows the "limited" check icon and 0 shows the "none" icon; a negative
     * value hides both. The value goes into the Intent's "limit" extra unchanged.
     */
    private void applyLimit(int limit) {
        mFormLimitIv1.setVisibility(limit > 0 ? View.VISIBLE : View.GONE);
        mFormLimitIvNone.setVisibility(limit == 0 ? View.VISIBLE : View.GONE);
        getIntent().putExtra("limit", limit);
        hideKeyboard();
    }

    /**
     * 更新链接
     */
    private void setupLinkViews() {
        // With the link off, the dividers, type selector and settings area are all hidden and
        // nothing else is rebuilt.
        if (!linkInfo.getOpenLink()) {
            linkDivider.setVisibility(View.GONE);
            linkDivider1.setVisibility(View.GONE);
            linkSelector.setVisibility(View.GONE);
            linkSetting.setVisibility(View.GONE);
            return;
        }
        linkDivider.setVisibility(View.VISIBLE);
        linkDivider1.setVisibility(View.VISIBLE);
        linkSelector.setVisibility(View.VISIBLE);
        linkSetting.setVisibility(View.VISIBLE);
        updateLinkType();
        // Listeners are reattached on each call; the type buttons only switch `linkType` and
        // redraw, so the URL and page choice survive a switch.
        linkWeb.setOnClickListener((v) -> {
            linkInfo.setLinkType("link");
            updateLinkType();
        });
        linkPage.setOnClickListener((v) -> {
            linkInfo.setLinkType("page");
            updateLinkType();
        });
        editLink.setText(linkInfo.getLinkUrl());

        // A fresh adapter each time means turning the link off and on again resets the grid's
        // highlight to the page stored in `linkInfo`.
        pageAdapter = new PageNumberAdapter(pageCount);
        // Seven columns, matching the item width of one seventh computed in `PageNumberAdapter`.
        recyclerPage.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
        pageAdapter.setOnPageSelectListener(this::updateLinkPage);
        // `linkPage` is 1-based and the grid is 0-based: page 3 selects position 2. A value of 0
        // or less highlights the first cell, though `linkInfo` keeps that value until a cell is
        // tapped.
        pageAdapter.setSelectedPosition(linkInfo.getLinkPage() > 0 ? linkInfo.getLinkPage() - 1 : 0);
        recyclerPage.setAdapter(pageAdapter);
    }

    private void updateLinkType() {
        // Any type other than "link", including null, is shown as page mode.
        boolean isLink = "link".equals(linkInfo.getLinkType());
        linkWeb.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(isLink ? R.mipmap.radio_button_select : R.mipmap.radio_button_unselect), null, null, null);
        linkPage.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(isLink ? R.mipmap.radio_button_unselect : R.mipmap.radio_button_select), null, null, null);
        editLink.setVisibility(isLink ? View.VISIBLE : View.GONE);
        recyclerPage.setVisibility(isLink ? View.GONE : View.VISIBLE);
    }

    /**
     * Converts the adapter's 0-based selection back to a page number: position 4 stores page 5.
     */
    public void updateLinkPage() {
        linkInfo.setLinkPage(pageAdapter.getSelectedPosition() + 1);
    }

    /**
     * One square TextView per page, labelled position + 1; the selected cell is drawn in the
     * selected state with white text, the others in dark gray.
     */
    public static class PageNumberAdapter extends RecyclerView.Adapter<PageNumberAdapter.ViewHolder> {
        private int itemCount = 0;
        private int itemWidth = 0;
        private int selectedPosition = 0;

        public interface OnPageSelectListener {
            void onPageSelected();
        }

        /**
         * A no-op default, so the click handler can call it even when no listener was set.
         */
        private OnPageSelectListener pageSelectListener = () -> {
        };


        public PageNumberAdapter(int itemCount) {
            this.itemCount = itemCount;
            // Each cell's width and height are one seventh of the value `DensityUtil.display()`
            // returns.
            this.itemWidth = DensityUtil.display() / 7;
        }

        public void setOnPageSelectListener(OnPageSelectListener pageSelectListener) {
            this.pageSelectListener = pageSelectListener;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
            notifyDataSetChanged();
        }

        /**
         * Redraws every cell, since the old selection is not tracked here.
         */
        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(String.valueOf(position + 1));
            holder.itemView.setSelected(position == selectedPosition);
            ((TextView) holder.itemView).setTextColor(position == selectedPosition ? Color.WHITE : Color.DKGRAY);
            holder.itemView.setOnClickListener((v) -> {
                final int last = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(last);
                notifyItemChanged(selectedPosition);
                pageSelectListener.onPageSelected();
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            TextView itemView = new TextView(context);
            // Square cells with a 6dp margin on every side.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(itemWidth, itemWidth);
            final int margin = DensityUtil.dpToPx(6.0F);
            lp.setMargins(margin, margin, margin, margin);
            itemView.setLayoutParams(lp);
            itemView.setGravity(Gravity.CENTER);
            // This starting color is replaced by white or dark gray in `onBindViewHolder`.
            itemView.setTextColor(Color.parseColor("#ff444444"));
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_item_number));
            return new ViewHolder(itemView);
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Plain holder; each item view is the TextView built in `onCreateViewHolder`.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


    /**
     * Copies `attrs` into extras under the keys `initData` reads, passing "linkInfo" as a JSON
     * string or "" when absent. The caller gets back the Intent with its edits under the same keys
     * for `requestCode`.
     */
    public static void start8(Activity activity, DataAttrs attrs, int pageNum, int requestCode) {
        Intent sIntent = new Intent(activity, FormSettingActivity.class);
        sIntent.putExtra("btnName", attrs.getStr("btnName"));
        sIntent.putExtra("sucMsg", attrs.getStr("sucMsg"));
        sIntent.putExtra("collectWx", attrs.getBool("collectWx", false));
        sIntent.putExtra("wxOnly", attrs.getBool("wxOnly", false));
        sIntent.putExtra("limit", attrs.getInt("limit"));
        sIntent.putExtra("maxSubmitEnable", attrs.getBool("maxSubmitEnable", false));
        sIntent.putExtra("maxSubmit", attrs.getStr("maxSubmit"));
        JsonObject2 linkInfo = (JsonObject2) attrs.getObj("linkInfo");
        sIntent.putExtra("linkInfo", linkInfo == null ? "" : linkInfo.toString());
        sIntent.putExtra(PAGE_NUM_KEY, pageNum);
        activity.startActivityForResult(sIntent, requestCode);
    }
}
