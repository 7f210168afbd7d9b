/*
 * Runs the native and web editors end to end under Robolectric against AppServer. Templates are
 * opened, elements restyled, pictures and textures swapped, works saved and reopened, and photo
 * pickers driven through a simulated camera. Each test signs in with a fresh phone number in
 * signIn and logs out in signOut, while the server lives for the whole class. The helpers poll
 * instead of waiting on callbacks: await and idle sleep in 20 ms steps and drain the main looper,
 * editorStartedBy turns a started intent into a built editor, and saveAndReopen saves and then
 * opens the saved work again. Native graphics mode lets the pixel checks read colours that were
 * actually drawn.
 */
package com.garlanex.app.postereditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.common.base.template.bean.MyProjectModel;
import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.editor.render.H5ProjectRender;
import com.garlanex.app.h5editor.ui.activity.H5EditorActivity;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.render.ElementRender;
import com.garlanex.app.postereditor.ui.activity.PosterEditorActivity;
import com.garlanex.app.store.event.ProjectListRefreshEvent;
import com.garlanex.app.store.mission.template.TemplateDataMission;
import com.garlanex.app.util.AppManager;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/**
 * The editors' jobs as a user runs them: a store template opened for editing (its pages in the screen's free
 * height, with their elements), saved and reopened from the works list, and a web template's work opened in the
 * web editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditingJobsTest {

    /**
     * Counts sign-ins in this JVM. It is static because JUnit makes a new test instance for every
     * test, and a per-instance counter would give each test the same number.
     */
    private static int phones;
    /**
     * The repository signIn used. signOut logs out through it, and the camera upload test reads
     * the signed-in user from it.
     */
    private UserRepo repo;

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /**
     * Signs in a new user (a code the stand-in "sent"), the app's start registered. ButterKnife takes no click
     * after one until the main looper has run; a test that ended right after a click left its clicks off.
     */
    @Before
    public void signIn() throws Exception {
        // The debounce flag is a private static shared by every ButterKnife click listener in the
        // process, so it is reached through reflection and switched back on before each test.
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // FileProvider keeps an authority's folders for the whole run; each test's app has folders of its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The static map is emptied on the next line, so FileProvider rebuilds its paths from this
        // test's application on first use.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        AppManager.getInstance().register(RuntimeEnvironment.getApplication());
        // The suffix runs 2100, 2101, 2102 and so on, one per test, so no test reuses a number
        // whose code or account an earlier test left on the server.
        String phone = "1380000" + (2100 + phones++);
        repo = DefaultUserRepo.getInstance();
        // The code is requested first because AppServer.lastCode reads what was issued for this
        // number. Both calls block, so the test body starts signed in.
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();
    }

    @After
    public void signOut() {
        // Blocks until the logout completes, so the next test's signIn starts with no session.
        repo.logout(true).subscribeOn(Schedulers.io()).blockingFirst();
    }

    /**
     * Checks the supplier first and returns at once if it already gives a value. Otherwise it
     * fails the assertion after 15 s, and in between it drains the main looper and sleeps 20 ms
     * each round. Suppliers that pop intents with getNextStartedActivity throw away every
     * non-matching intent they see.
     */
    private static <T> T await(Supplier<T> value, String what) throws InterruptedException {
        T got;
        for (long end = System.currentTimeMillis() + 15_000; (got = value.get()) == null; Thread.sleep(20)) {
            assertTrue(what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        return got;
    }

    /**
     * Drains the main looper every 20 ms for the given wall-clock time. It is used where there is
     * no value to poll, only work that needs to settle.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
    }

    /** The editor screen the activity started, built and shown, its work loaded and laid out. */
    private static PosterEditorActivity editorStartedBy(Activity activity) throws InterruptedException {
        // the screens started before (the app's started screens are one list) are passed over
        Intent started = await(() -> {
            // Each call pops one started intent. Intents whose class name does not end in
            // EditorActivity, such as other screens started earlier, are dropped for good.
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().endsWith("EditorActivity") ? next : null;
        }, "no editor opened");
        // H5EditorActivity is built as itself when the intent names it, and any other editor is
        // built as PosterEditorActivity. The bounded Class type means H5EditorActivity is a
        // PosterEditorActivity.
        Class<? extends PosterEditorActivity> screen = H5EditorActivity.class.getName()
                .equals(started.getComponent().getClassName()) ? H5EditorActivity.class : PosterEditorActivity.class;
        // visible() attaches the window, so views get real sizes and window positions for the
        // later layout and pixel checks.
        PosterEditorActivity editor = Robolectric.buildActivity(screen, started).setup().visible().get();
        // getProjectData stays null until the work has loaded. The 1.5 s of idling afterwards lets
        // the pages lay out before the test reads sizes.
        await(() -> editor.getEditorController().getProjectData(), "work not loaded");
        idle(1500);
        return editor;
    }

    /** As the template page's "use" button: the store template in full, opened in the native editor. */
    private static PosterEditorActivity openTemplate(String templateId) throws InterruptedException {
        // TemplateDataMission delivers the template through a callback. The AtomicReference
        // carries it to the polling loop, and await waits until it is set.
        AtomicReference<TemplateModel> template = new AtomicReference<>();
        new TemplateDataMission(templateId).load(template::set);
        // A plain FragmentActivity acts as the screen the editor is opened from, and its started
        // intents are where editorStartedBy looks.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditorHelper.openTemplate(page, await(template::get, "no template"), "test");
        return editorStartedBy(page);
    }

    /** The save button's save, then the saved work opened again from the works list. */
    private static PosterEditorActivity saveAndReopen(PosterEditorActivity editor) throws InterruptedException {
        // The subscription is made before the click so the refresh event that the save posts
        // cannot be missed. That event carries the saved work.
        AtomicReference<ProjectListRefreshEvent> saved = new AtomicReference<>();
        EventBus.getInstance().subscribe(ProjectListRefreshEvent.class, saved::set);
        editor.onSaveClick();
        MyProjectModel work = await(saved::get, "no work saved").getProject();
        FragmentActivity works = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The work from the event is reopened, so the checks that follow read what was stored, not
        // the first editor's copy in memory.
        new JumpUtil().openProject(works, work, "我的作品", "", false, true);
        return editorStartedBy(works);
    }

    /** The element renders shown on the editor's current page. */
    private static List<ElementRender<?>> renders(PosterEditorActivity editor) {
        List<ElementRender<?>> out = new ArrayList<>();
        collect(editor.getEditorController().getCurrentPageRender(), out);
        return out;
    }

    /**
     * Depth-first, with a parent checked before its children. A render that is also a ViewGroup is
     * added and then searched, so nested renders are listed too, in child-index order.
     */
    private static void collect(View view, List<ElementRender<?>> out) {
        if (view instanceof ElementRender) {
            out.add((ElementRender<?>) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first render in collect's order whose data type matches. The AssertionError
     * fails the test when the current page has none.
     */
    private static ElementRender<?> render(PosterEditorActivity editor, String type) {
        for (ElementRender<?> render : renders(editor)) {
            if (type.equals(render.getData().getType())) {
                return render;
            }
        }
        throw new AssertionError("no " + type + " on the page");
    }

    /** The screen as drawn, saved under target/screenshots/ to be looked at. */
    static void capture(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void h5PagesTakeTheScreensFreeHeight() throws Exception {
        // Selecting the picture and then tapping the empty render layout leaves nothing selected,
        // which is the state the drawer and height checks below expect.
        PosterEditorActivity editor = openTemplate("T0001");
        render(editor, "pic").performClick();
        idle(500);
        editor.findViewById(R.id.render_layout).performClick();
        idle(500);
        capture(editor, "editor-h5-opened");
        // nothing selected: the empty drawer is down, the height buttons free
        int[] drawer = new int[2];
        int[] button = new int[2];
        editor.findViewById(R.id.layout_editor_drawer_bottom).getLocationInWindow(drawer);
        editor.findViewById(R.id.heightAuto).getLocationInWindow(button);
        // Window y grows downward, so the drawer's top at or below the button's bottom means the
        // drawer covers no part of the button.
        assertTrue(drawer[1] >= button[1] + editor.findViewById(R.id.heightAuto).getHeight());
        View render = ((ViewGroup) editor.findViewById(R.id.render_layout)).getChildAt(0);
        assertTrue(render instanceof H5ProjectRender);
        // The render takes the screen height minus the status bar and two fixed bars of 42 dp and
        // 225 dp. Under the configured xhdpi, at 2 px per dp, those bars are 84 px and 450 px.
        assertEquals(DensityUtil.screenHeight() - DensityUtil.statusBarHeight(editor.getResources())
                - DensityUtil.dp(42) - DensityUtil.dp(225), render.getHeight());
        // the page scaled into it
        View page = editor.getEditorController().getCurrentPageRender();
        // A page more than half the render's height shows it was scaled to fill the space. The
        // message prints both heights if the check fails.
        assertTrue(page.getHeight() + " of " + render.getHeight(), page.getHeight() > render.getHeight() / 2);
    }

    @Test
    public void savedWorkReopensWithItsPages() throws Exception {
        PosterEditorActivity editor = openTemplate("T0001");
        // The pages are captured before saving. They are compared afterwards by count and, page by
        // page, by the ordered list from types.
        List<PageData> pages = editor.getEditorController().getProjectData().getPages();
        PosterEditorActivity reopened = saveAndReopen(editor);
        capture(reopened, "editor-reopened");
        List<PageData> again = reopened.getEditorController().getProjectData().getPages();
        assertEquals(pages.size(), again.size());
        for (int i = 0; i < pages.size(); i++) {
            assertEquals(types(pages.get(i)), types(again.get(i)));
        }
    }

    /**
     * One string per content element, made of its type and its con attribute, or an empty string
     * when con is absent. Two pages match only when they hold the same elements in the same order.
     */
    private static List<String> types(PageData page) {
        List<String> out = new ArrayList<>();
        for (ElementData element : page.getContentChildren()) {
            out.add(element.getType() + " " + element.getAttrs().getStr("con", ""));
        }
        return out;
    }

    @Test
    public void webTemplatesWorkOpensInTheWebEditor() throws Exception {
        AtomicReference<TemplateModel> template = new AtomicReference<>();
        new TemplateDataMission("T0007").load(template::set);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the template page's "use" button on a web (wap) template
        new JumpUtil().openTemplateEditor(page, await(template::get, "no template"), "T0007", "", "", true, false,
                "", "", "", 0, "", "", "wap");
        // a member's tip: "继续编辑" goes on
        View root = await(() -> ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().getWindow().getDecorView(), "no tip");
        // findViewsWithText matches views whose text contains the label, ignoring case. get(0)
        // throws if the tip has no such button.
        ArrayList<View> buttons = new ArrayList<>();
        root.findViewsWithText(buttons, "继续编辑", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // This await pops the first intent started from the page, whichever it is, and the next
        // line checks that it is the web editor.
        Intent started = await(() -> shadowOf(page).getNextStartedActivity(), "no web editor opened");
        assertEquals("com.garlanex.app.neteditor.NetEditorActivity", started.getComponent().getClassName());
        // the web editor loads the work's editor address, which the stand-in serves, and knows the work it edits
        String url = started.getStringExtra("url");
        org.robolectric.android.controller.ActivityController<com.garlanex.app.neteditor.NetEditorActivity> screen =
                Robolectric.buildActivity(com.garlanex.app.neteditor.NetEditorActivity.class, started).setup().visible();
        com.garlanex.app.neteditor.NetEditorActivity web = screen.get();
        capture(web, "web-editor");
        // The work id held by the web editor must be all digits, and the loaded url must start
        // with AppServer's works/<id>/editor path.
        String id = web.getMWorkId();
        assertTrue(url, id.matches("\\d+") && url.startsWith(AppServer.baseUrl() + "/works/" + id + "/editor"));
        assertEquals(url, ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.wv_editor)).getUrl());
        // Opening a connection and reading the response code performs a GET, so 200 means the
        // server really serves the editor address.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
        // its page (the work's preview, the share page's link and QR code) is an address a device loads
        String viewer = com.common.net.ApiClient.getInstance().create(com.garlanex.app.util.http.HttpApi.class).getWorkDetailWithUid(
                com.garlanex.app.presenter.login.UserManager.getInstance().getUserId(), id)
                .subscribeOn(Schedulers.io()).blockingFirst().getViewerUrl();
        // The viewer address comes from the work detail request, made with the signed-in user's id
        // and the work id, and must be the works/<id>/view path.
        assertEquals(AppServer.baseUrl() + "/works/" + id + "/view", viewer);
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(viewer).openConnection()).getResponseCode());
        // The web editor activity is taken through pause, stop and destroy at the end of this
        // test.
        screen.pause().stop().destroy();
    }

    @Test
    public void templatesOpenWithTheirElementsInBothEditors() throws Exception {
        // T0001 opens in H5EditorActivity with two pages. T0002 below opens in the plain
        // PosterEditorActivity.
        PosterEditorActivity h5 = openTemplate("T0001");
        capture(h5, "editor-h5-elements");
        assertTrue(h5 instanceof H5EditorActivity);
        assertEquals(2, h5.getEditorController().getProjectData().getPageCount());
        // The text render's inner view is a TextView, so the template's title text can be read
        // straight from it.
        assertEquals("618大促海报", ((TextView) render(h5, "ptext").getInnerView()).getText().toString());
        assertTrue(render(h5, "pic").getWidth() > 0);

        // an adaptive-height poster
        PosterEditorActivity poster = openTemplate("T0002");
        capture(poster, "editor-poster-elements");
        assertEquals(PosterEditorActivity.class, poster.getClass());
        assertTrue(render(poster, "ptext").getHeight() > 0);
        assertTrue(render(poster, "pic").getWidth() > 0);
    }
    /** A tap on a colour cell of the picker. */
    private static void tapColour(com.garlanex.app.postereditor.editor.text.ColorPickerView picker, int index) {
        // Cells are taken as square: the cell size is the picker's width divided by its column
        // count, used on both axes. Index runs row by row, so with 6 columns index 3 lands at row
        // 0, column 3, at (3.5 × cell, 0.5 × cell), and index 7 at row 1, column 1.
        int cols = picker.getCols();
        float cell = picker.getWidth() / (float) cols;
        float x = cell * (index % cols + 0.5f);
        float y = cell * (index / cols + 0.5f);
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a single tap on that cell.
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The page tapped, a colour of its background panel picked: the colour. */
    private static int pickPageColour(PosterEditorActivity editor, int index) throws InterruptedException {
        // Tapping the page's inner view rather than an element opens the background panel, whose
        // colour picker is read below.
        editor.getEditorController().getCurrentPageRender().getInnerView().performClick();
        idle(500);
        com.garlanex.app.postereditor.editor.text.ColorPickerView colours =
                editor.findViewById(R.id.layout_setting).findViewById(R.id.colorPicker);
        tapColour(colours, index);
        idle(500);
        // The picker's reported colour is returned, so the caller can expect exactly it in the
        // page's bgcolor attribute.
        return colours.getSelectedColor();
    }

    @Test
    public void pageBackgroundColourIsPickedAndKept() throws Exception {
        PosterEditorActivity editor = openTemplate("T0001");
        // Index 1 is the second cell of the background picker's first row.
        int colour = pickPageColour(editor, 1);
        capture(editor, "editor-background");
        // The panel's settings tab must show the colour label, and the texture tab must have
        // width, so both tabs are laid out.
        assertEquals("颜色", ((TextView) editor.findViewById(R.id.tv_setting)).getText().toString());
        assertTrue(editor.findViewById(R.id.tv_texture).getWidth() > 0);
        assertTrue(editor.findViewById(R.id.layout_setting).isShown());
        assertEquals(colour, editor.getEditorController().getCurrentPage().getAttrs().getColor("bgcolor"));

        PosterEditorActivity reopened = saveAndReopen(editor);
        capture(reopened, "editor-background-reopened");
        assertEquals(colour, reopened.getEditorController().getCurrentPage().getAttrs().getColor("bgcolor"));
    }

    /** Where the shown background panel stands in the window, after a tap on the page. */
    private static int[] backgroundPanelAt(PosterEditorActivity editor) throws InterruptedException {
        editor.getEditorController().getCurrentPageRender().getInnerView().performClick();
        idle(500);
        View panel = shown(editor, com.garlanex.app.postereditor.ui.view.editor.BgBottomView.class);
        // where the next layout puts it
        panel.requestLayout();
        idle(300);
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        return at;
    }

    @Test
    public void pageTextureIsPickedAndKeptWhereverThePanelWasOpenedFrom() throws Exception {
        PosterEditorActivity editor = openTemplate("T0001");
        // fresh is the panel's position when it is opened straight from the page, and again is its
        // position after the layer panel was used and closed. Only the y coordinates must match.
        int[] fresh = backgroundPanelAt(editor);
        // the layers: a row tapped, then closed; the page's panel opens where it did
        editor.findViewById(R.id.layer).performClick();
        idle(800);
        androidx.recyclerview.widget.RecyclerView layers = editor.findViewById(R.id.rv_editor_layer_elements);
        // The first layer row must have a height before it is tapped, otherwise the click would
        // hit a row the user cannot see.
        assertTrue(layers.getChildAt(0).getHeight() > 0);
        layers.getChildAt(0).performClick();
        idle(500);
        View close = editor.findViewById(R.id.close_config_ing);
        assertTrue(close.isShown() && close.getWidth() > 0);
        close.performClick();
        idle(500);
        int[] again = backgroundPanelAt(editor);
        capture(editor, "editor-background-after-layers");
        assertEquals(fresh[1], again[1]);
        // the textures tab (tapped twice): its grid of textures, one tapped
        View tab = editor.findViewById(R.id.tv_texture);
        assertTrue(tab.isShown() && tab.getWidth() > 0);
        tab.performClick();
        idle(300);
        tab.performClick();
        idle(300);
        androidx.recyclerview.widget.RecyclerView textures =
                editor.findViewById(R.id.layout_texture).findViewById(R.id.recycler);
        // Waits until the texture grid has bound a first cell, then until that cell's thumbnail
        // holds a drawable.
        View first = await(() -> textures.getChildCount() > 0 ? textures.getChildAt(0) : null, "no textures");
        android.widget.ImageView thumb = first.findViewById(R.id.iv_thumb);
        await(() -> thumb.getDrawable(), "texture not shown in its grid");
        capture(editor, "editor-textures");
        // The grid must be taller than one cell, and the thumbnail taller than half its cell, so
        // the textures are shown at a usable size.
        assertTrue(textures.getHeight() + " high", first.getHeight() > 0 && textures.getHeight() > first.getHeight());
        assertTrue(thumb.getHeight() > first.getHeight() / 2);
        first.performClick();
        // The picked texture's address is stored as the page's bgpic attribute. served fetches
        // that image's centre pixel, and the page's drawn colour must come within alike's
        // tolerance of it.
        String texture = editor.getEditorController().getCurrentPage().getAttrs().getStr("bgpic");
        int tile = served(texture);
        // Polling keeps redrawing the page until the texture has loaded and been painted.
        await(() -> alike(pageColour(editor), tile) ? true : null, "texture not drawn");
        capture(editor, "editor-texture-picked");

        PosterEditorActivity reopened = saveAndReopen(editor);
        capture(reopened, "editor-texture-reopened");
        // After reopening, the same address must be stored and the same colour drawn.
        assertEquals(texture, reopened.getEditorController().getCurrentPage().getAttrs().getStr("bgpic"));
        await(() -> alike(pageColour(reopened), tile) ? true : null, "texture not drawn after reopening");
    }

    /** The colour the page shows near its bottom, where the template puts nothing. */
    private static int pageColour(PosterEditorActivity editor) {
        // Draws only the page render into a bitmap of its own size and samples it centred, 20 px
        // above the bottom edge. The page must be at least 20 px high for that row to exist.
        View page = editor.getEditorController().getCurrentPageRender();
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        return bitmap.getPixel(page.getWidth() / 2, page.getHeight() - 20);
    }

    @Test
    public void undoAndRedoTakeBackAndRedoAnEdit() throws Exception {
        PosterEditorActivity editor = openTemplate("T0001");
        ElementRender<?> text = render(editor, "ptext");
        text.performClick();
        idle(500);
        shown(editor, com.garlanex.app.postereditor.ui.view.editor.TextSettingBottomView.class)
                .findViewById(R.id.bold).performClick();
        idle(300);
        assertTrue(text.getData().getAttrs().getBool("fontbold", false));
        editor.findViewById(R.id.undo).performClick();
        idle(300);
        capture(editor, "editor-undone");
        assertEquals(false, text.getData().getAttrs().getBool("fontbold", false));
        editor.findViewById(R.id.redo).performClick();
        idle(300);
        assertTrue(text.getData().getAttrs().getBool("fontbold", false));
    }

    @Test
    public void layerPanelListsThePagesElements() throws Exception {
        PosterEditorActivity editor = openTemplate("T0001");
        editor.findViewById(R.id.layer).performClick();
        idle(800);
        capture(editor, "editor-layers");
        View panel = editor.findViewById(R.id.layout_layer);
        assertTrue(panel.getHeight() > 0);
        androidx.recyclerview.widget.RecyclerView list = editor.findViewById(R.id.rv_editor_layer_elements);
        // The layer list must report two elements for this page, and both rows must be bound and
        // laid out with a height.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() == 2 && list.getChildAt(1).getHeight() > 0);
    }
    /** The first view of that class that is shown on the screen. */
    private static <T extends View> T shown(Activity activity, Class<T> type) throws InterruptedException {
        // Polls until a view of the type is found that isShown, meaning it and all its ancestors
        // are visible and it is attached.
        return await(() -> find(activity.getWindow().getDecorView(), type), "no " + type.getSimpleName());
    }

    /**
     * A view of the right type that is not shown is passed over, but its children are still
     * searched. Returns null when nothing matches, which keeps await polling.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void textIsRewrittenAndRestyledAndKept() throws Exception {
        PosterEditorActivity editor = openTemplate("T0001");
        ElementRender<?> text = render(editor, "ptext");
        // The size before editing, compared with the size at the end.
        float before = text.getData().getAttrs().getFloat("ftsize");
        text.performClick();
        idle(500);
        com.garlanex.app.postereditor.ui.view.editor.TextSettingBottomView style =
                shown(editor, com.garlanex.app.postereditor.ui.view.editor.TextSettingBottomView.class);
        capture(editor, "editor-text-panel");
        // its tool bar: bold, and the next alignment (centred, then right)
        tap(style.findViewById(R.id.bold));
        tap(style.findViewById(R.id.align));
        // its colour
        tap(style.findViewById(R.id.image_color));
        idle(300);
        com.garlanex.app.postereditor.editor.text.ColorPickerView colours = shown(editor,
                com.garlanex.app.postereditor.ui.view.editor.TextColorPickerBottomView.class).findViewById(R.id.colorPicker);
        tapColour(colours, 3);
        int colour = colours.getSelectedColor();
        idle(300);
        // the colour is among the recent ones, in their own row under the grid
        View recent = ((View) colours.getParent()).findViewById(R.id.latestColorPicker);
        assertTrue(recent.getHeight() > 0 && recent.getTop() >= colours.getBottom());
        // its size, typed under the ruler: 0 is refused (the panel stays), 60 taken
        tap(textPanel(editor, text).findViewById(R.id.textsize));
        idle(300);
        View size = shown(editor, com.garlanex.app.postereditor.ui.view.editor.TextSizeBottomView.class);
        assertTrue(size.findViewById(R.id.progress).getHeight() > 0);
        ((TextView) size.findViewById(R.id.textsize)).setText("0");
        // A size of 0 must be refused: the size panel stays shown and ftsize keeps its old value,
        // within 0.01.
        tap(size.findViewById(R.id.done));
        idle(300);
        assertTrue(size.isShown());
        assertEquals(before, text.getData().getAttrs().getFloat("ftsize"), 0.01f);
        ((TextView) size.findViewById(R.id.textsize)).setText("60");
        capture(editor, "editor-text-size");
        // Confirming 60 closes the size panel. The size is checked later only as having changed.
        tap(size.findViewById(R.id.done));
        idle(300);
        // its font: the font button opens the font library, a catalog font is tapped (and fetched)
        tap(textPanel(editor, text).findViewById(R.id.wordstyle));
        // The font library panel's list holds heading rows as well as font rows.
        androidx.recyclerview.widget.RecyclerView fonts = shown(editor,
                com.garlanex.app.postereditor.ui.view.editor.TextWordStyleBottomViewTwo.class).findViewById(R.id.recyclerview);
        // the rows: the 黑体 heading and its font, the 创意 heading and its font (not the text's)
        View row = await(() -> fonts.getChildCount() > 3 ? fonts.getChildAt(3) : null, "no font rows");
        capture(editor, "editor-fonts");
        String fontBefore = text.getData().getAttrs().getStr("fontTag", "");
        row.performClick();
        // Polls until fontTag differs from its old value. Passing fontBefore as the default means
        // an absent tag also counts as unchanged.
        await(() -> text.getData().getAttrs().getStr("fontTag", fontBefore).equals(fontBefore) ? null : true,
                "font not taken");
        String font = text.getData().getAttrs().getStr("fontTag");
        // its words: the 编辑 tab opens the text input
        tap(textPanel(editor, text).findViewById(R.id.header_tab).findViewWithTag("编辑"));
        Intent input = await(() -> {
            Intent next = shadowOf(editor).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().endsWith("EditTextActivity") ? next : null;
        }, "no text input");
        Activity typing = Robolectric.buildActivity(com.garlanex.app.postereditor.editor.text.EditTextActivity.class,
                input).setup().get();
        ((TextView) typing.findViewById(R.id.edit)).setText("双十二大促");
        // Robolectric does not pass results between activities that were built separately, so the
        // input screen's result is handed back to the editor with receiveResult.
        typing.findViewById(R.id.confirm).performClick();
        shadowOf(editor).receiveResult(input, shadowOf(typing).getResultCode(), shadowOf(typing).getResultIntent());
        idle(800);
        capture(editor, "editor-text");
        // The stored size is not compared with 60 directly. Only a change of more than 1 from the
        // starting size is required.
        float sized = text.getData().getAttrs().getFloat("ftsize");
        assertTrue(sized + " after " + before, Math.abs(sized - before) > 1);

        PosterEditorActivity reopened = saveAndReopen(editor);
        capture(reopened, "editor-text-reopened");
        // All six edits must survive the save: text, colour, size within 0.5, font, bold, and
        // right alignment.
        com.garlanex.app.postereditor.data.DataAttrs attrs = render(reopened, "ptext").getData().getAttrs();
        assertEquals("双十二大促", attrs.getStr("con"));
        assertEquals(colour, attrs.getColor("ftcolor"));
        assertEquals(sized, attrs.getFloat("ftsize"), 0.5f);
        assertEquals(font, attrs.getStr("fontTag"));
        assertTrue(attrs.getBool("fontbold", false));
        assertEquals("right", attrs.getStr("textalign"));
    }

    /** The poster's text tapped twice, 样式 tapped in its text input: the rich editor, started by the editor. */
    private static Activity richEditor(PosterEditorActivity editor) throws InterruptedException {
        // A first tap selects the text. The double tap is then sent through the
        // ElementTransformFrame shown over the selected element, and that opens the text input.
        ElementRender<?> text = render(editor, "ptext");
        text.performClick();
        idle(500);
        doubleTap(shown(editor, com.garlanex.app.postereditor.editor.base.ElementTransformFrame.class), text);
        Intent input = started(editor, "EditTextActivity");
        Activity typing = Robolectric.buildActivity(com.garlanex.app.postereditor.editor.text.EditTextActivity.class,
                input).setup().get();
        // The rich button's result, handed back to the editor, makes the editor start the rich
        // editor. The built screen must open with the element's current text.
        tap(typing.findViewById(R.id.rich));
        shadowOf(editor).receiveResult(input, shadowOf(typing).getResultCode(), shadowOf(typing).getResultIntent());
        Activity rich = Robolectric.buildActivity(com.garlanex.app.postereditor.editor.text.EditRichTextActivity.class,
                started(editor, "EditRichTextActivity")).setup().visible().get();
        idle(300);
        assertEquals(text.getData().getAttrs().getStr("con"), ((TextView) rich.findViewById(R.id.edit)).getText().toString());
        return rich;
    }

    /** The colour drawn at the view's top left corner, inside its padding, as the screen shows it. */
    private static int drawnAt(Activity activity, View view) {
        // Draws the whole window and samples 2 px right of and below the view's top-left corner in
        // window coordinates, a point inside any view at least 3 px wide and high.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return bitmap.getPixel(at[0] + 2, at[1] + 2);
    }

    /**
     * Relative luminance, from 0 for black to 1 for white. The tests treat below 0.3 as dark and
     * above 0.7 as light.
     */
    private static float light(int colour) {
        return android.graphics.Color.luminance(colour);
    }

    /**
     * Matches the class name after its last dot, so a screen name matches only a whole simple
     * name. Non-matching intents are popped and dropped.
     */
    private static Intent started(Activity activity, String screen) throws InterruptedException {
        return await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().endsWith("." + screen) ? next : null;
        }, "no " + screen);
    }

    @Test
    public void richTextIsStyledAndBroughtBackToThePoster() throws Exception {
        PosterEditorActivity editor = openTemplate("T0002");
        Activity rich = richEditor(editor);
        android.widget.EditText edit = rich.findViewById(R.id.edit);
        // Selecting all first makes bold and colour apply to the whole text, which the span checks
        // below depend on.
        edit.selectAll();
        tap(rich.findViewById(R.id.text_bold));
        idle(300); // ButterKnife takes the next click once the main looper has run
        assertTrue(rich.findViewById(R.id.text_bold).isSelected());
        tap(rich.findViewById(R.id.text_color));
        idle(300);
        com.garlanex.app.postereditor.editor.text.ColorPickerView colours = shown(rich,
                com.garlanex.app.postereditor.ui.view.editor.TextColorPickerBottomView.class).findViewById(R.id.colorPicker);
        TextView cancel = rich.findViewById(R.id.cancel);
        tapColour(colours, 0); // white: the text and 取消 stand on the dark background
        assertEquals(android.graphics.Color.WHITE, colours.getSelectedColor());
        // Both the text field and the cancel label are sampled dark, at luminance under 0.3, where
        // white text has to stand.
        assertTrue(light(drawnAt(rich, edit)) < 0.3 && light(drawnAt(rich, cancel)) < 0.3);
        assertEquals(android.graphics.Color.WHITE, cancel.getCurrentTextColor());
        tapColour(colours, 3); // another colour: on the light one, 取消 dark
        int colour = colours.getSelectedColor();
        // After a non-white colour, both samples turn light and cancel's own text colour turns
        // dark.
        assertTrue(light(drawnAt(rich, edit)) > 0.7 && light(drawnAt(rich, cancel)) > 0.7);
        assertTrue(cancel.isShown() && light(cancel.getCurrentTextColor()) < 0.3);
        int[] dot = new int[2];
        int[] ring = new int[2];
        rich.findViewById(R.id.text_color).getLocationInWindow(dot);
        rich.findViewById(R.id.text_color_bg).getLocationInWindow(ring);
        assertArrayEquals(dot, ring); // the dot's outline ring lies over it, in the text-colour cell
        tap(rich.findViewById(R.id.confirm));
        // Confirming finishes the rich editor, and its result is then handed to the editor with
        // the intent that started it.
        assertTrue(rich.isFinishing());
        shadowOf(editor).receiveResult(rich.getIntent(), shadowOf(rich).getResultCode(), shadowOf(rich).getResultIntent());
        idle(500);
        ElementData element = editor.getEditorController().getCurrentElement();
        assertEquals(edit.getText().toString(), element.getAttrs().getStr("con"));
        List<com.garlanex.app.postereditor.editor.text.EditorTextSpan> spans =
                new com.garlanex.app.postereditor.editor.text.TextStyleManager(element).getSpans();
        // One span per character: the span count must equal the text length, and every span must
        // be bold in the picked colour.
        assertEquals(edit.length(), spans.size());
        for (com.garlanex.app.postereditor.editor.text.EditorTextSpan span : spans) {
            assertEquals(android.graphics.Typeface.BOLD, span.style);
            assertEquals(colour, span.textColor);
        }
        // now styled, the text opens straight in the rich editor, its bold shown
        doubleTap(shown(editor, com.garlanex.app.postereditor.editor.base.ElementTransformFrame.class), render(editor, "ptext"));
        Activity again = Robolectric.buildActivity(com.garlanex.app.postereditor.editor.text.EditRichTextActivity.class,
                started(editor, "EditRichTextActivity")).setup().visible().get();
        assertTrue(again.findViewById(R.id.text_bold).isSelected());
        android.text.Spanned shownText = (android.text.Spanned) ((TextView) again.findViewById(R.id.edit)).getText();
        assertEquals(1, shownText.getSpans(shownText.length() - 1, shownText.length(),
                com.garlanex.app.postereditor.editor.text.EditorTextSpan.class).length); // the last run is styled too
    }

    @Test
    public void richTextEditorRefusesAnEmptiedText() throws Exception {
        // T0005 is a template whose text also opens in the rich editor through the same steps.
        Activity rich = richEditor(openTemplate("T0005"));
        ((TextView) rich.findViewById(R.id.edit)).setText("");
        tap(rich.findViewById(R.id.confirm));
        idle(300);
        // Confirming empty text must show the enter-text toast and leave the screen open.
        assertEquals("请输入文字", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!rich.isFinishing());
    }

    /** The text's panel, brought back as a user does once another panel took its place: a tap beside, then on the text. */
    private static View textPanel(PosterEditorActivity editor, ElementRender<?> text) throws InterruptedException {
        // The tap on the render layout beside the text clears the selection, and the tap on the
        // text selects it again.
        editor.findViewById(R.id.render_layout).performClick();
        idle(300);
        text.performClick();
        idle(300);
        return shown(editor, com.garlanex.app.postereditor.ui.view.editor.TextSettingBottomView.class);
    }

    /** A tap on a view a user can see and reach. */
    private static void tap(View view) {
        // Fails the test when the view is hidden or has no size, where performClick alone would
        // still run its listener.
        assertTrue(view + " not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }
    /** Two quick taps at the middle of the view, in the frame's coordinates. */
    private static void doubleTap(View frame, View target) throws InterruptedException {
        int[] f = new int[2];
        int[] t = new int[2];
        frame.getLocationInWindow(f);
        target.getLocationInWindow(t);
        // The target's centre in the frame's coordinates is the target's window offset minus the
        // frame's, plus half its size. For example, a frame at (0, 200) and a 200 × 80 target at
        // (100, 300) give (200, 140).
        float x = t[0] - f[0] + target.getWidth() / 2f;
        float y = t[1] - f[1] + target.getHeight() / 2f;
        // Two down and up pairs, with a 100 ms real sleep after each.
        for (int i = 0; i < 2; i++) {
            long now = android.os.SystemClock.uptimeMillis();
            frame.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            frame.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 30, android.view.MotionEvent.ACTION_UP, x, y, 0));
            Thread.sleep(100);
        }
    }

    /** The colour in the middle of the picture the render shows. */
    private static int drawn(ElementRender<?> picture) {
        // The inner view must be an ImageView holding a BitmapDrawable. The centre of the bitmap
        // itself is sampled, not the screen, so view scaling and drawing opacity do not change the
        // result.
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) picture.getInnerView()).getDrawable();
        Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) shown).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour in the middle of the picture at that address, as the stand-in serves it. */
    private static int served(String url) throws Exception {
        // Fetches and decodes the image at the address. decodeStream returns null for data it
        // cannot decode, and getPixel then throws.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(in);
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    /**
     * Two colours alike but for the 16-bit (RGB 565) form in which the canvas keeps pictures and the
     * light tint of the watermark over the page.
     */
    private static boolean alike(int a, int b) {
        // Compares red, green and blue, each within 16; alpha is not compared. For example,
        // 0xFF8040 and 0xF8843C differ by 7, 4 and 4, so they are alike.
        return Math.abs(android.graphics.Color.red(a) - android.graphics.Color.red(b)) <= 16
                && Math.abs(android.graphics.Color.green(a) - android.graphics.Color.green(b)) <= 16
                && Math.abs(android.graphics.Color.blue(a) - android.graphics.Color.blue(b)) <= 16;
    }

    /** The shown fragment's grid (the picker's category grid or a category's pictures), once filled. */
    private static android.widget.GridView grid(androidx.fragment.app.Fragment fragment) throws InterruptedException {
        // The fragment must already have a view. The wait needs at least two children, the second
        // with a height, so a tap on position 1 finds a laid-out cell.
        android.widget.GridView grid = fragment.getView().findViewById(R.id.gridView);
        await(() -> grid.getChildCount() > 1 && grid.getChildAt(1).getHeight() > 0 ? true : null, "empty grid");
        return grid;
    }

    /**
     * getChildAt takes a child index, so position serves both as a child index and as an adapter
     * position. The two agree only while the grid shows its first rows unscrolled.
     */
    private static void tapCell(android.widget.GridView grid, int position) {
        View cell = grid.getChildAt(position);
        assertTrue(cell.isShown() && cell.getHeight() > 0);
        // performItemClick calls the grid's item listener as a user's tap would.
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
    }

    @Test
    public void pictureIsReplacedFromThePickerAndKept() throws Exception {
        PosterEditorActivity editor = openTemplate("T0001");
        ElementRender<?> picture = render(editor, "pic");
        // The old picture's centre colour, used to prove the new picture looks different.
        int before = drawn(picture);
        // a tap beside the picture first: the page's background panel opens
        backgroundPanelAt(editor);
        picture.performClick();
        idle(500);
        // its settings panel: the opacity, set on the slider
        android.widget.SeekBar opacity = shown(editor,
                com.garlanex.app.postereditor.ui.view.editor.ImageSettingBottomView.class).findViewById(R.id.progress);
        // The slider must be laid out and start at 100, full opacity.
        assertTrue(opacity.getWidth() > 0 && opacity.getProgress() == 100);
        // The listener is called directly with progress 40 as a user change. The picture then
        // stores opacity 0.4, the progress divided by 100.
        shadowOf(opacity).getOnSeekBarChangeListener().onProgressChanged(opacity, 40, true);
        assertEquals(0.4f, picture.getData().getOpacity(), 0.01f);
        // a double tap on the selected picture opens the photo picker
        doubleTap(shown(editor, com.garlanex.app.postereditor.editor.base.ElementTransformFrame.class), picture);
        Intent pick = await(() -> {
            Intent next = shadowOf(editor).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().endsWith("PhotoSelectActivity") ? next : null;
        }, "no photo picker");
        com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity picker = Robolectric.buildActivity(
                com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity.class, pick).setup().visible().get();
        // 图片库: its categories; the first one opened, left by its back button, opened again
        picker.findViewById(R.id.tv_photo_library).performClick();
        idle(300);
        androidx.fragment.app.Fragment library = null;
        // Keeps the last PictureCateFragment among the picker's fragments. If there is none,
        // library stays null and grid throws.
        for (androidx.fragment.app.Fragment f : picker.getSupportFragmentManager().getFragments()) {
            library = f instanceof com.garlanex.app.postereditor.ui.fragment.PictureCateFragment ? f : library;
        }
        android.widget.GridView categories = grid(library);
        // The first category is opened, left through the toolbar's back button, and opened again,
        // so the second opening must still work.
        tapCell(categories, 0);
        idle(300);
        View back = picker.findViewById(R.id.rl_toolbar_left);
        assertTrue(back.isShown() && back.getWidth() > 0);
        back.performClick();
        idle(300);
        tapCell(categories, 0);
        idle(300);
        // The opened category's pictures live in the sub container, and the toolbar title must
        // show that category's name.
        androidx.fragment.app.Fragment list = picker.getSupportFragmentManager().findFragmentById(R.id.sub_fragment_container);
        android.widget.GridView pictures = grid(list);
        TextView title = picker.findViewById(R.id.tv_toolbar_title);
        assertEquals(((TextView) categories.getChildAt(0).findViewById(R.id.name)).getText().toString(),
                title.getText().toString());
        int[] at = new int[2];
        pictures.getLocationInWindow(at);
        // The pictures must start at or below the title's bottom, so the title does not cover
        // them.
        assertTrue(at[1] >= title.getBottom());
        capture(picker, "picker-pictures");
        // the category's second picture
        tapCell(pictures, 1);
        await(() -> picker.isFinishing() ? true : null, "picker not done");
        // The picker finishes with its result, which is handed back to the editor by hand.
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(800);
        capture(editor, "editor-picture");
        String after = picture.getData().getAttrs().getStr("picid");
        // The picked picture's address is stored in picid.
        assertTrue(after, after.endsWith("/oss/static/material/M005.png"));
        // the canvas draws the new picture at once
        int expected = served(after);
        // The new picture must differ in colour from the old one, or the wait below could pass
        // without any redraw.
        assertTrue(!alike(expected, before));
        await(() -> alike(drawn(picture), expected) ? true : null, "old picture drawn");

        PosterEditorActivity reopened = saveAndReopen(editor);
        capture(reopened, "editor-picture-reopened");
        ElementRender<?> again = render(reopened, "pic");
        assertTrue(again.getData().getAttrs().getStr("picid").endsWith("/oss/static/material/M005.png"));
        // After reopening, the stored address and the drawn colour must both still be the new
        // picture's.
        await(() -> alike(drawn(again), expected) ? true : null, "old picture drawn after reopening");
    }

    @Test
    public void photoTakenInThePickerIsTheOneUploaded() throws Exception {
        // the signed-in user's account, as the main screen loads it
        repo.getLoginUserObservable().take(1).subscribeOn(Schedulers.io()).blockingFirst();
        // Without these permissions granted on the shadow application, the picker's photo and
        // camera steps would be refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity picker = Robolectric.buildActivity(
                com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity.class).setup().visible().get();
        // the phone's photos: a folder of them opens with the camera tile first
        picker.onFolderSelected("all", new ArrayList<>(java.util.Collections.singletonList(
                com.garlanex.app.postereditor.utils.PhotoReader.cameraImage)));
        idle(300);
        View list = picker.getSupportFragmentManager().findFragmentById(R.id.sub_fragment_container).getView();
        android.widget.GridView photos = list.findViewById(R.id.photo_grid_view);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        // Tapping position 0 starts the camera for a result, an image-capture intent carrying an
        // output URI.
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its photo where it was asked to and answers OK
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // An 8 × 8 PNG is written through the content resolver to the output URI, as a camera app
        // writes its photo there.
        try (java.io.OutputStream photo = picker.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        }
        // RESULT_OK with no data means the photo exists only in the output file the picker chose.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        await(() -> picker.isFinishing() ? true : null, "photo not uploaded");
        // A remote_path starting with http means the photo was uploaded and its address returned
        // to the caller.
        assertTrue(shadowOf(picker).getResultIntent().getStringExtra("remote_path").startsWith("http"));
    }

    @Test
    public void photoTakenForThePageBackgroundIsWrittenWhereThePanelReadsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PosterEditorActivity editor = openTemplate("T0001");
        backgroundPanelAt(editor);
        View panel = shown(editor, com.garlanex.app.postereditor.ui.view.editor.BgBottomView.class);
        // the image backgrounds' camera tile, as its grid reports the tap
        View images = panel.findViewById(R.id.layout_image_bg);
        // The camera tile's tap is sent straight to the image grid's private itemClickListener
        // through reflection.
        java.lang.reflect.Field tile = images.getClass().getDeclaredField("itemClickListener");
        tile.setAccessible(true);
        ((com.garlanex.app.postereditor.ui.view.editor.BgImageBottomView.OnImageItemClickListener) tile.get(images))
                .onImageSelected("camera", false);
        // The panel must start an image-capture intent for a result, with an output URI for the
        // photo.
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its photo where it was asked to
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream photo = editor.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        }
        // the file the panel uploads on the camera's answer
        java.lang.reflect.Field taken = panel.getClass().getDeclaredField("cameraImageUri");
        taken.setAccessible(true);
        // The path of the panel's cameraImageUri must name a real file holding the 8 × 8 photo, so
        // the URI given to the camera and the file the panel reads point to the same place.
        Bitmap read = android.graphics.BitmapFactory.decodeFile(((android.net.Uri) taken.get(panel)).getPath());
        assertTrue("photo not written where the panel reads it", read != null && read.getWidth() == 8);
    }

    @Test
    public void photoTakenInTheFolderGridIsTheOneReported() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        com.garlanex.app.postereditor.ui.view.editor.MobileFolderGridBottomView grid =
                new com.garlanex.app.postereditor.ui.view.editor.MobileFolderGridBottomView(screen);
        AtomicReference<String> picked = new AtomicReference<>();
        grid.setOnSelectImageListener(picked::set);
        screen.setContentView(grid);
        idle(300);
        // the camera tile's step
        java.lang.reflect.Method open = grid.getClass().getDeclaredMethod("openCamera");
        open.setAccessible(true);
        // The private openCamera method is invoked through reflection, as the camera tile would
        // call it.
        open.invoke(grid);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its photo where it was asked to; the host hands its answer on
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream photo = screen.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        }
        // The host's handling of the camera's answer, called directly. The grid must then report a
        // file path through its listener.
        grid.handleCapturedImage();
        // The reported path must decode to the 8-pixel-wide photo written above.
        Bitmap read = android.graphics.BitmapFactory.decodeFile(await(picked::get, "no photo reported"));
        assertTrue("reported photo not the one taken", read != null && read.getWidth() == 8);
    }

    @Test
    public void folderListLeftWhileItScansListsTheFoldersWhenOpenedAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        com.garlanex.app.view.editor.EditorViewProvider panels = com.garlanex.app.view.editor.EditorViewProvider.from(screen);
        // the folder list opened, left before its scan answered, opened again
        View list = panels.show(com.garlanex.app.postereditor.ui.view.editor.MobileFolderListView.class);
        // show, then back, then show again happen before any scan result has been delivered.
        panels.back();
        panels.show(com.garlanex.app.postereditor.ui.view.editor.MobileFolderListView.class);
        // The loading animation in the view returned by the first show must reach GONE, meaning
        // the scan completed and was shown.
        View loading = list.findViewById(R.id.lottie);
        await(() -> loading.getVisibility() == View.GONE ? true : null, "folder scan never ends");
    }

    @Test
    public void folderGridOffItsScreenNoLongerFollowsTheFolderPicked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        com.garlanex.app.postereditor.ui.view.editor.MobileFolderGridBottomView grid =
                new com.garlanex.app.postereditor.ui.view.editor.MobileFolderGridBottomView(screen);
        screen.setContentView(grid);
        idle(300);
        // The folder pill is a private field, and its first child is the label showing the
        // folder's name.
        java.lang.reflect.Field pill = grid.getClass().getDeclaredField("folderSwitchLayout");
        pill.setAccessible(true);
        TextView folder = (TextView) ((ViewGroup) pill.get(grid)).getChildAt(0);
        pickFolder("全部");
        assertEquals("全部", folder.getText().toString());
        // off the screen it keeps its folder; back on it, it follows again
        screen.setContentView(new View(screen));
        pickFolder("相机");
        assertEquals("全部", folder.getText().toString());
        screen.setContentView(grid);
        pickFolder("相机");
        assertEquals("相机", folder.getText().toString());
    }

    /** The folder list's pick: the phone's "all" folder, shown under that name. */
    private static void pickFolder(String name) throws InterruptedException {
        // Posts the event the folder list sends, always with the all id, with only the shown name
        // varying. The 300 ms idle gives listeners time to receive it.
        EventBus.getInstance().post(
                new com.garlanex.app.postereditor.ui.view.editor.MobileFolderGridBottomView.FolderChangedEvent("all", name));
        idle(300);
    }

    @Test
    public void backgroundImagesOffTheirScreenNoLongerFollowTheFolderPicked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        com.garlanex.app.postereditor.ui.view.editor.BgImageBottomView images =
                new com.garlanex.app.postereditor.ui.view.editor.BgImageBottomView(screen);
        // setData(false) prepares the images the way the background panel does before they are
        // shown.
        images.setData(false); // as the background panel sets its images up
        screen.setContentView(images);
        idle(300);
        // the folder named on its folder pill
        java.lang.reflect.Field pill = images.getClass().getDeclaredField("floatText");
        pill.setAccessible(true);
        pickFolder("全部");
        // floatText holds the picked folder's name as a String, compared here directly.
        assertEquals("全部", pill.get(images));
        // off the screen it keeps its folder; back on it, it follows again
        screen.setContentView(new View(screen));
        pickFolder("相机");
        assertEquals("全部", pill.get(images));
        screen.setContentView(images);
        pickFolder("相机");
        assertEquals("相机", pill.get(images));
    }

    @Test
    public void folderPhotosAreStillListedWhenThePickerIsBuiltAgain() throws Exception {
        org.robolectric.android.controller.ActivityController<com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity> picker =
                Robolectric.buildActivity(com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity.class).setup().visible();
        // Two entries, the camera tile and one photo file, so the grid should list two items.
        picker.get().onFolderSelected("all", new ArrayList<>(java.util.Arrays.asList(
                com.garlanex.app.postereditor.utils.PhotoReader.cameraImage,
                new com.garlanex.app.postereditor.utils.PhotoReader.ImageFile("/sdcard/DCIM/a.jpg", 1))));
        idle(300);
        // turned: the screen and its folder's page are built again from their saved state
        picker.recreate();
        // After recreation, the rebuilt folder page must still list both entries.
        idle(300);
        View list = picker.get().getSupportFragmentManager().findFragmentById(R.id.sub_fragment_container).getView();
        android.widget.GridView photos = list.findViewById(R.id.photo_grid_view);
        assertEquals(2, photos.getAdapter().getCount());
    }
}
