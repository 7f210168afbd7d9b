/*
 * Opens the team name editor with a two-character name, types twelve characters, then checks the
 * live counter, the shortened field and the name the save click hands back in the result intent.
 */
package com.garlanex.app.team.create;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garlanex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The team name editor: a name is kept to ten wide characters (twenty bytes) and handed back on save. */
@RunWith(RobolectricTestRunner.class)
public class EditTeamNameActivityTest {

    @Test
    public void aLongNameIsCutToTenWideCharactersAndReturned() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTeamNameActivity.class)
                .putExtra(EditTeamNameActivity.EXTRA_NAME, "设计");
        // setup() runs create, start and resume, so the views exist and the starting name is
        // already counted when the counter is read.
        Activity editor = Robolectric.buildActivity(EditTeamNameActivity.class, intent).setup().get();
        EditText name = editor.findViewById(R.id.et_name);
        TextView count = editor.findViewById(R.id.tv_num);
        assertEquals("2/10", count.getText().toString());

        // Twelve characters go in; the field keeps the first ten, so the last two are dropped and
        // the counter reaches its limit.
        name.setText("一二三四五六七八九十甲乙");
        assertEquals("一二三四五六七八九十", name.getText().toString());
        assertEquals("10/10", count.getText().toString());

        editor.findViewById(R.id.tv_save).performClick();
        // shadowOf reads the result code and intent the save click set, with no calling activity
        // needed to receive them.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("一二三四五六七八九十",
                shadowOf(editor).getResultIntent().getStringExtra(EditTeamNameActivity.EXTRA_NAME));
    }
}
