/*
 * Tests several app utilities with the AppServer started once for the class. It covers
 * DownloadFileUtil's download into a folder, ShareUtil's system share of a saved video, and the
 * net editor's JavaScript bridge listing albums and photos from a ContentProvider registered for
 * the media authority. The download tests wait on a CountDownLatch that success or failure counts
 * down, and keep results in atomic references because the callbacks may run on other threads. The
 * editor test signs in first, grants storage permissions and reads the answers from the WebView
 * shadow's last evaluated script.
 */
package com.garlanex.app.neteditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.AppServer;

/** The web editor's file download: what the page asks to download ends up in the given folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileUtilTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @Test
    public void downloadWritesTheServedFileAndReportsFullProgress() throws Exception {
        // The test does not create this nested folder beforehand.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads/new");
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<File> saved = new AtomicReference<>();
        final AtomicReference<Exception> failure = new AtomicReference<>();
        // -1 means no progress has been reported yet; only the latest value is kept.
        final AtomicInteger progress = new AtomicInteger(-1);
        DownloadFileUtil.get().download("https://res.example/oss/static/cover.png", dir.getPath(), "cover.png",
                new DownloadFileUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        saved.set(file);
                        done.countDown();
                    }

                    @Override
                    public void onDownloading(int value) {
                        progress.set(value);
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        failure.set(e);
                        done.countDown();
                    }
                });
        // If 20 s pass, await simply returns and the assertions below report what arrived.
        done.await(20, TimeUnit.SECONDS);
        assertNull(failure.get());
        assertNotNull(saved.get());
        assertEquals(new File(dir, "cover.png"), saved.get());
        // Since only the last value is stored, this checks that progress ended at 100, not every
        // step on the way.
        assertEquals(100, progress.get());
        byte[] png = Files.readAllBytes(saved.get().toPath());
        // 0x89 followed by the ASCII letters P, N and G opens the standard PNG signature, so the
        // written bytes are the served image.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
    }

    @Test
    public void aMissingFileIsReportedAsFailedAndNotSaved() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads/missing");
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<File> saved = new AtomicReference<>();
        final AtomicReference<Exception> failure = new AtomicReference<>();
        DownloadFileUtil.get().download("https://res.example/oss/static/missing.mp4", dir.getPath(), "missing.mp4",
                new DownloadFileUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        saved.set(file);
                        done.countDown();
                    }

                    @Override
                    public void onDownloading(int value) {
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        failure.set(e);
                        done.countDown();
                    }
                });
        done.await(20, TimeUnit.SECONDS);
        // Failure must be reported without any file being handed to success.
        assertNull(saved.get());
        assertNotNull(failure.get());
    }

    @Test
    public void anEmptyUrlIsReportedAsFailed() {
        final AtomicReference<Exception> failure = new AtomicReference<>();
        // No latch here: the failure must be reported before download returns for the next
        // assertion to see it.
        DownloadFileUtil.get().download("", RuntimeEnvironment.getApplication().getCacheDir().getPath(), "empty.mp4",
                new DownloadFileUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                    }

                    @Override
                    public void onDownloading(int value) {
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        failure.set(e);
                    }
                });
        assertNotNull(failure.get());
    }

    @Test
    public void aSavedVideoIsOfferedToOtherAppsAsAContentUri() throws Exception {
        // An empty file under the external files dir is enough, because only the uri in the share
        // intent is checked.
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "cache/video/clip.mp4");
        video.getParentFile().mkdirs();
        video.createNewFile();
        // FileProvider keeps an authority's folders for the whole run; each test's app has folders of its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        com.garlanex.app.util.share.ShareUtil.shareFilebySystem(RuntimeEnvironment.getApplication(), video.getPath(), "video/*");
        // ShareUtil starts a chooser whose EXTRA_INTENT holds the actual send intent; that
        // intent's stream uri must use the content scheme.
        android.content.Intent chooser = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(android.content.Intent.EXTRA_STREAM)).getScheme());
    }

    /** The device's media store: one photo in the camera folder. */
    public static class OnePhotoMediaStore extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{
                    android.provider.MediaStore.Images.Media.DATA, android.provider.MediaStore.Images.Media.DISPLAY_NAME,
                    android.provider.MediaStore.Images.Media._ID});
            cursor.addRow(new Object[]{"/storage/emulated/0/DCIM/Camera/IMG_1.jpg", "IMG_1.jpg", 1L});
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theEditorsAlbumListNamesThePhotosFolderWhosePhotosAreThenListed() throws Exception {
        String phone = "13800000380";
        com.garlanex.user.data.user.UserRepo repo = com.garlanex.user.data.user.DefaultUserRepo.getInstance();
        repo.sendVerificationCode("login", phone).subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingFirst();
        repo.login(new com.garlanex.user.data.user.PhoneLoginRequest(
                com.garlanex.user.data.user.LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingFirst();
        // Registers the provider under the authority media, the one MediaStore's content uris use,
        // so the editor's media queries reach it.
        org.robolectric.Robolectric.setupContentProvider(OnePhotoMediaStore.class, "media");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted up front so that the editor finds them held.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        NetEditorActivity editor = org.robolectric.Robolectric.buildActivity(NetEditorActivity.class,
                new android.content.Intent(app, NetEditorActivity.class).putExtra("url", "https://h5.example/editor"))
                .setup().get();
        // getView yields the platform WebView behind the SDK view; the shadow of that view holds
        // the registered JavaScript interfaces and the evaluated scripts.
        android.webkit.WebView web = (android.webkit.WebView)
                ((com.tencent.smtt.sdk.WebView) editor.findViewById(com.garlanex.app.R.id.wv_editor)).getView();
        org.robolectric.shadows.ShadowWebView page = org.robolectric.Shadows.shadowOf(web);
        // Calling APP_INVOKE on the interface registered as nativeApi acts as the page would.
        NetEditorActivity.JsCallback bridge = (NetEditorActivity.JsCallback) page.getJavascriptInterface("nativeApi");

        // The JSON gives the request type, its params and jsCbFnName; the answer is expected as a
        // call to window.albums(...), named after jsCbFnName.
        bridge.APP_INVOKE("{\"type\":\"MKAlbumList\",\"params\":{},\"jsCbFnName\":\"albums\"}");
        // the pictures are read off the main thread
        long end = System.currentTimeMillis() + 10000;
        // String.valueOf turns a not-yet-set script into the text null, so the check never
        // dereferences null; the loop gives up after 10 s.
        while (!String.valueOf(page.getLastEvaluatedJavascript()).startsWith("window.albums(")
                && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String albums = page.getLastEvaluatedJavascript();
        // The album id is the folder of the row's DATA path, with the file name stripped off.
        org.junit.Assert.assertTrue(albums, albums.contains("\"albumId\":\"/storage/emulated/0/DCIM/Camera\""));

        // Asks for up to 10 photos of that folder starting at index 0. The answer is read without
        // polling, so it is expected to be evaluated before APP_INVOKE returns.
        bridge.APP_INVOKE("{\"type\":\"MKPhotoList\",\"params\":{\"albumId\":\"/storage/emulated/0/DCIM/Camera\","
                + "\"start\":0,\"limit\":10},\"jsCbFnName\":\"photos\"}");
        String photos = page.getLastEvaluatedJavascript();
        org.junit.Assert.assertTrue(photos, photos.startsWith("window.photos(")
                && photos.contains("\"assetId\":\"/storage/emulated/0/DCIM/Camera/IMG_1.jpg\""));
    }
}
