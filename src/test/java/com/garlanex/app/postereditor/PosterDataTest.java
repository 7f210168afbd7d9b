/*
 * Robolectric tests covering three things, each test building its own data. The first reads
 * element attributes from JSON with a dimension scale applied. The second stores ResourceData
 * records through the EditorDbHelper singleton. The third loads a project whose page list is
 * empty.
 */
package com.garlanex.app.postereditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import com.garlanex.app.postereditor.api.EditorDbHelper;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.resource.ResourceData;
import com.garlanex.app.util.json.JsonObject2;
import com.litesuits.orm.db.assit.QueryBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import com.garlanex.app.postereditor.data.ProjectData;

/** The poster editor's element attributes (dimensions, colours, dotted paths) and its local resource records. */
@RunWith(RobolectricTestRunner.class)
public class PosterDataTest {

    @Test
    public void attributesReadDimensionsColoursAndDottedPaths() throws Exception {
        JSONData.JSONAttrSet attrs = new JSONData.JSONAttrSet(
                new JsonObject2("{\"w\":\"24px\",\"h\":\"auto\",\"c\":\"#ff0000\",\"a\":\"rgba(0,0,255,0.5)\",\"bad\":\"nope\"}"));
        // Every dimension read below, defaults included, is multiplied by this scale.
        attrs.setDimenScale(2f);

        // 24px times 2 gives 48.
        assertEquals(48f, attrs.getDimen("w"), 0.001f);
        // "auto" is not read as a size; it comes back as -2.
        assertEquals(-2f, attrs.getDimen("h"), 0.001f);
        // The default is scaled as well: 5 times 2 gives 10.
        assertEquals(10f, attrs.getDimen("missing", 5f), 0.001f);

        assertEquals(Color.RED, attrs.getColor("c"));
        // An alpha of 0.5 becomes 128 out of 255.
        assertEquals(Color.argb(128, 0, 0, 255), attrs.getColor("a"));
        assertEquals(Color.GREEN, attrs.getColor("bad", Color.GREEN));

        // The dotted key is set as a path and read back as a string; another path under the same
        // prefix still falls back to its default.
        attrs.set("bullet.normal.size", 12);
        assertEquals("12", attrs.getStr("bullet.normal.size", null));
        assertEquals("x", attrs.getStr("bullet.other.size", "x"));
    }

    @Test
    public void resourceRecordIsSavedReplacedAndReadBackWithItsStyles() {
        EditorDbHelper db = EditorDbHelper.getInstance();
        assertNotNull(db);

        ResourceData font = new ResourceData();
        font.setId("font-1");
        font.setType(ResourceData.TYPE_FONT);
        font.setSource(new String[]{"fonts/a.ttf"});
        HashMap<String, Object> styles = new HashMap<>();
        styles.put("color", "#00ff00");
        styles.put("width", 120);
        font.setStyles(styles);
        db.saveOrUpdate(font);

        font.setName("Song");
        font.setStyle("width", "240");
        // The same id is saved again, so the row is replaced rather than duplicated, as the single
        // row below shows.
        db.saveOrUpdate(font);

        List<ResourceData> rows = db.query(new QueryBuilder<>(ResourceData.class).where("id=?", "font-1"));
        assertEquals(1, rows.size());
        ResourceData read = rows.get(0);
        assertEquals("Song", read.getName());
        assertEquals(Color.GREEN, read.getColor());
        // The width was set as the string "240" and is parsed to the int 240.
        assertEquals(240, read.getIntStyle("width", 0));
        assertEquals(1.5, read.getFloatStyle("scale", 1.5), 0.001);
        assertEquals("fonts/a.ttf", read.getSourceAt(0));
        // An index past the single source gives null rather than throwing.
        assertNull(read.getSourceAt(1));
    }

    @Test
    public void projectWithoutPagesLoadsWithNoPages() throws Exception {
        ProjectData project = new ProjectData(new JsonObject2("{\"json\":[]}"), 720, "poster");
        // The page limit is set before init, and an empty json array still yields zero pages.
        project.setMaxPage(2);
        project.init();
        assertEquals(0, project.getPageCount());
    }
}
