/*
 * Robolectric tests for the poster editor's panel views, each built on the application context and
 * checked for what it shows or reports. They cover the recent colour row, the text spacing panel,
 * the bottom tab header, export type names, both export sheets across an activity recreate, the
 * page turn panel, the font download button and PagesLayout's measuring. The CanvasCropView tests
 * run under native graphics so drawing and paths give real pixels and bounds. Most of them share
 * the 100 by 100 px view made by cropViewOf100Px.
 */
package com.garlanex.app.postereditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.AutoPlay;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.bg.LastColorAdapter;
import com.garlanex.app.postereditor.editor.bg.PageBgColorView;
import com.garlanex.app.postereditor.render.PageRender;
import com.garlanex.app.postereditor.render.view.PagesLayout;
import com.garlanex.app.postereditor.share.ExportTypeListAfterSavedDialogFragment;
import com.garlanex.app.postereditor.share.ExportTypeListAfterSavedDialogFragmentNew;
import com.garlanex.app.postereditor.share.view.ExportTypeItemView;
import com.garlanex.app.postereditor.ui.view.CanvasCropView;
import com.garlanex.app.postereditor.ui.view.FontDownloadBtn;
import com.garlanex.app.postereditor.ui.view.H5PageTurnSettingView;
import com.garlanex.app.postereditor.ui.view.editor.BottomTabHeader;
import com.garlanex.app.postereditor.ui.view.editor.TextIntervalBottomView;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.json.JsonObject2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The poster editor's background colour row, its text spacing panel and its export format choices. */
@RunWith(RobolectricTestRunner.class)
public class PosterPanelsTest {

