package com.garlanex.app.util.encoder;

import com.garlanex.app.util.log.core.Logger;

import im.maka.videoencoder.VideoEncoderGlobals;

/** Sends the video encoder's errors to the app's log. */
public class VideoEncoderLogger implements VideoEncoderGlobals.Logger {

    @Override
    public void error(String tag, String message, Throwable error) {
        Logger.log(tag, message, error);
    }
}
