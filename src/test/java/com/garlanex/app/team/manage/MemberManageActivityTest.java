/*
 * Robolectric tests of MemberManageActivity run against an AppServer started once for the class.
 * Most tests build their team with Teams.teamWith, which leaves the admin signed in on the shared
 * DefaultUserRepo, and load the teams as the main screen would. They then drive the page's
 * operations sheet, row selection and confirm dialogs. waitFor polls while idling the main looper,
 * shown waits for a tagged dialog and lays it out, and row and account map phones to list rows and
 * account ids. Each sign-in replaces the session of the same repo instance, so the order of
 * sign-ins decides whose view each screen gets.
 */
package com.garlanex.app.team.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.garlanex.app.R;
import com.garlanex.app.team.Teams;
import com.garlanex.app.team.dialog.DeleteMembersConfirmDialogFragment;
import com.garlanex.app.team.dialog.MembersOperationDialogFragment;
import com.garlanex.app.team.member.add.AddMemberActivity;
import com.garlanex.app.team.member.detail.MemberDetailActivity;
import com.garlanex.user.data.team.MemberRole;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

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
        // The same two calls Teams.signIn makes, written out, each blocking on an io thread.
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();

        // With no team made, the page lists the user's own account; the list starts empty, so the
        // loop waits for the adapter to fill.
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

    /**
     * Checks the condition before anything else, so one that already holds returns without idling;
     * otherwise it idles the looper every 20 ms and fails after ten seconds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theAdminDeletesTwoMembersButNotThemself() throws Exception {
        // An admin and two members, three rows once teamWith has approved the joins.
        Teams.teamWith("13800000062", "13800000063", "13800000064");
        // as the main screen loads the teams at its start
        Teams.await(DefaultUserRepo.getInstance().getTeamsAndCurrentTeamDetailObservable());
        MemberManageActivity activity = Robolectric.buildActivity(MemberManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_member);
        BaseQuickAdapter<MembersModel.MemberInfo, ?> members = (BaseQuickAdapter<MembersModel.MemberInfo, ?>) list.getAdapter();
        // The wait also covers the click listener of iv_operation, since the rows can arrive
        // before the operations button is wired.
        waitFor(() -> members.getData().size() == 3 && activity.findViewById(R.id.iv_operation).hasOnClickListeners());

        // the title bar's operations: 删除成员
        activity.findViewById(R.id.iv_operation).performClick();
        ShadowLooper.idleMainLooper();
        // The operations sheet sits in the activity's manager under this tag, and its delete entry
        // puts the list into selection mode.
        DialogFragment operations = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DeleteMembersDialog");
        operations.requireView().findViewById(R.id.tv_delete).performClick();
        ShadowLooper.idleMainLooper();
        String me = DefaultUserRepo.getInstance().getAccountUid();
        // All three rows are tapped; the admin's own row, found by its account id, is refused with
        // a toast, so two rows are selected and the batch button shows 2.
        for (int i = 0; i < 3; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            ShadowLooper.idleMainLooper();
            if (me.equals(members.getData().get(i).getAccountId())) {
                assertEquals("不能删除自己", ShadowToast.getTextOfLatestToast());
            }
        }
        TextView delete = activity.findViewById(R.id.tv_delete_member);
        assertEquals("批量删除（2）", delete.getText().toString());
        delete.performClick();
        ShadowLooper.idleMainLooper();
        // The confirm dialog is a child of the fragment in fragment_container, unlike the
        // operations sheet in the activity's manager.
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentByTag("DeleteMembersConfirm");
        confirm.requireView().findViewById(R.id.tv_ok).performClick();

        // the list then holds the admin alone
        waitFor(() -> members.getData().size() == 1 && delete.getVisibility() == View.GONE);
        // After the deletion the list reloads to a single row and the batch button hides, and that
        // row must be the admin's.
        assertEquals(me, members.getData().get(0).getAccountId());
    }

    /** A dialog a fragment shows, once it is laid out. */
    private static DialogFragment shown(androidx.fragment.app.FragmentManager fragments, String tag) throws Exception {
        // Waits for the tag to appear, then idles once more so the dialog is laid out before any
        // size is checked.
        waitFor(() -> fragments.findFragmentByTag(tag) != null);
        ShadowLooper.idleMainLooper();
        return (DialogFragment) fragments.findFragmentByTag(tag);
    }

    /**
     * Zero width or height fails, so a button that is present but gets no room in the layout is
     * caught.
     */
    private static void assertShown(TextView button, String word) {
        assertTrue(word + " has no room", button.getWidth() > 0 && button.getHeight() > 0);
        assertEquals(word, button.getText().toString());
    }

    @Test
    public void aTeamOfOneIsToldHowMembersJoinAndTheBatchRoleSheetSetsTwoRoles() throws Exception {
        // a team of the admin alone: 添加成员 first tells how members join, then goes on to adding them
        Teams.teamWith("13800000065");
        UserRepo repo = DefaultUserRepo.getInstance();
        Teams.await(repo.getTeamsAndCurrentTeamDetailObservable());
        // The admin's team alone lists one row; 添加成员 then shows the FirstAddMember tip before
        // going on to add members.
        MemberManageActivity alone = Robolectric.buildActivity(MemberManageActivity.class).setup().get();
        waitFor(() -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) alone.findViewById(R.id.rv_member)).getAdapter()).getData().size() == 1);
        alone.findViewById(R.id.tv_add_member).performClick();
        DialogFragment tip = shown(alone.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager(), "FirstAddMember");
        TextView ok = tip.requireView().findViewById(R.id.tv_ok);
        assertShown(ok, "知道了，去添加");
        ok.performClick();
        // The tip's button starts AddMemberActivity, read from the queue of started intents
        // without running it.
        assertEquals(AddMemberActivity.class.getName(), org.robolectric.Shadows.shadowOf(alone).getNextStartedActivity().getComponent().getClassName());
        alone.finish();

        // three members: the admin's own row cannot be chosen; 确定 answers once a role is chosen
        Teams.teamWith("13800000066", "13800000067", "13800000068");
        // The second teamWith signs another admin into the same repo, so the teams are loaded
        // again before the next screen is built.
        Teams.await(repo.getTeamsAndCurrentTeamDetailObservable());
        MemberManageActivity activity = Robolectric.buildActivity(MemberManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_member);
        BaseQuickAdapter<MembersModel.MemberInfo, ?> members = (BaseQuickAdapter<MembersModel.MemberInfo, ?>) list.getAdapter();
        waitFor(() -> members.getData().size() == 3 && activity.findViewById(R.id.iv_operation).hasOnClickListeners());
        activity.findViewById(R.id.iv_operation).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DeleteMembersDialog")).requireView()
                .findViewById(R.id.tv_role).performClick();
        ShadowLooper.idleMainLooper();
        // In role mode the member rows are selected and the admin's row is refused; the toast is
        // read only after the loop, which relies on the member rows raising no toast of their own.
        for (int i = 0; i < 3; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("不能修改自己的角色", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_edit_role).performClick();
        DialogFragment sheet = shown(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager(), "UpdateRolesDialog");
        RecyclerView roles = sheet.requireView().findViewById(R.id.rv_roles);
        waitFor(() -> roles.getAdapter().getItemCount() > 0 && roles.getHeight() > 0);
        assertShown(sheet.requireView().findViewById(R.id.tv_cancel), "取消");
        TextView confirm = sheet.requireView().findViewById(R.id.tv_ok);
        assertShown(confirm, "确定");
        // 确定 starts disabled and becomes enabled once a role row is chosen.
        assertTrue(!confirm.isEnabled());
        // The loop keeps the index of the last role named 访客.
        int visitor = -1;
        for (int i = 0; i < roles.getAdapter().getItemCount(); i++) {
            if ("访客".equals(((BaseQuickAdapter<MemberRole, ?>) roles.getAdapter()).getData().get(i).getName())) {
                visitor = i;
            }
        }
        roles.findViewHolderForAdapterPosition(visitor).itemView.performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        String me = repo.getAccountUid();
        // Counts the members other than the admin whose role is now 访客; both selected members must
        // have it once the screen has reloaded.
        waitFor(() -> {
            int visitors = 0;
            for (MembersModel.MemberInfo m : members.getData()) { // the screen's own reload, done before the test ends
                visitors += "访客".equals(m.getMemberRole().getName()) && !me.equals(m.getAccountId()) ? 1 : 0;
            }
            return visitors == 2;
        });
        activity.finish();
    }

    @Test
    public void aMemberAndAGuestInviteWithTheirTeamsOwnLinkWhichTheAdminsShareAndAnAdminApprovesWhoJoins() throws Exception {
        UserRepo repo = DefaultUserRepo.getInstance();
        String first = Teams.teamWith("13800000501", "13800000502", "13800000503");
        // account searches the team the repo is in, which teamWith left as the new team; the user
        // promoted here is the one who approves for this team at the end.
        Teams.await(repo.updateRole(account("13800000502"), 1));
        String second = Teams.teamWith("13800000504", "13800000505", "13800000506");
        Teams.await(repo.updateRole(account("13800000505"), 1));
        Teams.await(repo.updateRole(account("13800000506"), 3));

        // the 成员 of the first team and the 访客 of the second each get their own team's link
        String memberLink = inviteLink("13800000503", first);
        String guestLink = inviteLink("13800000506", second);
        // The two teams' links must differ.
        assertTrue(memberLink + " " + guestLink, !memberLink.equals(guestLink));
        // opening the page again, and the admins' own pages, give the same link, so a link already shared keeps working
        assertEquals(memberLink, inviteLink("13800000503", first));
        assertEquals(memberLink, inviteLink("13800000502", first));
        assertEquals(guestLink, inviteLink("13800000504", second));

        // a third user opens each link, the first one twice, and each team's 管理员 approves them under 待审核成员
        String joiner = Teams.signIn("13800000507").getToken();
        for (String link : List.of(memberLink, memberLink, guestLink)) {
            // The code sent is the value of the link's code query parameter.
            Teams.call("POST", "/teams/-/join", joiner, "code", android.net.Uri.parse(link).getQueryParameter("code"));
        }
        for (String[] admin : new String[][] {{"13800000502", first}, {"13800000505", second}}) {
            // Each pass signs in one team's promoted user and switches to that team before its
            // page is built.
            Teams.signIn(admin[0]);
            Teams.await(repo.changeToTeam(admin[1]));
            Teams.await(repo.getTeamsAndCurrentTeamDetailObservable());
            MemberManageActivity screen = Robolectric.buildActivity(MemberManageActivity.class).setup().get();
            waitFor(() -> screen.findViewById(R.id.rl_approving).getVisibility() == View.VISIBLE);
            // The pending count must read 1 for each team, including the one whose link was opened
            // twice.
            assertEquals("1", ((TextView) screen.findViewById(R.id.tv_approving_num)).getText().toString());
            screen.findViewById(R.id.rl_approving).performClick();
            com.garlanex.app.team.approving.ApprovingManageActivity approving = Robolectric.buildActivity(
                    com.garlanex.app.team.approving.ApprovingManageActivity.class,
                    org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
            RecyclerView pending = approving.findViewById(R.id.rv_approving);
            waitFor(() -> pending.findViewHolderForAdapterPosition(0) != null);
            // Agreeing to the first pending row is expected to finish the approval page.
            pending.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_agree).performClick();
            waitFor(approving::isFinishing);
            // account throws AssertionError when the joiner is not among the listed members, so
            // this call checks that the approval took effect.
            account("13800000507"); // now one of the team's members
            screen.finish();
        }
    }

    /** The account of the member with that phone in the signed-in user's team. */
    private static String account(String phone) {
        // Only the first page of up to twenty members is searched; a phone not found there throws
        // AssertionError.
        for (MembersModel.MemberInfo m : Teams.await(DefaultUserRepo.getInstance().getMembers(0, 20, null)).getMembers()) {
            if (phone.equals(m.getPhone())) {
                return m.getAccountId();
            }
        }
        throw new AssertionError("no member " + phone);
    }

    /** 添加成员 on the team's member screen of that user: the page's 微信邀请 and 二维码邀请, and the link 复制邀请链接 copies. */
    private static String inviteLink(String phone, String team) throws Exception {
        UserRepo repo = Teams.signIn(phone);
        Teams.await(repo.changeToTeam(team));
        Teams.await(repo.getTeamsAndCurrentTeamDetailObservable());
        MemberManageActivity screen = Robolectric.buildActivity(MemberManageActivity.class).setup().get();
        // At least three rows means the team shows the three users teamWith put in it.
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rv_member)).getAdapter().getItemCount() >= 3);
        screen.findViewById(R.id.tv_add_member).performClick();
        // peek leaves the intent queued, so getNextStartedActivity can take it to build the page.
        waitFor(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        AddMemberActivity page = Robolectric.buildActivity(AddMemberActivity.class,
                org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> page.findViewById(R.id.tv_copy_link).hasOnClickListeners());
        // Each invite entry must be shown and given height.
        for (int id : new int[] {R.id.cl_wechat, R.id.rl_qr_code, R.id.tv_copy_link}) {
            assertTrue(page.findViewById(id).isShown() && page.findViewById(id).getHeight() > 0);
        }
        page.findViewById(R.id.tv_copy_link).performClick();
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());
        // The copied link is read from the clipboard's primary clip, then compared with the
        // arg_link extra that 二维码邀请 passes to the screen it starts.
        String link = ((android.content.ClipboardManager) page.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        page.findViewById(R.id.rl_qr_code).performClick();
        assertEquals(link, org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().getStringExtra("arg_link"));
        page.finish();
        screen.finish();
        return link;
    }

    /** The row of the member with that phone. */
    private static int row(BaseQuickAdapter<MembersModel.MemberInfo, ?> members, String phone) {
        // Returns the index of the first row with that phone, or fails the test when there is
        // none.
        for (int i = 0; i < members.getData().size(); i++) {
            if (phone.equals(members.getData().get(i).getPhone())) {
                return i;
            }
        }
        throw new AssertionError("no row of " + phone);
    }

    @Test
    public void theCreatorGivesAdminAndKeepsTheTeamWhileAnAdminSparesTheCreatorAndOtherAdmins() throws Exception {
        // A creator and three members: two members become 管理员, the creator deletes the fourth, and
        // one new 管理员 then tries to delete.
        String team = Teams.teamWith("13800000051", "13800000052", "13800000053", "13800000054");
        UserRepo repo = DefaultUserRepo.getInstance();
        Teams.await(repo.getTeamsAndCurrentTeamDetailObservable());
        MemberManageActivity activity = Robolectric.buildActivity(MemberManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_member);
        BaseQuickAdapter<MembersModel.MemberInfo, ?> members = (BaseQuickAdapter<MembersModel.MemberInfo, ?>) list.getAdapter();
        waitFor(() -> members.getData().size() == 4 && activity.findViewById(R.id.iv_operation).hasOnClickListeners());

        // 修改角色: two members become 管理员
        activity.findViewById(R.id.iv_operation).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DeleteMembersDialog")).requireView()
                .findViewById(R.id.tv_role).performClick();
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(row(members, "13800000052")).itemView.performClick();
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(row(members, "13800000053")).itemView.performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tv_edit_role).performClick();
        DialogFragment sheet = shown(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager(), "UpdateRolesDialog");
        RecyclerView roles = sheet.requireView().findViewById(R.id.rv_roles);
        waitFor(() -> roles.getAdapter().getItemCount() > 0 && roles.getHeight() > 0);
        // The role is chosen by name, and when several rows match, the last of them wins.
        List<MemberRole> offered = ((BaseQuickAdapter<MemberRole, ?>) roles.getAdapter()).getData();
        int admin = -1;
        for (int i = 0; i < offered.size(); i++) {
            admin = "管理员".equals(offered.get(i).getName()) ? i : admin;
        }
        roles.findViewHolderForAdapterPosition(admin).itemView.performClick();
        sheet.requireView().findViewById(R.id.tv_ok).performClick();
        // The list reloads after the change; waiting for the second selected member's new role
        // means the reload has covered both of them.
        waitFor(() -> members.getData().size() == 4 && "管理员".equals(members.getData().get(row(members, "13800000053")).getMemberRole().getName()));
        // The creator's own role stays 超级管理员.
        assertEquals("超级管理员", members.getData().get(row(members, "13800000051")).getMemberRole().getName());
        assertEquals("管理员", members.getData().get(row(members, "13800000052")).getMemberRole().getName());

        // the creator still manages the team: 删除成员 of the member left
        activity.findViewById(R.id.iv_operation).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DeleteMembersDialog")).requireView()
                .findViewById(R.id.tv_delete).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting the remaining member leaves three rows, the count the new 管理员's page waits for
        // below.
        list.findViewHolderForAdapterPosition(row(members, "13800000054")).itemView.performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tv_delete_member).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentByTag("DeleteMembersConfirm")).requireView().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> members.getData().size() == 3 && activity.findViewById(R.id.tv_delete_member).getVisibility() == View.GONE);
        activity.finish();

        // a new 管理员 may delete neither the creator nor the other 管理员
        Teams.signIn("13800000052");
        Teams.await(repo.changeToTeam(team));
        for (long end = System.currentTimeMillis() + 10_000; Teams.await(repo.getTeamsAndCurrentTeamDetailObservable()) != null
                && repo.isSupervisorInTeam(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        // The loop above reloads until isSupervisorInTeam reports false, so this page opens with
        // the new 管理员's role rather than the creator's.
        MemberManageActivity byAdmin = Robolectric.buildActivity(MemberManageActivity.class).setup().get();
        RecyclerView adminList = byAdmin.findViewById(R.id.rv_member);
        BaseQuickAdapter<MembersModel.MemberInfo, ?> seen = (BaseQuickAdapter<MembersModel.MemberInfo, ?>) adminList.getAdapter();
        waitFor(() -> seen.getData().size() == 3 && byAdmin.findViewById(R.id.iv_operation).hasOnClickListeners());
        byAdmin.findViewById(R.id.iv_operation).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) byAdmin.getSupportFragmentManager().findFragmentByTag("DeleteMembersDialog")).requireView()
                .findViewById(R.id.tv_delete).performClick();
        ShadowLooper.idleMainLooper();
        // The toast is reset before each tap, so each refusal is checked on its own.
        for (String other : new String[] {"13800000051", "13800000053"}) {
            ShadowToast.reset();
            adminList.findViewHolderForAdapterPosition(row(seen, other)).itemView.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("不能删除自己或其他管理员", ShadowToast.getTextOfLatestToast());
        }
        // With both rows refused nothing is selected, and the batch delete stays disabled.
        assertTrue(!byAdmin.findViewById(R.id.tv_delete_member).isEnabled());
        byAdmin.finish();
    }

    /** The 角色说明 sheet shows each of the four roles with room to be read, and closes on its 取消. */
    private static void readAndClose(androidx.fragment.app.FragmentManager fragments) throws Exception {
        // Walks the sheet breadth-first and collects text only from TextViews with nonzero size,
        // so a role name with no room is not counted.
        DialogFragment sheet = shown(fragments, "RoleDescDialog");
        List<String> words = new java.util.ArrayList<>();
        for (java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(List.of(sheet.requireView())); !views.isEmpty(); ) {
            View v = views.pop();
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    views.add(((ViewGroup) v).getChildAt(i));
                }
            } else if (v instanceof TextView && v.getWidth() > 0 && v.getHeight() > 0) {
                words.add(((TextView) v).getText().toString());
            }
        }
        assertTrue(words.toString(), words.containsAll(List.of("超级管理员", "管理员", "成员", "访客")));
        // At least one text shown must mention inviting new members.
        assertTrue(words.toString(), words.stream().anyMatch(w -> w.contains("邀请新成员")));
        TextView cancel = sheet.requireView().findViewById(R.id.tv_cancel);
        assertShown(cancel, "取消");
        cancel.performClick();
        ShadowLooper.idleMainLooper();
        // After 取消 and an idle, the sheet must be gone from the manager.
        assertTrue(fragments.findFragmentByTag("RoleDescDialog") == null);
    }

    @Test
    public void theRoleSheetOfTheOperationsAndOfAMembersRoleNamesTheFourRolesAndClosesOnCancel() throws Exception {
        Teams.teamWith("13800000055", "13800000056");
        Teams.await(DefaultUserRepo.getInstance().getTeamsAndCurrentTeamDetailObservable());
        MemberManageActivity activity = Robolectric.buildActivity(MemberManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_member);
        BaseQuickAdapter<MembersModel.MemberInfo, ?> members = (BaseQuickAdapter<MembersModel.MemberInfo, ?>) list.getAdapter();
        // Two rows: the admin and the member.
        waitFor(() -> members.getData().size() == 2 && activity.findViewById(R.id.iv_operation).hasOnClickListeners());

        // ⋯ → 角色说明
        activity.findViewById(R.id.iv_operation).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment operations = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DeleteMembersDialog");
        assertShown(operations.requireView().findViewById(R.id.tv_role_desc), "角色说明");
        operations.requireView().findViewById(R.id.tv_role_desc).performClick();
        // The description sheet is a child of the operations sheet, so that manager is passed in,
        // and the operations sheet is dismissed afterwards.
        readAndClose(operations.getChildFragmentManager());
        operations.dismiss();

        // a member's page → 角色 → the round button of 修改角色
        list.findViewHolderForAdapterPosition(row(members, "13800000056")).itemView.performClick();
        // Tapping the member's row starts MemberDetailActivity, built here from the queued intent.
        MemberDetailActivity page = Robolectric.buildActivity(MemberDetailActivity.class,
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> page.findViewById(R.id.rl_role).hasOnClickListeners());
        page.findViewById(R.id.rl_role).performClick();
        DialogFragment roleSheet = shown(page.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager(), "UpdateRoleDialog");
        RecyclerView roles = roleSheet.requireView().findViewById(R.id.rv_roles);
        waitFor(() -> roles.getAdapter().getItemCount() > 0 && roles.getHeight() > 0);
        // The round button in the role sheet must have room, and it opens the same description
        // sheet as a child of the role sheet.
        View explain = roleSheet.requireView().findViewById(R.id.iv_role_desc);
        assertTrue(explain.getWidth() > 0 && explain.getHeight() > 0);
        explain.performClick();
        readAndClose(roleSheet.getChildFragmentManager());
        page.finish();
        activity.finish();
    }
}
