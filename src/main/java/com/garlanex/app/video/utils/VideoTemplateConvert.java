/*
 * Converts an existing poster project into a new video work through a chain of asynchronous steps
 * that report only through toasts and the ProjectManager callbacks. startConvert fetches the
 * project detail, then its spec, and maps the page size and the isVideoBg flag to a video spec id.
 * It then downloads the project JSON, rewrites its pdata, and hands the result to an
 * EncoderListener on the IO executor. createProjectWork creates the new work on the server with a
 * blocking request, and startExport saves the rewritten project into it with this object as the
 * save callback. submitTemplate is a separate single request.
 */
package com.garlanex.app.video.utils;

import android.content.Context;

import com.common.base.net.ResponseObserver;
import com.common.base.template.bean.MyProjectModel;
import com.common.base.utils.RxSchedulers;
import com.common.base.utils.ThreadPools;
import com.garlanex.app.util.remind.ToastUtil;
import com.common.net.ApiClient;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.h5editor.data.Spec;
import com.garlanex.app.h5editor.data.SpecDetail;
import com.garlanex.app.postereditor.api.ProjectManager;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.EventTracker;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.ApiConfig;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.model.BaseDataModelV5;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;

import io.reactivex.disposables.Disposable;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;

public class VideoTemplateConvert implements ProjectManager.ProjectManagerCallback {

    /**
     * Lazily created shared instance. It holds no per-conversion state, since every step passes
     * context, model and spec along as arguments.
     */
    private static VideoTemplateConvert instance;

    public static VideoTemplateConvert getInstance() {
        if (instance == null) {
            instance = new VideoTemplateConvert();
        }

        return instance;
    }

    /**
     * Returns at once. The chain runs asynchronously and reports only through toasts.
     */
    public void startConvert(Context context, String myProjectId, Boolean isVideoBg) {
        ToastUtil.show(context, "制作中，请稍后");
        loadProjectDetail(context, myProjectId,isVideoBg);
    }

