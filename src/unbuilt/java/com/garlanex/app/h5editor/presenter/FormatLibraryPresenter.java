/*
 * Drives a format-library view from two sources: material categories with their materials, and the
 * user's own formats plus an optional current template. For materials, loadCategories fetches
 * categories into onSuccess, and showCategories picks one and calls loadMaterials. Its pages
 * arrive in onDataLoaded or onMoreDataLoaded, and first pages are cached per category id. For
 * formats, loadFormats runs MyFormatMission, and a first page passes through fetchCurrentTemplate,
 * which may download the template named by formId and put it in front before displayFormatList
 * fills the view. Most entry points return early when mView is null, and detachView cancels the
 * missions, the authority subscription and the HTTP call.
 */
package com.garlanex.app.h5editor.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.base.BasePresenter2;
import com.garlanex.app.base.BaseView;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.h5editor.interfaces.FormatLibrarySelectListener;
import com.garlanex.app.h5editor.mission.MyFormatMission;
import com.garlanex.app.h5editor.model.FormatLibModel;
import com.garlanex.app.materialstore.mission.MaterialCategoryMission;
import com.garlanex.app.materialstore.mission.MaterialLibMission;
import com.garlanex.app.materialstore.model.MaterialFirstCateModel;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.http.StringLoadCallback;
import com.garlanex.app.editor.view.FormatLibraryView;
import com.garlanex.app.data.callback.DataCallbacks;
import com.common.base.net.ResponseObserver;
import com.common.base.utils.RxSchedulers;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.vip.AuthoritiesModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the callback for the category mission (untyped MissionCallback) and the material mission
 * (ListCallback of MaterialsModel); the format mission uses its own anonymous callback instead.
 */
