/*
 * Describes a form block on top of BaseItemDataModel's fields: its ids, success message, button
 * label, colour, and a list of FormModel questions in qlist. Each copy path calls the parent first
 * and then handles these fields. Parcel writes and reads them in one shared order, clone copies
 * every question, and JSON stores the questions as an array of objects under qlist.
 */
package com.garlanex.app.model.createproject;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表格view
 */
public class FormViewDataModel extends BaseItemDataModel implements Parcelable{

	private String formid = "";
	private String sucmsg = "";
	private String id = "";
	private String btn_name = "";
	private String formcolor = "";

	/**
	 * The form's questions. This may be null until readJson, the Parcel constructor or clone
	 * assigns a list.
	 */
	private List<FormModel> qlist;

	public String getFormid() {
		return formid;
	}

	public void setFormid(String formid) {
		this.formid = formid;
	}

	public String getSucmsg() {
		return sucmsg;
	}

	public void setSucmsg(String sucmsg) {
		this.sucmsg = sucmsg;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<FormModel> getQlist() {
		return qlist;
	}

	public void setQlist(List<FormModel> qlist) {
		this.qlist = qlist;
	}

	public String getBtn_name() {
		return btn_name;
	}

	public void setBtn_name(String btn_name) {
		this.btn_name = btn_name;
	}

	public String getFormcolor() {
		return formcolor;
	}

	public void setFormcolor(String formcolor) {
		this.formcolor = formcolor;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order differs from declaration order. The Parcel constructor mirrors it exactly
	 * (sucmsg, id, qlist, btn_name, formcolor, formid), so both must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.sucmsg);
		dest.writeString(this.id);

		dest.writeList(this.qlist);

		dest.writeString(this.btn_name);
		dest.writeString(this.formcolor);
		dest.writeString(this.formid);
	}

	public FormViewDataModel() {
		super();
	}

	protected FormViewDataModel(Parcel in) {
		super(in);

		this.sucmsg = in.readString();
		this.id = in.readString();
		this.qlist = new ArrayList<>();
		in.readList(this.qlist, CREATOR.getClass().getClassLoader());

		this.btn_name = in.readString();
		this.formcolor = in.readString();
		this.formid = in.readString();
	}

	public static final Creator<FormViewDataModel> CREATOR = new Creator<FormViewDataModel>() {
		@Override
		public FormViewDataModel createFromParcel(Parcel source) {
			return new FormViewDataModel(source);
		}

		@Override
		public FormViewDataModel[] newArray(int size) {
			return new FormViewDataModel[size];
		}
	};

	/**
	 * Each question is replaced by its clone() in a new list, so the copy does not share the qlist
	 * list object with the original. A null qlist becomes an empty list in the copy.
	 */
	@Override
	public FormViewDataModel clone() {
		Log.i("FormViewDataModel"  , "--clone-->" + this );
		FormViewDataModel formViewDataModel = (FormViewDataModel) super.clone();
		formViewDataModel.sucmsg = this.sucmsg;
		formViewDataModel.id = this.id;
		formViewDataModel.btn_name = this.btn_name;
		formViewDataModel.formcolor = this.formcolor;
		formViewDataModel.formid = this.formid;

		List<FormModel> list = new ArrayList<>();
		if(qlist != null) {
			for (int i = 0; i < qlist.size(); i++) {
				list.add(qlist.get(i).clone());
			}
		}
		formViewDataModel.qlist = list;
		return formViewDataModel;
	}

	/**
	 * Always replaces qlist with a new list. Array entries that are not JSON objects are skipped,
	 * so [{...}, 5, {...}] yields two questions. A missing qlist key leaves an empty list and logs
	 * an error.
	 */
	@Override
	public void readJson(JSONObject jsonObj) {
		super.readJson(jsonObj);

		this.sucmsg = jsonObj.optString("sucmsg");
		this.id = jsonObj.optString("id");
		this.btn_name = jsonObj.optString("btn_name");
		this.formcolor = jsonObj.optString("formcolor");
		this.formid = jsonObj.optString("formid");
		this.qlist = new ArrayList<>();

		JSONArray arr = jsonObj.optJSONArray("qlist");
		if(arr != null) {
			for (int indexL1 = 0; indexL1 < arr.length(); indexL1++) {

				JSONObject objectListItem = arr.optJSONObject(indexL1);
				if (objectListItem == null) {
					continue;
				}

				FormModel formModel = new FormModel();
				formModel.readJson(objectListItem);
				qlist.add(formModel);
			}
		}else {
			Log.e("FormViewDataModel"  , "readJson: qlist is empty" +  jsonObj );
		}

	}

	/**
	 * Scalar fields are written even when empty. qlist is written only when non-null, as an array
	 * with one object per question, so an empty list gives "qlist":[].
	 */
	@Override
	public void writeJson(JsonWriter jsonWriter) throws IOException {
		super.writeJson(jsonWriter);
		jsonWriter.name("sucmsg").value(sucmsg);
		jsonWriter.name("id").value(id);
		jsonWriter.name("btn_name").value(btn_name);
		jsonWriter.name("formcolor").value(formcolor);
		jsonWriter.name("formid").value(formid);

		if(qlist != null) {
			jsonWriter.name("qlist");
			jsonWriter.beginArray();
			for (int i = 0; i < qlist.size(); i++) {
				jsonWriter.beginObject();
				qlist.get(i).writeJson(jsonWriter);
				jsonWriter.endObject();
			}
			jsonWriter.endArray();
		}
	}
}
