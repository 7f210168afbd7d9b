/*
 * Saves a 200x100 bitmap as a PNG in the cache, then opens GrabCutPreviewActivity on that path
 * through the extra_path extra. It checks that the image is shown over a background pattern with
 * the same 2:1 shape. It checks that the download button writes exactly one content_ file,
 * matching the source's size, to the external pictures path and adds the save-success dialog. A
 * click on the main frame must then finish the activity with RESULT_OK.
 */
package com.garlanex.opencut.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.blankj.utilcode.util.PathUtils;
import com.garlanex.opencut.R;
import com.garlanex.opencut.util.BitmapSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The preview of a saved cut-out: shown over the transparency pattern, saved to the gallery, closed with RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class GrabCutPreviewActivityTest {

    @Test
    public void previewShowsTheCutOutSavesItAndReturnsOk() {
        // External storage is reported as mounted before the activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cut = new File(RuntimeEnvironment.getApplication().getCacheDir(), "grab_cut_1.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // BitmapSaver.save reports success as a boolean; the test stops here if the source PNG
        // could not be written.
        assertTrue(BitmapSaver.save(bitmap, cut.getAbsolutePath()));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrabCutPreviewActivity.class)
                .putExtra("extra_path", cut.getAbsolutePath());
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when they are looked up.
        ActivityController<GrabCutPreviewActivity> controller =
                Robolectric.buildActivity(GrabCutPreviewActivity.class, intent).setup();
        GrabCutPreviewActivity activity = controller.get();

        ImageView image = activity.findViewById(R.id.iv_image);
        assertNotNull(image.getDrawable());
        // the pattern is cut to the picture's 2:1 shape
        Bitmap pattern = ((BitmapDrawable) image.getBackground()).getBitmap();
        // Width over height of the background bitmap must be 2 within 0.02, matching 200/100. For
        // example, a 400x200 pattern passes, and a 400x210 one (1.905) fails.
        assertEquals(2f, (float) pattern.getWidth() / pattern.getHeight(), 0.02f);

        activity.findViewById(R.id.iv_download).performClick();
        // Idling the main looper runs work the click posted before the saved file and the dialog
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Only names starting with content_ are counted, so other files in the pictures folder do
        // not change the expected count of one.
        File[] saved = new File(PathUtils.getExternalPicturesPath()).listFiles((dir, name) -> name.startsWith("content_"));
        assertNotNull(saved);
        assertEquals(1, saved.length);
        // The saved file must have the same byte length as the cache file it came from.
        assertEquals(cut.length(), saved[0].length());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DialogSaveSuccess"));

        // Clicking the main frame closes the preview; the result code is read through the shadow
        // after the activity is finishing.
        activity.findViewById(R.id.fl_main).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
