package com.garlanex.app.common.mission;

import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.model.BaseDataModel;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * A mission whose answer is read whole, with the app's Gson, as the envelope type it names.
 */
public abstract class BaseDataMission<T> extends BaseMission<T> {

    /** The envelope type, e.g. BaseDataModel&lt;List&lt;Item&gt;&gt;. */
    protected abstract Type getDataType();

    @Override
    protected BaseDataModel<T> parseResponse(Response<ResponseBody> response) {
        ResponseBody body = response == null ? null : response.body();
        if (body == null) {
            return null;
        }
        try {
            return GsonProvider.getGson().fromJson(body.string(), getDataType());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
