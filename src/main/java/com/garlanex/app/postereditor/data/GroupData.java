/*
 * Holds the child elements of a container element in one flat list and tells registered
 * OnChildChangeListener objects when children are added, removed or reordered. When an
 * ElementGroup is added or removed, each of its members is added or removed in the same list and
 * reported separately. On initialization the children are built from the JSON array under
 * getChildrenKey() and that key is then removed from the stored JSON. writeJson puts it back from
 * the live list, with groups first and the other elements sorted by index. Stacking order is the
 * elements' own index value, so bringToFront and bringToBack change that value and never move
 * entries in the list.
 */
package com.garlanex.app.postereditor.data;

import com.garlanex.app.h5editor.data.ElementGroup;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupData extends ElementData {
    public static final String KEY_CHILDREN = "content";
    private List<ElementData> mChildren = new ArrayList<ElementData>();
    private List<OnChildChangeListener> mChildChangeListeners = new ArrayList<OnChildChangeListener>();

    public interface OnChildChangeListener {
        void onChildAdded(ElementData child);

        void onChildRemoved(ElementData child);

        void onOrderChanged(ElementData child, int toIndex);
    }

    public GroupData(JsonObject2 json) {
        super(json);
        new JsonArray2();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    protected String getChildrenKey(){
        return "content";
    }

    @Override
    protected void dispatchScale(float scale) {
        super.dispatchScale(scale);
        for (ElementData data : mChildren) {
            data.scale(scale);
        }
    }

    @Override
    protected void writeJson(JsonObject2 json, float scale) {
        super.writeJson(json, scale);
        JsonArray2 children = new JsonArray2();
        // The sorted copy is used for output only, so the order of mChildren is left as it is.
        List<ElementData> sortedChildren =getSortedChildren();
        for (ElementData data : sortedChildren) {
            children.put(data.updateJSON(scale));
        }
        try {
            // If put throws, the exception is swallowed and the written JSON has no children key
            // at all.
            json.put(getChildrenKey(), children);
        } catch (JSONException e) {
            //ignore
        }
    }

    public void addOnChildChangeListener(OnChildChangeListener listener, boolean replaceOld) {
        if (listener == null) {
            return;
        }

        mChildChangeListeners.add(listener);

        // When replaceOld is true, the listener is still added on top of any existing ones rather
        // than swapped in.
        if (!replaceOld) {
            return;
        }

        // notify the new listener of the children already present
        for (ElementData data : mChildren) {
            listener.onChildAdded(data);
        }
    }

    public void removeOnChildChangeListener(OnChildChangeListener listener) {
        mChildChangeListeners.remove(listener);
    }

    public void clearOnChildChangeListeners() {
        mChildChangeListeners.clear();
    }

    protected void emitChildAdded(ElementData data) {
        for (OnChildChangeListener listener : mChildChangeListeners) {
            listener.onChildAdded(data);
        }
    }

    protected void emitChildRemoved(ElementData data) {
        for (OnChildChangeListener listener : mChildChangeListeners) {
            listener.onChildRemoved(data);
        }
    }

    public void emitOrderChanged(ElementData data, int toIndex) {
        for (OnChildChangeListener listener : mChildChangeListeners) {
            listener.onOrderChanged(data, toIndex);
        }
    }

    public boolean removeChild(ElementData data) {
        // The listener sees the removal only after the element has left the list.
        boolean isRemoved = mChildren.remove(data);
        if (isRemoved) {
            emitChildRemoved(data);
            if (data instanceof ElementGroup) {
                ElementGroup group = (ElementGroup) data;
                // Loops over a copy of the group's elements, so removals from this list do not
                // touch the list being iterated.
                List<ElementData> elements = new ArrayList<>(group.getElements());
                for (ElementData element : elements) {
                    // Only members still in this flat list are reported, which prevents a second
                    // onChildRemoved for a member that was already removed.
                    if (getChildren().remove(element)) {
                        emitChildRemoved(element);
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean addChild(ElementData data) {
        if (data == null) {
            return false;
        }

        boolean contains = mChildren.contains(data);
        if (contains) {
            return false;
        }

        mChildren.add(data);
        emitChildAdded(data);
        // A group is flattened: each member not yet present follows it in the list. For example,
        // adding a group with members A and B, where A is already a child, appends the group and
        // then B, and fires onChildAdded twice.
        if (data instanceof ElementGroup) {
            ElementGroup group = (ElementGroup) data;
            List<ElementData> elements = group.getElements();
            for (int i = 0; i < elements.size(); i++) {
                ElementData element = elements.get(i);
                if (!mChildren.contains(element)) {
                    mChildren.add(element);
                    emitChildAdded(element);
                }
            }
        }
        return true;
    }

    public boolean addChild(int i, ElementData data) {
        if (data == null) {
            return false;
        }

        boolean contains = mChildren.contains(data);
        if (contains) {
            return false;
        }

        // Only an index past the end is clamped, and it becomes an append. This overload does not
        // add the members of an ElementGroup.
        if (i > mChildren.size()) {
            Logger.log("GroupData", "addChild:index out bounds, i=" + i);
            i = mChildren.size();
        }

        mChildren.add(i, data);
        emitChildAdded(data);
        return true;
    }

    public List<ElementData> findChildByGroupId(int groupId) {
        List<ElementData> list = new ArrayList<ElementData>();
        if (mChildren == null || mChildren.size() == 0) {
            return list;
        }
        for (int i = 0; i < mChildren.size(); i++) {
            ElementData element = mChildren.get(i);
            DataAttrs attr = element.getAttrs();
            // An element matches when its "groupId" attribute equals the argument, so the result
            // holds every match in list order and is empty if there are none.
            int id = attr.getInt("groupId");
            if (id == groupId) {
                list.add(element);
            }
        }
        return list;
    }

    public ElementData findChildById(int viewId) {
        if (mChildren == null || mChildren.size() == 0) {
            return null;
        }
        for (int i = 0; i < mChildren.size(); i++) {
            ElementData element = mChildren.get(i);
            if (element.getViewId() == viewId) {
                return element;
            }
        }
        return null;
    }

    public int indexOf(ElementData e) {
        return mChildren.indexOf(e);
    }

    public List<ElementData> getChildren() {
        return mChildren;
    }

    public int getTopIndex() {
        ElementData data = findTopElement();
        // With no children, or when the highest index is negative, this gives 0.
        int index = data == null ? -1 : data.getIndex();
        return index < 0 ? 0 : index;
    }

    public int getBottomIndex() {
        ElementData data = findBottomElement();
        // Returns -1 when there are no children; otherwise the lowest index, which can be
        // negative.
        int index = data == null ? -1 : data.getIndex();
        return index;
    }

    public ElementData findTopElement() {
        List<ElementData> elements = getChildren();
        ElementData top = null;
        int topIndex = Integer.MIN_VALUE;
        for (int i = 0; i < elements.size(); i++) {
            ElementData data = elements.get(i);
            // Using >= means that, of several children sharing the highest index, the last one in
            // the list wins.
            if (data.getIndex() >= topIndex) {
                topIndex = data.getIndex();
                top = data;
            }
        }

        return top;
    }

    public ElementData findBottomElement() {
        List<ElementData> elements = getChildren();
        ElementData bottom = null;
        int topIndex = Integer.MAX_VALUE;
        for (int i = 0; i < elements.size(); i++) {
            ElementData data = elements.get(i);
            // Using < means that, of several children sharing the lowest index, the first one in
            // the list wins.
            if (data.getIndex() < topIndex) {
                topIndex = data.getIndex();
                bottom = data;
            }
        }

        return bottom;
    }

    public boolean bringToFront(ElementData data) {
        // With children at indices 2 and 5, the element becomes 6. With no children it becomes 1.
        int newIndex = getTopIndex() + 1;
        // The field and the "index" attribute are set together so the in-memory order and the
        // stored attributes stay the same. Listeners receive the new index value, not a list
        // position.
        data.mIndex = newIndex;
        data.setAttribute("index", newIndex);
        emitOrderChanged(data, newIndex);
        return true;
    }

    public boolean bringToBack(ElementData data) {
        // With children at indices 2 and 5, the element becomes 1. With no children getBottomIndex
        // is -1, so the element becomes -2.
        int newIndex = getBottomIndex() - 1;
        data.mIndex = newIndex;
        data.setAttribute("index", newIndex);
        emitOrderChanged(data, newIndex);
        return true;
    }

    @Deprecated
    public boolean reorderChild(ElementData data, int toIndex) {
        if (mChildren.size() < 2) {
            return false;
        }

        int oldIndex = mChildren.indexOf(data);
        if (oldIndex == -1) {
            return false;
        }

        // toIndex is clamped into 0..size-1, so -3 becomes 0 and 10 becomes the last slot.
        if (toIndex > mChildren.size() - 1) {
            toIndex = mChildren.size() - 1;
        }

        if (toIndex < 0) {
            toIndex = 0;
        }

        // Returns false without notifying when the element already sits at the clamped position.
        if (mChildren.get(toIndex) == data) {
            return false;
        }

        // Removing before inserting means toIndex counts positions in the list without the
        // element. Here listeners receive a list position.
        mChildren.remove(data);
        mChildren.add(toIndex, data);

        emitOrderChanged(data, toIndex);

        return true;
    }

    protected List<ElementData> getSortedChildren() {
        List<ElementData> children = getChildren();
        List<ElementData> simple = new ArrayList<ElementData>();
        List<ElementData> groups = new ArrayList<ElementData>();
        for (int i = 0; i < children.size(); i++) {
            ElementData e = children.get(i);
            if (e instanceof ElementGroup) {
                groups.add(e);
            } else {
                simple.add(e);
            }
        }

        // groups come first, the other elements follow sorted by index
        Collections.sort(simple, PageData.sElementIndexComparator);
        // Groups keep their original list order and come before every element that is not a group.
        groups.addAll(simple);
        return groups;
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        JsonArray2 array = getJSONObject().optJSONArray(getChildrenKey());
        if (array != null) {
            // All children are built and given the project data before the first one is added. An
            // entry that is not an object, or that createChildElement turns into null, is skipped.
            List<ElementData> children = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JsonObject2 json = array.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                ElementData e = createChildElement(json);
                if (e != null) {
                    e.setProjectData(getProjectData());
                    children.add(e);
                }
            }

            for (ElementData child : children) {
                initAddChild(child);
            }
        }
        // The key is removed even when no array was present. writeJson writes it again from the
        // live children.
        getJSONObject().remove(getChildrenKey());
    }

    protected void clearAll() {
        for (int i = 0; i < mChildren.size(); i++) {
            // Listeners are notified while each child is still in the list, and the list is
            // cleared only afterwards.
            emitChildRemoved(mChildren.get(i));
        }
        mChildren.clear();
    }

    protected ElementData createChildElement(JsonObject2 json) {
        return DataFactory.createElement(json);
    }

    protected void initAddChild(ElementData child) {
        // When this group belongs to a page, the child is passed to the page's addChild; otherwise
        // it goes into this group's own list.
        if (getPageData() != null) {
            getPageData().addChild(child);
        } else {
            addChild(child);
        }
    }
}
