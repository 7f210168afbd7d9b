/*
 * Holds one editor page and the elements on it. onInitialized builds three sub-objects from the
 * page's JSON: a GroupData for ordinary elements, a VideoContent for elements whose isNewVideo is
 * true, and a VideoBg for the background video. Elements are routed between the two containers by
 * isNewVideo, and emitChildAdded links each one to this page. It also tracks ElementGroup objects
 * in mElementGroups and keeps detached groups in mRemovedGroups, so a returning member rejoins its
 * group. Scale, notify, listener and writeJson calls fan out to the sub-objects and children, and
 * several methods use them without null checks, so they must run only after onInitialized.
 */
package com.garlanex.app.postereditor.data;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.h5editor.data.ElementGroup;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.util.json.JsonObject2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Page data
 * <p>
 * Responsible for managing Elements in the page, event broadcasting, updating data etc.
 */
public class PageData extends ElementData {
    public static final String KEY_CHILDREN = "content";
    public static final String KEY_VIDEOS = "video_content";
    public static final String KEY_SHOT_PATH = "shotPath";

    public static final boolean BRUSH_ON_TOP = true;
    public static final String KEY_BRUSHES = "brushes";

    /**
     * Filled once by the static block with the values of PageAttr's public static final String
     * fields; checkName accepts any name in this set.
     */
    private static Set<String> sAttrSet = new HashSet<>();

