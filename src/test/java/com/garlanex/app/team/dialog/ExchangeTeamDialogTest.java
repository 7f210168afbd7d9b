/*
 * Three Robolectric tests run against one AppServer, started before the class and stopped after
 * it. The first builds a team with Teams.teamWith, switches a member into it through the team
 * dialog, then has the admin remove that member over HTTP and expects the member's next user check
 * to be refused. The second drives the team profile's quit-or-transfer row, first as admin and
 * then as member. The third shows the seat tip and waits for its QR image. Each wait loop idles
 * the main looper itself, because Robolectric runs posted UI work only when the test lets it.
 */
package com.garlanex.app.team.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.net.ServerResponseException;
import com.garlanex.app.R;
import com.garlanex.app.profile.ProfileActivity;
import com.garlanex.app.team.Teams;
import com.garlanex.app.vip.team.TooManySeatsTipDialogFragment;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.UserRepo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.AppServer;

/**
 * Switching team in the team dialog: the app then speaks as the team, and a member the team removes is told so;
 * quitting it from the team's profile, the member speaks as their own account again.
 */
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
        // teamWith ends with the admin signed in, so the token read next is the admin's; it has to
        // be read before the member's sign-in replaces the session in the shared repo.
        String team = Teams.teamWith("13800000071", "13800000072");
        String adminToken = DefaultUserRepo.getInstance().getToken();
        UserRepo repo = Teams.signIn("13800000072");
        // Before any switch the login uid is the member's own account, kept for the checks after
        // the switch and the removal.
        String me = repo.getLoginUid();
        // as the main screen loads the teams at its start
        Teams.await(repo.getTeamsAndCurrentTeamDetailObservable());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new ExchangeTeamDialogFragment().show(activity.getSupportFragmentManager(), "ExchangeTeam");
        ShadowLooper.idleMainLooper();
        ExchangeTeamDialogFragment dialog = (ExchangeTeamDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExchangeTeam");
        RecyclerView teams = dialog.requireView().findViewById(R.id.rv_teams);
        // The dialog lists the member's own account and the joined team; the loop clicks only the
        // row whose team uid matches, so the order of the rows does not matter.
        assertEquals(2, teams.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            if (((ExchangeTeamRecyclerAdapter) teams.getAdapter()).getData().get(i).getTeamUid().equals(team)) {
                teams.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // The switch completes asynchronously; the loop polls every 20 ms for up to ten seconds,
        // idling the main looper so the success toast can be posted, and fails once the deadline
        // passes.
        for (long end = System.currentTimeMillis() + 10_000; !"切换成功".equals(ShadowToast.getTextOfLatestToast()); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        // the app speaks as the team; the account stays the member's own
        assertEquals(team, repo.getLoginUid());
        assertEquals(me, repo.getAccountUid());
        // This check has to pass while the member still belongs to the team, so that the refusal
        // after the removal is caused by the removal.
        Teams.await(repo.verifyUserInfoInCriticalPath());

        // The removal goes straight to the server with the admin's saved token, while the repo
        // keeps holding the member's session.
        Teams.call("DELETE", "/teams/" + team + "/users/" + me, adminToken);
        try {
            Teams.await(repo.verifyUserInfoInCriticalPath());
            fail("the removed member's token still passes");
        } catch (ServerResponseException e) {
            // Only ServerResponseException is caught, and its code must equal the one expected
            // here; any other exception propagates and fails the test.
            assertEquals(40118, e.getCode());
        }
    }

    /**
     * Idles the looper so a pending fragment transaction commits, then looks the dialog up by tag
     * in the fragment's child manager; it gives null when no dialog has that tag.
     */
    private static DialogFragment shown(Fragment fragment, String tag) {
        ShadowLooper.idleMainLooper();
        return (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static TextView button(DialogFragment dialog, int id, String word) {
        TextView button = dialog.requireView().findViewById(id);
        // A nonzero width and height show the button was laid out with room, not just that it is
        // in the view tree.
        assertTrue(word + " has no room", button.getWidth() > 0 && button.getHeight() > 0);
        assertEquals(word, button.getText().toString());
        return button;
    }

    @Test
    public void theAdminIsToldHowToTransferAndAMemberQuitsToTheirOwnAccount() throws Exception {
        String team = Teams.teamWith("13800000073", "13800000074");
        UserRepo repo = DefaultUserRepo.getInstance();
        Teams.await(repo.getTeamsAndCurrentTeamDetailObservable());
        // The same intent, with its team flag, opens the team profile for both the admin and the
        // member parts of the test.
        Intent teamProfile = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("team", true);
        // the admin's 转移超级管理员: done through customer service
        ProfileActivity admin = Robolectric.buildActivity(ProfileActivity.class, teamProfile).setup().get();
        admin.findViewById(R.id.rl_quit_or_transfer).performClick();
        // The transfer tip belongs to the fragment in fragment_container, so it is searched in
        // that fragment's child manager rather than the activity's.
        DialogFragment transfer = shown(admin.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "TransferAdminTipDialog");
        button(transfer, R.id.tv_ok, "联系客服");
        button(transfer, R.id.tv_cancel, "取消").performClick();
        // The customer-service button is only checked for its label; cancel is the one pressed
        // before the admin's screen is closed.
        admin.finish();

        Teams.signIn("13800000074");
        String me = repo.getLoginUid();
        Teams.await(repo.changeToTeam(team));
        // other screens' listeners may still be refreshing the admin's teams: the member's own are loaded last
        for (long end = System.currentTimeMillis() + 10_000; Teams.await(repo.getTeamsAndCurrentTeamDetailObservable()) != null
                && repo.isSupervisorInTeam(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        // The loop above reloads the teams every 50 ms until isSupervisorInTeam reports false, so
        // this profile is built with the member's role and not with admin data from a refresh
        // still in flight.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, teamProfile).setup().get();
        Fragment page = profile.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // 退出该团队, then 取消: still in the team
        profile.findViewById(R.id.rl_quit_or_transfer).performClick();
        // After cancelling the quit tip and idling the looper, the login uid must still be the
        // team's.
        button(shown(page, "QuitTeamTipDialog"), R.id.tv_cancel, "取消").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(team, repo.getLoginUid());
        profile.findViewById(R.id.rl_quit_or_transfer).performClick();
        button(shown(page, "QuitTeamTipDialog"), R.id.tv_ok, "退出").performClick();
        // Quitting also completes asynchronously; the loop waits for its success toast in the same
        // way as the switch in the first test.
        for (long end = System.currentTimeMillis() + 10_000; !"退出成功".equals(ShadowToast.getTextOfLatestToast()); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        // the app speaks as the member's own account again, and loads it as the current team
        assertEquals(me, repo.getLoginUid());
        // getSecond of the loaded pair is the current team detail, whose uid after quitting equals
        // the member's account uid.
        assertEquals(me, Teams.await(repo.getTeamsAndCurrentTeamDetailObservable()).getSecond().getTeamUid());
        assertFalse(repo.isInTeam());
    }

    @Test
    public void tooManySeatsTipShowsTheServiceQrOnceLoaded() throws Exception {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> screen =
                Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = screen.get();
        // The two arguments go straight to the dialog's factory; only the QR image is checked
        // here.
        TooManySeatsTipDialogFragment.Companion.newInstance(60, 50).show(activity.getSupportFragmentManager(), "TooManySeats");
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TooManySeats");
        ImageView qr = dialog.requireView().findViewById(R.id.iv_qr);
        // The image view holds no drawable until the QR arrives, so the loop waits up to ten
        // seconds for it.
        for (long end = System.currentTimeMillis() + 10_000; qr.getDrawable() == null; Thread.sleep(20)) {
            assertTrue("the QR did not load", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, qr.getVisibility());
        // the layout the loaded QR asked for runs here, not in the next test's start
        ShadowLooper.idleMainLooper();
        // Pausing, stopping and destroying the host here ends the dialog within this test.
        screen.pause().stop().destroy();
    }
}
