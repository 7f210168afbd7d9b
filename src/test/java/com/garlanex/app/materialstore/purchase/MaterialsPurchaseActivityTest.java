/*
 * Checks the materials cart, MaterialsPurchaseActivity, end to end against AppServer. A signed-in
 * user opens a paid store template in the editor, adds text in a paid font and saves; the intent
 * that save starts is then used to build the cart, whose rows, total, terms check and dialogs are
 * driven by clicks. A second test opens PosterPreviewActivity for a work whose order was marked
 * paid. A third round-trips a MyProjectModel with null Boolean flags through a Parcel.
 * Asynchronous steps are awaited through waitFor.
 */
package com.garlanex.app.materialstore.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.template.bean.MyProjectModel;
import com.common.base.template.bean.TemplateModel;
import com.common.net.ApiClient;
import com.garlanex.app.R;
import com.garlanex.app.SampleApplication;
import com.garlanex.app.h5editor.ui.activity.H5EditorActivity;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.ui.activity.PosterEditorActivity;
import com.garlanex.app.postereditor.ui.activity.PosterPreviewActivity;
import com.garlanex.app.store.mission.template.TemplateDataMission;
import com.garlanex.app.team.Teams;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.user.data.user.UserRepo;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.AppServer;

/**
 * The materials cart the editor's save opens for a work with paid items, as EditorSavePresenter hands them on; its order
 * costs the licences chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialsPurchaseActivityTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /**
     * Checks the condition, then sleeps 20 ms and idles the main looper so posted UI work runs.
     * After 30 s the assert fails with "timed out" instead of hanging. A condition that is already
     * true returns at once.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The dialog's close shows the ✕ and closes it. */
    private static void closeShowsItsMarkAndCloses(MaterialsPurchaseActivity cart, String tag) {
        // The dialog is looked up by its fragment tag, so it must already be shown under that tag;
        // an unknown tag gives null and requireView then throws a NullPointerException.
        ImageView close = ((DialogFragment) cart.getSupportFragmentManager().findFragmentByTag(tag)).requireView().findViewById(R.id.iv_close);
        assertEquals(R.drawable.team_close_shape, shadowOf(close.getDrawable()).getCreatedFromResId());
        // A nonzero size shows the ✕ was laid out, which needs the cart to have been made visible.
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0);
        close.performClick();
        ShadowLooper.idleMainLooper();
        // After the click and an idle the tag no longer resolves, meaning the dialog fragment was
        // removed.
        assertNull(cart.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /** As JumpUtil: the store template opened in the editor, its work loaded (not saved yet). */
    private static PosterEditorActivity openInEditor(String templateId) throws Exception {
        AtomicReference<TemplateModel> template = new AtomicReference<>();
        // The template loads asynchronously; template::set stores it when the mission calls back.
        new TemplateDataMission(templateId).load(template::set);
        waitFor(() -> template.get() != null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditorHelper.openTemplate(activity, template.get(), "test");
        AtomicReference<Intent> started = new AtomicReference<>();
        // updateAndGet keeps the first intent found, because getNextStartedActivity removes an
        // intent from Robolectric's queue once it returns it; a later poll would otherwise read
        // null.
        waitFor(() -> started.updateAndGet(i -> i != null ? i : shadowOf(activity).getNextStartedActivity()) != null);
        // The intent from EditorHelper.openTemplate is replayed into an H5EditorActivity, held
        // here as its PosterEditorActivity type. visible() gives the views a size, so the page
        // render's height can become nonzero.
        PosterEditorActivity editor = Robolectric.buildActivity(H5EditorActivity.class, started.get()).setup().visible().get();
        // the page shown, as the user sees it before saving
        waitFor(() -> editor.getEditorController().getProjectData() != null
                && editor.getEditorController().getCurrentPageRender() != null
                && editor.getEditorController().getCurrentPageRender().getHeight() > 0);
        return editor;
    }

    @Test
    public void savingAWorkWithAPaidTemplateAndFontOpensTheCartWithTheirPrices() throws Exception {
        // the privacy consent given, as on the splash: the app starts its services (event log, ...)
        ((SampleApplication) RuntimeEnvironment.getApplication()).startAfterAgreement();
        Teams.signIn("13800000133");
        // T0003 is the template the repository test finds unbought and priced, so the cart gets a
        // template row.
        PosterEditorActivity editor = openInEditor("T0003");
        // a text in the paid font 书法体 (F003)
        editor.getEditorController().addElement(DataFactory.createElement(new JsonObject2(
                "{\"type\":\"text\",\"con\":\"开业大吉\",\"fontTag\":\"F003\",\"left\":20,\"top\":20,\"w\":200,\"h\":40}")));
        // Saving a work that holds the unbought template and font starts the cart, as the started
        // intent's class name confirms.
        editor.onSaveClick();
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> started.updateAndGet(i -> i != null ? i : shadowOf(editor).getNextStartedActivity()) != null);
        assertEquals(MaterialsPurchaseActivity.class.getName(), started.get().getComponent().getClassName());

        // The cart is built from the very intent the save started, so it gets the extras the save
        // put in it.
        MaterialsPurchaseActivity cart = Robolectric.buildActivity(MaterialsPurchaseActivity.class, started.get()).setup().visible().get();
        RecyclerView rows = cart.findViewById(R.id.rv_materials);
        // the commercial licences first: 3 x (19 + 10) yuan
        waitFor(() -> rows.getAdapter().getItemCount() == 3 && rows.findViewHolderForAdapterPosition(1) != null);
        // 57 is 3 × 19 and 30 is 3 × 10; the one-off price checked below, 87.0, is their sum, 57 +
        // 30.
        assertEquals("57 点券", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("30 点券", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_price)).getText().toString());
        assertTrue(((TextView) cart.findViewById(R.id.tv_buy_once)).getText().toString(),
                ((TextView) cart.findViewById(R.id.tv_buy_once)).getText().toString().contains("¥ 87.0"));

        // the terms not ticked yet: told so
        cart.findViewById(R.id.tv_buy_once).performClick();
        // The purchase is refused while cb_protocol is unticked; ticking it and clicking again
        // opens the dialog tagged PurchaseWaysDialog.
        assertEquals("请阅读并勾选服务条款和授权许可协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) cart.findViewById(R.id.cb_protocol)).setChecked(true);
        cart.findViewById(R.id.tv_buy_once).performClick();
        ShadowLooper.idleMainLooper();
        // paid with Alipay: the order costs the licences chosen (the stand-in's Alipay never pays it)
        View alipay = ((PurchaseWaysDialogFragment) cart.getSupportFragmentManager().findFragmentByTag("PurchaseWaysDialog"))
                .requireDialog().findViewById(R.id.ll_alipay);
        // A nonzero size shows the Alipay row is laid out in the shown dialog, not only inflated.
        assertTrue(alipay.getWidth() > 0 && alipay.getHeight() > 0);
        alipay.performClick();
        // The payment request is seen through the log under the tag PayTask. The last entry is
        // read so that an earlier entry from the same run is not picked up.
        waitFor(() -> !ShadowLog.getLogsForTag("PayTask").isEmpty());
        String payInfo = ShadowLog.getLogsForTag("PayTask").get(ShadowLog.getLogsForTag("PayTask").size() - 1).msg;
        // The order total must equal the cart's 87.0, the sum of the chosen licences.
        assertTrue(payInfo, payInfo.contains("total_fee=\"87.0\""));
        // The receipt link opens the dialog tagged ReceiptDialog, which the helper then checks and
        // closes.
        cart.findViewById(R.id.tv_receipt).performClick();
        ShadowLooper.idleMainLooper();
        closeShowsItsMarkAndCloses(cart, "ReceiptDialog");
        // the footer's "don't buy the fonts"
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_ignore_font).performClick();
        ShadowLooper.idleMainLooper();
        closeShowsItsMarkAndCloses(cart, "IgnoreFontsDialog");
    }

    /**
     * The saved work's preview the cart opens once the work's materials are paid (startPreview, without the editor's
     * model): 弹幕 shows, and a tap on it or on 尾页 opens nothing, as 音乐 beside them.
     */
    @Test
    public void thePaidWorksPreviewTakesTapsOnTheBarrageAndEndPageButtons() throws Exception {
        // The work and a paid order for T0003 are made over HTTP with OkHttp, carrying the
        // signed-in user's uid and token, instead of going through the editor.
        UserRepo repo = Teams.signIn("13800000135");
        String workId;
        try (Response added = new OkHttpClient().newCall(new Request.Builder().url(AppServer.baseUrl() + "/works/index/add")
                .post(new FormBody.Builder().add("template_id", "T0003").build())
                .header("uid", repo.getLoginUid()).header("token", repo.getToken()).build()).execute();
             Response order = new OkHttpClient().newCall(new Request.Builder().url(AppServer.baseUrl() + "/api/v1/users/" + repo.getLoginUid() + "/orders")
                .post(new FormBody.Builder().add("pay_data", "T0003").build()).header("token", repo.getToken()).build()).execute()) {
            // Both bodies are read inside the try, so the responses close afterwards. The work id
            // comes from data.id and the order id from data.order_id.
            workId = new JSONObject(added.body().string()).getJSONObject("data").getString("id");
            // markOrderPaid returning true shows AppServer accepted the order id.
            assertTrue(AppServer.markOrderPaid(new JSONObject(order.body().string()).getJSONObject("data").getString("order_id")));
        }
        // as the cart fetches the work before it opens the preview
        MyProjectModel work = ApiClient.getInstance().create(HttpApi.class).getWorkDetailWithUid(repo.getLoginUid(), workId)
                .subscribeOn(Schedulers.io()).blockingFirst();
        FragmentActivity cart = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // startPreview only starts an intent, so the preview is built from that intent below.
        PosterPreviewActivity.startPreview(cart, work);
        ActivityController<PosterPreviewActivity> preview =
                Robolectric.buildActivity(PosterPreviewActivity.class, shadowOf(cart).getNextStartedActivity()).setup().visible();
        View barrage = preview.get().findViewById(R.id.barrage);
        assertTrue(barrage.isShown() && barrage.getWidth() > 0);
        barrage.performClick();
        preview.get().findViewById(R.id.end_page).performClick();
        // Neither tap starts an activity, so Robolectric's queue of started activities stays
        // empty.
        assertNull(shadowOf(preview.get()).getNextStartedActivity());
        // Destroying the preview ends its lifecycle so it does not outlive the test.
        preview.pause().stop().destroy();
    }

    @Test
    public void aWorkWhoseFlagsCameAsNullIsHandedOnInAParcel() {
        // "campaign_work": null and "isOwner": null in a work's answer leave the Boolean fields null
        MyProjectModel work = new MyProjectModel();
        // Both flags are set to null here, as a JSON null would leave them.
        work.campaign_work = null;
        work.isOwner = null;
        android.os.Parcel parcel = android.os.Parcel.obtain();
        work.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading, because writing leaves the position at
        // the end of the data.
        parcel.setDataPosition(0);
        MyProjectModel back = MyProjectModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Each null flag reads back as Boolean.FALSE, so the round trip does not carry the null
        // through.
        assertEquals(Boolean.FALSE, back.getCampaign_work());
        assertEquals(Boolean.FALSE, back.getOwner());
    }
}
