package com.garlanex.app.h5editor.utils;

import com.common.base.utils.SLSUtil;
import com.garlanex.app.postereditor.model.EditorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's operational log: the work being edited is bound when the editor opens; pauses are
 * kept until the next flush (a save starts) and then reported, save results are reported at once.
 */
public final class EditorLogReporter {

    private static final EditorLogReporter INSTANCE = new EditorLogReporter();

    private static final class Entry {
        final String event;
        final String message;

        Entry(String event, String message) {
            this.event = event;
            this.message = message;
        }
    }

    private final List<Entry> pending = new ArrayList<>();
    private EditorModel model;
    private long boundAt;

    private EditorLogReporter() {
    }

    public static EditorLogReporter getInstance() {
        return INSTANCE;
    }

    /** A new work: what is kept of the previous one is reported first. */
    public synchronized void bindModel(EditorModel model) {
        flush();
        this.model = model;
        this.boundAt = System.currentTimeMillis();
    }

    /** The editor went to the background after this long with the work of this spec. */
    public synchronized void trackPause(int spec, String eventId) {
        long duration = boundAt == 0 ? 0 : System.currentTimeMillis() - boundAt;
        pending.add(new Entry("editor_pause", "duration=" + duration + " spec=" + spec + " work=" + eventId));
    }

    public synchronized void trackSaveResult(EditorModel model, String msg, boolean success, SLSUtil.Level level) {
        flush();
        EditorModel work = model != null ? model : this.model;
        String workId = work == null ? null : work.getEventId();
        SLSUtil.report("editor_save", success, "work=" + workId + " " + msg, level);
    }

    public synchronized void flush() {
        for (Entry entry : pending) {
            SLSUtil.report(entry.event, true, entry.message, SLSUtil.Level.info);
        }
        pending.clear();
    }
}
