/*
 * Tests the H5 editor's form field views and the Spec unit conversions. The init helper prepares a
 * view, then setData fills the title, tip, required mark and options from the field JSON, and the
 * colours from the style props. Missing members must hide parts or keep earlier text rather than
 * fail. The last test starts FormSettingActivity through start8 and checks which page its page
 * list selects.
 */
package com.garlanex.app.h5editor.editor.render.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.garlanex.app.R;

import com.garlanex.app.h5editor.data.FormItemAttrs;
import com.garlanex.app.h5editor.data.FormItemFactory;
import com.garlanex.app.h5editor.data.Spec;
import com.garlanex.app.h5editor.ui.activity.FormSettingActivity;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.util.json.JsonObject2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The H5 editor's form preview (one view per form field) and the page spec's unit rules. */
@RunWith(RobolectricTestRunner.class)
public class FormPreviewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets the device scale first and then builds the title; every view here is prepared this way
     * before setData.
     */
    private static <T extends FormItemView> T init(T view, float scale) {
        view.setDeviceScale(scale);
        view.initTitle();
        return view;
    }

    @Test
    public void choiceFieldShowsOptionsCountHintAndColours() throws Exception {
        // A checkbox field with two options per line, at least 1 and at most 3 choices, and three
        // options.
        JsonObject2 field = new JsonObject2("{\"name\":\"爱好\",\"oType\":\"checkbox\",\"numEachLine\":2,"
                + "\"requiredFlag\":true,\"most\":3,\"less\":1,"
                + "\"options\":[{\"text\":\"A\"},{\"text\":\"B\"},{\"text\":\"C\"}]}");
        JsonObject2 props = new JsonObject2("{\"style\":{\"color\":\"#ff0000\",\"formcolor\":\"#00ff00\"}}");
        FormRadioView view = init(new FormRadioView(context), 2f);

        view.setData(field, props);

        assertEquals(3, view.optionsGrid.getChildCount());
        // numEachLine 2 becomes the grid's column count, while all three options are still its
        // children.
        assertEquals(2, view.optionsGrid.getColNum());
        assertEquals("B", ((TextView) view.optionsGrid.getChildAt(1)).getText().toString());
        assertEquals("爱好", view.titleView.getText().toString());
        // The tip is built from less=1 and most=3.
        assertEquals("最少选1项，最多选3项", view.tipView.getText().toString());
        assertEquals(View.VISIBLE, view.requiredFlagView.getVisibility());
        // style.color #ff0000 colours the title; style.formcolor #00ff00 is checked on the option
        // marks below.
        assertEquals(Color.RED, view.titleView.getCurrentTextColor());
        // only the first option's mark takes the form colour
        RadioDrawable first = (RadioDrawable) ((TextView) view.optionsGrid.getChildAt(0)).getCompoundDrawables()[0];
        RadioDrawable second = (RadioDrawable) ((TextView) view.optionsGrid.getChildAt(1)).getCompoundDrawables()[0];
        assertEquals(Color.GREEN, first.getPaint().getColor());
        // The second mark keeps the fixed colour 0xFF979797 instead of the form colour.
        assertEquals(0xFF979797, second.getPaint().getColor());

        // setData again replaces the options instead of adding to them
        view.setData(field, props);
        assertEquals(3, view.optionsGrid.getChildCount());
    }

    @Test
    public void missingMembersFallBackInsteadOfFailing() throws Exception {
        FormDropDownView dropDown = init(new FormDropDownView(context), 1f);
        dropDown.setData(new JsonObject2("{\"name\":\"城市\",\"options\":[{\"text\":\"北京\"}]}"), new JsonObject2());
        // With no requiredFlag, most or less, both the tip and the required mark are hidden.
        assertEquals(View.GONE, dropDown.tipView.getVisibility());
        assertEquals(View.GONE, dropDown.requiredFlagView.getVisibility());

        // no options: the earlier text stays
        dropDown.setData(new JsonObject2("{\"name\":\"城市\"}"), new JsonObject2());
        // The dropdown's value field is its last child.
        TextFiledView value = (TextFiledView) dropDown.getChildAt(dropDown.getChildCount() - 1);
        assertEquals("北京", value.getText().toString());

        FormAdressView address = init(new FormAdressView(context), 1f);
        // Only requireDetail is set, so the province row is hidden while the detail field shows
        // the placeholder as its text.
        address.setData(new JsonObject2("{\"name\":\"地址\",\"requireDetail\":true,\"placeholder\":\"街道\"}"), new JsonObject2());
        assertEquals(View.GONE, address.provinceField.getVisibility());
        assertEquals(View.GONE, ((View) address.provinceField.getParent()).getVisibility());
        assertEquals(View.VISIBLE, address.detailField.getVisibility());
        assertEquals("街道", address.detailField.getText().toString());
        assertEquals("省/自治区/直辖市", address.provinceField.getText().toString());
    }

    @Test
    public void newChoiceItemFromFactoryRendersItsFourOptions() {
        // A radio item fresh from the factory carries four options and a default title, both used
        // as they are.
        JsonObject2 item = FormItemFactory.createItem(FormItemAttrs.TYPE_RADIO);
        FormRadioView view = init(new FormRadioView(context), 1f);
        view.setData(item, new JsonObject2());
        assertEquals(4, view.optionsGrid.getChildCount());
        assertEquals("单项选择", view.titleView.getText().toString());
    }

    @Test
    public void specConvertsPrintUnitsThroughDpi() {
        Spec spec = new Spec();
        spec.setDpi(300);
        spec.setUnit("mm");
        spec.setWidth(210);
        // 210 mm at 300 dpi gives 210 / 25.4 * 300 = 2480.3, kept as 2480.
        assertEquals(2480, spec.getPxWidth());
        // Going back, 2480 / 300 * 25.4 = 209.97, and the result drops the fraction to 209.
        assertEquals(209f, spec.get2Unit(2480), 0f);
        spec.setUnit("cm");
        // 21 cm is 210 mm, so it gives the same 2480 px.
        assertEquals(2480f, spec.get2Px(21), 0f);
        spec.setUnit(null);
        // With no unit, the width is taken as pixels unchanged.
        assertEquals(210, spec.getPxWidth());

        spec.setExportFormat("png//jpg");
        // The format string is split at every slash, so the double slash leaves an empty entry in
        // the middle; null gives an empty list.
        assertEquals(Arrays.asList("png", "", "jpg"), spec.toExportFormatList());
        spec.setExportFormat(null);
        assertEquals(Collections.emptyList(), spec.toExportFormatList());
    }

    @Test
    public void formSettingsReopenOnTheSavedLinkPage() throws Exception {
        // the form links to page 3 (stored 1-based) of a five-page work
        JsonObject2 form = new JsonObject2("{\"btnName\":\"提交\","
                + "\"linkInfo\":{\"openLink\":true,\"linkType\":\"page\",\"linkUrl\":\"\",\"linkPage\":3}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start8 only records the intent on the host's shadow; the settings activity is then built
        // from that recorded intent.
        FormSettingActivity.start8(host, new JSONData.JSONAttrSet(form), 5, 3);
        Intent started = shadowOf(host).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(FormSettingActivity.class, started).setup().get();
        // Runs posted tasks so that the page list has laid out its items before they are read.
        ShadowLooper.idleMainLooper();
        RecyclerView pages = settings.findViewById(R.id.recycler_page);
        String selected = null;
        // Takes the text of the selected page item. If none is selected, it stays null and the
        // assertion fails.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).isSelected()) {
                selected = ((TextView) pages.getChildAt(i)).getText().toString();
            }
        }
        // The stored linkPage 3 comes back as the item labelled 3.
        assertEquals("3", selected);
    }
}
