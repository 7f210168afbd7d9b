/*
 * Signs users in through DefaultUserRepo against the AppServer started for the class, then creates
 * and publishes works and records visits with form posts. It builds the data tab through the
 * router inside a plain AppCompat screen and reads what its radar, expert board and web page show.
 * Repository results arrive from RxJava io threads, so every read is polled with waitFor, which
 * idles the main looper between checks. Screens opened through screen() are collected in SCREENS
 * and destroyed after each test, and the trial form test drives InfoPresenter with a recording
 * view instead of a screen.
 */
package com.garlanex.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.base.router.core.RouterManager;
import com.garlanex.app.common.webview.WebViewFragmentNew;
import com.garlanex.app.team.Teams;
import com.garlanex.market.bean.CompanySize;
import com.garlanex.market.bean.ExpertBoardRight;
import com.garlanex.market.bean.RadarContent;
import com.garlanex.market.bean.WorkFilter;
import com.garlanex.market.data.MarketRepository;
import com.garlanex.market.data.source.RadarRepository;
import com.garlanex.market.expertboard.ExpertBoardFragment;
import com.garlanex.market.radar.InfoPresenter;
import com.garlanex.market.radar.RadarFragment;
import com.garlanex.market.radar.view.InfoView;
import com.garlanex.recyclebin.data.VipLevel;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;
import com.garlanex.user.data.user.UserRepo;
import com.garlanex.user.db.bean.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.AppServer;

