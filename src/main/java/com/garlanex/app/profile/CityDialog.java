/*
 * Bottom dialog for choosing a province and then a city. initViews creates a CityPresenter, shows
 * loading, and wires the two tab labels and the RecyclerView. When the presenter calls
 * onCitiesLoaded, the map's keys become the province list. The shared isTopLevel flag decides what
 * a row tap does: it either picks a province and swaps in that province's cities, or picks a city,
 * posts a CityEvent on CoreEventBus and closes. The tabs switch between the two lists and keep the
 * chosen province. onViewCreated binds the views before calling initViews, so the bound fields are
 * set when initViews uses them.
 */
package com.garlanex.app.profile;

import android.app.Dialog;
import android.os.Bundle;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;
import com.garlanex.app.postereditor.ui.view.editor.TabTextView;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.store.perfectInfo.model.CityEvent;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.core.EventBus.CoreEventBus;
import com.garlanex.core.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CityDialog extends BaseDialogFragment implements CityPresenter.CityView {

    /**
     * Province tab. After a province is picked, its text becomes that province's name.
     */
    @BindView(R.id.first)
    TabTextView first;
    /**
     * City tab. It shows "请选择" whenever the city list is opened.
     */
    @BindView(R.id.second)
    TabTextView second;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    CityAdapter adapter;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.name)
    TextView name;

    /**
     * Set when a province row is tapped. It stays set after going back to the province list, so
     * the city tab can reopen the same cities and the province row stays highlighted.
     */
    String selectedProvince;
    String selectedCity;
    CityPresenter presenter;
    /**
     * Maps each province to its cities, as supplied by the presenter. It is null until
     * onCitiesLoaded runs. Before then the adapter has no items, so no rows can be tapped.
     */
    Map<String, List<String>> cityMap;
    /**
     * provinces and cities are handed to the adapter by reference. cities is cleared and refilled
     * each time a province's city list is shown.
     */
    List<String> provinces = new ArrayList<>();
    List<String> cities = new ArrayList<>();

    /**
     * True while the province list is shown and false while a province's cities are shown. Every
     * row and tab handler reads this flag and flips it when it switches lists.
     */
    boolean isTopLevel = true;


    public CityDialog() {
        super(R.layout.dialog_city);
    }

    private void initViews() {
        presenter = new CityPresenter();
        presenter.setView(this);
        // The loading state stays until onCitiesLoaded calls showContent.
        showLoading();
        name.setText("工作城市");
        first.setOnShowColor(getResources().getColor(R.color.light_blue));
        first.setIndicatorHeight(DensityUtil.dp2px(3.0F));
        first.setIndicatorWidth(DensityUtil.dp2px(17.0F));
        second.setOnShowColor(getResources().getColor(R.color.light_blue));
        second.setIndicatorHeight(DensityUtil.dp2px(3.0F));
        second.setIndicatorWidth(DensityUtil.dp2px(17.0F));

        first.setIsShow(true);
        first.setText("请选择");

        adapter = new CityAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);

        // position indexes whichever list was last given to setItems, so it is read from provinces
        // or cities according to isTopLevel.
        adapter.setOnItemClickListener(position -> {
            if (isTopLevel) {
                selectedProvince = provinces.get(position);
                //展示city
                cities.clear();
                // Every province key comes from cityMap, so this lookup finds a list for any
                // province shown in the list.
                List<String> cityList = cityMap.get(selectedProvince);
                cities.addAll(cityList);
                adapter.setItems(cities);

                first.setIsShow(false);
                second.setText("请选择");
                second.setIsShow(true);
                first.setText(selectedProvince);
                adapter.notifyDataSetChanged();
                isTopLevel = false;
            } else {
                selectedCity = cities.get(position);
                CityEvent event = new CityEvent(selectedCity, selectedProvince);
                CoreEventBus.Holder.getInstance().post(event);
                // Posts the city and its province first, then closes. dismissAllowingStateLoss
                // also works after the host has saved its state.
                dismissAllowingStateLoss();
            }
        });

        first.setOnClickListener(v -> {
            // Does nothing when the province list is already shown. Otherwise it re-shows the
            // provinces with the chosen one highlighted.
            if (isTopLevel) return;
            first.setIsShow(true);
            second.setText("请选择");
            second.setIsShow(false);
            adapter.setItems(provinces);
            adapter.setSelected(selectedProvince);
            adapter.notifyDataSetChanged();
            isTopLevel = true;
        });

        second.setOnClickListener(v -> {
            if (!isTopLevel) return;
            // The city tab does nothing until a province has been chosen, because the city list is
            // built from selectedProvince.
            if (selectedProvince == null) return;
            first.setIsShow(false);
            second.setIsShow(true);
            second.setText("请选择");
            cities.clear();
            List<String> cityList = cityMap.get(selectedProvince);
            cities.addAll(cityList);
            adapter.setItems(cities);
            adapter.notifyDataSetChanged();
            isTopLevel = false;
        });

        close.setOnClickListener(v -> dismiss());
    }

    @Override
    public void onCitiesLoaded(Map<String, List<String>> map) {
        showContent();
        cityMap = map;
        // Province order follows the iteration order of the map the presenter passes in.
        provinces.addAll(map.keySet());
        adapter.setItems(provinces);
        // Starts with no province highlighted, since no real name matches.
        adapter.setSelected("");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No window frame, using the dialog_normal style.
        setStyle(DialogFragment.STYLE_NO_FRAME,R.style.dialog_normal);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets bottom gravity on the window attributes. Width and height are applied later, in
        // onStart.
        lp.gravity = Gravity.BOTTOM;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (dialog != null && window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Full width and 543dp tall. Cancelling is turned off, so only the close button or
            // choosing a city closes the dialog.
            params.height = DensityUtil.dp2px(543.0F);
            window.setAttributes(params); //设置生效
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initViews();
    }


    /**
     * Shows one text row per string. The row whose text equals selectedName gets the highlight
     * colour and all other rows get dark grey. A row tap reports its position to the
     * ItemClickListener.
     */
    static public class CityAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<String> items;
        private String selectedName;
        private ItemClickListener listener;


        public void setOnItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // Shows no rows while items is null, which is the case before the first setItems call.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String name = items.get(position);
            TextView textView = holder.getView(R.id.name);
            textView.setText(name);
            if (name.equals(selectedName)) {
                textView.setTextColor(0xff1c88ff);
            } else {
                textView.setTextColor(0xff222222);
            }

            // Reports the position captured at bind time. Every list switch calls
            // notifyDataSetChanged, which rebinds the rows, so positions match the current list.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_industry, parent, false);
            ViewHolder holder = new ViewHolder(parent.getContext(), inflate);
            return holder;
        }

        public void setSelected(String s) {
            selectedName = s;
            // This already refreshes the list. Callers that call notifyDataSetChanged afterwards
            // refresh it a second time.
            notifyDataSetChanged();
        }
    }
}