    static {
        // getFields returns only public fields, including inherited ones; fields of any other type
        // are ignored, and a field whose read fails is printed and skipped.
        Field[] fields = PageAttr.class.getFields();
        int m;
        for (Field field : fields) {
            m = field.getModifiers();
            if (Modifier.isFinal(m) && Modifier.isStatic(m) && Modifier.isPublic(m)) {
                if (field.getType() == String.class) {
                    try {
                        sAttrSet.add((String) field.get(null));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Container for every element whose isNewVideo is false; null until onInitialized, so
     * null-guarded methods do nothing or return empty results before then.
     */
    private GroupData mContentElement;
    //video
    private VideoBg mVideoBg;
    /**
     * Container for elements whose isNewVideo is true, built alongside mContentElement in
     * onInitialized.
     */
    private VideoContent mVideosElement;

    /**
     * Fired by setVideoBg and clearVideoBg after the background data changes.
     */
    private OnVideoBgChangeListener onVideoBgChangeListener;

    /**
     * Groups currently on the page, keyed by group id; emitChildAdded adds them, removeChild drops
     * them, and setElementId uses this map to detect dangling groupId values.
     */
    private HashMap<Integer, ElementGroup> mElementGroups = new HashMap<>();
    /**
     * Groups detached by removeChild because one of their members was removed; emitChildAdded
     * looks an element's groupId up here to reattach it.
     */
    private HashMap<Integer, ElementGroup> mRemovedGroups = new HashMap<>();

    private String mShotPath;

    private int mCanvasWidth;
    private boolean mSpecial;
    private boolean isLast;
    /**
     * Written by setBleedPrinting, while getBleedPrinting reads the project's value instead of
     * this field.
     */
    private float mBleedPrinting;

    public PageData(JsonObject2 jsonBase, int canvasWidth) {
        super(jsonBase);
        mCanvasWidth = canvasWidth;
    }

    @NonNull
    @Override
    protected String getIndexKey() {
        return "pageIndex";
    }

    /**
     * For each non-group element, a fresh id from EditorHelper.nextId is assigned unless the
     * element is a new video, which keeps its id. A positive groupId with no matching entry in
     * mElementGroups is cleared, so the element is treated as ungrouped. For example, groupId 7
     * with no group 7 becomes null, while 0 or the -1 default is left untouched.
     */
    private void setElementId(List<ElementData> elements) {
        for (int i = 0; i < elements.size(); i++) {
            ElementData element = elements.get(i);
            if (element instanceof ElementGroup) {
                ElementGroup group = (ElementGroup) element;
                // Groups get no new id; the call's result is discarded and the loop moves on.
                group.getElements();
                continue;
            }
            DataAttrs attrs = element.getAttrs();
            if (!element.isNewVideo()) {
                attrs.set("id", EditorHelper.nextId());
            }
            int groupId = attrs.getInt("groupId", -1);
            if (groupId > 0) {
                if (!mElementGroups.containsKey(groupId)) {
                    attrs.set("groupId", null);
                }
            }
        }
    }

    /**
     * Reached only through the VideoBg override in onInitialized, so the page duration follows the
     * background video.
     */
    private void setPageDuration(long value) {
        getAttrs().set("page_duration", value);
    }

    public void addChild(ElementData data) {
        // Only sets the page when it is missing; emitChildAdded later sets it unconditionally
        // anyway.
        if (data.getPageData() == null)
            data.setPageData(this);
        if (data.isNewVideo()) {
            addVideoChild(data);
        } else {
            addContentChild(data);
        }
    }

    /**
     * Add to the collection of primary Element data objects
     */
    public boolean addContentChild(ElementData data) {
        // Null or already-present data returns false without emitting anything, so calling this
        // twice for the same element is harmless.
        if (data == null) return false;
        if (getContentChildren().contains(data))
            return false;
        getContentChildren().add(data);
        this.emitChildAdded(data);
        // Group members are also added as separate list entries after the group, each with its own
        // emitChildAdded. Members already in the list are skipped, so a group with members A and
        // B, where A is present, adds only the group and B.
        if (data instanceof ElementGroup) {
            List<ElementData> elements = ((ElementGroup) data).getElements();
            for (int i = 0; i < elements.size(); i++) {
                ElementData child = elements.get(i);
                if (!getContentChildren().contains(child)) {
                    getContentChildren().add(child);
                    this.emitChildAdded(child);
                }
            }
        }
        return true;
    }

    /**
     * The listener is registered on both containers, so it hears changes to content and video
     * elements alike; whichever container is still null is skipped.
     */
    public void addOnChildChangeListener(GroupData.OnChildChangeListener listener, boolean weakRef) {
        if (mContentElement != null)
            mContentElement.addOnChildChangeListener(listener, weakRef);
        if (mVideosElement != null)
            mVideosElement.addOnChildChangeListener(listener, weakRef);
    }

    /**
     * Add data to the video object collection
     */
    public boolean addVideoChild(ElementData data) {
        // Mirrors addContentChild for the video list. A group's members go into the video list
        // whatever their own isNewVideo, although emitChildAdded still forwards each one by its
        // own flag.
        if (data == null) return false;
        if (getVideoChildren().contains(data))
            return false;
        getVideoChildren().add(data);
        this.emitChildAdded(data);
        if (data instanceof ElementGroup) {
            List<ElementData> elements = ((ElementGroup) data).getElements();
            for (int i = 0; i < elements.size(); i++) {
                ElementData child = elements.get(i);
                if (!getVideoChildren().contains(child)) {
                    getVideoChildren().add(child);
                    this.emitChildAdded(child);
                }
            }
        }
        return true;
    }

    public void buildChildrenIndexes() {
        // Passing null makes the overload return at once without reading any children.
        this.buildChildrenIndexes(null);
    }

    @Override
    protected boolean checkName(String name) {
        // The containers and mVideoBg are dereferenced without null checks, so this must run after
        // onInitialized.
        return super.checkName(name) || sAttrSet.contains(name)
                || mContentElement.checkName(name)
                || mVideosElement.checkName(name)
                || mVideoBg.checkName(name);
    }

    public void clearOnChildChangeListeners() {
        if (mContentElement != null)
            mContentElement.clearOnChildChangeListeners();
        if (mVideosElement != null)
            mVideosElement.clearOnChildChangeListeners();
    }

    public void clearVideoBg() {
        // The listener fires even when mVideoBg is null and nothing was cleared.
        if (mVideoBg != null)
            mVideoBg.setData(null);
        if (onVideoBgChangeListener != null)
            onVideoBgChangeListener.onVideoBgChange();
    }

    @Override
    protected void dispatchScale(float scaleFactor) {
        // Children are scaled before the page's own base scaling runs.
        if (mVideoBg != null)
            mVideoBg.dispatchScale(scaleFactor);
        if (mContentElement != null)
            mContentElement.dispatchScale(scaleFactor);
        if (mVideosElement != null)
            mVideosElement.dispatchScale(scaleFactor);
        super.dispatchScale(scaleFactor);
    }

    /**
     * Adopts the element into this page and forwards the add to exactly one container, chosen by
     * isNewVideo. It then does group bookkeeping: groups are registered, members with a live
     * parent group are added to it, and others whose groupId matches a parked group rejoin that
     * group.
     */
    protected void emitChildAdded(ElementData data) {
        data.setPageData(this);
        boolean dealVideo = data.isNewVideo();
        // Nested so a video element is never forwarded to mContentElement even when mVideosElement
        // is null.
        if (dealVideo)
            if (mVideosElement != null)
                mVideosElement.emitChildAdded(data);
        if (!dealVideo) {
            if (mContentElement != null)
                mContentElement.emitChildAdded(data);
        }
        if (data instanceof ElementGroup) {
            // Registering by id lets findGroupById and setElementId see the group.
            mElementGroups.put(data.getId(), (ElementGroup) data);
        } else {
            if (data.getParentGroup() != null) {
                // The group's bounds are recomputed after each member joins, so its frame covers
                // the new element.
                ElementGroup parentGroup = data.getParentGroup();
                parentGroup.addElement(data);
                parentGroup.resetBoundsAndRotate();
            } else {
                // Example: removeChild parked group 5 after deleting one of its members, and an
                // element with groupId 5 is added again. It joins group 5, the group's bounds are
                // reset, and the group is put back into the same list as the element.
                int groupId = data.getAttrs().getInt("groupId");
                if (mRemovedGroups.containsKey(groupId)) {
                    ElementGroup group = mRemovedGroups.get(groupId);
                    if (group != null) {
                        group.addElement(data);
                        group.resetBoundsAndRotate();
                        List<ElementData> parentContent;
                        if (dealVideo) {
                            parentContent = getVideoChildren();
                        } else {
                            parentContent = getContentChildren();
                        }
                        // The contains check stops the group from being added twice when several
                        // members return. The recursive call takes only the group branch, which
                        // re-registers the group in mElementGroups.
                        if (!parentContent.contains(group)) {
                            parentContent.add(group);
                            this.emitChildAdded(group);
                        }
                    }
                }
            }
        }
    }

    /**
     * Both containers are notified whichever list the element lives in.
     */
    public void emitOrderChanged(ElementData element, int direction) {
        if (mContentElement != null)
            mContentElement.emitOrderChanged(element, direction);
        if (mVideosElement != null)
            mVideosElement.emitOrderChanged(element, direction);
    }

    public List<ElementData> findChildByGroupId(int groupId) {
        // Searches content elements only; video elements with the same groupId are not returned.
        // Requires onInitialized to have run.
        return mContentElement.findChildByGroupId(groupId);
    }

    @Nullable
    public ElementGroup findGroupById(int id) {
        // Returns null for unknown ids and for groups that removeChild dropped or parked.
        return mElementGroups.get(id);
    }

    /**
     * Scans content children for the largest getIndex. Because of the >= test, the later element
     * in list order wins a tie, and an empty list returns null.
     */
    public ElementData findTopElement() {
        List<ElementData> children = mContentElement.getChildren();
        ElementData topElement = null;
        int topIndex = Integer.MIN_VALUE;
        for (int i = 0; i < children.size(); i++) {
            ElementData child = children.get(i);
            if (child.getIndex() >= topIndex) {
                topIndex = child.getIndex();
                topElement = child;
            }
        }
        return topElement;
    }

    public List<ElementData> getAllChildren() {
        // A new list with video children first, then content children, so adding to or removing
        // from it leaves the page unchanged.
        List<ElementData> children = new ArrayList<>();
        if (mVideosElement != null)
            children.addAll(mVideosElement.getChildren());
        if (mContentElement != null)
            children.addAll(mContentElement.getChildren());
        return children;
    }

    public float getBleedPrinting() {
        return getProjectData().getBleedPrinting();
    }

    public int getCanvasWidth() {
        return mCanvasWidth;
    }

    public List<ElementData> getContentChildren() {
        if (mContentElement == null) {
            // Before onInitialized a fresh empty list is returned, so anything added to it is
            // lost.
            return new ArrayList<>();
        }
        return mContentElement.getChildren();
    }

    public float getPageHeight() {
        return getAttrs().getFloat("size.height");
    }

    public float getPageWidth() {
        return this.getAttrs().getFloat("size.width");
    }

    /**
     * Video-typed elements are shifted down by 1000, so they sort below other elements with
     * comparable indexes. For example, a video at 3 compares as -997 and sorts before an image at
     * 0. When both adjusted values are -1, such as two unset indexes or two videos at 999, ids
     * decide the order instead.
     */
    public static final Comparator<ElementData> sElementIndexComparator = new Comparator<ElementData>() {
        @Override
        public int compare(ElementData o1, ElementData o2) {
            int index1;
            int index2;
            if (o1.getType().equals("video")) {
                index1 = o1.getIndex() - 1000;
            } else {
                index1 = o1.getIndex();
            }
            if (o2.getType().equals("video")) {
                index2 = o2.getIndex() - 1000;
            } else {
                index2 = o2.getIndex();
            }
            if (index1 == -1 && index2 == -1) {
                int compare1 = o1.getId();
                int compare2 = o2.getId();
                return compare1 == compare2 ? 0 : (compare1 > compare2 ? 1 : -1);
            } else {
                return index1 == index2 ? 0 : (index1 > index2 ? 1 : -1);
            }
        }
    };

    /**
     * 根据index排序，从下到上
     */
    protected List<ElementData> getSortedChildren() {
        List<ElementData> children = this.getContentChildren();
        // Groups go first in their list order and are not sorted; every non-group content element
        // follows, sorted with sElementIndexComparator.
        List<ElementData> sortedChildren = new ArrayList<>();
        List<ElementData> sortedChildrenBak = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) {
            ElementData data = children.get(i);
            if (data instanceof ElementGroup) {
                sortedChildren.add(data);
            } else {
                sortedChildrenBak.add(data);
            }
        }
        Collections.sort(sortedChildrenBak, sElementIndexComparator);
        sortedChildren.addAll(sortedChildrenBak);
        return sortedChildren;
    }

    public String getShotPath() {
        return mShotPath;
    }

    public String getThumbnail() {
        return getAttrs().getStr("thumbnail", "");
    }

    public int getTopIndex() {
        if (mContentElement == null)
            return 0;
        return mContentElement.getTopIndex();
    }

    public ElementData getVideoBg() {
        if (mVideoBg == null)
            return null;
        return mVideoBg.getData();
    }

    public List<ElementData> getVideoChildren() {
        if (mVideosElement == null)
            return new ArrayList<>();
        return mVideosElement.getChildren();
    }

    /**
     * Query the index that is higher than the current index and must be the lowest
     */
    public int indexGreatThen(int index) {
        // Among groups (using their highest member index) and ungrouped elements, returns the
        // smallest index strictly above the argument, or Integer.MAX_VALUE when none qualifies.
        // For example, with ungrouped 1, 4 and 6 and a group whose max is 3, a query of 2 returns
        // 3. A groupId that is missing or 0 counts as ungrouped.
        List<ElementData> children = this.getSortedChildren();
        int minIndex = Integer.MAX_VALUE;
        for (int i = 0; i < children.size(); i++) {
            ElementData child = children.get(i);
            int childIndex = child.getIndex();
            boolean isGroup = child instanceof ElementGroup;
            if (isGroup)
                childIndex = ((ElementGroup) child).getMaxIndex();
            if ((isGroup || child.getAttrs().getInt("groupId", 0) == 0)
                    && childIndex > index && childIndex < minIndex) {
                minIndex = childIndex;
            }
        }
        return minIndex;
    }

    /**
     * Query the index that is less than the current index, and be the highest one
     */
    public int indexLessThen(int index) {
        // Returns the largest index strictly below the argument, or Integer.MIN_VALUE when none
        // qualifies. Unlike indexGreatThen, a group is compared by its own getIndex, not its
        // member maximum. For example, with ungrouped indexes 1 and 4, a query of 4 returns 1.
        List<ElementData> children = this.getSortedChildren();
        int maxIndex = Integer.MIN_VALUE;
        for (int i = 0; i < children.size(); i++) {
            ElementData child = children.get(i);
            int childIndex = child.getIndex();
            if ((child instanceof ElementGroup || child.getAttrs().getInt("groupId", 0) == 0)
                    && childIndex < index && childIndex > maxIndex) {
                maxIndex = childIndex;
            }
        }
        return maxIndex;
    }

    public int indexOf(ElementData element, boolean isVideo) {
        // Returns the position in the chosen list, not the layer index, and -1 when the element is
        // absent.
        if (isVideo) {
            return getVideoChildren().indexOf(element);
        }
        return getContentChildren().indexOf(element);
    }

    /**
     * Initialize Element indexes: non-group elements are numbered in order, groups keep their index
     */
    public void initChildrenIndexes() {
        // Iterates over a copy of the content list and requires onInitialized. Non-group entries,
        // including group members listed individually, are numbered 0, 1, 2 in list order. Groups
        // are collected and have their own index set again afterwards, so [A, G, B] gives A=0 and
        // B=1 while G keeps its value.
        List<ElementData> children = new ArrayList<>(mContentElement.getChildren());
        List<ElementGroup> groups = new ArrayList<>();
        int index = 0;
        for (ElementData child : children) {
            if (child instanceof ElementGroup) {
                groups.add((ElementGroup) child);
            } else {
                child.setIndex(index);
                index++;
            }
        }
        for (ElementGroup group : groups) {
            group.setIndex(group.getIndex());
        }
    }

    public boolean isLast() {
        return isLast;
    }

    @Override
    public boolean isSpecial() {
        return mSpecial;
    }

    @Override
    public void notifyAttributeChanged(@NonNull String... names) {
        super.notifyAttributeChanged(names);
        // The page handles the change first, then each content child, then each video child.
        for (ElementData element : getContentChildren()
                ) {
            element.notifyAttributeChanged(names);
        }

        for (ElementData element : getVideoChildren()
                ) {
            element.notifyAttributeChanged(names);
        }
    }

    @Override
    public void notifyDataChange() {
        super.notifyDataChange();
        // Same order as notifyAttributeChanged: the page, then content children, then video
        // children.
        for (ElementData element : getContentChildren()
                ) {
            element.notifyDataChange();
        }
        for (ElementData element : getVideoChildren()
                ) {
            element.notifyDataChange();
        }
    }

    @Override
    protected void onInitialized() {
        // The anonymous subclass routes background-video duration changes into this page's
        // "page_duration" attribute.
        this.mVideoBg = new VideoBg(this.getJSONObject()) {
            @Override
            protected void onDurationChange(long duration) {
                PageData.this.setPageDuration(duration);
            }
        };
        mVideoBg.setPageData(this);
        this.mVideosElement = new VideoContent(this.getJSONObject());
        mVideosElement.setPageData(this);
        // Both containers get the page and the project before init runs; mVideoBg receives only
        // the page.
        mVideosElement.setProjectData(this.getProjectData());
        this.mContentElement = new GroupData(this.getJSONObject());
        mContentElement.setPageData(this);
        mContentElement.setProjectData(this.getProjectData());
        // The sub-objects are initialized before super.onInitialized, and setElementId runs last,
        // once both child lists have been loaded.
        mVideosElement.init();
        mVideoBg.init();
        mContentElement.init();
        super.onInitialized();
        setElementId(this.getContentChildren());
        setElementId(this.getVideoChildren());
    }

    @Override
    protected void onScaleAttribute(float scaleFactor) {
        // Children are scaled first, then the base attributes, then the page's own size and
        // background-picture box.
        if (mContentElement != null)
            mContentElement.onScaleAttribute(scaleFactor);
        if (mVideosElement != null)
            mVideosElement.onScaleAttribute(scaleFactor);
        super.onScaleAttribute(scaleFactor);
        DataAttrs attrs = this.getAttrs();
        float srcW = attrs.getFloat("size.width", 0.0F);
        float srcH = attrs.getFloat("size.height");
        // Sizes are rounded up. For example, a width of 375 at factor 1.5 is 562.5 and is stored
        // as 563. The background-picture values below are scaled without rounding, and any that
        // are missing count as 0.
        attrs.set("size.width", Math.ceil(srcW * scaleFactor));
        attrs.set("size.height", Math.ceil(srcH * scaleFactor));
        float bgpicleft = attrs.getFloat("bgpicleft", 0.0F) * scaleFactor;
        float bgpictop = attrs.getFloat("bgpictop", 0.0F) * scaleFactor;
        float bgpicwidth = attrs.getFloat("bgpicwidth", 0.0F) * scaleFactor;
        float bgpicheight = attrs.getFloat("bgpicheight", 0.0F) * scaleFactor;
        attrs.set("bgpicleft", bgpicleft);
        attrs.set("bgpictop", bgpictop);
        attrs.set("bgpicwidth", bgpicwidth);
        attrs.set("bgpicheight", bgpicheight);
    }

    public boolean removeChild(ElementData data) {
        // The remove goes to the container chosen by isNewVideo, and the bookkeeping below runs
        // only if that container reports success.
        boolean dealVideo = data.isNewVideo();
        boolean result;
        if (dealVideo) {
            result = mVideosElement.removeChild(data);
        } else {
            result = mContentElement.removeChild(data);
        }
        if (result) { //If deleted successfully
            if (data instanceof ElementGroup) { //If you are deleting an element group
                mElementGroups.remove(data.getId());
            } else {
                // The group is removed from the same list as the member and its removal emitted.
                // This method removes only the member and the group, so other members stay where
                // they are.
                if (data.getParentGroup() != null) { //The element belonged to a group: detach the group and keep it for later reuse
                    ElementGroup parentGroup = data.getParentGroup();
                    if (dealVideo) {
                        getVideoChildren().remove(parentGroup);
                        mVideosElement.emitChildRemoved(parentGroup);
                    } else {
                        getContentChildren().remove(parentGroup);
                        mContentElement.emitChildRemoved(parentGroup);
                    }
                    // Parking the group lets emitChildAdded reattach any later element that
                    // carries this groupId.
                    mRemovedGroups.put(parentGroup.getId(), parentGroup);
                    mElementGroups.remove(parentGroup.getId());
                }
            }
        }
        return result;
    }

    public void removeOnChildChangeListener(GroupData.OnChildChangeListener listener) {
        // Unregisters from both containers, mirroring addOnChildChangeListener.
        if (mContentElement != null)
            mContentElement.removeOnChildChangeListener(listener);
        if (mVideosElement != null)
            mVideosElement.removeOnChildChangeListener(listener);
    }

    public void setBleedPrinting(float bleedPrinting) {
        // Affects only mBleedPrinting; getBleedPrinting reads the project data instead.
        this.mBleedPrinting = bleedPrinting;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.mCanvasWidth = canvasWidth;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public void setOnVideoBgChangeListener(OnVideoBgChangeListener onVideoBgChangeListener) {
        this.onVideoBgChangeListener = onVideoBgChangeListener;
    }

    public void setShotPath(String shotPath) {
        // The path is kept both in the field and in the page attributes, but getShotPath reads
        // only the field.
        this.mShotPath = shotPath;
        getAttrs().set(KEY_SHOT_PATH, this.mShotPath);
    }

    @Override
    public void setSpecial(boolean special) {
        this.mSpecial = special;
    }

    public void setThumbnail(String thumbnail) {
        getAttrs().set("thumbnail", thumbnail);
    }

    public void setVideoBg(ElementData bg) {
        // The listener fires even when mVideoBg is null and the data was not stored.
        if (mVideoBg != null)
            mVideoBg.setData(bg);
        if (onVideoBgChangeListener != null)
            onVideoBgChangeListener.onVideoBgChange();
    }

    @Override
    public void writeJson(@NonNull JsonObject2 base, float scaleFactor) {
        // The background video, content, video container and base attributes all write into the
        // same base object in this order. No null checks are made, so this must run after
        // onInitialized.
        mVideoBg.writeJson(base, scaleFactor);
        mContentElement.writeJson(base, scaleFactor);
        mVideosElement.writeJson(base, scaleFactor);
        super.writeJson(base, scaleFactor);
    }

    public void buildChildrenIndexes(@Nullable SparseArray<ElementData> indexes) {
        // A null map is a no-op.
        if (indexes == null) {
            return;
        }
        // The map is keyed by layer index and holds groups and ungrouped elements only. Because
        // SparseArray.put replaces existing keys, a later entry in sorted order overwrites an
        // earlier one at the same index. For example, an ungrouped element at 5 replaces a group
        // at 5, since groups come first.
        List<ElementData> children = this.getSortedChildren();
        for (int i = 0; i < children.size(); i++) {
            ElementData child = children.get(i);
            if (child instanceof ElementGroup) {
                indexes.put(child.getIndex(), child);
            } else {
                if (child.getAttrs().getInt("groupId", 0) == 0) {
                    indexes.put(child.getIndex(), child);
                }
            }
        }
    }

    /**
     * Callback for background-video changes, fired by setVideoBg and clearVideoBg.
     */
    public interface OnVideoBgChangeListener {
        void onVideoBgChange();
    }
}
