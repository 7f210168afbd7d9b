/*
 * Checks that MakaApplicationLike.getHttpApi returns one shared object and that its pop-up setting
 * call reaches AppServer, which is started and stopped around the class. The logout first makes
 * the answer a guest's, whichever account an earlier test in the same JVM signed in with. The
 * expected values therefore do not depend on test order: success 1, and an if_pop of 0 under
 * index.
 */
package com.garlanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.garlanex.app.util.http.PopConfigData;
import com.garlanex.user.data.user.DefaultUserRepo;

import io.reactivex.schedulers.Schedulers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppServer;

/** The application-wide HTTP service: one instance, its calls answered through the servers' setting. */
@RunWith(RobolectricTestRunner.class)
public class MakaApplicationLikeTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void httpApiIsSharedAndReachesTheServerSetting() {
        // a guest's pop-up setting (a test before may have signed in)
        DefaultUserRepo.getInstance().logout(true).subscribeOn(Schedulers.io()).blockingFirst();
        assertSame(MakaApplicationLike.getHttpApi(), MakaApplicationLike.getHttpApi());

        PopConfigData config = MakaApplicationLike.getHttpApi().getPopConfig().blockingFirst();
        assertEquals(1, config.getSuccess());
        assertNotNull(config.getData());
        assertEquals(0, config.getData().getIndex().getIf_pop().intValue());
    }
}
