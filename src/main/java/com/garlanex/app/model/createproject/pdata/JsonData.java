package com.garlanex.app.model.createproject.pdata;

import android.util.JsonWriter;

import org.json.JSONObject;

import java.io.IOException;

/**
 * A piece of a project's page data that is read from and written back to the project JSON.
 */
public interface JsonData {
    void writeJson(JsonWriter jsonWriter) throws IOException;

    void readJson(JSONObject object);
}
