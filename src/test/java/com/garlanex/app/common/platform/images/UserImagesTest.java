/*
 * Exercises UserImageManager.addImage and UserImageListMission against AppServer with a signed-in
 * account. Before each test, the app's folders are registered and a phone login runs through
 * DefaultUserRepo with the code the server last issued for that number. addImage returns its
 * result directly as a BaseDataModel. The list mission answers through a callback, and loadPage
 * waits for it by pumping the main looper.
 */
package com.garlanex.app.common.platform.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlanex.app.common.mission.PagedMission;
import com.garlanex.app.common.mission.UserImageListMission;
import com.garlanex.app.util.AppManager;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/** The user's pictures: one is uploaded and registered, then listed page by page. */
@RunWith(RobolectricTestRunner.class)
public class UserImagesTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    /** The app's start registers its folders (MakaApplicationLike); MakaUpload keeps its cache there. */
    @Before
    public void signIn() {
        AppManager.getInstance().register(RuntimeEnvironment.getApplication());
        UserRepo repo = DefaultUserRepo.getInstance();
        // blockingFirst on the io scheduler waits for the code request to finish, so the server
        // has issued a code before login reads it.
        repo.sendVerificationCode("login", "13800000031").subscribeOn(Schedulers.io()).blockingFirst();
        // AppServer.lastCode returns the code sent to this number, so this must run after
        // sendVerificationCode.
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), "13800000031",
                AppServer.lastCode("13800000031"))).subscribeOn(Schedulers.io()).blockingFirst();
    }

    /**
     * Writes a short fixed byte array under the given name in the cache folder. Files.write
     * truncates any file already there, so repeated names start fresh.
     */
    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return file;
    }

    /** Loads a page and waits for its answer on the main thread. */
    private static List<Object> loadPage(UserImageListMission mission, int page) throws Exception {
        // Holds either the page's list or the failure message; whichever arrives first ends the
        // wait.
        final List<Object> answer = new ArrayList<>();
        mission.load(page, new PagedMission.Callback<UserImageManager.UserImage>() {
            @Override
            public void onDataLoaded(List<UserImageManager.UserImage> data, int p, int total) {
                answer.add(data);
            }

            @Override
            public void onLoadFailed(String msg, int code) {
                answer.add(msg);
            }
        });
        // Polls up to 200 times, 25 ms apart, for about 5 seconds, idling the main looper each
        // time so callbacks posted there run. On timeout the list comes back empty, and the
        // caller's get(0) throws.
        for (int i = 0; i < 200 && answer.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void uploadedPicturesAreListedNewestFirstPageByPage() throws Exception {
        // Both pictures are uploaded with 0 as the second argument, b.png after a.png, so b.png is
        // the newer one.
        BaseDataModel<UserImageManager.UserImage> first = UserImageManager.addImage(picture("a.png").getPath(), 0);
        BaseDataModel<UserImageManager.UserImage> second = UserImageManager.addImage(picture("b.png").getPath(), 0);
        assertNotNull(first.getData());
        // The registered url is relative, starting with image/ and keeping the file's .png
        // extension.
        assertTrue(first.getData().url.startsWith("image/") && first.getData().url.endsWith(".png"));

        UserImageListMission mission = new UserImageListMission(0);
        List<Object> page0 = loadPage(mission, 0);
        @SuppressWarnings("unchecked")
        List<UserImageManager.UserImage> images = (List<UserImageManager.UserImage>) page0.get(0);

        // Newest first: the second upload must be element 0 and the first upload element 1,
        // compared with UserImage's equals.
        assertEquals(second.getData(), images.get(0));
        assertEquals(first.getData(), images.get(1));
        assertEquals(0, mission.getCurrentPage());
    }

    @Test
    public void aFileThatIsNotThereIsNotRegistered() {
        // A path with no file behind it gives null, not a model with empty data.
        assertNull(UserImageManager.addImage(new File("/nonexistent/x.jpg").getPath(), 0));
    }
}
