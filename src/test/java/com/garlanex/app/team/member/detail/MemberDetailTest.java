/*
 * Drives the member detail page under Robolectric against AppServer, which is started once for the
 * class and stopped after it. Each test signs in its own phone number through DefaultUserRepo and
 * passes the first entry of the member list to the page. It then clicks the remark row and hands
 * back an editor result by hand, because Robolectric records started activities without running
 * them. waitFor pumps the main looper until the page shows the outcome of its background work. The
 * first test checks that the remark reaches the server; the second checks that the editor reopens
 * with it.
 */
package com.garlanex.app.team.member.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.team.member.UpdateRemarkActivity;
import com.garlanex.user.data.team.MembersModel;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;
import standin.server.AppServer;

/** A member's page as the team screens open it: the remark edited there is kept by the team's server. */
@RunWith(RobolectricTestRunner.class)
public class MemberDetailTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /**
     * Each call blocks on the io scheduler, so the steps run in order: a code is requested, then
     * AppServer.lastCode reads that code back for the login, and the first of up to 20 members
     * from page 0 is returned. An empty list makes get(0) throw.
     */
    private static MembersModel.MemberInfo signedInMember(String phone) {
        UserRepo repo = DefaultUserRepo.getInstance();
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();
        return repo.getMembers(0, 20, null).subscribeOn(Schedulers.io()).blockingFirst().getMembers().get(0);
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper each round so tasks posted to it
     * run. The condition is checked first, so one that already holds returns at once. If it is
     * still false past the deadline, the test fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theRemarkEditedOnTheMemberPageIsSaved() throws Exception {
        MembersModel.MemberInfo me = signedInMember("13800000031");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity.class)
                .putExtra("arg_member_info", me);
        Activity activity = Robolectric.buildActivity(MemberDetailActivity.class, intent).setup().get();
        TextView remark = activity.findViewById(R.id.tv_remark);
        // Right after setup, before any remark has been set from the page, the label shows this
        // text.
        assertEquals("暂无", remark.getText().toString());

        // the remark row opens the editor once the page knows what the user may change
        waitFor(() -> activity.findViewById(R.id.rl_remark).hasOnClickListeners());
        activity.findViewById(R.id.rl_remark).performClick();
        // The editor's intent is taken from the shadow's queue of recorded starts. receiveResult
        // then delivers the result to the page under the request code of that start, as if the
        // editor had returned it.
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UpdateRemarkActivity.class.getName(), editor.getComponent().getClassName());
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK,
                new Intent().putExtra(UpdateRemarkActivity.EXTRA_NAME, "设计组"));

        waitFor(() -> "设计组".equals(remark.getText().toString()));
        // Reads the list again from the server rather than from the page, so the check shows that
        // the remark was stored and not only displayed.
        MembersModel.MemberInfo saved = DefaultUserRepo.getInstance().getMembers(0, 20, null)
                .subscribeOn(Schedulers.io()).blockingFirst().getMembers().get(0);
        assertNotNull(saved.getRemark());
        assertEquals("设计组", saved.getRemark());
    }

    @Test
    public void theRemarkEditorOpensAgainOnTheSavedRemark() throws Exception {
        // AppServer lives for the whole class, so this test uses a number different from the first
        // one's; otherwise an account and its saved remark could carry over.
        MembersModel.MemberInfo me = signedInMember("13800000032");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity.class)
                .putExtra("arg_member_info", me);
        Activity activity = Robolectric.buildActivity(MemberDetailActivity.class, intent).setup().get();
        TextView remark = activity.findViewById(R.id.tv_remark);
        waitFor(() -> activity.findViewById(R.id.rl_remark).hasOnClickListeners());
        activity.findViewById(R.id.rl_remark).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK,
                new Intent().putExtra(UpdateRemarkActivity.EXTRA_NAME, "设计组"));
        waitFor(() -> "设计组".equals(remark.getText().toString()));

        // opened again, the editor starts from the remark just saved
        activity.findViewById(R.id.rl_remark).performClick();
        // getNextStartedActivityForResult removes what it returns from the queue, so this is the
        // second start, made after the remark was saved.
        Intent again = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("设计组", again.getStringExtra(UpdateRemarkActivity.EXTRA_NAME));
    }
}
