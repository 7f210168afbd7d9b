/*
 * Declares how SVG text is loaded, cached under a derived key and recoloured by part. Loads report
 * back later through a success or error callback rather than a return value.
 */
package com.garlanex.app.util.svg;

import java.util.Map;

public interface SvgController {
    public void loadData(String originUrl, SvgLoadCallback compressCallback);
    public boolean checkCache(String url);
    public String getDataFromCache(String url);
    public String getCacheKey(String url);
    public void saveData(String key,String data);
    public String replaceColor(String data,Map<String, String> partColor);

    public interface SvgLoadCallback{
        public void loadSuccess(String result);
        public void loadError(String msg);
    }
}
