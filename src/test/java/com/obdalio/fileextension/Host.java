package com.obdalio.fileextension;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the host and the user do to the app in the tests: its data, connection, looper and taps. */
final class Host {

    private Host() {
    }

    /** Fills the table as the sync does: pairs of en, em. */
    static void fill(String... rows) {
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.open();
        for (int i = 0; i < rows.length; i += 2) {
            db.insert(rows[i], rows[i + 1]);
        }
        db.close();
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the search field and taps the search button; returns the result shown. */
    static String search(MainActivity activity, String typed) {
        ((TextView) activity.findViewById(R.id.autoCompleteTextView1)).setText(typed);
        activity.findViewById(R.id.searchbtn).performClick();
        idle();
        return ((TextView) activity.findViewById(R.id.result)).getText().toString();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** The stand-in server, on the port that the build sets as the HTTP proxy. */
    static StubServer server(Path data) throws IOException {
        return StubServer.start(Integer.parseInt(System.getProperty("http.proxyPort")), data);
    }

    static void connectWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper, its clock moving, until done holds or ten seconds have passed. */
    static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
