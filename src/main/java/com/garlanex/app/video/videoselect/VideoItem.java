package com.garlanex.app.video.videoselect;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.garlanex.app.materialstore.model.ShowImageInterface;

/**
 * One cell of the video pickers: the camera entry (TYPE_CAMERA), or a video on the device
 * (TYPE_INFO) with its file, the title shown in the duration slot and its thumbnail.
 */
public class VideoItem implements MultiItemEntity, ShowImageInterface {

    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_INFO = 2;

    private final int itemType;
    private String path;
    private String title;
    private String imagePath;

    public VideoItem(int itemType) {
        this.itemType = itemType;
    }

    public VideoItem(String path, String title, String imagePath) {
        this(TYPE_INFO);
        this.path = path;
        this.title = title;
        this.imagePath = imagePath;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    /** A video shows its thumbnail file: it has no local drawable. */
    @Override
    public int getImageDrawableId() {
        return 0;
    }
}
