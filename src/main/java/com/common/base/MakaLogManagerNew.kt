/*
 * Collects analytics events into an in-memory batch and sends them to a log upload service,
 * attaching a shared block of device, app and user fields to each send. init must run first: it
 * starts the HandlerThread whose handler queues events, fills the base fields, then refreshes VIP
 * fields from the user repository. logNew hands each event to that thread. There it joins the
 * active batch, or a waiting list while a send is in flight. uploadNew sends the active batch and,
 * on success or failure, clears it and moves the waiting list in. Template clicks skip the batch
 * and go out at once through logNewByLevel, whose success then triggers a batch flush.
 */
package com.common.base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.blankj.utilcode.util.NetworkUtils
import com.common.base.log.LogService
import com.garlanex.core.util.ChannelUtil
import com.common.base.utils.RxSchedulers
import com.common.base.utils.SystemUtil
import com.garlanex.core.device.DeviceInfo
import com.garlanex.user.data.user.DefaultUserRepo
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

@SuppressLint("StaticFieldLeak")
object MakaLogManagerNew {
    private val TAG = MakaLogManagerNew::class.java.simpleName
    private var baseInfo = MakaLogBaseNew()
    private val logService = AccountManager.create(LogService::class.java)
    /**
     * The active batch. uploadNew sends this same list as logBean.events, so it must not change
     * while uploading is true.
     */
    private var logEventList = ArrayList<HashMap<String, String>>()
    /**
     * Holds events that arrive during a send. They move into logEventList when that send ends.
     */
    private var logEventTempList = ArrayList<HashMap<String, String>>()
    private val logThread = HandlerThread("logManager")
    private lateinit var handler: Handler
    /**
     * Guards both lists and uploading across the log thread and the Rx callback threads.
     */
    private val lock = Object()
    private var uploading = false
    private var uploadCount = 0
    private var logTimer: Timer? = null
    private var logTimerTask: TimerTask? = null
    private var lastLogTime: Long = 0
    private var logBean = MakaLogBeanNew(null, null)
    /**
     * Base block used by the direct sends in logNewByLevel. It is reassigned from baseInfo.clone()
     * after each base or VIP update.
     */
    private var tempBaseInfo = MakaLogBaseNew()
    private var mContext: Context? = null


    fun init(context: Context) {
        mContext = context
        // Starting a thread twice throws IllegalThreadStateException, so repeated init calls skip
        // this. handler is lateinit, so logging before init throws
        // UninitializedPropertyAccessException.
        if (logThread.state == Thread.State.NEW) {
            logThread.start()
            handler = Handler(logThread.looper)
        }
        initBase {
        }
    }

    private fun initBase(block: () -> Unit) {
        baseInfo.uid = DefaultUserRepo.getInstance().loginUid ?: ""
        // The session id is created once and reused as both trace_id and sessionid.
        if (AppConfig.instance.sessionId.isNullOrEmpty()) {
            AppConfig.instance.sessionId = UUID.randomUUID().toString()
        }
        baseInfo.trace_id = AppConfig.instance.sessionId
        baseInfo.sessionid = AppConfig.instance.sessionId
        baseInfo.distinct_id = DeviceInfo.getDistinctId()
        baseInfo.is_login = DefaultUserRepo.getInstance().isLogin.toString()
        baseInfo.is_first_day = SystemUtil.getIsFirstDay(mContext)
        baseInfo.platform = "android"
        baseInfo.app_version = SystemUtil.getAppVersionName(mContext)
        baseInfo.channel_id = ChannelUtil.getChannelId(mContext!!)
        baseInfo.device_id = DeviceInfo.getDeviceId()
        baseInfo.imei = DeviceInfo.getImei() ?: ""
        baseInfo.mac = DeviceInfo.getMac() ?: ""
        baseInfo.oaid = DeviceInfo.getOaid() ?: ""
        baseInfo.user_agent = "okhttp"
        baseInfo.manufacturer = Build.BRAND
        baseInfo.model = Build.MODEL
        baseInfo.os = Build.VERSION.RELEASE
        baseInfo.network_type = NetworkUtils.getNetworkType().name
        // This is "true" only when the network type's upper-cased enum name equals NETWORK_WIFI.
        baseInfo.wifi = (NetworkUtils.getNetworkType().name?.uppercase(Locale.getDefault()) == "NETWORK_WIFI").toString()
        baseInfo.logger_version = "0.1.0"
        baseInfo.project = "MAKA_Android"
        logBean.base = baseInfo
        tempBaseInfo = baseInfo.clone()
        checkVipStatus {
            block()
        }

    }

    /**
     * block runs on both success and error, so callers go on even if the lookup fails. On error
     * the VIP fields keep their earlier values.
     */
    fun checkVipStatus(forceUpdate: Boolean = false, block: () -> Unit) {
        DefaultUserRepo.getInstance().getUserVipStatus(DefaultUserRepo.getInstance().loginUid
                ?: "", DefaultUserRepo.getInstance().userVips?.isNotEmpty() == true,forceUpdate)
                .compose(RxSchedulers.applySchedulers())
                .subscribe({ it ->
                    baseInfo.user_iosguest = "0"
                    // This flag comes from the cached userVips list, not from the response.
                    baseInfo.user_vip = if (DefaultUserRepo.getInstance().userVips?.isNotEmpty() == true) "1" else "0"
                    baseInfo.user_vipago = if (it.vip.status != 0) "1" else "0"
                    baseInfo.user_subscribe = if (it.vip.subscribe == "Subscribed") "1" else "0"
                    baseInfo.user_payonce = if (it.vip.paidNotSub) "1" else "0"
                    baseInfo.user_register = it.regDate
                    tempBaseInfo = baseInfo.clone()
                    block()
                }, {
                    block()
                })
    }