    /**
     * Shared by every test; only the export sheets need an activity, and those tests build their
     * own.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void recentColoursFillTheRowInOrderAndReportTheTappedOne() {
        // Three colours fill the first three of the row's eight slots.
        LastColorAdapter adapter = new LastColorAdapter(Arrays.asList("#FF0000", "#00FF00", "#0000FF"));
        List<String> picked = new ArrayList<>();
        adapter.setColorSelectListener(picked::add);
        // The FrameLayout only serves as the parent for inflating the row.
        ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);

        PageBgColorView first = (PageBgColorView) holder.getView(R.id.color_1);
        PageBgColorView third = (PageBgColorView) holder.getView(R.id.color_3);
        assertEquals(Color.RED, first.getColor());
        assertEquals(Color.BLUE, third.getColor());
        // Relies on the slot ids color_1 to color_8 being consecutive integers in R. The five
        // unused slots are INVISIBLE, so they keep their place in the row.
        for (int i = 3; i < 8; i++) {
            assertEquals(View.INVISIBLE, holder.getView(R.id.color_1 + i).getVisibility());
        }

        // The listener gets the tapped slot's colour string exactly as it was given to the
        // adapter.
        holder.getView(R.id.color_2).performClick();
        assertEquals(Arrays.asList("#00FF00"), picked);
    }

    @Test
    public void lineSpacingIsRoundedClampedAndShownAsAMultiple() {
        TextIntervalBottomView panel = new TextIntervalBottomView(context);
        TextView label = panel.findViewById(R.id.interval);
        SeekBar bar = panel.findViewById(R.id.progress);

        // The label keeps two decimals, 1.23, and the bar counts tenths, so 1.234 gives 12.
        panel.setInterval(1.234f);
        assertEquals("1.23倍", label.getText().toString());
        assertEquals(12, bar.getProgress());

        // 5 lies above the range and is clamped to 4, which puts the bar at 40.
        panel.setInterval(5f);
        assertEquals("4.0倍", label.getText().toString());
        assertEquals(40, bar.getProgress());

        // 0.01 is raised to the floor of 0.1.
        panel.setInterval(0.01f);
        assertEquals("0.1倍", label.getText().toString());
    }

    @Test
    public void tabsAddedAfterClearingTheHeaderSwitchWithoutTheOldOnes() {
        BottomTabHeader header = new BottomTabHeader(context);
        List<String> shown = new ArrayList<>();
        // Adding A with true does not run its listener, as the final list shows; clearing must
        // also drop A so only B reacts.
        header.addTab("A", v -> shown.add("A"), true);
        header.clearTabs();
        header.addTab("B", v -> shown.add("B"), false);
        // Selecting by title runs the matching tab's listener once.
        header.setShowTitle("B");
        assertEquals(Arrays.asList("B"), shown);
    }

    @Test
    public void exportFormatNamesOfASpecMapToTheirTypes() {
        // Names map by their spec spelling, including the hyphenated gif-high.
        assertEquals(ExportTypeItemView.ExportType.PNG, ExportTypeItemView.ExportType.typeByName("png"));
        assertEquals(ExportTypeItemView.ExportType.GIF_HIGH, ExportTypeItemView.ExportType.typeByName("gif-high"));
        // An unknown name and null both map to UNSUPPORTED rather than throwing.
        assertEquals(ExportTypeItemView.ExportType.UNSUPPORTED, ExportTypeItemView.ExportType.typeByName("svg"));
        assertEquals(ExportTypeItemView.ExportType.UNSUPPORTED, ExportTypeItemView.ExportType.typeByName(null));
    }

    @Test
    public void exportSheetRestoredWithoutItsWorkClosesInsteadOfOfferingADownload() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ExportTypeListAfterSavedDialogFragment.newInstance(new MyProjectModel(), null, success -> { })
                .show(screen.get().getSupportFragmentManager(), "export");
        // Idling runs the pending fragment transaction, after which the sheet can be found by its
        // tag.
        ShadowLooper.idleMainLooper();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("export"));
        // a rotation: the system brings the sheet back without the work it was given
        screen.recreate();
        ShadowLooper.idleMainLooper();
        // After recreate the tag finds nothing: the restored sheet dismissed itself rather than
        // staying open.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("export"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shapeMaskImageIsWhiteAroundTheShapeAndClearInsideIt() {
        CanvasCropView crop = new CanvasCropView(context);
        crop.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        crop.layout(0, 0, 200, 200);
        // A blank 100 px image is placed over the rect (0,0,100,100) inside a 200 px view. It is
        // masked by a circle of radius 50 centred on (50,50).
        crop.setSourceImage(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), new RectF(0, 0, 100, 100), 0);
        Path circle = new Path();
        circle.addCircle(50, 50, 50, Path.Direction.CW);
        crop.setMaskPath(circle);
        crop.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

        // The mask image is read after one draw pass of the view.
        Bitmap mask = crop.getOutMaskImage();
        // (150,150) lies outside both the circle and the image, so it is white; the circle's
        // centre is clear.
        assertEquals(Color.WHITE, mask.getPixel(150, 150));
        assertEquals(Color.TRANSPARENT, mask.getPixel(50, 50));
    }

    @Test
    public void fontDownloadShowsTheDownloadedShareOfTheWholeSize() {
        FontDownloadBtn button = new FontDownloadBtn(context);
        button.setAllSize(12);
        // Worked number: 3 of 12 is a quarter, shown with one decimal as 25.0%.
        button.setDownloadSize(3);
        assertEquals("25.0%", ((TextView) button.findViewById(R.id.progress)).getText().toString());
    }

    @Test
    public void newExportSheetRestoredWithoutItsWorkClosesInsteadOfOfferingADownload() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ExportTypeListAfterSavedDialogFragmentNew.newInstance(new MyProjectModel(), null, success -> { })
                .show(screen.get().getSupportFragmentManager(), "export");
        ShadowLooper.idleMainLooper();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("export"));
        // a rotation: the system brings the sheet back without the work it was given
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("export"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shapeCutOfACropBoxAtTheRightEdgeKeepsItsMarginInsideTheView() {
        CanvasCropView crop = cropViewOf100Px();
        // a wide photo: shown across the right edge, the crop box reaches it
        crop.setSourceImage(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), new RectF(20, 20, 100, 100), 0);

        // The box spans 20 to 100, 80 px across, and the cut with a 10 px margin is expected to
        // have that same width.
        Bitmap cut = crop.getCroppedBitmapWithMargin(10);
        assertEquals(80, cut.getWidth());
    }

    /** A crop view measured and laid out at 100 x 100 px. */
    private CanvasCropView cropViewOf100Px() {
        // Exact measure specs and a layout give the view a known size before any image is set.
        CanvasCropView crop = new CanvasCropView(context);
        crop.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        crop.layout(0, 0, 100, 100);
        return crop;
    }

    @Test
    public void pagesStackedInAScrollViewTakeTheirSummedHeight() {
        PagesLayout pages = new PagesLayout(context);
        // Two PageRender children, each 300 high, inside a ScrollView only 400 high.
        pages.addView(new PageRender(context), new ViewGroup.LayoutParams(200, 300));
        pages.addView(new PageRender(context), new ViewGroup.LayoutParams(200, 300));
        ScrollView scroll = new ScrollView(context);
        scroll.addView(pages);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 200, 400);

