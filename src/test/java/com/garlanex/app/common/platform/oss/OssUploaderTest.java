/*
 * Checks OssUploader.upload against AppServer's object storage. A signed-in user's JSON, put under
 * a key, can be fetched back over HTTP from the server's /oss/garlanex-res/ path. After logout,
 * the upload returns false, reports failure to its listener and leaves nothing at the key. The
 * server starts once for the class, and the app folders are registered before each test.
 */
package com.garlanex.app.common.platform.oss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlanex.app.util.AppManager;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;
import com.garlanex.user.db.bean.LoginModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.AppServer;

/** Putting a page's JSON into the object storage, as the editor's save does, through MakaUpload. */
@RunWith(RobolectricTestRunner.class)
public class OssUploaderTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    /** The app's start registers its folders (MakaApplicationLike); MakaUpload keeps its cache there. */
    @Before
    public void registerAppFolders() {
        AppManager.getInstance().register(RuntimeEnvironment.getApplication());
    }

    /**
     * Sends a code, reads it back from the server and logs in, blocking on an io thread at each
     * step; the returned LoginModel's uid builds the storage key.
     */
    private static LoginModel signIn(UserRepo repo, String phone) {
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        return repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();
    }

    /**
     * A plain OkHttp GET outside the app's own client, reading whatever the server holds at the
     * key; the caller must close the Response.
     */
    private static Response fetch(String key) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder()
                .url(AppServer.baseUrl() + "/oss/garlanex-res/" + key).build()).execute();
    }

    @Test
    public void signedInUploadIsStoredUnderItsKey() throws Exception {
        LoginModel login = signIn(DefaultUserRepo.getInstance(), "13800000011");
        // The key sits under the signed-in user's uid, for example users/<uid>/pages/p1.json.
        String key = "users/" + login.getUid() + "/pages/p1.json";
        UploadParam param = UploadParam.fromJsonString(key, "{\"page\":1}");

        // upload reports success in its return value, and a null listener is accepted.
        assertTrue(OssUploader.getInstance().upload(param, null));
        try (Response stored = fetch(key)) {
            assertEquals("{\"page\":1}", stored.body().string());
        }
    }

    @Test
    public void uploadWithoutSessionIsRefusedAndStoresNothing() throws Exception {
        UserRepo repo = DefaultUserRepo.getInstance();
        signIn(repo, "13800000012");
        repo.logout(true).subscribeOn(Schedulers.io()).blockingFirst();
        // Starts true, so assertFalse on it below passes only if the listener was actually called
        // with false.
        final boolean[] heard = new boolean[]{true};

        boolean ok = OssUploader.getInstance().upload(UploadParam.fromJsonString("users/x/pages/p2.json", "{}"),
                (param, success) -> heard[0] = success);

        assertFalse(ok);
        assertFalse(heard[0]);
        try (Response stored = fetch("users/x/pages/p2.json")) {
            // Passes when the server answers with an error or holds other content; it fails only
            // if exactly {} was stored under the key.
            assertFalse(stored.isSuccessful() && "{}".equals(stored.body().string()));
        }
    }
}
