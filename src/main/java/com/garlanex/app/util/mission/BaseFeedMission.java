/*
 * Base for network tasks: creating one tells the presenter that a request has started, and
 * subclasses build request parameters and take callbacks that carry the reply back to that
 * presenter. Both callback factories post to a Handler on the main looper before calling the
 * presenter, so presenter methods run on the UI thread. The string callback parses the reply as
 * JSON and treats code 200 as success, passing on its data field; any other code passes the msg
 * field as a failure. Each callback reports against the BackTask given through setCall, or else
 * the one stored at construction.
 */
package com.garlanex.app.util.mission;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpStringCallBack;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.string.JSON;
import com.garlanex.app.util.string.StringUtil;
import com.garlanex.app.util.system.SystemUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 项目中所有任务的父类
 */
public class BaseFeedMission {

    protected OkHttpStringCallbacks mOkHttpStringCallBack;
    protected OkHttpCallbacks mOkHttpCallback;
    protected BasePresenter mBasePresenter;
    protected BackTask mBackTask;

    /**
     * Leaves mBackTask null, so a callback whose setCall was never used reports a null BackTask.
     */
    @Deprecated
    public BaseFeedMission(BasePresenter basePresenter){
        mBasePresenter = basePresenter;
        if(mBasePresenter!=null)
            mBasePresenter.visitNetworkStart(null);
    }

    public interface OkHttpCallbacks extends OkHttpCallback {
        public void setCall(BackTask call);
    }

    public interface OkHttpStringCallbacks extends OkHttpStringCallBack{
        public void setCall(BackTask call);
    }

    /**
     * The presenter is told the request started at construction time, before the BackTask is
     * stored for later callbacks.
     */
    public BaseFeedMission(BasePresenter basePresenter,BackTask backTask){
        mBasePresenter = basePresenter;
        if(mBasePresenter!=null)
             mBasePresenter.visitNetworkStart(backTask);
        mBackTask = backTask;
    }

    /**
     * 传入相同个数的 key values 剔除值为空的Key-Value
     * @param keys 参数的键数组
     * @param values 参数的值数组
     * @return
     */
    protected Map<String, String> getParams(String[] keys, String[] values) throws IllegalArgumentException{
        // Both arrays are read by the same index, so a length mismatch is rejected before any
        // pairing.
        if (keys.length != values.length) {
            throw new IllegalArgumentException("keys 和 values 必须一样多了");
        }else {
            Map<String,String> params = new HashMap<String,String>();
            for (int i = 0; i <keys.length; i++) {
                // Pairs whose value StringUtil.isEmpty flags are left out of the request; a
                // repeated key keeps the value that comes last.
                if(!StringUtil.isEmpty(values[i])){
                    params.put(keys[i], values[i]);
                }
            }
            System.out.println("发送请求参数:"+params);
            return params;
        }
    }

    /**
     * 返回 OkHttp 加载完成数据后的回调
     * @return 回调
     */
    protected OkHttpStringCallbacks getOkHttpStringCallbacks(){
        // Each call builds a new callback and overwrites the stored field; its call field stays
        // null until setCall is used.
        mOkHttpStringCallBack = new OkHttpStringCallbacks() {
            BackTask call;
            @Override
            public void setCall(BackTask call) {
                this.call = call;
            }
            @Override
            public void onLoadSuccess(final String result) {
                // A Handler bound to the main looper, together with the empty message it sends,
                // makes handleMessage run on the UI thread whatever thread delivered the reply.
                new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // A null or whitespace-only reply skips parsing and goes to the
                        // one-argument failure overload.
                        if(result!=null&&result.trim().length()!=0){
                            SystemUtil.println(result);
                            JSON json = new JSON(result);
                            // Example: a code of " 200 " counts as success because it is trimmed,
                            // while a code of "500" sends the msg field to visitNetworkFail.
                            if(json.getString("code").trim().equals("200")){
                                mBasePresenter.visitNetworkSuccess(json.getString("data"),getBackTask(call));
                            }else{
                                mBasePresenter.visitNetworkFail(json.getString("msg"),getBackTask(call));
                            }
                        }else{
                            mBasePresenter.visitNetworkFail(getBackTask(call));
                        }
                    }
                }.sendEmptyMessage(1);
            }
        };
        return mOkHttpStringCallBack;
    }

    /**
     * 返回 OkHttp 加载完成数据后的回调
     * @return 回调
     */
    protected OkHttpCallbacks getOkHttpCallback(){
        mOkHttpCallback = new OkHttpCallbacks() {
            BackTask call;
            @Override
            public void setCall(BackTask call) {
                this.call = call;
            }
            @Override
            public void onLoadSuccess(final BaseDataModel baseDataModel) {
                // The model is carried in msg.obj and read back in handleMessage.
                Message message=new Message();
                message.obj=baseDataModel;
                new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        BaseDataModel  baseDataModel=(BaseDataModel)msg.obj;
                        if(baseDataModel!=null){
                            mBasePresenter.visitNetworkSuccess(baseDataModel, getBackTask(call));
                        }else{
                            // A null model still reaches the presenter, through the failure
                            // overload that takes a BaseDataModel.
                            mBasePresenter.visitNetworkFail(baseDataModel,getBackTask(call));
                        }
                    }
                }.sendMessage(message);
            }
        };
        return mOkHttpCallback;
    }

    /**
     * A BackTask set through setCall takes priority; otherwise the one passed to the constructor
     * is used.
     */
    private BackTask getBackTask(BackTask call){
        return call==null?mBackTask:call;
    }
}
