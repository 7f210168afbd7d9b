package com.garlanex.app.team.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.net.ServerResponseException;
import com.garlanex.app.R;
import com.garlanex.app.team.Teams;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.UserRepo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.AppServer;

/** Switching team in the team dialog: the app then speaks as the team, and a member the team removes is told so. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTeamDialogTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void aMemberSwitchesToTheTeamAndIsToldWhenRemoved() throws Exception {
        String team = Teams.teamWith("13800000071", "13800000072");
        String adminToken = DefaultUserRepo.getInstance().getToken();
        UserRepo repo = Teams.signIn("13800000072");
        String me = repo.getLoginUid();
        // as the main screen loads the teams at its start
        Teams.await(repo.getTeamsAndCurrentTeamDetailObservable());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new ExchangeTeamDialogFragment().show(activity.getSupportFragmentManager(), "ExchangeTeam");
        ShadowLooper.idleMainLooper();
        ExchangeTeamDialogFragment dialog = (ExchangeTeamDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExchangeTeam");
        RecyclerView teams = dialog.requireView().findViewById(R.id.rv_teams);
        assertEquals(2, teams.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            if (((ExchangeTeamRecyclerAdapter) teams.getAdapter()).getData().get(i).getTeamUid().equals(team)) {
                teams.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        for (long end = System.currentTimeMillis() + 10_000; !"切换成功".equals(ShadowToast.getTextOfLatestToast()); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        // the app speaks as the team; the account stays the member's own
        assertEquals(team, repo.getLoginUid());
        assertEquals(me, repo.getAccountUid());
        Teams.await(repo.verifyUserInfoInCriticalPath());

        Teams.call("DELETE", "/teams/" + team + "/users/" + me, adminToken);
        try {
            Teams.await(repo.verifyUserInfoInCriticalPath());
            fail("the removed member's token still passes");
        } catch (ServerResponseException e) {
            assertEquals(40118, e.getCode());
        }
    }
}
