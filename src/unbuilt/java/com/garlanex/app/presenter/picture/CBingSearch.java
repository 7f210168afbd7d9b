/*
 * Runs paged image searches for SelectPictureActivity. search and loadMoreData set the query and
 * the $skip offset in one shared parameter map, then ask mABingKey for a key. onGetKeySuccess
 * hands the map and that key to mABingSearch. The result and error callbacks clear the two busy
 * flags, close the progress dialog, and then show a new list, append a page, or report an empty or
 * failed request. While either flag is set, further search or load-more calls are dropped, so only
 * one request runs at a time.
 */
package com.garlanex.app.presenter.picture;

import com.garlanex.app.R;
import com.garlanex.app.mission.picture.ABingKey;
import com.garlanex.app.mission.picture.ABingSearch;
import com.garlanex.app.mission.picture.IBingSearchCallback;
import com.garlanex.app.mission.picture.IGetBingKeyCallback;
import com.garlanex.app.model.createproject.PictureModel;
import com.garlanex.app.ui.createproject.SelectPictureActivity;
import com.garlanex.app.util.remind.ToastUtil;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CBingSearch implements IBingSearchCallback, IGetBingKeyCallback {

    private static final String TAG = "CBingSearch";

    private SelectPictureActivity mContext ;
    private ABingSearch mABingSearch ;
    private ABingKey mABingKey ;
    private String mCurrentKey = "" ;
    private Map<String, String> mParam ;
    private boolean mOnSearch;
    private boolean mOnLoadMoreSearch ;

    private static final String KEY_QUERY = "Query" ;
    private static final String KEY_$TOP = "$top" ;
    private static final String KEY_$SKIP = "$skip" ;
    private static final String KEY_$FORMAT = "$format" ;
    private static final String KEY_MARKET = "Market" ;
    private static final String KEY_IMAGE_FILTER = "ImageFilters" ;

    public CBingSearch(SelectPictureActivity context) {
        mContext = context ;
        mABingSearch = new ABingSearch(this) ;
        mABingKey = new ABingKey(this) ;
        mParam = new HashMap<>() ;
        mParam.put(KEY_$TOP, "50" );
        mParam.put(KEY_$SKIP, "0");
        mParam.put(KEY_$FORMAT, "json" );
        mParam.put(KEY_MARKET, "'zh-CN'");
        mParam.put(KEY_IMAGE_FILTER, "'style:Photo'") ;
    }

    public void search(String key) {
        // Ignored while a request is running; the flags are cleared only by the result and error
        // callbacks.
        if (mOnSearch || mOnLoadMoreSearch) return ;
        mOnSearch = true ;
        mCurrentKey = key;
        // A new search always starts at offset 0, which is how onSearchSuccess later tells it
        // apart from a load-more page.
        mParam.put(KEY_$SKIP, "0") ;
        mABingKey.getBingKey();
    }

    public void loadMoreData(String key) {
        if (mOnSearch || mOnLoadMoreSearch) return;
        mOnLoadMoreSearch = true ;
        int number = Integer.parseInt(mParam.get(KEY_$SKIP)) ;
        // Advances by the page size given in $top, so $skip goes 0, 50, 100, and so on.
        number = number + 50 ;
        mParam.put(KEY_$SKIP, ""+number);
        mCurrentKey = key ;
        mABingKey.getBingKey();
    }

    @Override
    public void onPreSearch() {
        mContext.showProgressDialog();
    }

    @Override
    public void onSearchSuccess(List<PictureModel> mPictures) {
        initState();
        Log.i("CBingSearch", "----mPictures.sizes()"+mPictures.size());

        // Trims the list to a multiple of three. For example, 50 results leave remainder 2, so the
        // last two are dropped and 48 remain; remainder 0 keeps every result.
        switch (mPictures.size()%3){
            case 1:
                mPictures.remove(mPictures.size()-1);
                break;
            case 2:
                mPictures.remove(mPictures.size()-1);
                mPictures.remove(mPictures.size()-1);
                break;
        }

        Log.i("CBingSearch", "----mPictures.sizes()1"+mPictures.size());
        mContext.closeProgressDialog();
        // $skip still holds this request's offset: "0" means a fresh search that replaces the
        // shown list, and any other value means a page to append.
        if (mParam.get(KEY_$SKIP).equals("0")) {
            mContext.showSearch(mPictures);
        } else {
            mContext.loadMoreSearch(mPictures);
        }
    }

    @Override
    public void onNetWorkError() {
        mContext.closeProgressDialog();
        if (mOnLoadMoreSearch) {
            // Undoes the offset added by loadMoreData, so the same page is requested again next
            // time. This must run before initState clears the flag it tests.
            mParam.put(KEY_$SKIP, "" + (Integer.parseInt(mParam.get(KEY_$SKIP)) - 50));
        }
        initState();
    }

    @Override
    public void onSearchNull() {
        mContext.closeProgressDialog();
        // 判断是否是加载更多
        if (mOnSearch) {  // 不是加载更多的范围
            ToastUtil.showFailMessage(R.string.maka_search_result_null);
        }
        if (mOnLoadMoreSearch) {
            ToastUtil.showFailMessage(R.string.maka_to_bottom);
        }
        initState();
        mContext.closeLoadMore();
    }

    @Override
    public void onGetKeySuccess(String key) {
        // Wraps the query in single quotes and doubles any quote inside it, so it's becomes
        // 'it''s'.
        mParam.put(KEY_QUERY, "'"+mCurrentKey.replace("'", "''")+"'") ;
        mABingSearch.search(mParam, key);
    }

    @Override
    public void onGetKeyError() {
        if (mOnLoadMoreSearch) {
            mParam.put(KEY_$SKIP, "" + (Integer.parseInt(mParam.get(KEY_$SKIP)) - 50));
        }
        initState();
        mContext.closeProgressDialog();
        ToastUtil.showFailMessage(R.string.maka_exception_network);
    }

    private void initState() {
        mOnSearch = false ;
        mOnLoadMoreSearch = false ;
    }
}
