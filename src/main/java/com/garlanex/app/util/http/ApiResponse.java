package com.garlanex.app.util.http;

import java.util.List;

/** An answer whose data is a list of the user's settings items. */
public class ApiResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<MyProjectItem> list;

        public List<MyProjectItem> getList() {
            return list;
        }
    }
}
