/*
 * Drives MainActivity under Robolectric against SiteServer's local pages: open starts the server
 * and the activity, fetched blocks until the background fetch has run and then drains the main
 * looper so its results reach the screen, and rows reads back what the adapter displays.
 * MainActivityTest builds on these same steps.
 */
package me.aditya.whatsapplink;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.SiteServer;

/**
 * The start: opens MainActivity under Robolectric, the app's host here, with the sites' stand-in up,
 * waits for its fetch and prints what the screen shows and the ads it showed. Surefire runs it only
 * when named: -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /** Starts MainActivity as the launcher does and returns it once its links are listed. */
    static MainActivity open() throws Exception {
        // The server must listen before setup, because setup runs the lifecycle that starts the
        // fetch; start does nothing for a server already running.
        SiteServer.start();
        return fetched(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Waits for the activity's fetch and lets onPostExecute list the links. */
    static MainActivity fetched(MainActivity activity) throws Exception {
        // The fetch runs on AsyncTask's serial executor: this marker runs once it has finished.
        FutureTask<Void> fetched = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(fetched);
        fetched.get();
        // Runs what was posted to the main thread, such as onPostExecute and the ad loads, so the
        // list and ads are ready on return.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The text of each row the list shows. */
    static List<String> rows(MainActivity activity) {
        ListView list = activity.findViewById(R.id.listV);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Asks the adapter for a fresh row per index, so the text is what MyAdapter sets
            // whether or not the ListView laid that row out; getCount already reflects any filter.
            titles.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return titles;
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = open();
        System.out.println("counter: " + ((TextView) activity.findViewById(R.id.ctrTV)).getText());
        rows(activity).forEach(row -> System.out.println("row: " + row));
        ShadowLog.getLogsForTag("Ads").forEach(log -> System.out.println("ad: " + log.msg));
    }
}
