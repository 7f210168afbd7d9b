/*
 * Fetches the materials the signed-in user bought, filtered by one type. The constructor fixes the
 * URL with the current user id and adds the type parameter. loadData, which runs only while logged
 * in, resets the page, and loadMoreData advances it. Each builds the URL from the params and
 * requests a BaseDataModel list through HttpManager. Replies go to onRefresh or onLoadMore, a null
 * reply steps the page back, and the latest Call is kept for cancel.
 */
package com.garlanex.app.materialstore.mission;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.base.mission.DataCallbacks;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.http.DataLoadCallback;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.user.data.user.DefaultUserRepo;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

/**获取用户已经购买的素材
 */
public class UserMaterialsBoughtMission extends DataCallbacks<MaterialsModel> {

	private Type listType = new TypeToken<BaseDataModel<List<MaterialsModel>>>() {}.getType();
	private Call call;

	public UserMaterialsBoughtMission(String type, ListCallback<MaterialsModel> callback) {
		super(callback);
		// The user id is read once here, so a later change of user needs a new instance to reach
		// the right URL.
		setUrl(String.format(HttpConfig.USER_MATERIALS_BOUGHT_URL, UserManager.getInstance().getUserId()));
		getParams().put("type", type);
	}

	@Override
	public void cancel() {
		super.cancel();
		if (call != null) {
			call.cancel();
		}
	}

	/**重新加载数据返回第一页数据*/
	@Override
	public void loadData() {
		// When logged out, the method returns without calling the callback; loadMoreData has no
		// such check.
		if (!DefaultUserRepo.getInstance().isLogin()) {
			return;
		}
		setPageNumber(0);
		requestMaterials(false);
	}

	/**加载更多*/
	@Override
	public void loadMoreData() {
		setPageNumber(getPageNumber() + 1);
		requestMaterials(true);
	}

	/**请求素材库素材列表逻辑
	 * @param loadMore 是否是加载更多*/
	private void requestMaterials(final boolean loadMore) {
		// Built per request from the current params, so filter or page changes made before the
		// call are included.
		String url = HttpManager.buildUrl(getUrl(), getParams());
		call = HttpManager.getInstance().request(listType, url, new DataLoadCallback<List<MaterialsModel>>() {
			@Override
			public void onLoadSuccess(BaseDataModel<List<MaterialsModel>> listBaseDataModel) {
				ListCallback<MaterialsModel> callback = getCallback();
				if (callback == null) {
					return;
				}
				if (listBaseDataModel != null) {
					List<MaterialsModel> data = listBaseDataModel.getData();
					if (loadMore) {
						callback.onLoadMore(data);
					} else {
						callback.onRefresh(data);
					}
				} else {
					if (loadMore) {
						callback.onLoadMore(null);

					} else {
						callback.onRefresh(null);
					}
					// Undoes the advance from loadMoreData, e.g. page 4 back to 3 so the next load
					// more retries 4; page 0 is left as is.
					int pageNumber = getPageNumber();
					if (pageNumber > 0) {
						setPageNumber(pageNumber - 1);
					}
				}
			}
		});
	}
}
