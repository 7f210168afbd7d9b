/*
 * Gson shape for a recommended music detail: a type string plus a nested music object whose only
 * field is its URL. Either part is null when the JSON omits it.
 */
package com.garlanex.app.materialstore.model;

public class RecommendMusicDetail {

    private MusicBean music;
    private String type;

    public MusicBean getMusic() {
        return music;
    }

    public void setMusic(MusicBean music) {
        this.music = music;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class MusicBean {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
