/*
 * Saves editor projects to the server in two stages. First the editor's pdata JSON is wrapped as
 * {"code":200,"data":{"pdata":...}} and uploaded as a versioned file named
 * <workId>/<workId>_v<N>.json. Then the project record is updated with the string the upload
 * returns and the new version number. uploadProjectVersion does this for an existing work, while
 * saveProject first creates the work with requestCreate, because the file path needs the work id
 * and version from the create response. extractNewForms collects form definitions from the page
 * elements and also writes editor history and legacy form entries back into the pdata object it is
 * given. Results and failures go to the ProjectManagerView supplied at construction.
 */
package com.garlanex.app.presenter.createproject;

import android.text.TextUtils;

import com.common.base.template.bean.MyProjectModel;
import com.common.base.template.bean.TemplateModel;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.http.DataLoadCallback;
import com.garlanex.app.util.http.HttpCallbacks;
import com.garlanex.app.util.http.HttpClient;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.text.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectManager {

   private static final String TAG = "ProjectManager";

   private class ProjectJsonHolder {
      JSONObject json;
   }

   /**
    * Gson type token for BaseDataModel<MyProjectModel>, passed to every HttpManager request here
    * so responses deserialize with the generic data type despite erasure.
    */
   private Type modelType;
   private ProjectManagerView view;

   /**
    * Receiver of results. saveProject reports its failures through onLoadError, while
    * uploadProjectVersion and requestProject use onSaveError; onProjectLoaded may receive null
    * when the update response carries no data.
    */
   public interface ProjectManagerView {
      void onProjectLoaded(MyProjectModel remote);

      void onProjectSaved(MyProjectModel remote);

      void onLoadError();

      void onSaveError();
   }

   public ProjectManager(ProjectManagerView view) {
      this.view = view;
      this.modelType = new TypeToken<BaseDataModel<MyProjectModel>>() {
      }.getType();
   }

   /**
    * Sends the update request for an existing work with whatever params the caller has filled;
    * with no logged-in user it reports onSaveError and sends nothing.
    */
   private void requestProject(String id, Map<String, String> params) {
      if (UserManager.getLoginUser() == null) {
         view.onSaveError();
         return;
      }
      String evt = com.garlanex.app.postereditor.api.ProjectManager.buildEventUrl(id, UserManager.getLoginUser().getUserId());
      HttpManager.getInstance().requestUpdate(modelType, evt, params, new DataLoadCallback<MyProjectModel>() {
         @Override
         public void onLoadSuccess(BaseDataModel<MyProjectModel> remote) {
            // Any exception here, including a null remote or one thrown by the view's own
            // onProjectLoaded, ends in onSaveError.
            try {
               if (remote.getData() != null) {
                  view.onProjectLoaded(remote.getData());
               } else {
                  view.onProjectLoaded(null);
               }
            } catch (Exception e) {
               e.printStackTrace();
               view.onSaveError();
            }
         }
      });
   }

    /**
     * Uploads pData as the next version of workId and then updates the record. params is the
     * caller's map and is filled in place with form_data, new_form_data, json_url and version.
     * With empty pData nothing is uploaded and only the update request with the given params is
     * sent.
     */
    public void uploadProjectVersion(final String workId, final int currentVersion, final String pData, final
    Map<String, String> params) {
        if (StringUtils.isEmpty(pData)) {
            requestProject(workId, params);
        } else {
            // Example: workId "w1" and currentVersion 3 give newVersion 4 and the path
            // "w1/w1_v4.json" (File.separator is "/" on Android).
            final int newVersion = currentVersion + 1;
            final String uploadJsonUrlPath = workId + File.separator + workId + "_v" + newVersion + ".json";
            JSONObject outerJson = null;
            try {
                JSONObject pDataJson;
                pDataJson = new JSONObject(pData);
                String pdataText = "pdata=" + pData;
                // Must run before "form" is read and before wrapping, because extractNewForms adds
                // a history object and appends eleform entries to pDataJson's "form" array; that
                // way both the uploaded JSON and form_data include them.
                JSONArray newFormData = extractNewForms(pDataJson);
                JSONArray eleformArr = pDataJson.optJSONArray("form");
                if (newFormData != null && newFormData.length() > 0) {
                    params.put("new_form_data", newFormData.toString());
                }
                if (eleformArr != null && eleformArr.length() > 0) {
                    String formText = "form=" + eleformArr.toString();
                    params.put("form_data", eleformArr.toString());
                }
                outerJson = new JSONObject();
                outerJson.put("code", 200);
                JSONObject pdataJson = new JSONObject();
                pdataJson.put("pdata", pDataJson);
                outerJson.put("data", pdataJson);
            } catch (JSONException e) {
                e.printStackTrace();
                view.onSaveError();
                return;
            }
            HttpClient.getInstance().uploadJson(outerJson.toString(), uploadJsonUrlPath,

                    new HttpCallbacks.HttpCallbackListener() {

                        @Override
                        public void onKeyError() {
                            view.onSaveError();
                        }

                        // Data errors are routed through onUploadError, so all three failure
                        // callbacks end in onSaveError.
                        @Override
                        public void onDataError() {
                            onUploadError();
                        }

                        @Override
                        public void onUploadError() {
                            view.onSaveError();
                        }

                        @Override
                        public void onUpLoadOver(String data, int id, int statusCode, int imgSize) {
                            // The string returned by the upload becomes json_url, and the version
                            // is sent as text, e.g. "4", before the record update.
                            params.put("json_url", data);
                            params.put("version", "" + newVersion);
                            requestProject(workId, params);
                        }
                    });
        }
    }

   /**
    * Creates a new work from pdata, then uploads its JSON as the next version and updates the new
    * record. The create request carries params plus editor_version "2", and also form_data when
    * pdata parses and has a non-empty "form" array; a parse failure here is only logged and the
    * create still goes ahead.
    */
   public void saveProject(String pdata, Map<String, String> params) {
      params.put("editor_version", "2");
      try {
         JSONObject pdataJson = new JSONObject(pdata);
         String pdataText = "pdata=" + pdata;
         JSONArray eleformArr = pdataJson.optJSONArray("form");
         if (eleformArr != null && eleformArr.length() > 0) {
            String formText = "form=" + eleformArr.toString();
            params.put("form_data", eleformArr.toString());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Without a logged-in user nothing is sent and onLoadError is reported, even though params
      // has already been modified.
      if (UserManager.getLoginUser() == null) {
         view.onLoadError();
         return;
      }
      // No work id is passed because the work does not exist yet; the id comes back in the create
      // response.
      String evt = com.garlanex.app.postereditor.api.ProjectManager.buildEventUrl(null, UserManager.getLoginUser().getUserId());
      final DataLoadCallback<MyProjectModel> saveCallback = new DataLoadCallback<MyProjectModel>() {
         @Override
         public void onLoadSuccess(BaseDataModel<MyProjectModel> remote) {
            // Any exception in this chain, such as a null saved model in the response or invalid
            // pdata, ends in onLoadError.
            try {
               final MyProjectModel saved = remote.getData();
               final JSONObject pDataJson;

               // Version and path come from the created record: a response with version 0 and
               // workId "w9" uploads "w9/w9_v1.json".
               final int newVersion = saved.getVersion() + 1;
               final String uploadJsonUrlPath = saved.getWorkId() + File.separator + saved.getWorkId() + "_v" +
                       newVersion + ".json";
               pDataJson = new JSONObject(pdata);
               JSONObject outerJson = new JSONObject();

               outerJson.put("code", 200);
               JSONObject pdataJson = new JSONObject();

               pdataJson.put("pdata", pDataJson);
               outerJson.put("data", pdataJson);


               // outerJson is serialized at this call, so the history and form entries that
               // extractNewForms adds later in the upload callback are not in the uploaded file.
               HttpClient.getInstance().uploadJson(outerJson.toString(), uploadJsonUrlPath, new HttpCallbacks.HttpCallbackListener() {

                  @Override
                  public void onKeyError() {
                     view.onLoadError();
                  }

                  @Override
                  public void onDataError() {
                     view.onLoadError();
                  }

                  @Override
                  public void onUploadError() {
                     view.onLoadError();
                  }

                  @Override
                  public void onUpLoadOver(String data, int id, int statusCode, int imgSize) {
                     // A fresh map is used for the update, so the create params are not sent
                     // again; only json_url, version and the form data go with it.
                     Map<String, String> updateParm = new HashMap<>();
                     updateParm.put("json_url", data);
                     updateParm.put("version", "" + newVersion);
                     // Called on the re-parsed pdata, so the form_data read next also includes the
                     // eleform entries it appends to "form".
                     final JSONArray newFormDataArray = extractNewForms(pDataJson);
                     if (newFormDataArray != null && newFormDataArray.length() > 0) {
                        updateParm.put("new_form_data", newFormDataArray.toString());
                     }
                     JSONArray eleformArr = pDataJson.optJSONArray("form");
                     if (eleformArr != null && eleformArr.length() > 0) {
                        String formText = "form=" + eleformArr.toString();
                        updateParm.put("form_data", eleformArr.toString());
                     }
                     String postUrl = com.garlanex.app.postereditor.api.ProjectManager.buildEventUrl(saved.getWorkId(), UserManager.getLoginUser()
                             .getUserId());
                     HttpManager.getInstance().requestUpdate(modelType, postUrl, updateParm, new DataLoadCallback<MyProjectModel>() {
                        @Override
                        public void onLoadSuccess(BaseDataModel<MyProjectModel> remote) {
                           try {
                              // Raises the local model's version by one, e.g. 0 to 1, to match the
                              // version just uploaded, then hands it to onProjectSaved; the update
                              // response itself is not read.
                              saved.setmVersion(saved.getVersion() + 1);
                              view.onProjectSaved(saved);
                           } catch (Exception e) {
                              e.printStackTrace();
                              view.onLoadError();
                           }
                        }
                     });
                  }
               });

            } catch (Exception e) {
               e.printStackTrace();
               view.onLoadError();
            }
         }
      };
      HttpManager.getInstance().requestCreate(modelType, evt, params, saveCallback);
   }

   public static Map<String, String> buildTemplateParams(String type, TemplateModel source, String url) {

      Map<String, String> params = new HashMap();
      if (source != null) {
         params.put("title", source.getTitle());
         params.put("content", source.getDescription());
         params.put("industry_id", source.getIndustryId() + "");
         params.put("function_id", source.getFunctionId() + "");
         params.put("template_id", source.getTemplateId());
         params.put("thumb", source.getThumb());
      }
      if (type.startsWith("@")) {
         params.put("template_id", type.substring(1));
      } else {
         params.put("template_id", type);
      }
      if (!StringUtils.isEmpty(url)) {
         params.put("first_img", url);
      }
      String paramText = "param=" + params;
      return params;

   }

   /**
    * Returns the "newForm" definitions found in the page content of pdataJson, or null when there
    * is no "json" array; an empty array means no such elements. As side effects it writes a
    * history object into pdataJson and appends each "eleform" element that has a qlist to
    * pdataJson's "form" array, creating that array if absent.
    */
   public static JSONArray extractNewForms(JSONObject pdataJson) {
      JSONArray jsonPageArray = pdataJson.optJSONArray("json");
      if (jsonPageArray == null) {
         return null;
      }
      JSONArray formArrayCache = pdataJson.optJSONArray("form");//添加老表单数据
      //添加编辑器环境信息
      try {
         // Failures while writing editor environment info are logged and do not stop form
         // extraction. putOpt skips null values, so a null version or browser string leaves that
         // key out.
         JSONObject history = pdataJson.optJSONObject("history");
         if (history == null) {
            history = new JSONObject();
            pdataJson.put("history", history);
         }
         history.putOpt("saveTime", com.garlanex.app.postereditor.api.ProjectManager.DATE_FORMAT.format(System.currentTimeMillis()));
         history.putOpt("platform", "android");
         history.putOpt("version", AppInfoUtils.getVersionName(MakaApplicationLike.getAppContext()));
         history.putOpt("browser", AppInfoUtils.getBrowserInfo());
      } catch (Throwable throwable) {
         throwable.printStackTrace();
      }


      JSONArray formArrayNew = new JSONArray();

      try {
         // An exception anywhere in this loop, e.g. a null element or a content value that is not
         // an array, stops the scan but still returns the forms gathered so far.
         for(int pageIndex = 0; pageIndex < jsonPageArray.length(); ++pageIndex) {
            JSONObject pjson = jsonPageArray.optJSONObject(pageIndex);
            if(pjson != null && pjson.has("content")) {
               JSONArray jsonArray = pjson.optJSONArray("content");

               for(int elemIndex = 0; elemIndex < jsonArray.length(); ++elemIndex) {
                  JSONObject elemJson = jsonArray.optJSONObject(elemIndex);
                  String type = elemJson.optString("type");
                                    if ("newForm".equals(type)) {
                                        String formid = elemJson.optString("formid");
                                        String formTitle = elemJson.optString("title", "");
                                        JSONArray inputs = elemJson.optJSONArray("inputs");
                                        JSONObject form = new JSONObject();
                                        form.putOpt("title", formTitle);
                                        form.putOpt("form_id", formid);
                                        JSONArray fields = new JSONArray();
                                        if (inputs != null) {
                                            for (int i = 0; i < inputs.length(); i++) {
                                                JSONObject input = inputs.optJSONObject(i);
                                                JSONObject field = new JSONObject();
                                                // Each input maps to a module: str becomes title,
                                                // moduleId becomes module_id and oType becomes
                                                // module_type. module_alias takes Type when
                                                // non-empty, else oType; for example oType "text"
                                                // with Type "phone" gives type "text" and alias
                                                // "phone".
                                                field.put("title", input.optString("str"));
                                                field.put("module_id", input.optString("moduleId"));
                                                String oType = input.optString("oType");
                                                String type1 = input.optString("Type");
                                                field.put("module_type", oType);
                                                if (!TextUtils.isEmpty(type1)) {
                                                    oType = type1;
                                                }
                                                field.put("module_alias", oType);
                                                fields.put(i, field);
                                            }
                                        }
                                        form.putOpt("modules", fields);
                                        formArrayNew.put(form);
                                    } else if ("eleform".equals(type)) { //老表单
                                        if (formArrayCache == null) {
                                            formArrayCache = new JSONArray();
                                            pdataJson.put("form", formArrayCache);
                                        }
                        JSONArray ques = elemJson.optJSONArray("qlist");
                        if (ques != null) {
                          JSONObject form = new JSONObject();
                          // The form is added before it is filled; the array holds the reference,
                          // so the later puts still show up in "form".
                          formArrayCache.put(form);
                          String formid = elemJson.optString("formid");
                          String formtitle = elemJson.optString("title", "");

                          form.put("formid", formid);
                          form.put("title", formtitle);
                          JSONArray formArray = new JSONArray();
                          form.put("fields", formArray);
                          for (int i = 0; i < ques.length(); i++) {
                            JSONObject que = ques.getJSONObject(i);
                            // Copies only the id, name and type keys of each question;
                            // getJSONObject throws for a non-object entry, which ends the scan.
                            JSONObject formquestion = new JSONObject(que, new String[]{"id", "name", "type"});
                            formArray.put(formquestion);
                          }
                        }
                    }
                }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return formArrayNew;
   }
}
