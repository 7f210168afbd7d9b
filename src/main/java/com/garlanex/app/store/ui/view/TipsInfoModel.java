package com.garlanex.app.store.ui.view;

/**
 * A tip of a promotion shown on a page: the component that shows it ("icon" or a dialog), after how many
 * seconds it closes by itself, and what it shows.
 */
public class TipsInfoModel {
    private String component;
    private int auto_close;
    private Attributes attributes;

    public String getComponent() {
        return component;
    }

    public int getAuto_close() {
        return auto_close;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /** What the tip shows: image, texts, button (1 shows it) and the address it opens; its type and style. */
    public static class Attributes {
        private String img;
        private String url;
        private int style;
        private String type;
        private String topic;
        private String description;
        private String note;
        private int btn;
        private String btn_text;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public int getStyle() {
            return style;
        }

        public String getType() {
            return type;
        }

        public String getTopic() {
            return topic;
        }

        public String getDescription() {
            return description;
        }

        public String getNote() {
            return note;
        }

        public int getBtn() {
            return btn;
        }

        public String getBtn_text() {
            return btn_text;
        }
    }
}
