/*
 * Backs the screen where one address field of a form is edited: which of the province, city,
 * county and detail rows it asks for, whether it is required, and the preset province, city and
 * county. loadData reads the field's JSON and flags from the launching Intent inside an
 * Observable, loads the bundled address tree, and then pushes every value to the AddressEditView
 * through bindView. The toggle methods flip those flags on the view. The pick methods open a
 * TextPickerFragment over lists taken from the address tree and store the chosen text in the
 * shared fields. saveResult writes the fields back into the same JSON and finishes the activity
 * with it, while showDeleteDialog finishes it with a delete result instead.
 */
package com.garlanex.app.h5editor.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.base.BasePresenter2;
import com.garlanex.app.h5editor.ui.fragment.TextPickerFragment;
import com.garlanex.app.mvp.view.AddressEditView;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.event.RxSchedulers;
import com.garlanex.app.util.file.FileUtils;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.remind.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 *        表单提交的地址编辑
 */

public class FormAddressEditPresenter extends BasePresenter2<AddressEditView> {
    private static final String TAG = "AddressEditPresenter";
    private FragmentActivity activity;
    //我国所有省市县数据，异步加载
    private Map<String, Map<String, ArrayList<String>>> addressData;
    //省列表，包含一个默认省名称
    private List<String> provinceList;
    //市列表，<省名称,该省包含的市>
    private Map<String, ArrayList<String>> cityMap;
    //初始表单插件数据
    private JsonObject2 formData;
    //province city county 行编辑状态
    private boolean requireProvince;
    private boolean requireCity;
    private boolean requireCounty;
    private boolean requireDetail;
    private boolean requiredFlag;
    //默认的省市县名字
    private String defaultProvince;
    private String defaultCity;
    private String defaultCounty;
    //地址名称及选中的省市县
    private String addressName;
    private String province;
    private String city;
    private String county;
    //是否可删除
    private boolean canDelete;
    //是否为添加地址
    private boolean addMode;

    /**
     * Created in loadData; showDeleteDialog uses it as well, so loadData must have run before a
     * delete is offered.
     */
    private LoadingDialog loadingDialog;

