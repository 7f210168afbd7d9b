/*
 * Recommended music entry whose report data is held as a nested object and handed out as a JSON
 * string. getReportData serializes through the shared Gson from GsonProvider on every call, so the
 * string reflects the nested object's current fields.
 */
package com.garlanex.app.materialstore.model;

import com.garlanex.app.util.gson.GsonProvider;

public class RecommendMusic {

    private String id;
    private String name;
    private ReportData reportData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 将 reportData 序列化为 JSON 字符串
     *
     * @return json 字符串
     */
    public String getReportData() {
        // A null reportData serializes as the four-character string "null", not as a null
        // reference.
        return GsonProvider.getGson().toJson(reportData);
    }

    /**
     * Nested payload of two ids and two integer durations; the ints stay 0 until they are set.
     */
    public static class ReportData {

        private String categoryId;
        private int durationOfPlay;
        private String musicId;
        private int songDuration;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public int getDurationOfPlay() {
            return durationOfPlay;
        }

        public void setDurationOfPlay(int durationOfPlay) {
            this.durationOfPlay = durationOfPlay;
        }

        public String getMusicId() {
            return musicId;
        }

        public void setMusicId(String musicId) {
            this.musicId = musicId;
        }

        public int getSongDuration() {
            return songDuration;
        }

        public void setSongDuration(int songDuration) {
            this.songDuration = songDuration;
        }
    }

}
