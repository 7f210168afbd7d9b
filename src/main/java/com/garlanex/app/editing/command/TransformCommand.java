package com.garlanex.app.editing.command;

import com.garlanex.app.postereditor.data.ElementData;

import java.util.Map;

/**
 * One move, scale or rotate gesture on an element and, for a group, its children: the attributes
 * of each element (by element id) after and before the gesture.
 */
public class TransformCommand extends DataCommand {

    private final ElementData[] elements;
    private final Map<Integer, Map<String, Object>> after;
    private final Map<Integer, Map<String, Object>> before;

    public TransformCommand(ElementData[] elements, Map<Integer, Map<String, Object>> after,
                            Map<Integer, Map<String, Object>> before, ElementData target) {
        super(target);
        this.elements = elements;
        this.after = after;
        this.before = before;
    }

    @Override
    public void undo() {
        apply(before);
    }

    @Override
    public void redo() {
        apply(after);
    }

    private void apply(Map<Integer, Map<String, Object>> snapshot) {
        for (ElementData element : elements) {
            Map<String, Object> attrs = snapshot.get(element.getId());
            if (attrs == null) {
                continue;
            }
            for (Map.Entry<String, Object> entry : attrs.entrySet()) {
                element.setAttribute(entry.getKey(), entry.getValue());
            }
        }
    }
}
