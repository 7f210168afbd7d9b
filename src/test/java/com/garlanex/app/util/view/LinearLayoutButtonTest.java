/*
 * Builds a button group from an item layout and two string ids, then checks the text on each
 * button and the position each one reports on a tap.
 */
package com.garlanex.app.util.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garlanex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bottom button group: one button a string, inflated from the given layout. */
@RunWith(RobolectricTestRunner.class)
public class LinearLayoutButtonTest {

    /**
     * setData is given the item layout, the id of the text view in it, a second view id and the
     * string ids. Each string id yields one child.
     */
    private LinearLayoutButton twoButtons() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayoutButton buttons = new LinearLayoutButton(activity);
        buttons.setData(R.layout.store_flow_tab_layout_item, R.id.tv_content, R.id.ll_top_selector,
                new int[]{R.string.maka_city, R.string.maka_company});
        return buttons;
    }

    @Test
    public void eachStringGetsItsOwnButton() {
        LinearLayoutButton buttons = twoButtons();
        assertEquals(2, buttons.getChildCount());
        // Children follow the order of the string ids: 城市 first, then 公司.
        assertEquals("城市", ((TextView) buttons.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("公司", ((TextView) buttons.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aClickedButtonReportsItsPosition() {
        LinearLayoutButton buttons = twoButtons();
        int[] clicked = {-1};
        // clicked starts at -1, so a listener that is never called cannot pass. Tapping the second
        // child should report position 1.
        buttons.setOnClickButtonListeners((view, position) -> clicked[0] = position);
        buttons.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
    }
}
