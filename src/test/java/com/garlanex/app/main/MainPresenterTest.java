/*
 * Drives MainPresenter against AppServer, which the class hooks start once before the tests and
 * stop after them. The first test signs a phone user in through DefaultUserRepo, asks for the
 * works top entry and polls until its callback fires, then reads the entry back through JumpUtil.
 * The second attaches a MainView that only counts onTeamSwitched calls, switches the signed-in
 * user to a team and polls until the count rises. Both tests poll by sleeping and then idling the
 * Robolectric main looper, so that work the presenter posts to the main thread gets to run.
 */
package com.garlanex.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlanex.app.JumpUtil;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.presenter.homepage.bean.IndustryTabData;
import com.garlanex.app.presenter.homepage.bean.MainRadarConfig;
import com.garlanex.app.presenter.homepage.bean.MainTab;
import com.garlanex.app.team.Teams;
import com.garlanex.store.HomeCreateDataItem;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;
import com.garlanex.works.domain.bean.WorksTopEntryData;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import standin.server.AppServer;

/** The main screen's start-up loads, as StartupRunnable runs them, and its answer to a team switch. */
@RunWith(RobolectricTestRunner.class)
public class MainPresenterTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void worksTopEntryGivesTheWorksTabItsFreeTemplateEntrance() throws Exception {
        AtomicReference<WorksTopEntryData> loaded = new AtomicReference<>();
        // the application has made its HTTP component by the time the main screen opens; the entry is kept for a
        // signed-in user (LoginResultConsumer loads it again after a sign-in)
        MakaApplicationLike.getHttpApi();
        String phone = "13800000413";
        UserRepo repo = DefaultUserRepo.getInstance();
        // The code must be sent before login, because AppServer.lastCode reads the code issued for
        // this phone; each call blocks on the io scheduler until it is done.
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();

        // The callback returns Unit.INSTANCE because, seen from Java, it is a Kotlin function
        // type; it stores the entry so the loop below can stop.
        new MainPresenter().loadWorksTopEntries(data -> {
            loaded.set(data);
            return Unit.INSTANCE;
        });
        // This polls at most 100 times at 50 ms, about 5 s. If nothing arrives, loaded stays null
        // and the asserts below fail.
        for (int i = 0; i < 100 && loaded.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the works tab reads the entrance through the jump provider: five of the catalog's templates are free
        JumpUtil provider = new JumpUtil();
        // The check compares by identity, so the provider must hand back the very object the
        // callback received.
        assertTrue(provider.getCurrentUser() == loaded.get());
        assertEquals("5款免费模板，立即套用", provider.getPlatform());
        assertEquals("maka://home/search/newSearch?price=free&sort=sales_volume", provider.getLocale());
    }

    @Test
    public void aTeamSwitchReloadsTheUsersVipsAndTeamsForTheMainScreen() throws Exception {
        MakaApplicationLike.getHttpApi();
        // Teams.teamWith builds a team from the two phones, and the second phone's user is the one
        // signed in. So changeToTeam below targets a team this user belongs to.
        String team = Teams.teamWith("13800000414", "13800000415");
        UserRepo repo = Teams.signIn("13800000415");
        AtomicInteger switched = new AtomicInteger();
        MainPresenter presenter = new MainPresenter();
        // Only onTeamSwitched records anything; the other callbacks stay empty because this test
        // checks the switch alone.
        presenter.attachView(new MainView() {
            @Override
            public void onTokenExpired() {
            }

            @Override
            public void onAccountDeleted() {
            }

            @Override
            public void onAccountDisabled() {
            }

            @Override
            public void onTeamSwitched() {
                switched.incrementAndGet();
            }

            @Override
            public void showMainTab(MainTab mainTab) {
            }

            @Override
            public void showIndustryTabs(IndustryTabData data) {
            }

            @Override
            public void showHomeCreateData(List<HomeCreateDataItem> list) {
            }

            @Override
            public void showRadarConfig(MainRadarConfig config) {
            }

            @Override
            public void showNewCount(boolean hasNew) {
            }

            @Override
            public void showPreferencePopup(boolean show, String type, int animaTime, String source) {
            }
        });
        try {
            // the team dialog's switch announces the change: the main screen loads the team
            Teams.await(repo.changeToTeam(team));
            // This polls up to 200 times at 50 ms, about 10 s, before the count is checked.
            for (int i = 0; i < 200 && switched.get() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(switched.get() > 0);
            // getSecond reads the current team from the pair the repo returns, which shows the
            // switch was stored as well as announced.
            assertEquals(team, repo.getTeamsAndCurrentTeamDetail().getSecond().getTeamUid());
        } finally {
            // Detaching in finally stops the presenter from calling this view after the test, even
            // when an assert fails.
            presenter.detachView();
        }
    }
}