    /**
     * Posts to the main executor because several callers run on IO or HTTP callback threads, and
     * toasts must be shown on the main thread.
     */
    private void showToast(Context context, String msg) {
        ThreadPools.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(context, msg);
            }
        });
    }

    private void loadProjectDetail(Context context, String myProjectId, Boolean isVideoBg) {
        String uid = UserManager.getInstance().getUid();
        // Without a logged-in uid, the chain stops silently after the opening toast.
        if (uid == null) {
            return;
        }
        ApiClient.getInstance()
                .create(HttpApi.class)
                .getWorkDetailWithUid(uid, myProjectId)
                .compose(RxSchedulers.io())
                .subscribe(new ResponseObserver<MyProjectModel>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(MyProjectModel myProjectModel) {
                        // Each step starts the next only from its success callback, so a failed
                        // step ends the conversion.
                        loadSpec(context, myProjectModel, isVideoBg);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        showToast(context, "获取详情失败");
                    }
                });
    }

    private void loadSpec(Context context, MyProjectModel myProjectModel, Boolean isVideoBg) {
        // observeOn(mainThread) delivers next and error on the main thread, which is why the spec
        // failure below calls ToastUtil directly.
        MakaApplicationLike.getHttpApi()
                .getSpecById(myProjectModel.getSpec())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseDataModelV5<SpecDetail>>() {
                    @Override
                    public void error(@NotNull Throwable throwable) {
                        showToast(context, "获取 Spec 详情失败");
                    }

                    @Override
                    public void next(BaseDataModelV5<SpecDetail> specDetailBaseDataModelV5) {
                        Spec spec = specDetailBaseDataModelV5.getData().getSpec();
                        int width = spec.getWidth();
                        int height = spec.getHeight();

                        // Map the page size to the video spec id, with or without video background
                        int specType = 0;
                        // For example, a 720x1280 page gives 3006, or 3101 when isVideoBg is true;
                        // any size other than the three exact pairs leaves 0.
                        if (width == 1280 && height == 720) {
                            specType = 3005;
                            if (isVideoBg) {
                                specType = 3100;
                            }
                        } else if (width == 720 && height == 1280) {
                            specType = 3006;
                            if (isVideoBg) {
                                specType = 3101;
                            }
                        } else if (width == 800 && height == 800) {
                            specType = 3004;
                            if (isVideoBg) {
                                specType = 3102;
                            }
                        }

                        if (specType == 0) {
                            ToastUtil.show(context, "转换 Spec ID 失败");
                            return;
                        }

                        // The mapped id overwrites the spec's own id, and this same Spec later
                        // sizes the new work and builds its editor model.
                        spec.setId(specType);
                        fetchProjectJson(context, myProjectModel, spec);
                    }

                    @Override
                    public void subscribe(@NotNull Disposable v) {

                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    private void fetchProjectJson(Context context, MyProjectModel model, Spec spec) {
        int specType = spec.getId();

        HttpManager httpManager = HttpManager.getInstance();
        // The callback is a lambda, so this inside it is the converter itself, which
        // EncoderListener receives. The callback's thread is not fixed here, hence showToast in
        // the catch.
        httpManager.getString(model.getJsonUrl(), response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int responseCode = jsonObject.getInt("code");
                // A code other than 200 in the JSON body ends the chain with no toast.
                if (responseCode == 200) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject pData = data.getJSONObject("pdata");
                    // Music volume is set to 1 whether or not a music object exists; one is
                    // created when absent.
                    if (!pData.has("music")) {
                        JSONObject music = new JSONObject();
                        music.put("volume", 1);
                        pData.put("music", music);
                    } else {
                        JSONObject music = pData.getJSONObject("music");
                        music.put("volume", 1);
                    }

                    if (pData.has("json")) {
                        JSONArray jsonPages = pData.getJSONArray("json");
                        for (int i = 0; i < jsonPages.length(); ++i) {
                            JSONObject pageJson = jsonPages.getJSONObject(i);
                            // Every page gets duration 5000000, the same value compileVideo uses
                            // as its default, and every content element gets element_start 0 and
                            // element_end 5000000. A page without a content array throws, which
                            // leads to the failure toast.
                            pageJson.put("page_duration", 5000000);

                            JSONArray contentArray = pageJson.getJSONArray("content");
                            for (int k = 0; k < contentArray.length(); ++k) {
                                JSONObject content = contentArray.getJSONObject(k);
                                content.put("element_start", 0);
                                content.put("element_end", 5000000);
                            }
                        }
                    }

                    // The spec object is created if missing, and either way its id becomes the
                    // mapped id that JsonUtils later reads to decide whether the page has a video
                    // background.
                    if (!pData.has("spec")) {
                        JSONObject jSpec = new JSONObject();
                        jSpec.put("id", specType);
                        pData.put("spec", jSpec);
                    } else {
                        JSONObject jSpec = pData.getJSONObject("spec");
                        jSpec.put("id", specType);
                    }

                    Runnable r = new EncoderListener(this, context, model, pData, spec);
                    ThreadPools.getInstance().getIoExecutor().execute(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(context, "获取 JSON 详情失败");
            }
        });
    }

    /**
     * Performs a blocking POST, so it must run off the main thread. The rewritten pData is set on
     * the returned project as its pdata string, and the editor model is then built from that
     * project and the mapped spec.
     */
    final void createProjectWork(Context context, MyProjectModel model, JSONObject pData, Spec spec) {
        HashMap<String, String> map = new HashMap<>();
        try {
            Object key = EditorHelper.getSharedParams().get(EventTracker.KEY);
            if (key instanceof String) {
                map.put(EventTracker.KEY, (String) key);
            }
            map.put("category", "2");
            map.put("secondary_category", "0");
            map.put("page_width", String.valueOf(spec.getWidth()));
            map.put("page_height", String.valueOf(spec.getHeight()));
            map.put("spec_id", String.valueOf(spec.getId()));
            map.put("store_category_id","2152");
            map.put("version", "3");
            String tag = ApiConfig.CREATE_WORK_URL;
            Response okResponse = HttpManager.getInstance().request(tag, "POST", map).execute();

            String responseBodyString = okResponse.body().string();

            Type type = new TypeToken<BaseDataModelV5<MyProjectModel>>(){}.getType();
            BaseDataModelV5<MyProjectModel> dataModel = GsonProvider.getGson().fromJson(responseBodyString, type);
            // The parsed body's code, success flag and message are replaced by the HTTP status and
            // message, so success here means status 200 whatever the body says.
            dataModel.setCode(okResponse.code());
            dataModel.setSuccess(okResponse.code() == 200 ? 1 : 0);
            dataModel.setMessage(okResponse.message());

            // If the response has no data object, this throws; like any other exception, it ends
            // in the failure toast with the exception text appended.
            dataModel.getData().setPdata(pData.toString());
            EditorModel editorModel = ProjectManager.createEditorModelWithSpec(dataModel.getData(), spec);

            if (okResponse.code() == 200) {
                ThreadPools.getInstance().getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        startExport(context, dataModel.getData(), editorModel);
                    }
                });
            } else {
                showToast(context, "创建新作品失败");
            }
        } catch (Exception e) {
            showToast(context, "创建新作品失败" + e.toString());
        }
    }

    /**
     * The save task runs on the IO executor with this converter as its callback, so its outcome
     * arrives in onSuccess or onFailureWithMessage. Split images are turned off and the cover is
     * skipped.
     */
    private void startExport(Context context, MyProjectModel model, EditorModel editorModel) {
        ProjectManager projectManager = ProjectManager.getInstance();
        ProjectManager.SaveWorkTask task1 = projectManager.newSaveTaskWithImages(editorModel, this, new String[] {null});
        task1.setUseSplitImages(false);
        task1.setSkipCover(true);
        ThreadPools.getInstance().getIoExecutor().execute(task1);
    }

    @Override
    public void onSuccess(MyProjectModel model) {
        ThreadPools.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showSuccess("转换成功，请回到我的作品，查看 '视频' 类别");
            }
        });
    }

    @Override
    public void onFailureWithMessage(int code, String message) {
        ThreadPools.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showError("视频作品转换失败");
            }
        });
    }

    /**
     * Progress is ignored; the user sees only the final success or failure toast.
     */
    @Override
    public void onSaveProgress(int progress) {
    }

    /**
     * Separate from the conversion chain: asks the server to turn the work with this id into a
     * template, and shows a toast on success and on failure.
     */
    public void submitTemplate(Context context, String id) {
        ApiClient.getInstance()
                .create(HttpApi.class)
                .worksToTemplate(id)
                .compose(RxSchedulers.io())
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object o) {
                        ToastUtil.show(context, "视频作品已经转换为模板，请在设计师后台提审核");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        showToast(context, "提交模板失败");
                    }
                });
    }

    public interface FinishCallback {
        void finish();
    }
}
