package com.garlanex.app.video.utils;

import android.content.Context;

import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.h5editor.data.Spec;

import org.json.JSONObject;

/**
 * The step of a video conversion that runs off the main thread once the work's pdata is rewritten
 * for video: it creates the new video work from it (which then saves and reports the outcome).
 */
class EncoderListener implements Runnable {

    private final VideoTemplateConvert convert;
    private final Context context;
    private final MyProjectModel model;
    private final JSONObject pData;
    private final Spec spec;

    EncoderListener(VideoTemplateConvert convert, Context context, MyProjectModel model, JSONObject pData, Spec spec) {
        this.convert = convert;
        this.context = context;
        this.model = model;
        this.pData = pData;
        this.spec = spec;
    }

    @Override
    public void run() {
        convert.createProjectWork(context, model, pData, spec);
    }
}
