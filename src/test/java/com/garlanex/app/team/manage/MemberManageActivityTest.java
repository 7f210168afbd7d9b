package com.garlanex.app.team.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.garlanex.app.R;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/** The team's member management page, as the mine tab and the team profile open it. */
@RunWith(RobolectricTestRunner.class)
public class MemberManageActivityTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void theTeamsMembersAreListed() throws Exception {
        String phone = "13800000061";
        UserRepo repo = DefaultUserRepo.getInstance();
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();

        MemberManageActivity activity = Robolectric.buildActivity(MemberManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_member);
        BaseQuickAdapter<?, ?> members = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (long end = System.currentTimeMillis() + 10_000; members.getData().isEmpty(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        // the signed-in user's own account: one member, the admin
        assertEquals(1, members.getData().size());
    }
}
