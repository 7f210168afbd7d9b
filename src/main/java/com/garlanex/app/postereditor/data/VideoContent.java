/*
 * Video content element holding child elements and child-change listeners. onInitialized parses
 * the video_content array into elements, hands each to the owning page's addChild, then drops the
 * array from its own JSON; writeJson rebuilds the array from mChildren. removeChild and the emit
 * methods notify registered listeners, and scaling is forwarded to every child.
 */
package com.garlanex.app.postereditor.data;

import com.garlanex.app.h5editor.data.ElementGroup;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;

import java.util.ArrayList;
import java.util.List;

public class VideoContent extends ElementData {

    private static final String KEY_VIDEOS = "video_content"; // 视频内容

    private List<GroupData.OnChildChangeListener> mChildChangeListeners = new ArrayList<GroupData.OnChildChangeListener>();

    private List<ElementData> mChildren = new ArrayList<ElementData>();

    public VideoContent(JsonObject2 json) {
        super(json);
    }

    private ElementData createChildElement(JsonObject2 json) {
        return DataFactory.createElement(json);
    }

    /**
     * Children go to the page through addChild; mChildren is not filled here.
     */
    private void initAddChild(ElementData child) {
        getPageData().addChild(child);
    }

    /**
     * A null listener is ignored; with callInit true the listener is also sent onChildAdded for
     * each current child, in list order.
     */
    public void addOnChildChangeListener(GroupData.OnChildChangeListener listener,
                                         boolean callInit) {
        if (listener == null) {
            return;
        }
        mChildChangeListeners.add(listener);
        if (!callInit) {
            return;
        }
        for (ElementData data : mChildren) {
            listener.onChildAdded(data);
        }
    }

    public void clearOnChildChangeListeners() {
        mChildChangeListeners.clear();
    }

    @Override
    protected void dispatchScale(float zoom) {
        super.dispatchScale(zoom);
        for (ElementData data : mChildren) {
            data.scale(zoom);
        }
    }

    public void emitChildAdded(ElementData child) {
        for (GroupData.OnChildChangeListener listener : mChildChangeListeners) {
            listener.onChildAdded(child);
        }
    }

    public void emitChildRemoved(ElementData child) {
        for (GroupData.OnChildChangeListener listener : mChildChangeListeners) {
            listener.onChildRemoved(child);
        }
    }

    public void emitOrderChanged(ElementData child, int order) {
        for (GroupData.OnChildChangeListener listener : mChildChangeListeners) {
            listener.onOrderChanged(child, order);
        }
    }

    public List<ElementData> getChildren() {
        return mChildren;
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        // 此处获取子控件数据
        JsonObject2 json = getJSONObject();
        JsonArray2 arr = json.optJSONArray(KEY_VIDEOS);
        if (arr != null) {
            // All entries are parsed and given the project data before any is handed to the page;
            // null or unparsable entries are skipped.
            List<ElementData> newChildren = new ArrayList<ElementData>();
            for (int i = 0; i < arr.length(); i++) {
                JsonObject2 childJson = arr.optJSONObject(i);
                if (childJson != null) {
                    ElementData child = createChildElement(childJson);
                    if (child != null) {
                        child.setProjectData(getProjectData());
                        newChildren.add(child);
                    }
                }
            }
            for (ElementData child : newChildren) {
                initAddChild(child);
            }
        }
        // Removed whether or not the array was present, so the JSON keeps no stale copy; writeJson
        // puts it back from mChildren.
        getJSONObject().remove(KEY_VIDEOS);
    }

    public boolean removeChild(ElementData child) {
        // Returns false and notifies nobody if the child was not in the list. For an ElementGroup,
        // its member elements that are also direct children are removed too, each with its own
        // onChildRemoved after the group's.
        if (mChildren.remove(child)) {
            emitChildRemoved(child);
            if (child instanceof ElementGroup) {
                List<ElementData> cs = new ArrayList<ElementData>(
                        ((ElementGroup) child).getElements());
                for (int i = 0; i < cs.size(); i++) {
                    ElementData data = cs.get(i);
                    if (mChildren.remove(data)) {
                        emitChildRemoved(data);
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public void removeOnChildChangeListener(GroupData.OnChildChangeListener listener) {
        mChildChangeListeners.remove(listener);
    }

    @Override
    protected void writeJson(JsonObject2 json, float zoom) {
        super.writeJson(json, zoom);
        // The array is written even when there are no children, which gives an empty
        // video_content.
        JsonArray2 arr = new JsonArray2();
        for (ElementData data : mChildren) {
            JsonObject2 childJson = data.updateJSON(zoom);

            arr.put(childJson);
        }
        try {
            json.putOpt(KEY_VIDEOS, arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
