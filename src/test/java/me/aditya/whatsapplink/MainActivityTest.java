/*
 * Robolectric tests of MainActivity as the user meets it: listing links fetched from SiteServer,
 * filtering, spending a point per opened link, the out-of-points dialog and rewarded video,
 * interstitials and the permission helper. Effects are read back through views, the stored
 * preferences, Robolectric's shadows of toasts, dialogs and started intents, and the lines the ad
 * classes log under tag Ads.
 */
package me.aditya.whatsapplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every title in the order a full load lists them; the lowercase "fun Facts" lets the filter
     * test show that case is ignored.
     */
    private static final List<String> ALL = Arrays.asList("Funny Jokes", "Cricket Fans", "Group Fun", "Group Rules",
            "Study Circle", "fun Facts", "Movie Buffs", "Travel Diaries", "Fun Zone");

    /**
     * Clicks with no view, using the row as both position and id, then drains the main looper so
     * whatever the click posts, such as a dialog, exists before asserting.
     */
    private static void tap(MainActivity activity, int row) {
        ListView list = activity.findViewById(R.id.listV);
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String counter(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.ctrTV)).getText().toString();
    }

    /**
     * The preferences file MainActivity keeps its state in: "counter" as a string and the
     * "first_time" flag, the keys these tests read and seed.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USERLEARNED", Context.MODE_PRIVATE);
    }

    /**
     * Counts the lines the ad classes log under Ads when they show, e.g. "interstitial shown"; a
     * show without a prior load logs none.
     */
    private static int adsShown(String what) {
        return (int) ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.equals(what + " shown")).count();
    }

    /**
     * Both activities share the preferences: the first seeds 15 and a tap drops it to 14, and the
     * second open shows that 14 instead of seeding 15 again.
     */
    @Test
    public void startSeedsTheCounterOnceAndShowsTheStoredOneAfter() throws Exception {
        MainActivity activity = Launch.open();
        assertNotNull(activity.getSupportActionBar());
        assertEquals("15", counter(activity));
        tap(activity, 0);
        assertEquals("14", counter(Launch.open()));
    }

    @Test
    public void loadShowsWaitThenListsTheKeptLinksOfEverySite() throws Exception {
        SiteServer.start();
        // Built without Launch.open so the state before the fetch completes can be checked: a
        // showing ProgressDialog and an empty list.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listV)).getCount());
        Launch.fetched(activity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ALL, Launch.rows(activity));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failingSitesAreSkippedAloneAndTold() throws Exception {
        SiteServer.start();
        // stop leaves the field set, so start won't replace it and the plain-http sites stay down
        // while the https ones still answer; only their three titles remain.
        SiteServer.http.stop(0);
        try {
            assertEquals(Arrays.asList("Funny Jokes", "fun Facts", "Fun Zone"), Launch.rows(Launch.open()));
            assertEquals("Some sites could not be loaded", ShadowToast.getTextOfLatestToast());
        } finally {
            // Clearing the field makes start build a new http server, so later tests in this JVM,
            // which share these static fields, get every site back.
            SiteServer.http = null;
            SiteServer.start();
        }
    }

    @Test
    public void filterKeepsTitlesStartingWithTheTextIgnoringCaseAndOpensTheFilteredRow() throws Exception {
        SiteServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.filterBox);
        box.setText("f");
        Launch.fetched(activity);
        // "FUN" keeps the three titles beginning with fun in any case and drops "Group Fun", which
        // only contains it later.
        box.setText("FUN");
        assertEquals(Arrays.asList("Funny Jokes", "fun Facts", "Fun Zone"), Launch.rows(activity));
        // Row 1 of the filtered list is "fun Facts", so taps index the shown rows, not the full
        // list.
        tap(activity, 1);
        assertEquals("https://chat.whatsapp.com/facts", shadowOf(activity).getNextStartedActivity().getDataString());
        box.setText("");
        assertEquals(ALL, Launch.rows(activity));
    }

    @Test
    public void openingALinkStartsItAndSpendsOnePointButARelativeLinkNeither() throws Exception {
        MainActivity activity = Launch.open();
        tap(activity, 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://chat.whatsapp.com/cricket", view.getDataString());
        // One point spent: the 15 seeded at start becomes 14, shown and stored as a string.
        assertEquals("14", counter(activity));
        assertEquals("14", prefs().getString("counter", null));
        // Row 3 ("Group Rules") carries a relative link, so nothing starts and no point is spent.
        tap(activity, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("14", counter(activity));
        assertEquals("14", prefs().getString("counter", null));
    }

    private static AlertDialog outOfPoints(MainActivity activity) {
        tap(activity, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You have consumed all points now watch the complete video to earn more points !",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void atZeroATapOpensNothingAndLaterOnlyCloses() throws Exception {
        // Seeding first_time false with counter "0" before the open keeps MainActivity from
        // seeding 15; commit writes at once, so the activity reads these values.
        prefs().edit().putBoolean("first_time", false).putString("counter", "0").commit();
        MainActivity activity = Launch.open();
        AlertDialog dialog = outOfPoints(activity);
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, adsShown("rewarded video"));
        assertEquals("0", counter(activity));
    }

    @Test
    public void sureShowsTheRewardedVideoWhoseRewardGivesFifteenPoints() throws Exception {
        prefs().edit().putBoolean("first_time", false).putString("counter", "0").commit();
        MainActivity activity = Launch.open();
        AlertDialog dialog = outOfPoints(activity);
        assertEquals("Sure", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // After the click and idle the video has played through and onRewarded has credited the
        // points: 0 becomes 15, shown, stored and toasted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adsShown("rewarded video"));
        assertEquals("Congrats you earned 15 points...", ShadowToast.getTextOfLatestToast());
        assertEquals("15", counter(activity));
        assertEquals("15", prefs().getString("counter", null));
    }

    @Test
    public void anInterstitialShowsAtStartAndAnotherAfterBack() throws Exception {
        MainActivity activity = Launch.open();
        assertEquals(1, adsShown("interstitial"));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // A second line needs a fresh loadAd, since show logs only while an ad is loaded and
        // clears that flag, so the app must reload after the first close.
        assertEquals(2, adsShown("interstitial"));
    }

    @Test
    public void hasPermissionIsTrueOnlyWhenGranted() {
        // Robolectric's application starts with no permissions granted.
        assertFalse(GetPermission.hasPermission(RuntimeEnvironment.getApplication(), Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(GetPermission.hasPermission(RuntimeEnvironment.getApplication(), Manifest.permission.CAMERA));
    }

    @Test
    public void getPermissionRequestsThemWithCode100() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};
        GetPermission.getPermission(activity, wanted);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.equals(wanted, shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }
}
