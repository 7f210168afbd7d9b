package com.garlanex.app.h5editor.utils;

import com.common.base.template.bean.MyProjectModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times the loading steps of an editor: each step is recorded with the time it ended and what went
 * wrong (empty when it worked), with the time since the step recorded before it, and the work
 * it concerns while one is set (a video export of a work).
 */
public class LoadTracker {

    private static final LoadTracker INSTANCE = new LoadTracker();

    private long lastTime;
    private String workId;

    public static LoadTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void setProject(MyProjectModel project) {
        workId = project == null ? null : project.getWorkId();
    }

    public synchronized void clear() {
        workId = null;
        lastTime = 0;
    }

    public synchronized void record(String step, long time, String error) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("time", time);
        params.put("since_last_ms", lastTime == 0 ? 0 : time - lastTime);
        params.put("success", error == null || error.isEmpty());
        params.put("error", error);
        if (workId != null) {
            params.put("work_id", workId);
        }
        lastTime = time;
        com.common.base.log.EventTracker.trackMapEvent(step, params);
    }
}