public class FormatLibraryPresenter extends BasePresenter2<FormatLibraryView>
        implements MissionCallback,
        DataCallbacks.ListCallback<MaterialsModel>{
    private static final String TAG = "LibraryPresenter";
    /** enableLease 的启用取值*/
    private static final String ENABLED = "1";

    private MaterialLibMission libMission;
    private MaterialCategoryMission categoryMission;

    /**
     * First-page materials keyed by category id, so returning to a category shows its last list at
     * once while a fresh load runs; it is created in attachView, which the mView check in
     * loadMaterials effectively requires first.
     */
    private Map<String, List<MaterialsModel>> materialsCache;
    /**
     * Index of the active category; loadMaterials uses it when given -1, and onCategorySelected
     * ignores a repeat selection of it.
     */
    private int selectedIndex = 0;
    /**
     * Id of the category last requested; onDataLoaded stores the returned page under this id.
     */
    private String currentCategoryId;
    /**
     * Remembered so that loadMaterials, when handed an empty category list, can reload categories
     * with the same choice.
     */
    private boolean autoSelectTextForm;
    private Activity activity;

    @Inject
    public FormatLibraryPresenter(Activity activity) {
        this.activity = activity;
    }

    /** 当前模板id*/
    private String formId;
    /** 当前模板的enableLease*/
    private String enableLease;

    /**
     * enableLease is copied onto the current-template model in fetchCurrentTemplate and given to
     * MyFormatMission when loadFormats first creates it.
     */
    public void setEnableLease(String enableLease) {
        this.enableLease = enableLease;
    }

    /**
     * formId is read by fetchCurrentTemplate on every first-page load, but reaches MyFormatMission
     * only when that mission is first created.
     */
    public void setFormatId(String formId) {
        this.formId = formId;
    }

    /**
     * Hides the lease tip when the user's authority reports getEnableMaka as true and shows it
     * otherwise; the subscription is stored in disposable so detachView can dispose it, and each
     * call replaces the stored handle.
     */
    public void loadAuthorities() {
        DefaultUserRepo.getInstance().getUserAuthoritiesObservable()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<AuthoritiesModel>() {
                    @Override
                    public void onNext(AuthoritiesModel authoritiesModel) {
                        // The view may have been detached while the request was running.
                        if (mView == null) {
                            return;
                        }
                        boolean payable = authoritiesModel.getAuthority().getEnableMaka();
                        ((FormatLibraryView)mView).setLeaseTipVisibility(payable ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A failed check leaves the tip visibility as it was.
                        Logger.e(TAG, "load auth failed");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                });
    }

    /**
     * 转为分类模型
     */
    private List<MaterialFirstCateModel> toCategoryModels(List<FormatLibModel> formats){
        // Returns null both when detached and when formats is empty, and the empty case also
        // disables load-more; callers treat null as nothing to show. Each format becomes one
        // category holding its title and enableLease in the same order, so category i matches
        // format i. formats must not be null.
        if (mView == null) {
            return null;
        }
        if (formats.size() <= 0) {
            ((FormatLibraryView)mView).disableLoadMore();
            return null;
        }
        List<MaterialFirstCateModel> categories = new ArrayList<>();
        for (FormatLibModel format : formats) {
            MaterialFirstCateModel category = new MaterialFirstCateModel();
            category.setName(format.getTitle());
            category.setEnableLease(format.getEnableLease());
            categories.add(category);
        }
        return categories;
    }

    private Disposable disposable;

    private Call loadCall;

    /**
     * With no formId the formats are shown unchanged; otherwise the template is requested from
     * TEMPLATE_URL with formId appended, and the call is kept in loadCall so detachView can cancel
     * it.
     */
    private void fetchCurrentTemplate(final List<FormatLibModel> formats){
        if (mView == null) {
            return;
        }
        if (TextUtils.isEmpty(formId)) {
            displayFormatList(null, formats);
            return;
        }
        String url = HttpConfig.TEMPLATE_URL + formId;
        loadCall = HttpManager.getInstance().get(url, new StringLoadCallback() {
            @Override
            public void onLoadSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 builds a current model; any other code, a missing key
                    // (getString and the other getters throw) or a parse error falls back to
                    // showing the formats without it.
                    int code = jsonObject.getInt("code");
                    FormatLibModel currentModel;
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String version = data.getString("version");
                        JSONObject pageData = data.getJSONObject("pdata");
                        JSONArray imgUrls = data.getJSONArray("imgUrls");
                        // Gson turns the imgUrls array into a List of String that becomes the
                        // model's captures.
                        List<String> captures = GsonProvider.getGson().fromJson(imgUrls.toString(), new TypeToken<List<String>>(){}.getType());
                        currentModel = new FormatLibModel();
                        currentModel.setVersion(version);
                        // This fixed title becomes the category name once toCategoryModels runs.
                        currentModel.setTitle("当前模板");
                        currentModel.setId(formId);
                        currentModel.setPData(pageData.toString());
                        currentModel.setCaptures(captures);
                        currentModel.setEnableLease(enableLease);
                    } else {
                        currentModel = null;
                    }
                    displayFormatList(currentModel, formats);
                } catch (Exception e) {
                    e.printStackTrace();
                    displayFormatList(null, formats);
                }
            }
        });
    }


    /**
     * Handles later pages of the user's formats by appending categories and formats instead of
     * replacing them. A page shorter than 30 disables load-more, and 30 or more keeps it on; for
     * example, 12 items ends paging. An empty page makes toCategoryModels disable load-more and
     * nothing is appended.
     */
    private void showMyFormats(List<FormatLibModel> formats) {
        List<MaterialFirstCateModel> categories = toCategoryModels(formats);
        if (categories == null) {
            return;
        }

        ((FormatLibraryView)mView).addCategories(categories);
        ((FormatLibraryView)mView).addFormats(formats);

        if (formats.size() < 30) {
            ((FormatLibraryView)mView).disableLoadMore();
        } else {
            ((FormatLibraryView)mView).enableLoadMore();
        }
    }


    /**
     * A null or empty list does nothing. With autoSelectTextForm set, the category whose name
     * equals R.string.text_form is loaded, marked and stored in selectedIndex; if no name matches,
     * none is selected and no load starts. Without it, the first category is loaded and marked.
     */
    public void showCategories(List<MaterialFirstCateModel> categories) {
        if (mView == null) {
            return;
        }
        if (categories != null && categories.size() > 0) {
            if (autoSelectTextForm) {
                for (int i = 0; i < categories.size(); i++) {
                    if(activity.getString(R.string.text_form).equals(categories.get(i).getName())) {
                        loadMaterials(categories, i, false); //自动加载文字表单数据
                        categories.get(i).setSelected(true);
                        selectedIndex = i;
                        ((FormatLibraryView)mView).setCategories(categories);
                        break;
                    }
                }
            } else {
                loadMaterials(categories, 0, false);
                categories.get(0).setSelected(true);
            }
            ((FormatLibraryView)mView).setCategories(categories);
        }
    }

    /**
     * Out-of-range positions and the already active index are ignored. Materials are reloaded only
     * when libMission already exists, that is after a first loadMaterials; load-more is re-enabled
     * because the new category starts on page one.
     */
    public void onCategorySelected(List<MaterialFirstCateModel> categories, int position) {
        if (mView == null) {
            return;
        }
        if (position < 0 || position >= categories.size() || selectedIndex == position) {
            return;
        }
        selectedIndex = position;

        if (libMission != null) {
            ((FormatLibraryView)mView).enableLoadMore();
            loadMaterials(categories, position, false);
        }

        // Clears every flag first so exactly one category ends up marked.
        for (MaterialFirstCateModel category : categories) {
            category.setSelected(false);
        }
        MaterialFirstCateModel category = categories.get(position);
        category.setSelected(true);

        // The tip depends on the user's authority only for enableLease "1" on a category not named
        // R.string.text_current_template; in every other case it is hidden.
        if (ENABLED.equals(category.getEnableLease()) &&
                !activity.getString(R.string.text_current_template).equals(category.getName())) {
            loadAuthorities();
        } else {
            ((FormatLibraryView)mView).setLeaseTipVisibility(View.GONE);
        }
        ((FormatLibraryView)mView).selectCategory(position, ENABLED.equals(category.getEnableLease()));
    }

    /**
     * position is checked against imageUrls and selectedIndex against formats before the format at
     * selectedIndex is sent to the listener along with position.
     */
    public void selectFormat(List<String> imageUrls, List<FormatLibModel> formats, int position) {
        if (position < 0 || position >= imageUrls.size()) {
            return;
        }
        if (selectedIndex < 0 || selectedIndex >= formats.size()) {
            return;
        }
        if (activity instanceof FormatLibrarySelectListener) {
            ((FormatLibrarySelectListener) activity).onFormatSelected(formats.get(selectedIndex), position);
        }
    }

    /**
     * Wraps the picked material in a FormatLibModel holding its id, path as json url, category as
     * type, and preview image, and reports it with position 0.
     */
    public void onMaterialPicked(List<MaterialsModel> materialsModels, int position) {
        if (position < 0 || position >= materialsModels.size()) {
            return;
        }
        if (!(activity instanceof FormatLibrarySelectListener)) {
            return;
        }
        MaterialsModel materialsModel = materialsModels.get(position);

        FormatLibModel formatLibModel = new FormatLibModel();
        formatLibModel.setMaterialId(materialsModel.getMaterialId());
        formatLibModel.setJsonUrl(materialsModel.getPath());
        formatLibModel.setType(materialsModel.getCategory());
        formatLibModel.setFirstImage(materialsModel.getPreviewImage());

        ((FormatLibrarySelectListener) activity).onFormatSelected(formatLibModel, 0);
    }

    /**
     * The unchecked cast assumes the category mission delivers a List of MaterialFirstCateModel.
     */
    @Override
    public void onSuccess(Object categories) {
        showCategories((List<MaterialFirstCateModel>) categories);
    }

    /**
     * The cache is created per attach, so a reattached view starts with nothing cached.
     */
    @Override
    public void attachView(BaseView view) {
        super.attachView(view);
        materialsCache = new HashMap<>();
    }

    @Override
    public void detachView() {
        // Missions are cancelled and nulled so the next load creates new ones.
        super.detachView();
        if (libMission != null) {
            libMission.cancel();
            libMission = null;
        }
        if (categoryMission != null) {
            categoryMission.cancel();
            categoryMission = null;
        }
        if (formatMission != null) {
            formatMission.cancel();
            formatMission = null;
        }
        if (disposable != null) {
            disposable.dispose();
        }
        if (loadCall != null) {
            loadCall.cancel();
            loadCall = null;
        }
    }

    /**
     * 加载分类
     * @param autoSelectTextForm 加载分类后是否自动选中文字表单分类
     */
    public void loadCategories(boolean autoSelectTextForm) {
        if (mView == null) {
            return;
        }
        this.autoSelectTextForm = autoSelectTextForm;
        if (categoryMission == null) {
            categoryMission = new MaterialCategoryMission("format_maka");
        }
        categoryMission.load(this);
    }
    /**
     * 加载分类对应的素材
     * @param position 传-1使用当前激活的分类,反之则传对应索引
     */
    public void loadMaterials(List<MaterialFirstCateModel> categories,
                              int position, boolean nextPage) {
        if (mView == null) {
            return;
        }
        if (categories == null || categories.size() <= 0) {
            loadCategories(autoSelectTextForm);
            return;
        }
        if (libMission == null) {
            libMission = new MaterialLibMission(this, "format_maka");
        }
        // For example, position -1 with selectedIndex 2 takes the id of category 2.
        currentCategoryId = categories.get(position == -1 ? selectedIndex : position).getId();
        libMission.setCategoryId(currentCategoryId);

        if (nextPage) {
            libMission.loadMoreData();
        } else {
            List<MaterialsModel> materials = materialsCache.get(currentCategoryId);
            if (materials != null) {
                //使用缓存
                ((FormatLibraryView)mView).setMaterials(materials);
            }
            libMission.loadData();
        }
    }

    @Override
    public void onMoreDataLoaded(List<MaterialsModel> result) {
        if (mView == null) {
            return;
        }
        if (result != null) {
            ((FormatLibraryView)mView).appendMaterials(result);
            if (result.size() < 20) {
                ((FormatLibraryView)mView).disableLoadMore();
            }
        }
    }

    private MyFormatMission formatMission;

    /**
     * The format mission is created once, with formId and enableLease as they are at that moment.
     * A first page goes to fetchCurrentTemplate, and later pages go to showMyFormats.
     */
    public void loadFormats(boolean nextPage) {
        if (mView == null) {
            return;
        }
        if (formatMission == null) {
           formatMission = new MyFormatMission(new DataCallbacks.ListCallback<FormatLibModel>() {
                @Override
                public void onMoreDataLoaded(List<FormatLibModel> formats) {
                    // A null page is logged and dropped.
                    if (formats == null) {
                        Logger.e(TAG, "load my format failed, list is null");
                        return;
                    }
                    showMyFormats(formats);
                }

                @Override
                public void onDataLoaded(List<FormatLibModel> formats) {
                    fetchCurrentTemplate(formats);
                }
            }, formId, enableLease);
        }
        if (nextPage) {
            formatMission.loadMoreData();
        } else {
            formatMission.loadData();
        }
    }

    @Override
    public void onFailure(int code, String message) {
        Logger.print(TAG, "load option failed");
        if (mView == null) {
            return;
        }
        ((FormatLibraryView)mView).stopLoading();
    }

    @Override
    public void onDataLoaded(List<MaterialsModel> models) {
        if (mView == null) {
            return;
        }
        if (models != null) {
            ((FormatLibraryView)mView).setMaterials(models);
            if (models.size() < 20) {
                ((FormatLibraryView)mView).disableLoadMore();
            }
            //缓存
            materialsCache.put(currentCategoryId, models);
        }
        ((FormatLibraryView)mView).stopLoading();
    }

    /**
     * The 30-item check runs before the current template is put in front, so the template does not
     * count; for example, 29 formats plus a current template show 30 items with load-more
     * disabled. Inserting at index 0 changes the list the caller passed in.
     */
    private void displayFormatList(FormatLibModel current, List<FormatLibModel> formats) {
        if (mView == null) {
            return;
        }
        if (formats != null) {
            if (formats.size() < 30) {
                ((FormatLibraryView) mView).disableLoadMore();
            } else {
                ((FormatLibraryView) mView).enableLoadMore();
            }
            if (current != null) {
                formats.add(0, current);
                ((FormatLibraryView) mView).setLeaseTipVisibility(View.GONE);
            }
            List<MaterialFirstCateModel> categories = toCategoryModels(formats);
            if (categories == null) {
                ((FormatLibraryView) mView).stopLoading();
                return;
            }
            // The first category is marked selected; when there is no current template and that
            // format has enableLease "1", authorities decide whether the tip is shown.
            MaterialFirstCateModel firstCategory = categories.get(0);
            firstCategory.setSelected(true);
            if (current == null && ENABLED.equals(firstCategory.getEnableLease())) {
                loadAuthorities();
            }
            ((FormatLibraryView) mView).setCategories(categories);
            ((FormatLibraryView) mView).setFormats(formats);
            ((FormatLibraryView) mView).stopLoading();
        } else {
            // With a null format list, only the current template is shown, as a single category
            // with paging disabled.
            if (current == null) {
                return;
            }
            List<FormatLibModel> list = new ArrayList<>();
            list.add(current);
            List<MaterialFirstCateModel> categories = toCategoryModels(list);
            if (categories == null) {
                return;
            }
            ((FormatLibraryView) mView).setCategories(categories);
            ((FormatLibraryView) mView).setFormats(list);
            ((FormatLibraryView) mView).stopLoading();
            ((FormatLibraryView) mView).disableLoadMore();
        }
    }
}
