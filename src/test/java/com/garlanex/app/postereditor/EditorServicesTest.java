/*
 * Robolectric tests that run the poster editor's services end to end against a local AppServer,
 * which is started once before the class and stopped after it. Tests that need an account sign in
 * with a phone verification code through the DefaultUserRepo singleton, then sign out in a finally
 * block. Asynchronous results land in AtomicReferences. The test waits for them by polling while
 * idling the main looper, so callbacks posted to the main thread get to run. openInEditor loads a
 * template, passes it to EditorHelper.openTemplate, captures the start intent and builds the
 * editor activity until its first page exists. The save, background and preview tests all build on
 * it.
 */
package com.garlanex.app.postereditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.common.base.template.bean.Font;
import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.R;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.common.mission.BaseMission;
import com.garlanex.app.data.list.DataCallbacks;
import com.garlanex.app.model.createproject.PictureModel;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.api.ProjectManager;
import com.garlanex.app.h5editor.ui.activity.H5EditorActivity;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.store.event.ProjectListRefreshEvent;
import com.garlanex.app.util.AppManager;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.postereditor.mission.FontLibMission;
import com.garlanex.app.postereditor.mission.PicCateMission;
import com.garlanex.app.postereditor.mission.PicMission;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.resource.FontDownloadManager;
import com.garlanex.app.postereditor.resource.FontLoader;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.ui.activity.PosterEditorActivity;
import com.garlanex.app.postereditor.ui.activity.PosterPreviewActivity;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;
import com.garlanex.app.store.mission.template.TemplateDataMission;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.svg.SvgCallbacks;
import com.garlanex.app.util.svg.SvgLoader;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/**
 * The editors' services: the text panel's font library with the work's and the brand's fonts
 * apart, a font fetched by its id alone, the fonts of a saved work cut to its texts, a shape
 * recoloured by its element's colour scheme, the photo picker's picture library and the page
 * pictures of a template opened in the editor, the page background panel and the preview of a store template
 * opened in the editor, and a map element's picture.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorServicesTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class, so every test's requests and sign-in calls reach the
        // same running server.
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /** The user repository is first reached on the main thread, as at the app's start (not on an HTTP thread). */
    @Before
    public void reachUserRepository() {
        DefaultUserRepo.getInstance();
    }

    /** Signs in with a code the stand-in "sent" to the phone. */
    private static UserRepo signIn(String phone) {
        UserRepo repo = DefaultUserRepo.getInstance();
        // The request runs on an io thread while the test thread blocks for its first emission, so
        // the server has issued a code before lastCode is read below.
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        // The code is read back from AppServer for this phone and sent with the verification-code
        // login source; blockingFirst again holds the test until the login has answered.
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();
        return repo;
    }

    /**
     * Polls the reference every 20 ms for up to 10 s, idling the main looper each round so
     * main-thread callbacks run, and fails with the given message at the deadline. It returns the
     * first non-null value, so a callback that could deliver null must map it to a non-null
     * marker, as the font and map tests do with "none".
     */
    private static <T> T await(AtomicReference<T> ref, String what) throws InterruptedException {
        // The deadline is fixed once, and the null check runs before each sleep, so a value that
        // is already set returns at once without sleeping.
        for (long end = System.currentTimeMillis() + 10_000; ref.get() == null; Thread.sleep(20)) {
            assertTrue(what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        return ref.get();
    }

    @Test
    @SuppressWarnings("rawtypes")
    public void fontPanelListsTheWorksAndTheBrandsFontsBeforeTheCategories() throws Exception {
        UserRepo repo = signIn("13800000071");
        try {
            // As EditTextFontView: the brand's fonts first, then the library without them.
            AtomicReference<List<Font>> brand = new AtomicReference<>();
            // Only onSuccess is overridden, so a failed load leaves the reference empty and the
            // wait fails at its timeout rather than reporting an error.
            new FontLibMission().loadTeamFont(new BaseMission.MissionCallback<List<Font>>() {
                @Override
                public void onSuccess(List<Font> data) {
                    brand.set(data);
                }
            });
            assertEquals("F002", await(brand, "no brand fonts").get(0).getFontIdNo());

            AtomicReference<Map<String, List>> library = new AtomicReference<>();
            // The work's font id F001 and the brand's font id F002 go in as separate lists; the
            // brand list holds the font just loaded above.
            new FontLibMission().loadV2(library::set, Collections.singletonList("F001"), false,
                    Collections.singletonList("F002"));
            Map<String, List> items = await(library, "no font library");
            // The FONT_SORT_TAG entry is the ordered list of section names: two leading sections
            // for the work's and the brand's fonts, then three library categories.
            assertEquals(Arrays.asList("当前", "品牌", "黑体", "创意", "书法"), items.get(FontLibMission.FONT_SORT_TAG));
            // The first section holds the work's own font F001.
            assertEquals("F001", ((Font) items.get("当前").get(0)).getFontIdNo());
            // This category appears in the order yet has no list in the map, so a reader of the
            // map must expect null for a listed section.
            assertEquals(null, items.get("黑体"));
            // Each font in a category carries that category's name as its style.
            assertEquals("书法", ((Font) items.get("书法").get(0)).getStyle());
        } finally {
            // Signing out in finally clears the shared user repository even when an assertion
            // above fails.
            repo.logout(true).subscribeOn(Schedulers.io()).blockingFirst();
        }
    }

    @Test
    public void fontKnownOnlyByItsIdIsLookedUpAndDownloaded() throws Exception {
        Font font = new Font();
        font.setFontIdNo("F003");
        AtomicReference<Object> loaded = new AtomicReference<>();
        // A null typeface is stored as "none" so the wait still ends. The font carries only its
        // id, so the manager has to find the rest before it downloads.
        FontDownloadManager.getInstance().loadFont(font, (f, typeface) -> loaded.set(typeface == null ? "none" : typeface));
        // Comparing references with "none" works because string literals are interned, so the
        // marker set in the callback is the same object.
        assertTrue(await(loaded, "font not loaded") != "none");
        // The downloaded file is named after the font id, sits in FontLoader's fonts directory and
        // must not be empty.
        assertTrue(new File(FontLoader.getFontsDir(), "F003").length() > 0);
    }

    @Test
    public void savedWorksFontsAreCutToTheCharactersOfItsTexts() throws Exception {
        // Three text elements: two in font F001 whose texts share "Hi", and one in the default
        // font.
        String json = "{\"data\":{\"pdata\":{\"json\":[{\"content\":["
                + "{\"type\":\"ptext\",\"fontTag\":\"F001\",\"con\":\"Hi\"},"
                + "{\"type\":\"ptext\",\"fontTag\":\"F001\",\"con\":\"HiYo\"},"
                + "{\"type\":\"ptext\",\"fontTag\":\"default\",\"con\":\"x\"}]}]}}}";
        AtomicReference<String> cut = new AtomicReference<>();
        // The cut runs on its own thread, off the test thread, which then waits at most 10 s for
        // it.
        Thread saver = new Thread(() -> cut.set(ProjectManager.cutFontsInJson(json, "1", "W1")));
        saver.start();
        saver.join(10_000);
        JSONObject first = new JSONObject(cut.get()).getJSONObject("data").getJSONObject("pdata")
                .getJSONArray("json").getJSONObject(0).getJSONArray("content").getJSONObject(0);
        // Only the first element's fontUrl is checked; it must point to the cut font over HTTP.
        String url = first.getString("fontUrl");
        assertTrue(url, url.startsWith("http"));
        // Worked count: the F001 texts "Hi" and "HiYo" give the unique characters H, i, Y and o.
        // The repeated "Hi" counts once and the default font's "x" is left out, so four glyphs
        // plus .notdef make 5.
        try (InputStream in = new URL(url).openStream(); TrueTypeFont ttf = new TTFParser().parse(in)) {
            // .notdef and the glyphs of H, i, Y and o.
            assertEquals(5, ttf.getNumberOfGlyphs());
        }
    }

    @Test
    public void shapeComesRecolouredByTheElementsColourScheme() throws Exception {
        // The colour scheme's color0 is the only attribute the element carries.
        DataAttrs attrs = new JSONData.JSONAttrSet(new JsonObject2("{\"colorScheme\":{\"color0\":\"#123456\"}}"));
        AtomicReference<String> svg = new AtomicReference<>();
        // onError stores an "error" string rather than nothing, so the wait ends and the
        // assertion's message shows the failure.
        SvgLoader.getInstance().load("triangle.svg", attrs, new SvgCallbacks.SvgLoadListener() {
            @Override
            public void onSuccess(String dom) {
                svg.set(dom);
            }

            @Override
            public void onError(String message) {
                svg.set("error " + message);
            }
        });
        String dom = await(svg, "no shape");
        // The result must carry the scheme colour as a fill and keep the triangle's path data, so
        // the recolouring leaves the geometry as it was.
        assertTrue(dom, dom.contains("fill=\"#123456\"") && dom.contains("M50 0L100 100H0Z"));
    }

    @Test
    public void pictureLibraryListsItsCategoriesAndThenTheirPictures() throws Exception {
        AtomicReference<PicCateMission.PicCategories> categories = new AtomicReference<>();
        new PicCateMission().load(categories::set);
        // Only the first category is used; its id then selects the pictures to list.
        PictureModel category = await(categories, "no picture categories").pictureCategories.get(0);
        assertEquals("贴纸", category.getmName());

        AtomicReference<List<PictureModel>> pictures = new AtomicReference<>();
        // Only the first page of results matters here, so onMoreDataLoaded does nothing.
        new PicMission(new DataCallbacks.ListCallback<PictureModel>() {
            @Override
            public void onDataLoaded(List<PictureModel> list) {
                pictures.set(list);
            }

            @Override
            public void onMoreDataLoaded(List<PictureModel> list) {
            }
        }, category.getmId()).loadData();
        List<PictureModel> list = await(pictures, "no pictures");
        // The sticker category's pictures (the svg sticker is no picture); the picker takes the id as their address.
        assertEquals(2, list.size());
        // The first picture is the PNG material M001; its id ends in the server's static material
        // path.
        assertTrue(list.get(0).getmId(), list.get(0).getmId().endsWith("/oss/static/material/M001.png"));
    }

    @Test
    public void templateOpenedInTheEditorGetsAPictureOfEachPage() throws Exception {
        UserRepo repo = signIn("13800000072");
        try {
            // Only the id and the type are set, so openTemplate has to fetch the rest, including
            // the page captures.
            TemplateModel template = new TemplateModel();
            template.setTemplateId("T0005");
            template.setType("maka");
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            EditorHelper.openTemplate(activity, template, "test");
            AtomicReference<List<String>> captures = new AtomicReference<>();
            // No callback reports the captures, so the loop polls the template object itself.
            // openTemplate fills the captures in once its request answers, and the looper is idled
            // first each round.
            for (long end = System.currentTimeMillis() + 10_000; captures.get() == null; Thread.sleep(20)) {
                assertTrue("no captures", System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper();
                captures.set(template.getCaptures());
            }
            // Six captures for six pages, in page order: index 5 is the last one, page6.
            assertEquals(6, captures.get().size());
            assertTrue(captures.get().get(5), captures.get().get(5).endsWith("/T0005/page6.png"));
        } finally {
            repo.logout(true).subscribeOn(Schedulers.io()).blockingFirst();
        }
    }

    /**
     * As JumpUtil: the store template in full (its pdata from its json_url), opened in the editor, its work loaded
     * and its page shown (the work is read off the main thread, its page render made on it after).
     */
    private static PosterEditorActivity openInEditor(String templateId) throws Exception {
        AtomicReference<TemplateModel> template = new AtomicReference<>();
        // Loads the template model for the id; its result is the argument that openTemplate needs.
        new TemplateDataMission(templateId).load(template::set);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A plain FragmentActivity hosts the call. Robolectric records the editor's start intent
        // rather than launching it.
        EditorHelper.openTemplate(activity, await(template, "no template"), "test");
        AtomicReference<Intent> started = new AtomicReference<>();
        // getNextStartedActivity returns null until an intent is recorded, so the loop keeps
        // idling the looper until openTemplate has started the editor.
        for (long end = System.currentTimeMillis() + 10_000; started.get() == null; Thread.sleep(20)) {
            assertTrue("no editor opened", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            started.set(shadowOf(activity).getNextStartedActivity());
        }
        // The recorded intent builds an H5EditorActivity, which the assignment shows is a
        // PosterEditorActivity, and setup takes it through to resumed.
        PosterEditorActivity editor = Robolectric.buildActivity(H5EditorActivity.class, started.get()).setup().get();
        // The work is ready once the controller reports a current page; until then the loop idles
        // the looper so the page render posted back to the main thread can run.
        for (long end = System.currentTimeMillis() + 10_000; editor.getEditorController().getCurrentPage() == null;
                Thread.sleep(20)) {
            assertTrue("work not loaded", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        return editor;
    }

    @Test
    public void newWorkFromATemplateIsSaved() throws Exception {
        UserRepo repo = signIn("13800000079");
        try {
            // as the app's start registers it
            AppManager.getInstance().register(RuntimeEnvironment.getApplication());
            PosterEditorActivity editor = openInEditor("T0001");
            // the works list hears of the saved work
            AtomicReference<ProjectListRefreshEvent> saved = new AtomicReference<>();
            // The subscription is made before the save so the refresh event cannot be posted
            // before anyone listens.
            EventBus.getInstance().subscribe(ProjectListRefreshEvent.class, saved::set);
            editor.onSaveClick();
            // The event's project must carry a work id, showing that the save gave the new work an
            // id.
            assertNotNull(await(saved, "no work saved").getProject().getWorkId());
        } finally {
            repo.logout(true).subscribeOn(Schedulers.io()).blockingFirst();
        }
    }

    @Test
    public void pageBackgroundPanelOpensOnItsSettings() throws Exception {
        UserRepo repo = signIn("13800000074");
        try {
            // As the controller when the page itself is selected.
            PosterEditorActivity editor = openInEditor("T0001");
            editor.showPanel("pageBackground", false);
            // The idle after showPanel lets any view changes it posts take effect before the
            // layouts' visibility is read.
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_setting).getVisibility());
            assertEquals(View.GONE, editor.findViewById(R.id.layout_video_bg).getVisibility());
        } finally {
            repo.logout(true).subscribeOn(Schedulers.io()).blockingFirst();
        }
    }

    @Test
    public void previewFromTheEditorShowsTheWork() throws Exception {
        UserRepo repo = signIn("13800000075");
        try {
            // The toolbar's preview button hands the work, with its unsaved edit, to the preview screen.
            PosterEditorActivity editor = openInEditor("T0001");
            // The first content element of the current page is selected and its con attribute
            // changed without saving, so the preview must use the editor's in-memory work.
            editor.getEditorController().selectElement(editor.getEditorController().getCurrentPage().getContentChildren().get(0));
            editor.getEditorController().setAttribute("con", "双十二大促");
            editor.findViewById(R.id.preview).performClick();
            Intent preview;
            // Other screens may be started first, so started intents are drained until the
            // preview's class name comes up.
            do {
                preview = shadowOf(editor).getNextStartedActivity();
            } while (!PosterPreviewActivity.class.getName().equals(preview.getComponent().getClassName()));
            PosterPreviewActivity screen = Robolectric.buildActivity(PosterPreviewActivity.class, preview).setup().get();
            ShadowLooper.idleMainLooper();
            assertEquals("作品预览", ((TextView) screen.findViewById(R.id.title)).getText().toString());
            // the viewer page is loaded and, once loaded, is handed the work as the editor holds it
            android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.h5_webview)).getView();
            String viewer;
            // The preview loads its viewer page asynchronously, so the loop idles the looper until
            // some URL has been loaded.
            for (long end = System.currentTimeMillis() + 10_000; (viewer = shadowOf(page).getLastLoadedUrl()) == null;
                    Thread.sleep(20)) {
                assertTrue("no viewer loaded", System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(viewer, viewer.startsWith(com.garlanex.core.config.AppConfig.getInstance().getH5ViewerUrl()));
            // Robolectric never finishes a page load by itself, so the test fires onPageFinished,
            // which is when the preview hands over the work.
            shadowOf(page).getWebViewClient().onPageFinished(page, viewer);
            String shown = shadowOf(page).getLastLoadedUrl();
            // The handover is a javascript URL that calls localView with the work, and that work
            // includes the text edited above.
            assertTrue(shown, shown.startsWith("javascript:localView(") && shown.contains("双十二大促"));
            // The preview screen's own pdata also holds the edit.
            assertTrue(screen.getPdataJson().contains("双十二大促"));
        } finally {
            repo.logout(true).subscribeOn(Schedulers.io()).blockingFirst();
        }
    }

    @Test
    public void previewWhoseMaterialsCheckFailsLeavesNoProgressShowing() throws Exception {
        UserRepo repo = signIn("13800000070");
        try {
            PosterEditorActivity editor = openInEditor("T0001");
            editor.findViewById(R.id.preview).performClick();
            Intent preview;
            do {
                preview = shadowOf(editor).getNextStartedActivity();
            } while (!PosterPreviewActivity.class.getName().equals(preview.getComponent().getClassName()));
            // the servers out of reach while the preview asks for the materials still to buy
            AppServer.stop();
            Dialog progress;
            try {
                // Setup creates the preview screen, and its progress dialog is then the latest
                // dialog shown.
                Robolectric.buildActivity(PosterPreviewActivity.class, preview).setup();
                progress = ShadowDialog.getLatestDialog();
                // The loop ends early once the dialog hides, or at the 10 s deadline without
                // failing, so the outcome is judged only after the server restarts.
                for (long end = System.currentTimeMillis() + 10_000; progress.isShowing() && System.currentTimeMillis() < end;
                        Thread.sleep(20)) {
                    ShadowLooper.idleMainLooper();
                }
            } finally {
                // The server restarts in finally so the sign-out and later tests can reach it even
                // if setup threw.
                AppServer.start();
            }
            assertTrue(progress instanceof ProgressDialog);
            assertFalse("the progress dialog stays shown", progress.isShowing());
        } finally {
            repo.logout(true).subscribeOn(Schedulers.io()).blockingFirst();
        }
    }

    @Test
    public void mapElementGetsThePictureOfItsPlaceInTheAskedSize() throws Exception {
        // As MapRender: the map service's picture of the place, fetched through the work's files.
        String url = ApiUrl.getMapImageUrl(30.27, 120.15, 14, 320, 200);
        AtomicReference<Object> map = new AtomicReference<>();
        // ProjectFiles gets the application, an empty EditorModel and null, and fetches the map
        // picture like any other of the work's files.
        new ProjectFiles(RuntimeEnvironment.getApplication(), new EditorModel(), null).loadBitmap(url, 0, null,
                new ResourceCallback<Bitmap>() {
                    @Override
                    public void onComplete(Bitmap bitmap) {
                        // A null bitmap is stored as "none" so the wait ends and the type check
                        // below fails showing that text.
                        map.set(bitmap == null ? "none" : bitmap);
                    }

                    @Override
                    public void onError(String message, int code) {
                        map.set("error " + message);
                    }
                });
        Object bitmap = await(map, "no map picture");
        // The message prints the stored value, so an error string or "none" shows up in the
        // failure.
        assertTrue(String.valueOf(bitmap), bitmap instanceof Bitmap);
        assertEquals(320, ((Bitmap) bitmap).getWidth());
        assertEquals(200, ((Bitmap) bitmap).getHeight());
    }
}
