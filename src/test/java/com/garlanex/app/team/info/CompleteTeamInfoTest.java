/*
 * A single Robolectric test signs in a new user against an AppServer held for the whole class. It
 * taps 创建团队 in the team dialog, expects the details form, and fills it through its pickers. It
 * then commits and checks the saved nickname, and that a second 创建团队 goes straight to team
 * creation. waitFor polls a condition while idling the main looper; createTeam, pickFirst and
 * withText locate screens, dialog rows and buttons through it.
 */
package com.garlanex.app.team.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.team.Teams;
import com.garlanex.app.team.create.CreateTeamActivity;
import com.garlanex.app.team.dialog.ExchangeTeamDialogFragment;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.UserRepo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.server.AppServer;

/**
 * The details asked before a team is created ("创建团队" in the team dialog): filled once, then not asked again; a
 * picked size fills the size alone, and the name typed is the one kept.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteTeamInfoTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    /**
     * Each pass checks the condition first, so one that already holds returns at once; otherwise
     * it asserts the ten-second deadline, idles the looper and sleeps 20 ms.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /** "创建团队" in the team dialog; returns the screen it opens. */
    private static Intent createTeam() throws Exception {
        // A bare AppCompatActivity hosts the dialog, so the screen the click opens is seen only as
        // the next intent it started.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new ExchangeTeamDialogFragment().show(host.getSupportFragmentManager(), "ExchangeTeam");
        ShadowLooper.idleMainLooper();
        ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("ExchangeTeam")).requireView()
                .findViewById(R.id.tv_create_team).performClick();
        // The one-element array lets the lambda keep the intent it finds, and
        // getNextStartedActivity takes that intent off the queue, so it has to be kept the first
        // time it appears.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Picks the first row of a picker dialog's list, as a tap does. */
    private static void pickFirst(Fragment form, String tag) throws Exception {
        // While data loads, the dialog, its view and the list's first row can each still be
        // missing, so they are checked in that order and any missing one counts as not ready.
        waitFor(() -> {
            DialogFragment d = (DialogFragment) form.getChildFragmentManager().findFragmentByTag(tag);
            RecyclerView list = d == null || d.getView() == null ? null : d.requireView().findViewById(R.id.recycler);
            return list != null && list.findViewHolderForAdapterPosition(0) != null;
        });
        DialogFragment d = (DialogFragment) form.getChildFragmentManager().findFragmentByTag(tag);
        ((RecyclerView) d.requireView().findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /**
     * Depth-first search from v that returns the first TextView whose text equals the given text,
     * or null when no view in the tree matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theFormTakesThePickedCityIndustryAndSizeKeepsTheTypedNameAndIsAskedOnce() throws Exception {
        // A new phone number gives an account with no team details yet, so 创建团队 has to open the
        // details form.
        UserRepo repo = Teams.signIn("13800000081");
        // as the main screen loads the user and the teams at its start
        Teams.await(repo.getLoginUserObservable());
        Teams.await(repo.getTeamsAndCurrentTeamDetailObservable());
        Intent next = createTeam();
        assertEquals(CompleteTeamInfoActivity.class.getName(), next.getComponent().getClassName());
        // The first fragment the activity added is the form, and its pickers are shown in that
        // fragment's child manager.
        CompleteTeamInfoActivity activity = Robolectric.buildActivity(CompleteTeamInfoActivity.class, next).setup().get();
        Fragment form = activity.getSupportFragmentManager().getFragments().get(0);
        View page = form.requireView();
        // the form's own load of the account (it fills the fields again) lands before the user types
        Teams.await(repo.getAccountUserObservable());
        // Half a second of looper idling lets the account refill the fields before typing;
        // otherwise that refill could overwrite the typed name and break the check of 林一 further
        // on.
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        ((EditText) page.findViewById(R.id.et_name)).setText("林一");
        ((EditText) page.findViewById(R.id.et_company)).setText("青禾设计");

        page.findViewById(R.id.ll_industry).performClick();
        // The first pick sets a primary industry; after a second of idling for the secondary list
        // to load, the second pick takes that list's first row.
        pickFirst(form, "IndustryDialog");
        // the secondary industries arrive
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        pickFirst(form, "IndustryDialog");
        TextView industry = page.findViewById(R.id.et_industry);
        waitFor(() -> industry.length() > 0);

        page.findViewById(R.id.ll_city).performClick();
        pickFirst(form, "CityDialog");
        // The city also needs two picks, with a single idle between them.
        ShadowLooper.idleMainLooper();
        pickFirst(form, "CityDialog");
        TextView city = page.findViewById(R.id.et_city);
        waitFor(() -> city.length() > 0);

        // no company size yet: its tip, nothing sent
        page.findViewById(R.id.tv_commit).performClick();
        // With no size picked, commit shows the size tip and the form stays open.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_company_size_tip).getVisibility());
        page.findViewById(R.id.ll_company_size).performClick();
        waitFor(() -> form.getChildFragmentManager().findFragmentByTag("TextPickerFragment") != null);
        DialogFragment picker = (DialogFragment) form.getChildFragmentManager().findFragmentByTag("TextPickerFragment");
        // The picker is closed through the view whose text is the confirm string, which keeps its
        // first choice; the name is then checked so that picking a size cannot have changed it.
        withText(picker.requireView(), activity.getString(R.string.h5video_confirm)).performClick();
        TextView size = page.findViewById(R.id.et_company_size);
        waitFor(() -> size.length() > 0);
        assertEquals("林一", ((EditText) page.findViewById(R.id.et_name)).getText().toString());

        page.findViewById(R.id.tv_commit).performClick();
        // A complete commit finishes the form and starts CreateTeamActivity, found in the queue of
        // started intents.
        waitFor(activity::isFinishing);
        assertEquals(CreateTeamActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The nickname read back through the repo must be the name that was typed.
        assertEquals("林一", Teams.await(repo.getAccountUserObservable()).getNickName());
        // the details are kept: "创建团队" now opens the team creation at once
        assertEquals(CreateTeamActivity.class.getName(), createTeam().getComponent().getClassName());
    }
}
