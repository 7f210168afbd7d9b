/*
 * Attribute key constants for a project's music settings, all sharing the "music." prefix.
 */
package com.garlanex.app.postereditor.data;

/**
 * 作品配置属性键
 */
public interface ProjectAttrs {
    String MUSIC_TOKEN = "music.token";
    String MUSIC_URL = "music.url";
    String MUSIC_NAME = "music.name";
    String MUSIC_VERSION = "music.version";
    String MUSIC_MATERIAL_ID = "music.material_id";
    String MUSIC_LABEL = "music.label";
    String MUSIC_UID = "music.uid";
    String MUSIC_ID = "music.id";
}
