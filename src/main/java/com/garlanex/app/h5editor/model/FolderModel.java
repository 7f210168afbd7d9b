package com.garlanex.app.h5editor.model;

import java.io.Serializable;
import java.util.List;

/** A folder of the user's pictures or self-made templates: its id, name and how many items it holds. */
public class FolderModel implements Serializable {
    private String id;
    private String folder_id;
    private String name;
    private int count;

    public String getId() {
        return id;
    }

    /** The folder's id as the picture services name it; the id when the answer gives only that. */
    public String getFolder_id() {
        return folder_id == null ? id : folder_id;
    }

    public String getName() {
        return name;
    }

    /** The user's folders, one page of them. */
    public static class FolderBean implements Serializable {
        private List<FolderModel> folders;
        private int total;

        public List<FolderModel> getFolders() {
            return folders;
        }

        public int getTotal() {
            return total;
        }
    }
}
