/*
 * Groups several page elements into one element. It reads member ids from its JSON, resolves them
 * against the page's content children, and presents the members as one layer. The group's index is
 * the smallest member index, and setting it shifts every member by the same amount; bounds are
 * recomputed from the members after a removal. Member ids in the JSON are rebuilt from the
 * resolved members in resetIds and writeJson, so elements added through addElement are saved.
 */
package com.garlanex.app.h5editor.data;

import android.graphics.RectF;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.garlanex.app.h5editor.utils.ElementBounds;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ElementGroup extends ElementData {

    private static final String TAG = "ElementGroup";
    private static final String KEY_ELEMENT_IDS = "elementIds";
    private static final String KEY_TAG_IDS = "tagIds";

    /**
     * Ids read from the JSON, without the group's own id.
     */
    private List<Integer> mElementIds = new ArrayList<>();
    private List<Integer> mTagIds = new ArrayList<>();

    /**
     * Resolved members, filled lazily by getElements and changed by addElement and removeElement.
     */
    private List<ElementData> mElements = new ArrayList<>();
    private boolean mSelfTransform;

    public ElementGroup(JsonObject2 jsonObj) {
        super(jsonObj);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        JsonArray2 elementIds = getJSONObject().optArray(KEY_ELEMENT_IDS);
        if (elementIds != null) {
            for (int i = 0; i < elementIds.length(); i++) {
                int id = elementIds.getInt(i);
                // The group's own id is skipped so the group never lists itself as a member.
                if (id != getId()) {
                    mElementIds.add(id);
                }
            }
        }
        JsonArray2 jsonArray2 = getJSONObject().optArray(KEY_TAG_IDS);
        if (jsonArray2 != null) {
            for (int i = 0; i < jsonArray2.length(); i++) {
                int id = jsonArray2.getInt(i);
                if (id != getId()) {
                    mTagIds.add(id);
                }
            }
        }
        PageData pageData = getPageData();
        if (pageData != null) {
            // Resolves members now when page data is already attached; otherwise getElements does
            // it on a later call once getPageData returns a page.
            getElements();
        }
    }

    public List<ElementData> getElements() {
        PageData pageData = getPageData();
        // Resolution runs only while the list is empty, so members are looked up once. They follow
        // the order of the page's content children, and an id found nowhere there is dropped: ids
        // 7 and 3 on a page ordered 3, 5, 7 give members 3 then 7.
        if (mElements.size() == 0 && pageData != null) {
            Set<Integer> set = new HashSet<>(mElementIds);
            List<ElementData> contentChildren = pageData.getContentChildren();
            for (int i = 0; i < contentChildren.size(); i++) {
                ElementData elementData = contentChildren.get(i);
                if (set.contains(elementData.getId())) {
                    addElement(elementData);
                }
            }
        }
        return mElements;
    }

    public int size() {
        return mElements.size();
    }

    public void buildChildrenIndexes(@Nullable SparseArray<ElementData> dataMap) {
        if (dataMap == null) {
            return;
        }
        // Sorts a copy so the member list keeps its order; a member whose index matches an
        // existing key replaces that map entry.
        List<ElementData> elements = new ArrayList<>(mElements);
        Collections.sort(elements, PageData.sElementIndexComparator);
        for (int i = 0; i < elements.size(); i++) {
            ElementData elementData = elements.get(i);
            dataMap.put(elementData.getIndex(), elementData);
        }
    }

    /**
     * 返回最小的index作为组的index
     */
    @Override
    public int getIndex() {
        return getMinIndex();
    }

    /**
     * 返回元素最大的index
     */
    public int getMaxIndex() {
        // An empty group yields Integer.MIN_VALUE here, and Integer.MAX_VALUE from getMinIndex,
        // which is then also the group's index.
        int index = Integer.MIN_VALUE;
        List<ElementData> elements = getElements();
        for (ElementData data : elements) {
            if (data.getIndex() > index) {
                index = data.getIndex();
            }
        }
        return index;
    }

    public int getMinIndex() {
        int index = Integer.MAX_VALUE;
        List<ElementData> elements = getElements();
        for (ElementData data : elements) {
            if (data.getIndex() < index) {
                index = data.getIndex();
            }
        }
        return index;
    }

    /**
     * Smallest member index strictly above index, or Integer.MAX_VALUE if none: members 3, 5, 8
     * with index 4 give 5. Reads mElements directly, without resolving.
     */
    public int indexGreatThen(int index) {
        int minIndex = Integer.MAX_VALUE;
        for (ElementData data : mElements) {
            int elementIndex = data.getIndex();
            if (elementIndex > index && elementIndex <= minIndex) {
                minIndex = elementIndex;
            }
        }
        return minIndex;
    }

    /**
     * Largest member index strictly below index, or -1 if none: members 3, 5, 8 with index 6 give
     * 5.
     */
    public int indexLessThen(int index) {
        int maxIndex = -1;
        for (ElementData data : mElements) {
            int elementIndex = data.getIndex();
            if (elementIndex < index && elementIndex >= maxIndex) {
                maxIndex = elementIndex;
            }
        }
        return maxIndex;
    }

    @Override
    public void setIndex(int index1) {
        // Shifts every member by the distance from the current lowest index, keeping their
        // spacing: members 3, 5, 8 set to 10 give offset 7 and indices 10, 12, 15.
        int offset = index1 - getIndex();
        if (offset != 0) {
            List<ElementData> elements = getElements();
            for (ElementData data : elements) {
                int index = data.getIndex();
                data.setIndex(index + offset);
            }
        }
        super.setIndex(index1);
    }

    public void clearEditorData() {
        for (int i = 0; i < mElements.size(); i++) {
            ElementData data = mElements.get(i);
            Bundle bundle = data.getEditorData();
            bundle.remove("w");
            bundle.remove("h");
        }
    }

    public void removeElement(ElementData data) {
        mElements.remove(data);
        // The cast to Integer selects List.remove(Object), so the id value is removed rather than
        // the element at that position.
        mElementIds.remove((Integer) data.getId());
        // Bounds are recomputed from the remaining members, and each member's cached editor w and
        // h are cleared.
        resetBoundsAndRotate();
    }

    public void addElement(ElementData data) {
        if (!mElements.contains(data)) {
            // Tags the member with this group's id; its id joins mElementIds only when resetIds or
            // writeJson rebuilds that list.
            data.getAttrs().set("groupId", getId());
            mElements.add(data);
        }
    }

    public void resetBounds() {
        RectF rectF = new RectF();
        ElementBounds.computeBounds(this, rectF);
        super.setAttribute("left", rectF.left);
        super.setAttribute("top", rectF.top);
        super.setAttribute("w", rectF.width());
        super.setAttribute("h", rectF.height());
    }

    public void resetBoundsAndRotate() {
        RectF rectF = new RectF();
        ElementBounds.computeBounds(this, rectF);
        super.setAttribute("left", rectF.left);
        super.setAttribute("top", rectF.top);
        super.setAttribute("w", rectF.width());
        super.setAttribute("h", rectF.height());
        clearEditorData();
    }

    public void resetIds() {
        mElementIds.clear();
        for (int i = 0; i < mElements.size(); i++) {
            ElementData data = mElements.get(i);
            mElementIds.add(data.getId());
        }
        try {
            // Both keys are written from the same member id list; a JSONException is only printed.
            getJSONObject().set(KEY_ELEMENT_IDS, new JsonArray2(mElementIds));
            getJSONObject().set(KEY_TAG_IDS, new JsonArray2(mElementIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void writeJson(JsonObject2 jsonObject, float scaleFactor) {
        // Ids are rebuilt from the current members before the base class writes, so the saved list
        // matches what the group holds.
        mElementIds.clear();
        for (int i = 0; i < mElements.size(); i++) {
            ElementData data = mElements.get(i);
            mElementIds.add(data.getId());
        }
        try {
            jsonObject.set(KEY_ELEMENT_IDS, new JsonArray2(mElementIds));
            jsonObject.set(KEY_TAG_IDS, new JsonArray2(mElementIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.writeJson(jsonObject, scaleFactor);
    }
}
