/*
 * Shows a bottom-anchored, two-tab picker where the user chooses a primary industry and then a
 * secondary one, and saves the pair through IndustryPresenter. initViews seeds names and ids from
 * the stored user preferences, wires both tabs to one shared IndustryAdapter, and asks the
 * presenter for whichever level should open first. The isPrimaryLevel flag decides what a row tap
 * means and whether an incoming list is applied. The presenter answers through the IndustryView
 * callbacks, which refill primaryList or secondaryList. The adapter holds those same list objects,
 * so a tapped position indexes straight into them. A successful update closes the dialog and posts
 * a LoginStateEvent.
 */
package com.garlanex.app.profile;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;
import com.garlanex.app.postereditor.ui.view.editor.TabTextView;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.core.EventBus;
import com.garlanex.core.base.BaseDialogFragment;
import com.garlanex.preferences.IndustryContract;
import com.garlanex.preferences.IndustryPresenter;
import com.garlanex.preferences.data.repository.Injection;
import com.garlanex.preferences.domain.bean.PrimaryIndustry;
import com.garlanex.preferences.domain.bean.SecondaryIndustryModel;
import com.garlanex.user.event.LoginStateEvent;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.db.bean.LocalPreferences;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IndustryDialog extends BaseDialogFragment implements IndustryContract.IndustryView {

    @BindView(R.id.first) TabTextView first;
    @BindView(R.id.second) TabTextView second;
    @BindView(R.id.recycler) RecyclerView recyclerView;
    @BindView(R.id.close) ImageView close;
    @BindView(R.id.name) TextView name;
    /**
     * Caches the last primary list so returning to the first tab can skip a reload; typed as
     * Object because the adapter renders either level.
     */
    List<Object> primaryList = new ArrayList<>();
    List<Object> secondaryList = new ArrayList<>();
    IndustryAdapter adapter;
    IndustryPresenter presenter;
    String primaryName;
    String secondaryName;
    /**
     * Ids of the current selection; they stay 0 when no preferences are stored.
     */
    int primaryId;
    int secondaryId;
    // true while the primary industry tab is the active one
    boolean isPrimaryLevel = true;

    public IndustryDialog() {
        super(com.garlanex.app.R.layout.dialog_industry);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, com.garlanex.app.R.style.dialog_normal);
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog newDialog = new Dialog(getActivity(), getTheme());
        // Anchors the window to the bottom of the screen; width and height are set later in
        // onStart.
        newDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        return newDialog;
    }

    @Override public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initViews();
    }

    private void initViews() {
        // Preferences may be null, in which case the names stay null and both tabs take their
        // empty branches below.
        LocalPreferences preferences = DefaultUserRepo.getInstance().getPreferences();
        if (preferences != null) {
            primaryName = preferences.getPrimaryIndustryName();
            secondaryName = preferences.getSecondaryIndustryName();
            primaryId = preferences.getPrimaryIndustryId();
            secondaryId = preferences.getSecondaryIndustryId();
        }
        name.setText("所在行业");
        first.setOnShowColor(getResources().getColor(com.garlanex.app.R.color.light_blue));
        first.setIndicatorHeight(DensityUtil.dpToPx(3.0F));
        first.setIndicatorWidth(DensityUtil.dpToPx(17.0F));
        second.setOnShowColor(getResources().getColor(com.garlanex.app.R.color.light_blue));
        second.setIndicatorHeight(DensityUtil.dpToPx(3.0F));
        second.setIndicatorWidth(DensityUtil.dpToPx(17.0F));
        adapter = new IndustryAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
            LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        presenter = new IndustryPresenter(Injection.provideRepository());
        presenter.attachView(this);
        // With no stored primary, the first tab is active and the primary list is requested;
        // otherwise the first tab only shows the saved name.
        if (TextUtils.isEmpty(primaryName)) {
            first.setText("请选择");
            first.setIsShow(true);
            first.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            presenter.loadPrimaryIndustries();
            showLoading();
        } else {
            first.setIsShow(false);
            first.setText(primaryName);
            first.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // A stored secondary opens the dialog on the second tab, loading the saved primary's
        // secondaries with the saved secondary highlighted.
        if (TextUtils.isEmpty(secondaryName)) {
            second.setText("请选择");
            second.setIsShow(false);
            second.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            second.setIsShow(true);
            second.setText(secondaryName);
            second.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            adapter.setSelectedId(secondaryId);
            presenter.loadSecondaryIndustries(primaryId);
            showLoading();
            isPrimaryLevel = false;
        }
        first.setOnClickListener(this::onTabClicked);
        second.setOnClickListener(this::onTabClicked);
        // On the primary level a tap picks that primary and moves to the second tab; on the
        // secondary level it sends the full pair to the presenter, and the dialog closes only once
        // onUpdateSuccess arrives.
        adapter.setListener((pos) -> {
            if (isPrimaryLevel) {
                PrimaryIndustry primaryIndustry = (PrimaryIndustry) primaryList.get(pos);
                presenter.loadSecondaryIndustries(primaryIndustry.getId());
                showLoading();
                second.setIsShow(true);
                second.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                primaryName = primaryIndustry.getName();
                primaryId = primaryIndustry.getId();
                first.setIsShow(false);
                first.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                first.setText(primaryIndustry.getName());
                // Clears the highlight so no secondary looks chosen for the new primary; -1 does
                // not trigger a rebind, so the rows repaint when the secondary list arrives.
                adapter.setSelectedId(-1);
                isPrimaryLevel = false;
            } else {
                SecondaryIndustryModel.SecondaryIndustry secondaryIndustry =
                    (SecondaryIndustryModel.SecondaryIndustry) secondaryList.get(pos);
                secondaryId = secondaryIndustry.getId();
                secondaryName = secondaryIndustry.getName();
                presenter.updateIndustry(primaryId, primaryName, secondaryIndustry.getId(),
                    secondaryIndustry.getName());
            }
        });
        // Apart from a successful update, this button is the only way out, since onStart makes the
        // dialog non-cancelable.
        close.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    private void onTabClicked(View v) {
        // Going back to the first tab reuses the cached primary list when it has entries and
        // otherwise reloads it; the rows are redrawn by setSelectedId only when primaryId is
        // positive.
        if (v == first) {
            if (isPrimaryLevel) {
                return;
            }
            if (primaryList.size() == 0) {
                presenter.loadPrimaryIndustries();
                showLoading();
            } else {
                adapter.setItems(primaryList);
            }
            first.setIsShow(true);
            first.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            second.setIsShow(false);
            second.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // Resets the second tab's label, since a different primary may now be chosen.
            second.setText("请选择");
            adapter.setSelectedId(primaryId);
            isPrimaryLevel = true;
        } else {
            // The second tab opens only from the primary level and only after a primary has been
            // picked; it always reloads the secondaries for primaryId.
            if (!isPrimaryLevel || TextUtils.isEmpty(primaryName)) {
                return;
            }
            adapter.setSelectedId(-1);
            presenter.loadSecondaryIndustries(primaryId);
            showLoading();
            second.setIsShow(true);
            second.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            first.setIsShow(false);
            first.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            first.setText(primaryName);
            isPrimaryLevel = false;
        }
    }

    @Override public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can return null, and in that case the window sizing is skipped.
        Window window = dialog == null ? null : dialog.getWindow();
        if ((dialog != null) && (window != null)) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full width and a fixed 543 dp height; the two calls below stop outside taps and the
            // back key from closing the dialog.
            params.height = DensityUtil.dpToPx(543.0F);
            window.setAttributes(params);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override public void onError(@org.jetbrains.annotations.Nullable Throwable error) {
        // A null error shows an empty toast.
        ToastUtil.show(getContext(), error == null ? "" : error.toString());
    }

    @Override public void onSecondaryIndustriesLoaded(@NotNull List<SecondaryIndustryModel.SecondaryIndustry> list) {
        showContent();
        // A late secondary list is dropped if the user has returned to the primary tab in the
        // meantime, so it cannot replace the primary rows.
        if (isPrimaryLevel) {
            return;
        }
        // Refills the same list object the adapter holds, so positions reported by row taps match
        // secondaryList.
        secondaryList.clear();
        secondaryList.addAll(list);
        adapter.setItems(secondaryList);
        adapter.notifyDataSetChanged();
    }

    @Override public void onLoadFailed() {
        showError("", "");
    }

    @Override public void onPrimaryIndustriesLoaded(@NotNull List<PrimaryIndustry> list) {
        showContent();
        // Unlike the secondary callback, this one is applied regardless of isPrimaryLevel.
        primaryList.clear();
        primaryList.addAll(list);
        adapter.setItems(primaryList);
        adapter.notifyDataSetChanged();
    }

    @Override public void onUpdateSuccess() {
        // Dismisses with state loss allowed, so the call does not fail after the fragment state
        // has been saved.
        dismissAllowingStateLoss();
        ToastUtil.show(getContext(), "设置成功");
        EventBus.Companion.getInstance().post(new LoginStateEvent());
    }

    /**
     * Single-column list that renders PrimaryIndustry or SecondaryIndustry rows from a list it
     * does not copy, highlighting the row whose id equals selectedId.
     */
    public static class IndustryAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<Object> items;
        private ItemClickListener listener;
        private int selectedId;

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Stores the caller's list by reference without notifying; callers trigger
         * notifyDataSetChanged themselves.
         */
        public void setItems(List items) {
            this.items = items;
        }

        public void setSelectedId(int selectedId) {
            this.selectedId = selectedId;
            // Only positive ids force a rebind; other values take effect at the next refresh.
            if (selectedId > 0) {
                notifyDataSetChanged();
            }
        }

        @Override public int getItemCount() {
            // Zero rows until setItems has been called.
            return items == null ? 0 : items.size();
        }

        @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Object object = items.get(position);
            TextView textView = (TextView) holder.getView(R.id.name);
            // Rows of any other type keep id -1, so they match only when selectedId is -1.
            int id = -1;
            if (object instanceof PrimaryIndustry) {
                PrimaryIndustry primaryIndustry = (PrimaryIndustry) object;
                textView.setText(primaryIndustry.getName());
                id = primaryIndustry.getId();
            } else if (object instanceof SecondaryIndustryModel.SecondaryIndustry) {
                SecondaryIndustryModel.SecondaryIndustry secondaryIndustry =
                    (SecondaryIndustryModel.SecondaryIndustry) object;
                textView.setText(secondaryIndustry.getName());
                id = secondaryIndustry.getId();
            }
            // For example, with selectedId 12 only the row whose industry id is 12 gets the
            // highlight colour, and every other row gets the default text colour.
            if (selectedId == id) {
                textView.setTextColor(0xff1c88ff);
            } else {
                textView.setTextColor(0xff222222);
            }
            // The listener receives the position captured at bind time, which the dialog uses to
            // index its own list.
            holder.itemView.setOnClickListener((v) -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
        }

        @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_industry, parent, false);
            return new ViewHolder(parent.getContext(), view);
        }
    }
}