        // The ScrollView lets its child measure at full height, so the layout takes 300 + 300 =
        // 600 rather than the 400 available.
        assertEquals(600, pages.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureSetAgainAfterADragCropsItsOwnPixelsUnderTheCropBox() {
        CanvasCropView crop = cropViewOf100Px();
        crop.setSourceImage(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), new RectF(20, 20, 100, 100), 0);
        crop.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // A 20 px drag to the left, from x 50 to x 30, moves the picture under the box.
        crop.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        crop.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 50, 0));
        crop.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 30, 50, 0));
        // another picture: placed afresh, 0.8 screen pixels a bitmap pixel from (5.6, 5.6)
        crop.setSourceImage(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), new RectF(20, 20, 100, 100), 0);
        crop.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        // the crop box fills the view, 0..100 on screen: bitmap 0..118 across, all 100 down
        RectF pixels = crop.getCropResult().rawIntersectionRect;
        assertEquals(0f, pixels.left, 0.01f);
        assertEquals(0f, pixels.top, 0.01f);
        assertEquals(118f, pixels.right, 0.01f);
        assertEquals(100f, pixels.bottom, 0.01f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropRatioSetAfterTheFirstDrawCropsThePixelsUnderTheRescaledPicture() {
        CanvasCropView crop = cropViewOf100Px();
        crop.setSourceImage(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), new RectF(20, 20, 100, 100), 0);
        // This first draw places the picture at 0.8 scale, turning 200 by 100 into the 160 by 80
        // named below.
        crop.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // a square crop box over the whole view: the 160x80 picture is scaled by 1.25 and moved
        // down 5.5 to cover it, one screen pixel a bitmap pixel from (-5.5, 0)
        crop.setShowRect(new RectF(0, 0, 100, 100));
        // Setting the ratio after the draw rescales the picture to the new box rather than keeping
        // the old placement.
        crop.setCropRatio(1f);

        // Worked numbers: 0.8 times 1.25 is 1, so screen x maps to x + 5.5. Across, 0 to 100
        // becomes 5.5 to 105.5; down, 0 to 100 stays as it is.
        RectF pixels = crop.getCropResult().rawIntersectionRect;
        assertEquals(5.5f, pixels.left, 0.01f);
        assertEquals(0f, pixels.top, 0.01f);
        assertEquals(105.5f, pixels.right, 0.01f);
        assertEquals(100f, pixels.bottom, 0.01f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapOnAShapeCropPictureWithNoShownRectIsNoClick() {
        // the shape editor's crop view, which is never given a shown rect
        CanvasCropView crop = cropViewOf100Px();
        // A null shown rect, as the shape editor gives.
        crop.setSourceImage(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), null, 0);
        crop.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        List<View> clicked = new ArrayList<>();
        crop.setOnClickListener(clicked::add);

        crop.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // The up event is consumed and returns true, yet no click is dispatched.
        assertTrue(crop.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 50, 0)));
        assertTrue(clicked.isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void maskDrawnThroughTheGetterIsFittedToTheCropWhenTheRatioIsSet() {
        CanvasCropView crop = cropViewOf100Px();
        crop.setSourceImage(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), null, 0);
        crop.setShowRect(new RectF(0, 0, 80, 40));
        // The path from the getter is changed in place, so the view's own mask gets the 20 by 10
        // rectangle.
        crop.getMaskPath().addRect(0, 0, 20, 10, Path.Direction.CW);
        crop.setCropRatio(2f);

        RectF mask = new RectF();
        crop.getMaskPath().computeBounds(mask, false);
        // The 20 by 10 mask, already 2 to 1, is scaled by 4 to fill the 80 by 40 shown rect.
        assertEquals(new RectF(0, 0, 80, 40), mask);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontDownloadButtonDrawsItsPillAndTheOverlayLeftToDownload() {
        FontDownloadBtn button = new FontDownloadBtn(context);
        button.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 200, 40);
        button.setAllSize(4);
        // One of four is downloaded, which covers the first 50 of the 200 px.
        button.setDownloadSize(1);
        Bitmap shown = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(shown));

        // The corner lies outside the rounded pill, so nothing is drawn there.
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0));
        assertEquals(Color.parseColor("#187CEA"), shown.getPixel(20, 20));
        // x 180 lies in the part not yet downloaded, where the overlay is drawn; only its red
        // channel is checked.
        assertTrue(Color.red(shown.getPixel(180, 20)) > 0x80);
    }

    @Test
    public void pageTurnPanelShowsThePagesStoredAutoTurn() throws Exception {
        AutoPlay autoPlay = new AutoPlay();
        autoPlay.setIsAutoPlay(true);
        autoPlay.setAutoPlayTime(7800);
        H5PageTurnSettingView panel = new H5PageTurnSettingView(context);
        panel.setData(autoPlay, new PageData(new JsonObject2("{\"size\":{\"width\":640,\"height\":1008}}"), 1080));

        assertTrue(((CheckBox) panel.findViewById(R.id.auto_turn_rb)).isChecked());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.auto_setting_layout).getVisibility());
        // The stored 7800 ms shows as 39 on the bar and 7.8 on the label.
        assertEquals(39, ((SeekBar) panel.findViewById(R.id.time_seekbar)).getProgress());
        assertEquals("7.8", ((TextView) panel.findViewById(R.id.time)).getText().toString());
        // Showing the panel leaves the stored time unchanged.
        assertEquals(7800, autoPlay.getAutoPlayTime());
    }
}
