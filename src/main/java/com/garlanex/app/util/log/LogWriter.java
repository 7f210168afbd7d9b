package com.garlanex.app.util.log;

import com.garlanex.app.util.log.core.Logger;

import im.maka.videoencoder.VideoEncoderLog;

/**
 * Joins the video encoder's log to the app's log file.
 */
public class LogWriter implements VideoEncoderLog.Writer {

    @Override
    public void write(String tag, String message) {
        Logger.log(tag, message);
    }
}
