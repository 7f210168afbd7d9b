/*
 * Runs the app headless under Robolectric and records each screen it reaches. main starts
 * AppServer, runs the launch test through JUnitCore and exits with 0 on success and 1 otherwise.
 * launch takes the launcher activity from the package manager, then follows the activities that
 * each screen starts, up to four screens. show builds each activity and can let its main looper
 * run for app.seconds seconds. It then prints the view tree of the window and of each showing
 * DialogFragment, and saves PNGs under target/screenshots. The @Config qualifiers set the window
 * to 360x640 dp at xhdpi, which is 720x1280 px.
 */
package com.garlanex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric outside of "mvn test": the servers' stand-in starts first
 * (standin.server.AppServer, which sets the system property garlanex.server), then Robolectric creates the manifest's
 * Application, then the launcher activity that the manifest names (MAIN/LAUNCHER), makes it
 * visible, prints its view tree and saves a screenshot. The class name does not end in "Test", so
 * surefire's default includes skip it.
 *
 * <p>Run: mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        System.out.println("Servers' stand-in: " + standin.server.AppServer.start());
        // Going through JUnitCore, not calling launch directly, lets RobolectricTestRunner build
        // the Android environment, the Application and the @Config and @GraphicsMode settings
        // before launch runs.
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + context.getClass().getName());
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Launcher activity: " + launcher.getName());
        // The launcher, then each screen it opens (consent and login, or the main screen), up to four.
        for (int screen = 0; intent != null && screen < 4; screen++) {
            Class<? extends Activity> shown = screen == 0 ? launcher
                    : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Screen 0 is saved as launch.png, and later screens as screen1.png through
            // screen3.png, each with a -dialog.png beside it when a dialog shows.
            show(shown, intent, screen == 0 ? "launch" : "screen" + screen);
            intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
    }

    /** Creates the activity, prints its view tree and its dialogs' and saves a screenshot. */
    private static void show(Class<? extends Activity> activity, Intent intent, String name) throws Exception {
        System.out.println("Screen: " + activity.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent).setup();
        // An activity that finished during setup, such as one that forwards at once to another
        // screen, is not made visible; its tree is still dumped below.
        if (!controller.get().isFinishing()) {
            controller.visible();
        }
        ShadowLooper.idleMainLooper();
        // app.seconds defaults to 0, which skips the timed loop, so only tasks already due have
        // run. With -Dapp.seconds=4, the looper is stepped in 50 ms slices for about four seconds
        // of wall time.
        long seconds = Long.getLong("app.seconds", 0);
        // the main looper's clock moves with the wall clock, so the screen's delayed steps (the splash's 3 s) run
        for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // The decor view is the window's root, so the dump shows the window's own frame views
        // above the activity's layout.
        View root = controller.get().getWindow().getDecorView();
        dump(root, 0);
        if (controller.get() instanceof androidx.fragment.app.FragmentActivity) {
            for (androidx.fragment.app.Fragment f
                    : ((androidx.fragment.app.FragmentActivity) controller.get()).getSupportFragmentManager().getFragments()) {
                // Only DialogFragments whose dialog exists are dumped; getDialog() is null until
                // the fragment has created its dialog.
                if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                    System.out.println("Dialog: " + f.getClass().getName());
                    View dialog = ((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView();
                    dump(dialog, 1);
                    System.out.println("Screenshot: " + capture(dialog, new File("target/screenshots/" + name + "-dialog.png")).getAbsolutePath());
                }
            }
        }
        // A window that was never laid out has a width or height of 0, and Bitmap.createBitmap
        // throws IllegalArgumentException for a zero size. No screenshot is taken in that case.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            System.out.println("Screenshot: " + capture(root, new File("target/screenshots/" + name + ".png")).getAbsolutePath());
        }
    }

    private static File capture(View root, File out) throws Exception {
        // Draws the view into an ARGB_8888 bitmap of its own size, for example 720x1280 px at
        // xhdpi. PNG is lossless, so the quality value of 100 has no effect. mkdirs creates
        // target/screenshots relative to the working directory, and an existing file is
        // overwritten.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    /**
     * Prints one line per view, indented two spaces per depth level, then recurses depth-first in
     * child order. Each line holds the class's simple name, #entry-name when the id resolves to a
     * resource, the quoted text for any TextView (Button and EditText included), and the size in
     * px as WxH.
     */
    private static void dump(View view, int depth) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for an
            // id that has no resource entry, such as one from View.generateViewId. The line is
            // then printed without a name.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // id without a resource name
            }
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        line.append(" ").append(view.getWidth()).append('x').append(view.getHeight());
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1);
            }
        }
    }
}
