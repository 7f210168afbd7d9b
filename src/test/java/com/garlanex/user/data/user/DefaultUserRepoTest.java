/*
 * Signs in through DefaultUserRepo against the local AppServer and checks what lands in the login
 * table of the user database. A sign-in requests a verification code, reads it back with
 * AppServer.lastCode and logs in, blocking on the io scheduler at each step. Row 1 holds the
 * session with its token, and row 2 holds the account with the same uid and an empty token.
 * Signing out removes row 1.
 */
package com.garlanex.user.data.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garlanex.user.db.LoginDao;
import com.garlanex.user.db.UserDb;
import com.garlanex.user.db.bean.LoginModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/** The session of a sign-in as the app keeps it: through DefaultUserRepo into the user database. */
@RunWith(RobolectricTestRunner.class)
public class DefaultUserRepoTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    /**
     * Blocks on each step, so the code exists before lastCode reads it and the login has finished
     * before the tests look at the database.
     */
    private static LoginModel signIn(UserRepo repo, String phone) {
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        String code = AppServer.lastCode(phone);
        return repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, code))
                .subscribeOn(Schedulers.io()).blockingFirst();
    }

    private static LoginDao loginDao() {
        return UserDb.getDatabase(RuntimeEnvironment.getApplication()).getLoginDao();
    }

    @Test
    public void signInIsStoredAndReadBack() {
        UserRepo repo = DefaultUserRepo.getInstance();
        LoginModel login = signIn(repo, "13800000001");

        assertTrue(repo.isLogin());
        assertEquals(login.getUid(), repo.getLoginUid());
        // Row 1 read back must match the LoginModel that login returned, in both uid and token.
        LoginModel stored = loginDao().getLogin(1).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(login.getUid(), stored.getUid());
        assertEquals(login.getToken(), stored.getToken());
        assertEquals(login.getToken(), repo.getToken());
        // the account row keeps the uid without the token
        LoginModel account = loginDao().getLogin(2).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(login.getUid(), account.getUid());
        assertEquals("", account.getToken());
    }

    @Test
    public void signOutClearsTheSession() {
        UserRepo repo = DefaultUserRepo.getInstance();
        signIn(repo, "13800000002");

        // The logout is awaited before isLogin and the table are checked.
        repo.logout(false).subscribeOn(Schedulers.io()).blockingFirst();

        assertFalse(repo.isLogin());
        // The test expects reading the removed row to throw NoSuchElementException. Reaching fail
        // means row 1 was still stored after logout.
        try {
            loginDao().getLogin(1).subscribeOn(Schedulers.io()).blockingGet();
            fail("the login row is still stored");
        } catch (java.util.NoSuchElementException expected) {
            assertNotNull(expected.getMessage());
        }
    }
}