/**
 * The data tab (MarketFragment as MainActivity's pager builds it, opening on the visitor radar), its
 * expert board and the radar's super VIP trial form, answered by the stand-in; visitors reach the
 * user's works through the works' pages.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarTest {

    /**
     * A single client is shared by all posts from these tests.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /** The screens a test opened, closed after it, so that no frame of theirs runs in a later test's set-up. */
    private static final List<ActivityController<AppCompatActivity>> SCREENS = new ArrayList<>();

    /**
     * setup() takes the activity to resumed. The controller is kept in SCREENS so closeScreens can
     * destroy it after the test.
     */
    private static AppCompatActivity screen() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        SCREENS.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<AppCompatActivity> controller : SCREENS) {
            // Runs the lifecycle down in order: pause, then stop, then destroy.
            controller.pause().stop().destroy();
        }
        SCREENS.clear();
    }

    private static void signIn(String phone) {
        UserRepo repo = DefaultUserRepo.getInstance();
        // Requests a login code and then logs in with the code the server last issued for that
        // phone. subscribeOn(io) keeps the network off the test thread while blockingFirst waits
        // for the reply.
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst();
        repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone)))
                .subscribeOn(Schedulers.io()).blockingFirst();
    }

    /** A form posted to the stand-in, as the signed-in user or (user false) as a visitor of a work page. */
    private static JSONObject post(String path, boolean user, String... fields) throws Exception {
        // Fields come as name and value pairs; a trailing name without a value is dropped because
        // the loop requires i + 1 to be in range.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(AppServer.baseUrl() + path).post(form.build());
        if (user) {
            // The uid and token come from the signed-in repo, so signIn has to run before any post
            // made as the user.
            request.header("uid", DefaultUserRepo.getInstance().getLoginUid())
                    .header("token", DefaultUserRepo.getInstance().getToken());
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            // Returns only the reply's "data" object; try-with-resources closes the response.
            return new JSONObject(response.body().string()).getJSONObject("data");
        }
    }

    /** The signed-in user's new work, put online, with visitor collection opened. */
    private static String onlineWorkCollectingVisitors(String title) throws Exception {
        // The id from the add reply is used to put the work online; the collect post then opens
        // visitor collection for the user.
        String work = post("/works/index/add", true, "spec_id", "1", "title", title).getString("id");
        post("/works/works/online", true, "works_id", work);
        post("/radar/collect", true);
        return work;
    }

    private static void visit(String work, String... fields) throws Exception {
        // Posted as a visitor, with no user headers. The server must confirm the visit as
        // recorded.
        assertTrue(post("/works/" + work + "/visits", false, fields).getBoolean("recorded"));
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Checks every 20 ms for up to 10 s, failing with the message once the deadline has
        // passed. Each round idles the main looper, so results posted to the main thread get
        // applied.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue(what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The data tab as ResetTabRunnable builds it for MainActivity, in an AppCompat screen. */
    private static Fragment dataTab() {
        AppCompatActivity activity = screen();
        // The arguments are those the main pager passes: position 1, opened from the app tab, no
        // back button, with padding.
        Fragment tab = (Fragment) RouterManager.getInstance().build("/market/marketFragment")
                .withInt("arg_position", 1).withString("arg_from", "app_tab")
                .withBoolean("arg_show_back", false).withBoolean("withPadding", true).navigation();
        // commitNow attaches the tab synchronously; the idle after it runs the work the tab posted
        // while starting.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ShadowLooper.idleMainLooper();
        return tab;
    }

    private static <T extends Fragment> T page(Fragment tab, Class<T> type) {
        // Searches only the tab's child fragments and fails with an AssertionError naming the
        // missing type.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the data tab");
    }

    /** The rows of a list, as its adapter holds them. */
    private static <T> List<T> rows(Fragment page, int list, Class<T> type) {
        List<T> out = new ArrayList<>();
        RecyclerView rv = page.requireView().findViewById(list);
        // The list's adapter is taken as a BaseQuickAdapter. Items of other types, such as
        // headers, are left out of the result.
        for (Object item : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            if (type.isInstance(item)) {
                out.add(type.cast(item));
            }
        }
        return out;
    }

    @Test
    public void theDataTabOpensOnTheVisitorsOfTheUsersWorks() throws Exception {
        signIn("13800000081");
        String work = onlineWorkCollectingVisitors("春季新品发布");
        visit(work, "wx_name", "张三", "page_stay", "3", "work_duration", "75");
        // The second visitor arrives through 张三's share and submits a form with a phone field.
        visit(work, "wx_name", "李四", "pre_wx_name", "张三", "event_type", "track_form", "电话", "13912345678");

        RadarFragment radar = page(dataTab(), RadarFragment.class);
        waitFor("no visitors shown", () -> rows(radar, R.id.rv_radar, RadarContent.class).size() == 2);
        List<RadarContent> shown = rows(radar, R.id.rv_radar, RadarContent.class);
        // Newest first: the form visit is listed above the earlier read.
        assertEquals("李四", shown.get(0).getName());
        assertEquals("第1次在 张三 分享的 《春季新品发布》 中提交了表单", shown.get(0).getContent());
        assertEquals("张三", shown.get(1).getName());
        assertEquals("第1次阅读了你分享的 《春季新品发布》", shown.get(1).getContent());
        // The read duration shown is the visit's work_duration, 75.
        assertEquals(75, shown.get(1).getReadDuration());
        assertTrue("the list has no room", radar.requireView().findViewById(R.id.rv_radar).getHeight() > 0);

        // another main tab and back (the main pager pauses and resumes the data tab): a new visitor is listed
        visit(work, "wx_name", "王五");
        Fragment tab = radar.requireParentFragment();
        // Capping the tab at STARTED and then lifting it back to RESUMED imitates the main pager
        // moving away and back. The resume is expected to reload the list, picking up 王五.
        tab.getParentFragmentManager().beginTransaction().setMaxLifecycle(tab, Lifecycle.State.STARTED).commitNow();
        tab.getParentFragmentManager().beginTransaction().setMaxLifecycle(tab, Lifecycle.State.RESUMED).commitNow();
        waitFor("the new visitor is not listed", () -> rows(radar, R.id.rv_radar, RadarContent.class).size() == 3);
    }

    @Test
    public void eachAccountsRadarListsOnlyTheWorksAndFormsOfTheOwnerSignedIn() throws Exception {
        String team = Teams.teamWith("13800000087");
        // This work and its visit are made while the account from teamWith is current. After the
        // switch to the account uid, the second work and visit belong to the personal account.
        String teamWork = onlineWorkCollectingVisitors("团队招聘会");
        visit(teamWork, "wx_name", "团队访客", "event_type", "track_form", "电话", "13911111111");
        UserRepo repo = DefaultUserRepo.getInstance();
        Teams.await(repo.changeToTeam(repo.getAccountUid()));
        String own = onlineWorkCollectingVisitors("个人作品展");
        visit(own, "wx_name", "个人访客", "event_type", "track_form", "电话", "13922222222");

        // The personal account is checked first, then the team after switching back. Each must
        // list only its own form and work.
        radarLists("个人访客", "个人作品展");
        Teams.await(repo.changeToTeam(team));
        radarLists("团队访客", "团队招聘会");
    }

    /** The data tab's radar lists only the visitor's form, and its work filter (筛选) only the work. */
    private static void radarLists(String visitor, String work) throws InterruptedException {
        // Each call builds a new data tab, so the list is loaded for the account current at that
        // moment.
        RadarFragment radar = page(dataTab(), RadarFragment.class);
        waitFor("no visitors shown", () -> !rows(radar, R.id.rv_radar, RadarContent.class).isEmpty());
        List<RadarContent> shown = rows(radar, R.id.rv_radar, RadarContent.class);
        assertEquals(1, shown.size());
        assertEquals(visitor, shown.get(0).getName());
        assertTrue(shown.get(0).getContent(), shown.get(0).getContent().contains("《" + work + "》 中提交了表单"));

        // Opening the work filter shows its choices in the latest popup window.
        radar.requireView().findViewById(R.id.ctv_work_filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<?> works = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                ((RecyclerView) popup.getContentView()).getAdapter()).getData();
        // More than one entry is needed because the first entry, the all-works choice, is there
        // before the works load.
        waitFor("no works to filter by", () -> works.size() > 1);
        assertEquals(java.util.Arrays.asList("选择所有作品", work),
                works.stream().map(w -> ((WorkFilter) w).getName()).collect(java.util.stream.Collectors.toList()));
        popup.dismiss();
    }

    @Test
    public void aNewUserSeesTheSamplesUntilOpeningCollection() throws Exception {
        signIn("13800000082");
        // A user who has not opened collection sees sample rows and the 立即开启 prompt.
        RadarFragment radar = page(dataTab(), RadarFragment.class);
        waitFor("no samples shown", () -> !rows(radar, R.id.rv_radar, RadarContent.class).isEmpty());
        TextView intent = radar.requireView().findViewById(R.id.tv_intent);
        assertEquals("立即开启", intent.getText().toString());

        intent.performClick();
        ShadowLooper.idleMainLooper();
        // The open dialog is found by its tag in the radar's child fragment manager.
        DialogFragment dialog = (DialogFragment) radar.getChildFragmentManager().findFragmentByTag("OpenCollectDialogFragment");
        TextView welcome = dialog.requireView().findViewById(R.id.tv_welcome);
        waitFor("no open tips", () -> welcome.getText().length() > 0);
        // its two buttons, each with its word, the words apart (not read as 暂不开启立即开启)
        TextView cancel = dialog.requireView().findViewById(R.id.tv_cancel_radar);
        TextView enter = dialog.requireView().findViewById(R.id.tv_enter_radar);
        int[] cancelAt = new int[2];
        int[] enterAt = new int[2];
        cancel.getLocationInWindow(cancelAt);
        enter.getLocationInWindow(enterAt);
        // The gap runs from the right end of cancel's first text line to the left end of enter's
        // first text line, both in window pixels including padding. It must be at least 16dp.
        float gap = enterAt[0] + enter.getTotalPaddingLeft() + enter.getLayout().getLineLeft(0)
                - (cancelAt[0] + cancel.getTotalPaddingLeft() + cancel.getLayout().getLineRight(0));
        assertEquals("暂不开启", cancel.getText().toString());
        assertTrue("the buttons read as one", enter.getHeight() > 0 && gap >= 16 * enter.getResources().getDisplayMetrics().density);
        enter.performClick();

        // opened, and nobody visited yet: the samples give way to the empty list
        waitFor("collection not opened", () -> rows(radar, R.id.rv_radar, RadarContent.class).isEmpty()
                && radar.requireView().findViewById(R.id.rl_bottom_tip).getVisibility() == View.GONE);
        // Collection must now be on in the server's config, with isCollect equal to 1.
        assertEquals(Integer.valueOf(1), RadarRepository.getInstance().getConfig()
                .subscribeOn(Schedulers.io()).blockingFirst().getConfig().isCollect());
    }

    @Test
    public void swipingToTheDataOverviewLoadsTheUsersAnalysisPage() throws Exception {
        signIn("13800000088");
        Fragment tab = dataTab();
        // where a swipe from the radar to the first page settles
        ((ViewPager) tab.requireView().findViewById(R.id.vp_market)).setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        // Item 0 of the pager is the overview web page, where a swipe left from the radar settles.
        String url = page(tab, WebViewFragmentNew.class).getWebView().getUrl();
        // The uid is followed by "&", so a uid that is only the start of a longer number does not
        // pass.
        assertTrue(String.valueOf(url), url != null
                && url.contains("nwap/dataAnalysis?uid=" + DefaultUserRepo.getInstance().getLoginUid() + "&"));
    }

    @Test
    public void theExpertBoardRanksWhoBroughtTheReadsAndHidesTheTopThreeBelowSuperVip() throws Exception {
        signIn("13800000083");
        String work = onlineWorkCollectingVisitors("周年庆邀请函");
        String[] sharers = {"小周", "小吴", "小郑", "小王"};
        for (int i = 0; i < sharers.length; i++) {
            // Sharer i brings 4 - i reads: 小周 4, 小吴 3, 小郑 2 and 小王 1, ten visits in all.
            for (int reads = 0; reads < sharers.length - i; reads++) {
                visit(work, "wx_name", "访客" + i + "-" + reads, "pre_wx_name", sharers[i]);
            }
        }
        Fragment tab = dataTab();
        ((ViewPager) tab.requireView().findViewById(R.id.vp_market)).setCurrentItem(2);
        // Item 2 of the pager is the expert board.
        ExpertBoardFragment board = page(tab, ExpertBoardFragment.class);
        waitFor("no board shown", () -> rows(board, R.id.rv_right_board, ExpertBoardRight.class).size() == 4);

        List<ExpertBoardRight> shown = rows(board, R.id.rv_right_board, ExpertBoardRight.class);
        // The top three are masked as "***" for a user below super VIP, yet still ordered by
        // reads: 4, 3, 2.
        for (int i = 0; i < 3; i++) {
            assertEquals("***", shown.get(i).getNickname());
            assertEquals(4 - i, shown.get(i).getReads());
        }
        // Only the fourth, 小王 with 1 read, is shown by name.
        assertEquals("小王", shown.get(3).getNickname());
        assertEquals(1, shown.get(3).getReads());
        assertTrue("the boards have no room", board.requireView().findViewById(R.id.rv_left_board).getHeight() > 0
                && board.requireView().findViewById(R.id.rv_right_board).getHeight() > 0);
    }

    @Test
    public void theBoardsLockNoteStandsAboveItAndTheTipsButtonClearOfTheMainScreensPlus() throws Exception {
        // collecting, below super VIP, nobody brought by a sharer yet
        signIn("13800000086");
        onlineWorkCollectingVisitors("开业酬宾");
        Fragment tab = dataTab();
        ((ViewPager) tab.requireView().findViewById(R.id.vp_market)).setCurrentItem(2);
        ExpertBoardFragment board = page(tab, ExpertBoardFragment.class);
        View lock = board.requireView().findViewById(R.id.layout_lock);
        TextView intent = board.requireView().findViewById(R.id.tv_intent);
        // Waits until the lock note is visible and laid out and the tip has text and width, so the
        // positions read below are final.
        waitFor("no lock note and tip", () -> lock.getVisibility() == View.VISIBLE && lock.getHeight() > 0
                && intent.getText().length() > 0 && intent.getWidth() > 0);
        int[] lockAt = new int[2];
        int[] boardAt = new int[2];
        lock.getLocationInWindow(lockAt);
        board.requireView().findViewById(R.id.srl_content).getLocationInWindow(boardAt);
        // The lock note's bottom edge has to be at or above the top of the board's content.
        assertTrue("the lock note lies over the board", lockAt[1] + lock.getHeight() <= boardAt[1]);
        // MainActivity's "+" stands 16dp from the screen's end, 44dp wide, over the foot of the tab's page
        int[] intentAt = new int[2];
        int[] pageAt = new int[2];
        intent.getLocationInWindow(intentAt);
        board.requireView().getLocationInWindow(pageAt);
        float dp = intent.getResources().getDisplayMetrics().density;
        // The tip's right edge, relative to the page, must leave 60dp free at the end: 16dp margin
        // plus the 44dp "+" button.
        assertTrue("the tip's button lies under the +",
                intentAt[0] - pageAt[0] + intent.getWidth() <= board.requireView().getWidth() - 60 * dp);
    }

    @Test
    public void aFormRowOpensTheFormTheVisitorSubmitted() throws Exception {
        signIn("13800000085");
        String work = onlineWorkCollectingVisitors("招聘报名表");
        // The visit's reply carries the id of the submitted form.
        String form = post("/works/" + work + "/visits", false, "wx_name", "孙七", "wx_city", "成都",
                "event_type", "track_form", "姓名", "孙七", "电话", "13912345678").getString("id");

        // as the radar's "查看表单" opens it for a form row (its extraId)
        AppCompatActivity activity = screen();
        // The form dialog is opened by the form id, as the radar opens it for a form row.
        FormDialogFragment dialog = FormDialogFragment.FACTORY.newInstance(form);
        dialog.show(activity.getSupportFragmentManager(), "FormDialogFragment");
        ShadowLooper.idleMainLooper();
        TextView name = dialog.requireView().findViewById(R.id.tv_name);
        waitFor("no form shown", () -> "孙七".contentEquals(name.getText()));
        assertEquals("成都", ((TextView) dialog.requireView().findViewById(R.id.tv_city)).getText().toString());
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.requireView().findViewById(R.id.ll_content), texts);
        // The content shows each field as a label followed by its value, in the order submitted.
        assertEquals(java.util.Arrays.asList("姓名", "孙七", "电话", "13912345678"), texts);
    }

    private static void collectTexts(View view, List<String> into) {
        // Walks the views depth first. TextView subclasses count as text, and other views that are
        // not groups are skipped.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void theTrialFormNeedsTheSmsCodeAndGrantsNoVip() throws Exception {
        signIn("13800000084");
        List<Object> seen = new ArrayList<>();
        // The presenter is attached to a view that only records callbacks in seen, in arrival
        // order.
        InfoPresenter presenter = new InfoPresenter(MarketRepository.getInstance());
        presenter.attach(new InfoView() {
            @Override
            public void showUserInfo(User user) {
            }

            @Override
            public void onVerifyCodeSent() {
                seen.add("code sent");
            }

            @Override
            public void onCompanySizesLoaded(List<CompanySize> companySizes) {
                seen.addAll(companySizes);
            }

            @Override
            public void onSubmitResult(boolean success) {
                seen.add(success);
            }
        });
        presenter.getCompanySizes();
        waitFor("no company sizes", () -> !seen.isEmpty());
        // Index 1 is the second company size loaded; any listed size works for the submit.
        String size = ((CompanySize) seen.get(1)).getName();
        seen.clear();

        // "0000" is submitted before any code has been sent, so the submit must fail.
        presenter.submitInfo("赵六", "禾木文化", size, "13900000084", "0000");
        waitFor("no answer", () -> !seen.isEmpty());
        assertEquals(false, seen.remove(0));

        presenter.sendVerifyCode("13900000084");
        waitFor("no code sent", () -> !seen.isEmpty());
        // The code last issued for the phone is used. seen then holds "code sent" at index 0 and
        // the result at index 1.
        presenter.submitInfo("赵六", "禾木文化", size, "13900000084", AppServer.lastCode("13900000084"));
        waitFor("no answer", () -> seen.size() == 2);
        assertEquals(true, seen.get(1));

        // the application is kept (no second trial offer), and the user's memberships are as before
        assertFalse(RadarRepository.getInstance().getTrySuperVip().subscribeOn(Schedulers.io()).blockingFirst().getCanTrialSvip());
        // The memberships are reloaded before VipLevel is read, so the check below applies to the
        // account after the application.
        DefaultUserRepo.getInstance().getUserVipsObservable().subscribeOn(Schedulers.io()).blockingFirst();
        assertFalse(VipLevel.isSuperVip());
    }
}
