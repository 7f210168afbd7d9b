/*
 * Checks SearchModelsKt's helpers and Category's Parcelable under Robolectric. selectedIndex picks
 * a filter item from a query map. toSerializableMap and toMap carry a query through a serializable
 * wrapper. A Category with a tip and one child is read back from a Parcel. sortFilter builds a
 * fresh three-item filter keyed by orderby on each call.
 */
package com.garlanex.store.data.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.garlanex.store.data.Tip;
import com.garlanex.store.data.TipDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the search and floor pages rest on: which item of a filter is selected for the query
 * in force, how the query travels in a Bundle, and how a category tree travels in a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFiltersTest {

    /**
     * Item values empty, new and hot sit at indexes 0, 1 and 2.
     */
    private static FilterItem sortFilter() {
        return new FilterItem("list", "排序", "orderby", new ArrayList<>(Arrays.asList(
                new PopupFilter("综合", "", ""), new PopupFilter("最新", "new", ""), new PopupFilter("最热", "hot", ""))));
    }

    @Test
    public void selectedIndexFollowsTheQueryAndFallsBackToTheFirstItem() {
        Map<String, String> query = new HashMap<>();
        assertEquals(0, SearchModelsKt.selectedIndex(sortFilter(), query));
        query.put("orderby", "hot");
        // hot matches the third item, index 2.
        assertEquals(2, SearchModelsKt.selectedIndex(sortFilter(), query));
        query.put("orderby", "unknown");
        // An unmatched value falls back to index 0, and so does an empty one.
        assertEquals(0, SearchModelsKt.selectedIndex(sortFilter(), query));
        query.put("orderby", "");
        assertEquals(0, SearchModelsKt.selectedIndex(sortFilter(), query));
    }

    @Test
    public void queryReadBackFromTheBundleIsACopy() {
        Map<String, String> query = new HashMap<>();
        query.put("spec", "poster");
        SerializableMap stored = SearchModelsKt.toSerializableMap(query);
        Map<String, String> readBack = SearchModelsKt.toMap(stored);
        // Writing to the read-back map must leave the wrapper's map without orderby, so toMap
        // gives a separate map.
        readBack.put("orderby", "new");
        assertEquals("poster", readBack.get("spec"));
        assertNull(stored.getMap().get("orderby"));
        assertNotSame(stored.getMap(), readBack);
    }

    @Test
    public void categoryTreeSurvivesAParcel() {
        Category child = SearchModelsKt.allSecondCategory();
        ArrayList<Category> children = new ArrayList<>();
        children.add(child);
        Category all = SearchModelsKt.allCategory();
        // Constructor arguments go by position. extra and tag are borrowed from allCategory, and
        // the single child comes from allSecondCategory.
        Category parent = new Category(7, "海报", "poster", "maka://store/site?alias=poster", true,
                new Tip("text", new TipDetail(null, "新", "#F35842", "#FFFFFF")), null, all.getExtra(),
                children, "store_category", all.getTag());

        Parcel parcel = Parcel.obtain();
        parent.writeToParcel(parcel, 0);
        // Rewinds to the start; otherwise createFromParcel would read from where writing ended.
        parcel.setDataPosition(0);
        Category read = Category.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(parent, read);
        assertEquals("新", read.getTips().getValue().getText());
        assertEquals(1, read.getSecondaryCategories().size());
        // The child read back keeps the spec-type tag that allSecondCategory gave it.
        assertEquals("spec", read.getSecondaryCategories().get(0).getTag().getType());
        assertTrue(read.getHas_tips());
    }
}