    @Inject
    public FormAddressEditPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing when there is no view or no intent. Parsing and file loading happen in the
     * Observable's subscribe, and the view is only filled in onNext, so a failure ends in onError
     * with a log entry and a failure toast and leaves the view unbound.
     */
    public void loadData(final Intent intent) {
        if (view == null || intent == null) return;

        loadingDialog = new LoadingDialog(activity);
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                try {
                    String json = intent.getStringExtra("json");
                    canDelete = intent.getBooleanExtra("can_delete", false);
                    addMode = intent.getBooleanExtra("is_add", false);
                    formData = new JsonObject2(json);
                    addressName = formData.optString("name");
                    province = formData.optString("province");
                    requireProvince = formData.optBoolean("requireProvince", false);
                    city = formData.optString("city");
                    requireCity = formData.optBoolean("requireCity", false);
                    county = formData.optString("county");
                    requireCounty = formData.optBoolean("requireCounty", false);
                    requireDetail = formData.optBoolean("requireDetail", false);
                    requiredFlag = formData.optBoolean("requiredFlag", false);
                    province = "false".equals(province) ? defaultProvince : province;
                    city = "false".equals(city) ? defaultCity : city;
                    county = "false".equals(county) ? defaultCounty : county;

                    // The default names are read before loadAddressData because it puts
                    // defaultProvince at the head of the province list.
                    defaultProvince = activity.getString(R.string.text_default_form_province);
                    defaultCity = activity.getString(R.string.text_default_form_city);
                    defaultCounty = activity.getString(R.string.text_default_form_country);

                    loadAddressData();

                    // A single item signals success; onNext then binds the view.
                    e.onNext(new Object());
                    e.onComplete();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    e.onError(throwable);
                }
            }
        }).compose(RxSchedulers.applySchedulers()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // The dialog is shown when the chain is subscribed and dismissed in each of
                // onNext, onError and onComplete.
                loadingDialog.show((DialogInterface.OnCancelListener) null);
            }
        }).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object value) {
                bindView();
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                Logger.log(TAG, "获取表单地址数据出错", e);
                loadingDialog.dismiss();
                ToastUtil.show(activity.getString(R.string.text_get_data_fail));
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 加载中国所有地址数据
     */
    private void loadAddressData() {
        // Parses the bundled "form_address" file as province, then city, then list of county
        // names.
        String json = FileUtils.readFile("form_address");
        addressData = GsonProvider.getGson().fromJson(json, new TypeToken<Map<String, Map<String, ArrayList<String>>>>() {
        }.getType());

        provinceList = new ArrayList<>();
        cityMap = new HashMap<>();
        // provinceList and each city list follow the key order of the map Gson built.
        for (String province : addressData.keySet()) {
            provinceList.add(province);
            Map<String, ArrayList<String>> cityCountryMap = addressData.get(province);
            ArrayList<String> cityList = new ArrayList<>();

            for (String city : cityCountryMap.keySet()) {
                cityList.add(city);
            }
            cityMap.put(province, cityList);
        }
        // The placeholder is inserted after the loop, so index 0 of provinceList always means no
        // province chosen in pickProvince.
        provinceList.add(0, defaultProvince);
    }

    /**
     * 刷新视图
     */
    private void bindView() {
        // Empty stored names fall back to the placeholder strings so every row shows a label, and
        // the delete row is hidden when a new address is being added.
        view.setName(TextUtils.isEmpty(addressName) ? "" : addressName);
        view.setProvince(TextUtils.isEmpty(province) ? defaultProvince : province);
        view.setRequireProvince(requireProvince);
        view.setCity(TextUtils.isEmpty(city) ? defaultCity : city);
        view.setRequireCity(requireCity);
        view.setCounty(TextUtils.isEmpty(county) ? defaultCounty : county);
        view.setRequireCounty(requireCounty);
        view.setRequireDetail(requireDetail);
        view.setRequiredFlag(requiredFlag);
        view.setDeleteVisibility(addMode ? View.GONE : View.VISIBLE);
        view.setCanDelete(canDelete);
    }

    /**
     * 显示删除对话框
     */
    public void showDeleteDialog() {
        // Cancel only closes the dialog. Confirm returns RESULT_OK with "delete" set to true and
        // finishes the activity, so no JSON is sent back.
        loadingDialog.showConfirmDialog(R.string.maka_toast,R.string.text_delete_option_tips,R.string.text_cancel,R.string.text_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("delete", true);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    /**
     * 切换 - 是否填写市
     */
   public void toggleRequireCity() {
        // Together with the other toggles this keeps the chain county needs city needs province:
        // turning city on also turns province on, and turning it off also turns county off.
        if (view == null) return;
        requireCity = !requireCity;
        view.setRequireCity(requireCity);

        if (requireCity) {
            requireProvince = true;
            view.setRequireProvince(true);
        } else {
            requireCounty = false;
            view.setRequireCounty(false);
        }
    }

    /**
     * 拾取 - 城市
     */
    public void pickCity() {
        // Picking is ignored while the city row is off, and a real province is needed because city
        // lists are looked up by province name.
        if (view == null) return;
        if (!requireCity) {
            return;
        }
        if (TextUtils.isEmpty(province) || defaultProvince.equals(province)) {
            ToastUtil.show("请先选择省/自治区/直辖市");
            return;
        }
        ArrayList<String> cityList = cityMap.get(province);
        if (cityList == null) {
            return;
        }
        // The placeholder is inserted into the cached list in cityMap itself, so this check keeps
        // later calls from adding it twice.
        if (!cityList.contains(defaultCity)) {
            cityList.add(0, defaultCity);
        }
        int selected = 0;
        if (!TextUtils.isEmpty(city) && !defaultCity.equals(city)) {
            selected = cityList.indexOf(city);
        }
        // indexOf gives -1 for a city missing from the list, and the clamp maps that, like the
        // placeholder, to index 0; for example a saved city not found under this province opens
        // the picker on the placeholder.
        selected = selected > 0 ? selected : 0;
        final TextPickerFragment pickerFragment = TextPickerFragment.newInstance(cityList, selected);
        pickerFragment.show(activity.getSupportFragmentManager(), TextPickerFragment.class.getSimpleName());
        pickerFragment.setPickerCallback(new TextPickerFragment.OnTextSelectedListener() {
            @Override
            public void onTextSelected(String text) {
                if (view == null) return;
                // An empty pick counts as the placeholder, and choosing the placeholder city also
                // resets the county, whose list is keyed by city.
                city = TextUtils.isEmpty(text) ? defaultCity : text;
                view.setCity(city);
                if (defaultCity.equals(city)) {
                    county = defaultCounty;
                    view.setCounty(county);
                }
            }
        });
    }

    /**
     * 切换 - 是否填写区县
     */
    public void toggleRequireCounty() {
        // Turning county on forces city and province on; turning it off leaves them as they are.
        if (view == null) return;
        requireCounty = !requireCounty;
        view.setRequireCounty(requireCounty);
        if (requireCounty) {
            requireProvince = true;
            requireCity = true;
            view.setRequireProvince(true);
            view.setRequireCity(true);
        }
    }

    /**
     * 拾取 - 区县
     */
    public void pickCounty() {
        if (view == null) return;
        if (!requireCounty) {
            return;
        }
        // The county list is found under both province and city, so a real city must be chosen
        // first.
        if (TextUtils.isEmpty(city) || defaultCity.equals(city)) {
            ToastUtil.show("请先选择城市");
            return;
        }
        // A province and city pair absent from the address data returns without opening a picker.
        Map<String, ArrayList<String>> countryMap = addressData.get(province);
        ArrayList<String> countryList = countryMap == null ? null : countryMap.get(city);
        if (countryList == null) {
            return;
        }
        // As with cities, the placeholder is added once at index 0 of the shared list inside
        // addressData.
        if (!countryList.contains(defaultCounty)) {
            countryList.add(0, defaultCounty);
        }
        int selected = 0;

        if (!TextUtils.isEmpty(county) && !defaultCounty.equals(county)) {
            selected = countryList.indexOf(county);
        }
        // Same clamp as in pickCity: a missing county (-1) and the placeholder both select index
        // 0.
        selected = selected > 0 ? selected : 0;

        final TextPickerFragment pickerFragment = TextPickerFragment.newInstance(countryList, selected);
        pickerFragment.show(activity.getSupportFragmentManager(), TextPickerFragment.class.getSimpleName());
        pickerFragment.setPickerCallback(new TextPickerFragment.OnTextSelectedListener() {
            @Override
            public void onTextSelected(String text) {
                if (view == null) return;
                county = TextUtils.isEmpty(text) ? defaultCounty : text;
                view.setCounty(county);
            }
        });
    }

    /**
     * 切换 - 是否填写详细地址
     */
    public void toggleRequireDetail() {
        // The detail flag is independent of the province, city and county chain.
        if (view == null) return;
        requireDetail = !requireDetail;
        view.setRequireDetail(requireDetail);
    }

    /**
     * 切换 - 是否填写到省
     */
    public void toggleRequireProvince() {
        if (view == null) return;
        requireProvince = !requireProvince;
        view.setRequireProvince(requireProvince);
        // Turning province off also turns city and county off, since neither can be asked for
        // without it.
        if (!requireProvince) {
            requireCity = false;
            requireCounty = false;
            view.setRequireCity(false);
            view.setRequireCounty(requireCounty);
        }
    }

    /**
     * 拾取 - 省份
     */
    public void pickProvince() {
        if (view == null) return;
        if (!requireProvince) {
            return;
        }
        int selected = 0;
        if (!TextUtils.isEmpty(province) && !defaultProvince.equals(province)) {
            selected = provinceList.indexOf(province);
        }
        // For example, a saved province at index 5 of provinceList opens the picker there, while
        // an unknown or placeholder name opens it at 0.
        selected = selected > 0 ? selected : 0;

        // The cast holds because loadAddressData builds provinceList as an ArrayList, which
        // already starts with the placeholder.
        final TextPickerFragment pickerFragment = TextPickerFragment.newInstance((ArrayList<String>) provinceList, selected);
        pickerFragment.show(activity.getSupportFragmentManager(), TextPickerFragment.class.getSimpleName());
        pickerFragment.setPickerCallback(new TextPickerFragment.OnTextSelectedListener() {
            @Override
            public void onTextSelected(String text) {
                if (view == null) return;
                // Kept so the callback can tell whether the choice actually changed.
                String oldProvince = province;
                province = TextUtils.isEmpty(text) ? defaultProvince : text;
                view.setProvince(province);
                // Choosing the placeholder or a different province resets city and county, because
                // their lists are keyed by the province name.
                if (defaultProvince.equals(province) || !province.equals(oldProvince)) {
                    city = defaultCity;
                    county = defaultCounty;
                    view.setCity(city);
                    view.setCounty(county);
                }
            }
        });
    }

    /**
     * 切换 - 是否必填
     */
    public void toggleRequiredFlag() {
        // Flips whether the field as a whole must be filled, separate from which rows it asks for.
        if (view == null) return;
        requiredFlag = !requiredFlag;
        view.setRequiredFlag(requiredFlag);
    }


    /**
     * 保存表单数据
     */
    public void saveResult(String addressName) {
        // Writes into the formData parsed in loadData, so other keys of the incoming JSON are
        // kept. Empty or placeholder names are stored as "", e.g. a city left at the placeholder
        // saves city as "". Any exception is only logged, and the activity stays open.
        try {
            formData.put("name", addressName);
            formData.put("province", (TextUtils.isEmpty(province) || defaultProvince.equals(province)) ? "" : province);
            formData.put("city", (TextUtils.isEmpty(city) || defaultCity.equals(city)) ? "" : city);
            formData.put("county", (TextUtils.isEmpty(county) || defaultCounty.equals(county)) ? "" : county);
            formData.put("requireProvince", Boolean.valueOf(requireProvince));
            formData.put("requireCity", Boolean.valueOf(requireCity));
            formData.put("requireCounty", Boolean.valueOf(requireCounty));
            formData.put("requireDetail", Boolean.valueOf(requireDetail));
            formData.put("requiredFlag", Boolean.valueOf(requiredFlag));

            Intent intent = new Intent();
            intent.putExtra("json", formData.toString());
            // This tells the edit result apart from the one showDeleteDialog sends, where "delete"
            // is true.
            intent.putExtra("delete", false);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.log("AddressEditPresenter", "更新表单日期数据出错", throwable);
        }
    }
}
