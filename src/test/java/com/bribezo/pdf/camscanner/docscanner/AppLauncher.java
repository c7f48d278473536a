package com.bribezo.pdf.camscanner.docscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric: the launcher's intent starts the app, every activity it
 * starts is followed, permission dialogs are allowed, and each screen is printed and written to
 * target/screens/. On the intro the user taps Skip. Started twice in one go: the intro shows
 * first, the home screen next time.
 * Run alone with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /** Launches the app as the launcher does and returns the screens it showed, in order. */
    static List<Activity> launch(String run) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Intent next = new Intent(main).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<Activity> shown = new ArrayList<>();
        while (next != null) {
            Activity activity = Screens.start(next);
            Screens.allowRequestedPermissions(activity);
            shown.add(activity);
            String name = run + "-" + shown.size() + "-" + activity.getClass().getSimpleName();
            System.out.println("screen: " + activity.getClass().getName() + " -> " + Screens.save(activity, name));
            if (activity instanceof IntroActivity) {
                // The user reads the first slide, then taps Skip.
                activity.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
            }
            next = shadowOf(activity).getNextStartedActivity();
            // The permission dialog is the system's, not one of the app's screens.
            while (next != null && next.getComponent() == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
        return shown;
    }

    @Test
    public void firstLaunchShowsIntroThenTheHomeScreen() {
        List<Activity> first = launch("launch1");
        assertEquals(IntroActivity.class, first.get(1).getClass());
        assertEquals(Dashboard.class, first.get(first.size() - 1).getClass());
        List<Activity> second = launch("launch2");
        assertEquals(2, second.size());
        assertEquals(Dashboard.class, second.get(1).getClass());
    }

    @Test
    public void doneOnTheLastSlideAlsoStoresTheIntroAsSeenAndOpensTheHomeScreen() {
        IntroActivity intro = Screens.start(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class));
        ((androidx.viewpager.widget.ViewPager) intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager)).setCurrentItem(2, false);
        Screens.save(intro, "intro-last-slide");
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertTrue(new Settings(intro).getBoolean(Settings.Key.INTRO_SHOWN));
        assertEquals(Dashboard.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
