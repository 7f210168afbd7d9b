package com.garlanex.app.util;

import com.common.base.log.EventTracker;
import com.common.base.template.bean.MyProjectModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Logs a share of a work: which work, how it was shared (e.g. "在线分享"), from where (e.g. "编辑器")
 * and through which channel (e.g. "微信好友"), as the "work_share_log" event.
 */
public final class WorkShareLogger {

    private WorkShareLogger() {
    }

    public static void log(MyProjectModel project, String shareWay, String source, String channel) {
        Map<String, Object> params = new LinkedHashMap<>();
        if (project != null) {
            params.put("work_id", project.getWorkId());
            params.put("work_type", project.getType());
        }
        params.put("share_way", shareWay);
        params.put("source", source);
        params.put("channel", channel);
        EventTracker.trackMapEvent("work_share_log", params);
    }
}
