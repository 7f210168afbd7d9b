/*
 * Checks what the editor lookup on the shared Retrofit client returns from the local AppServer,
 * once for a signed-in user and once for a signed-out one. The server starts once for the class.
 * The first test signs in through the user repository's code-then-login flow and then asks for two
 * templates' editors. The second logs out before asking. Each test sets its own session, so
 * neither relies on the order JUnit runs them in.
 */
package com.garlanex.app.neteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/**
 * Which editor opens a template, asked through the web editor's Retrofit client: the session goes
 * in the uid/token headers (HeaderValueEncoder), the request to the servers' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitUtilTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    private static EditorService service() {
        // Each call creates a new EditorService proxy from the RetrofitUtil singleton's Retrofit,
        // so every request goes through whatever client that singleton holds at that moment.
        return RetrofitUtil.INSTANCE.getRetrofit().create(EditorService.class);
    }

    @Test
    public void signedInUserGetsTheEditorOfEachTemplate() {
        UserRepo repo = DefaultUserRepo.getInstance();
        // The code must be sent before login, because AppServer.lastCode reads the code it issued
        // for that number. Each step runs on the io scheduler and blocks until its first item, so
        // login starts only after the code exists.
        repo.sendVerificationCode("login", "13800000021").subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), "13800000021",
                AppServer.lastCode("13800000021"))).subscribeOn(Schedulers.io()).blockingFirst();

        // The two templates are expected to resolve to different editor kinds: T0001 to the native
        // editor, and T0005 to a web editor whose address lies under AppServer's base URL.
        GetEditorInfoResponse poster = service().getEditorInfo("T0001", "template").blockingFirst();
        GetEditorInfoResponse h5 = service().getEditorInfo("T0005", "template").blockingFirst();

        assertEquals("native", poster.getData().getType());
        assertEquals("wap", h5.getData().getType());
        assertEquals(AppServer.baseUrl() + "/templates/T0005/editor", h5.getData().getUrl());
    }

    @Test
    public void withoutSessionTheServerRefusesAndNoEditorIsNamed() {
        // logout(true) clears any session left by the other test before the request is made.
        DefaultUserRepo.getInstance().logout(true).subscribeOn(Schedulers.io()).blockingFirst();

        GetEditorInfoResponse answer = service().getEditorInfo("T0001", "template").blockingFirst();

        // A refusal arrives as an ordinary response with success 0 and no data. An error on the
        // stream would instead make blockingFirst throw.
        assertEquals(Integer.valueOf(0), answer.getSuccess());
        assertNull(answer.getData());
    }
}
