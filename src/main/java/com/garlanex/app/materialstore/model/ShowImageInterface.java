package com.garlanex.app.materialstore.model;

/**
 * Lets an item supply either a remote image path or a local drawable resource id.
 */
public interface ShowImageInterface {

    /**
     * @return 显示和获取图片
     */
    String getImagePath();

    /**
     *   显示和获取本地图片
     * @return 返回资源ID
     */
    int getImageDrawableId();
}
