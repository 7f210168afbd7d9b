/*
 * Uploads a local file or an in-memory byte array as a multipart form POST to a fixed upload
 * endpoint and reports whether the server accepted it. Both public upload methods build one shared
 * OkHttpClient on first use, wrap their payload in a RequestBody and pass it to postUpload.
 * postUpload adds uid, token and the object key as form fields. A result is true only when the
 * HTTP status is successful and the JSON field resultCode is 0. A non-zero resultCode raises
 * UploadException carrying the raw response body.
 */
package com.garlanex.app.common.platform;

import com.common.net.ServerSetting;
import com.garlanex.app.util.AppManager;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonObject2;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MakaUpload {


	//使用静态单例
	private static MakaUpload instance;

	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static MakaUpload getInstance() {
		if (instance == null) {
			instance = new MakaUpload();
		}
		return instance;
	}

	//定义 httpclient
	private OkHttpClient httpClient;

	private void initClient() {

		// The HTTP disk cache lives in the app's "store" directory and is capped at 20 MiB.
		File httpCacheDirectory = new File(AppManager.getInstance()
				.getDirPath("store"));
		long cacheSize = 20 * 1024 * 1024; // 20 MiB
		Cache cache = new Cache(httpCacheDirectory, cacheSize);

		CookieManager cookieManager = new CookieManager();
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

		// Builder settings from ServerSetting.apply come first. The 30-second timeouts, the
		// in-memory cookie jar that accepts all cookies, and the disk cache are then set on top of
		// them.
		httpClient = ServerSetting.apply(new OkHttpClient.Builder())
				.connectTimeout(30L, TimeUnit.SECONDS)
				.readTimeout(30L, TimeUnit.SECONDS)
				.writeTimeout(30L, TimeUnit.SECONDS)
				.cookieJar(new JavaNetCookieJar(cookieManager))
				.cache(cache)
				.build();
	}

	/**
	 * 上传文件
	 * @param filename
	 * @param contentType
	 * @param object 上传到oss 的key
	 * @param uid
	 * @param token
	 * @return 是否成功
	 */
	public boolean uploadFile(String filename,String contentType,String object,String uid,String token) throws Exception {

		//单例模式，中间加了initClient
		if (httpClient == null) initClient();

		File file = new File(filename);

		// A missing file returns false before any request is built.
		if (!file.exists()) return false;

		// A null content type falls back to the wildcard type.
		contentType = contentType !=null ? contentType : "*/*";

		RequestBody fileBody = RequestBody.create(MediaType.parse(contentType), file);

		return postUpload(object, uid, token, fileBody);
	}

	/**
	 * 上传 byte 数组
	 * @param bytes
	 * @param contentType
	 * @param object 上传到oss 的key
	 * @param uid
	 * @param token
	 * @return 是否成功
	 */
	public boolean uploadBytes(byte[] bytes, String contentType, String object, String uid, String token) throws Exception {

		//单例模式，中间加了initClient
		if (httpClient == null) initClient();

		// Null or empty arrays return false without contacting the server.
		if (bytes == null || bytes.length == 0) {
			return false;
		}

		RequestBody fileBody = RequestBody.create(MediaType.parse(contentType), bytes);

		return postUpload(object, uid, token, fileBody);
	}

	private boolean postUpload(String object,String uid,String token,RequestBody fileBody) throws Exception {
		// The key is required because the uploaded part's file name is derived from it.
		if (object == null || object.length() == 0) {
			return false;
		}

		//上传到 oss 的文件名，取路径最后一段
		String name = object.substring(object.lastIndexOf('/')+1);

		MultipartBody requestBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("uploadFileContentType", "application/json")
				.addFormDataPart("uid", uid)
				.addFormDataPart("token", token)
				.addFormDataPart("object", object)
				.addFormDataPart("uploadFile", name, fileBody)
				.build();

		String url = "https://api.example/" + "works/works/works_upload_oss";

		Request request = new Request.Builder()
				.url(url)
				.post(requestBody).build();

		// The call is synchronous and blocks the calling thread until the response arrives.
		Response response = httpClient.newCall(request).execute();

		if (response.isSuccessful()) {
			String json = response.body().string();

			try {

				JsonObject2 responseJson = new JsonObject2(json);

				// UploadException is an IOException, not a JSONException, so it escapes this try
				// and propagates to the caller.
				if (responseJson.getInt("resultCode") != 0) {
					throw new UploadException(json);
				}else {
					return true;
				}
			} catch (JSONException e) {
				// An unparseable body is only logged, and the method falls through to return
				// false.
				e.printStackTrace();
			}
		} else {
			response.close();
		}
		return false;
	}

	/**
	 * Extends IOException, so callers that already handle I/O failures also catch a rejected
	 * upload.
	 */
	public static class UploadException extends IOException {

		public UploadException() {
		}

		public UploadException(String message) {
			super(message);
		}

		public UploadException(String message, Throwable cause) {
			super(message, cause);
		}

		public UploadException(Throwable cause) {
			super(cause);
		}
	}
}
