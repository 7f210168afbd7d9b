package com.garlanex.app.postereditor.editor.insert;

/** Names of the panels that insert a kind of content, as the editor screens register them. */
public final class InsertTypes {

    /** The panel of a WeChat component (an element marked "needWeixin"). */
    public static final String WEIXIN = "weixin";

    private InsertTypes() {
    }
}
