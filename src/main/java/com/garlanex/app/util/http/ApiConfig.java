package com.garlanex.app.util.http;

/**
 * The addresses of the work API the poster editor calls (on the API host of {@link HttpConfig}):
 * a work's detail, a new work made from a template and spec, a work made by template from a
 * store page, and the save of a work (followed by its id).
 */
public final class ApiConfig {

    public static final String WORK_DETAIL_URL = HttpConfig.BASE_URL + "works/works/detail";
    public static final String NEW_WORK_URL = HttpConfig.BASE_URL + "mk-api-services-v7/work/v1/work";
    public static final String CREATE_WORK_URL = HttpConfig.BASE_URL + "works/index/add";
    public static final String WORK_UPDATE_URL = HttpConfig.BASE_URL + "works/works/update/";

    private ApiConfig() {
    }
}