    fun logNewByLevel(params: HashMap<String, String>, level: Int = 1) {
        params["event_time"] = System.currentTimeMillis().toString()
        val newList = ArrayList<HashMap<String, String>>()
        newList.add(params)
        val uid = DefaultUserRepo.getInstance().loginUid ?: ""
        // Sends a batch holding just this event with tempBaseInfo. On success it posts a flush of
        // the queued batch to the log thread. Errors are ignored, so the event is dropped.
        val doBlock = {
            logService.upload(MakaLogBeanNew(null, null).apply {
                base = tempBaseInfo
                events = newList
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({
                // after a direct send, flush the queued events unless an upload is running
                handler.post {
                    synchronized(lock) {
                        if (!uploading) {
                            uploadNew()
                        }
                    }
                }
            }, {
            })
        }

        // A snapshot without a uid gets the current login uid and a VIP refresh before sending. A
        // successful refresh replaces tempBaseInfo from baseInfo, so the uid set here lasts only
        // if the lookup fails.
        if (tempBaseInfo.uid.isNullOrEmpty()) {
            tempBaseInfo.uid = uid
            checkVipStatus { doBlock() }
        } else {
            doBlock()
        }
    }

    /** The object itself, for callers that reach it as MakaLogManagerNew.instance. */
    @JvmStatic
    val instance: MakaLogManagerNew
        get() = this

    /** An event built as another kind of map: each value is sent as its text, a null value as "". */
    fun logNew(params: Map<String, Any?>) {
        logNew(HashMap(params.mapValues { it.value?.toString() ?: "" }))
    }

    fun logNew(params: HashMap<String, String>) {
        lastLogTime = System.currentTimeMillis()
        // The queued event is a copy: callers keep their map (as a view's tag) and read it while the
        // log thread stamps the copy.
        val params = HashMap(params)
        val eventId = params["event_type"] == "click"
        // template clicks are sent right away instead of being queued
        if (params["event_type"] == "click" && params.containsValue("template")) {
            logNewByLevel(params,0);
            return
        }
        handler.post { ->
            params["event_time"] = System.currentTimeMillis().toString()
            val doBlock = {
                synchronized(lock) {
                    // While a send is in flight, logEventList is the list being sent, so new
                    // events wait here.
                    if (uploading) {
                        logEventTempList.add(params)
                        Log.d(TAG, "logNew isUploading 添加进等待队列 mLogEventTempListNew ${logEventTempList.size}")
                    } else {
                        logEventList.add(params)
                        Log.d(TAG, "logNew 添加进打点队列 mLogEventListNew ${logEventList.size}")
                    }
                }
            }

            // The event is queued only after the VIP callback runs. Queuing alone never starts an
            // upload.
            if (baseInfo.uid.isNullOrEmpty()) {
                baseInfo.uid = DefaultUserRepo.getInstance().loginUid ?: ""
                checkVipStatus { doBlock() }
            } else {
                doBlock()
            }
        }

    }


    /**
     * 上传事件
     */
    fun uploadNew() {
        // Returns without sending when nothing is queued or a send is already running.
        if (logEventList.isEmpty() || uploading) {
            return
        }

        var upLoad = {
            logService.upload(logBean).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe({
                // Runs on an IO thread. It empties the sent batch, ends uploading and moves
                // waiting events into the batch for the next flush. Those events are not sent now.
                synchronized(lock) {
                    logEventList.clear()
                    Log.d(TAG, "logNew 打点完成 mLogEventListNew ${logEventList.size}")
                    uploading = false
                    if (logEventTempList.size > 0) {
                        logEventList.addAll(logEventTempList)
                        Log.d(TAG, "logNew 等待队列中有对象 mLogEventTempListNew ${logEventTempList.size}")
                        logEventTempList.clear()
                    }
                    lock.notifyAll()
                }
            }, {
                // The failure path clears the batch the same way, so events from a failed send are
                // not retried.
                synchronized(lock) {
                    logEventList.clear()
                    uploading = false
                    if (logEventTempList.size > 0) {
                        logEventList.addAll(logEventTempList)
                        logEventTempList.clear()
                    }
                    lock.notifyAll()
                }
            })
        }

        Log.d(TAG, "logNew 准备打点 mLogEventListNew ${logEventList.size}")
        // For example, with 3 queued events uploadCount becomes 3, and uploading stays true until
        // a callback clears it.
        logBean.events = logEventList
        uploadCount = logEventList.size
        uploading = true

        // base is null only if initBase has never run. initBase then needs mContext from init.
        if (logBean.base == null) {
            initBase {
                upLoad()
            }
        } else {
            upLoad()
        }
    }

    /**
     * 获取公共参数
     */
    fun getBaseInfo(): MakaLogBaseNew {
        // Returns the live object, so any change made through it shows up in later batches.
        return baseInfo
    }
}
