/*
 * Layer-list row for text elements: after the base class handles an attribute change, a change to
 * "con" updates the row's label with the HTML-stripped content.
 */
package com.garlanex.app.postereditor.editor.layer;

import android.view.View;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.EditorController;

public class TextViewHolder extends ElementViewHolder {
    private TextView textView;

    public TextViewHolder(View itemView, EditorController editor) {
        super(itemView, editor);
        textView = itemView.findViewById(R.id.text);
    }

    @Override
    public void onAttributeChanged(DataAttrs attrs, String name, Object oldValue, Object newValue) {
        // The base handling runs first, then only "con" is mirrored into the label; other
        // attributes leave the text unchanged.
        super.onAttributeChanged(attrs, name, oldValue, newValue);
        switch (name) {
            case "con":
                textView.setText(EditorHelper.stripHtml(attrs.getStr(name, "")));
                break;
            default:
                break;
        }
    }
}
