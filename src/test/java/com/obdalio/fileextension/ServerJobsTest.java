/*
 * Checks the jobs that reach the network against a local StubServer. Before each test the server
 * starts on a fresh temporary copy of three files from stubs/data, so a test can rename
 * extensions.tsv to make table loads fail, or rewrite apps.tsv to offer a chosen app entry. A test
 * sets the connection through Host and starts MainActivity. It then waits with Host.runUntil for
 * the background load, promo image or dialog, and reads the outcome from the table, dialogs,
 * toasts, notifications, started intents and the server's click count. Picasso's singleton is
 * cleared before each test, and the server is stopped after it.
 */
package com.obdalio.fileextension;

import static com.obdalio.fileextension.Host.click;
import static com.obdalio.fileextension.Host.fill;
import static com.obdalio.fileextension.Host.runUntil;
import static com.obdalio.fileextension.Host.search;
import static com.obdalio.fileextension.Host.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The jobs that need the data service or the app server, against the stand-in server (stubs/). */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * The app's package: the app entry's target, the id in the store links checked below, and the
     * key of the server's click count.
     */
    private static final String APP = "com.obdalio.fileextension";

    /**
     * A new folder per test keeps renames and rewrites away from stubs/data and from other tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private Path data;
    private StubServer server;

    @Before
    public void serve() throws Exception {
        // Files.copy would throw if a target existed, which a new folder rules out.
        data = folder.getRoot().toPath();
        for (String name : Arrays.asList("extensions.tsv", "apps.tsv", "promo.png")) {
            Files.copy(Paths.get("stubs/data", name), data.resolve(name));
        }
        // The tests rely on the server reading these files on each request, so moving
        // extensions.tsv away makes the next load fail.
        server = Host.server(data);
        // A new Picasso for each test: a promo load that an earlier test's end cut short stays
        // in the old one's queue, and a later load of the same image would wait on it for ever.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @After
    public void stop() {
        // Stopping frees the proxy port for the next test's server.
        server.stop();
    }

    /**
     * Counts the rows in a fresh Database on the application, closing the cursor before the
     * database.
     */
    private int rows() {
        Database db = new Database(app);
        db.open();
        Cursor all = db.getall();
        int count = all.getCount();
        all.close();
        db.close();
        return count;
    }

    /** The server's only app entry: this app's, with the given fields. */
    private void entry(String isShow, String version, String lastVersion) throws IOException {
        // Keeps the header line and replaces every entry with this single one. Its ten
        // tab-separated fields follow the key order in the showJson calls below: target package,
        // name, description, package, image, show flag, version, last version, an empty field and
        // "0".
        List<String> lines = Files.readAllLines(data.resolve("apps.tsv"));
        Files.write(data.resolve("apps.tsv"), Arrays.asList(lines.get(0), String.join("\t", APP, "Promo App", "An app to try",
                "com.example.promo", "http://appserver.example/images/promo.png", isShow, version, lastVersion, "", "0")));
    }

    /** Waits for the shown progress dialog to close, then expects the server's whole table. */
    private AlertDialog loaded() throws InterruptedException {
        // The dialog is taken before waiting, since a later dialog would replace the latest one.
        // runUntil returns false after its ten-second limit, which fails the assert.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(runUntil(() -> !progress.isShowing()));
        // 30 is the size of the served table; a load replaces the table instead of adding to it.
        assertEquals(30, rows());
        return progress;
    }

    /** Waits for the shown progress dialog to close on the server's error; the table keeps its one row. */
    private void failed() throws InterruptedException {
        // A failed load closes the progress dialog and toasts "Error !". The one row filled before
        // start stays.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(runUntil(() -> !progress.isShowing()));
        assertEquals("Error !", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static boolean showing(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getTitle returns a CharSequence that may be null, and String.valueOf turns a null into
        // text that matches no title.
        return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
    }

    /**
     * Depth-first, returning the first view in child order whose whole text matches, or null;
     * callers click the result at once.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void firstRunLoadsTheWholeTableAndRebuildsThePages() throws Exception {
        Host.connectWifi();
        MainActivity activity = start();
        // An empty table plus Wi-Fi makes start fetch the whole table behind this progress title.
        assertEquals("Fetching Data from Server... ", shadowOf(loaded()).getTitle());
        // Both the suggestions and the list are rebuilt to the loaded 30 rows.
        assertEquals(30, ((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView1)).getAdapter().getCount());
        assertEquals(30, ((ListView) activity.findViewById(R.id.MessageList)).getAdapter().getCount());
        assertEquals(".ZIP \nZIP COMPRESSED ARCHIVE", search(activity, "zip"));
    }

    @Test
    public void firstRunOverMobileDataLoadsTheTable() throws Exception {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // No Wi-Fi here. Registering the same manager for the default data subscription makes a
        // lookup by that id also see data enabled.
        shadowOf(phone).setDataEnabled(true);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        start();
        loaded();
    }

    @Test
    public void firstRunWithoutConnectionShowsNoConnection() {
        // No network is set, so the first run can only report the failure, and the table stays
        // empty.
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error !", shadowOf(dialog).getTitle());
        assertEquals("No Connection", shadowOf(dialog).getMessage());
        assertEquals(0, rows());
    }

    @Test
    public void notFoundYesReloadsTheTableAndKeepsItOnAServerError() throws Exception {
        fill(".OLD", "Old");
        Host.connectWifi();
        MainActivity activity = start();
        // With the table file gone, the reload that the not-found dialog offers gets the server's
        // error.
        Files.move(data.resolve("extensions.tsv"), data.resolve("extensions.bak"));
        search(activity, "xyz");
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        failed();

        Files.move(data.resolve("extensions.bak"), data.resolve("extensions.tsv"));
        // The unknown extension shows with an empty meaning before the dialog asks.
        assertEquals(".XYZ \n", search(activity, "xyz"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not Found, Update Database ?", shadowOf(ask).getMessage());
        click(ask, AlertDialog.BUTTON_POSITIVE);
        // This reload's progress dialog is titled "Please Wait", unlike the first-run and menu
        // loads.
        assertEquals("Please Wait", shadowOf(loaded()).getTitle());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notFoundNoClosesAndYesWithoutConnectionToasts() {
        fill(".OLD", "Old");
        MainActivity activity = start();
        search(activity, "xyz");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button closes the dialog and loads nothing.
        click(ask, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(ask.isShowing());

        search(activity, "xyz");
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // Without a connection, yes only toasts, and the one row stays.
        assertEquals("No Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows());
    }

    @Test
    public void menuUpdateReloadsTheTableAndKeepsItOnAServerError() throws Exception {
        fill(".OLD", "Old");
        Host.connectWifi();
        MainActivity activity = start();
        Files.move(data.resolve("extensions.tsv"), data.resolve("extensions.bak"));
        shadowOf(activity).clickMenuItem(R.id.update);
        failed();

        Files.move(data.resolve("extensions.bak"), data.resolve("extensions.tsv"));
        shadowOf(activity).clickMenuItem(R.id.update);
        assertEquals("Fetching Data from Server... ", shadowOf(loaded()).getTitle());
        // The reload replaced the table, so ".OLD" now finds no meaning, like an unknown
        // extension.
        assertEquals(".OLD \n", search(activity, "old"));
    }

    @Test
    public void promoIconOpensThePromoWhoseButtonOpensTheTargetAndReportsTheClick() throws Exception {
        fill(".PDF", "Portable Document Format");
        MainActivity activity = start();
        ImageView icon = activity.findViewById(R.id.appads);
        // The icon shows only once the promo image has been fetched, hence the wait.
        assertTrue(runUntil(icon::isShown));
        assertFalse(PAds.cd.isShowing());
        assertTrue(notifications().isEmpty());

        icon.performClick();
        assertTrue(PAds.cd.isShowing());
        // "2 View" is the promo's button text; the tap opens the store page of the promo's package
        // and closes the promo.
        withText(PAds.cd.getWindow().getDecorView(), "2 View").performClick();
        assertEquals("market://details?id=com.example.promo", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(PAds.cd.isShowing());
        // The click is reported to the server in the background, so the count is polled.
        assertTrue(runUntil(() -> server.clicks(APP) == 1));

        // Without a store app, the button opens the store's web page.
        String page = "https://play.google.com/store/apps/details?id=com.example.promo";
        // checkActivities(true) makes starting an intent with no resolving activity fail. Only the
        // web page is registered, so the store link fails and the button opens the page.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
        icon.performClick();
        withText(PAds.cd.getWindow().getDecorView(), "2 View").performClick();
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void newerLastVersionAsksToUpdateAgainAndAgain() throws Exception {
        // A last version of 23.0, newer than the app's 22.2, asks to update.
        entry("1", "23.0", "23.0");
        fill(".PDF", "Portable Document Format");
        MainActivity activity = start();
        assertTrue(runUntil(() -> showing("Update is Recommendent")));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        click(update, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("market://details?id=" + APP, shadowOf(activity).getNextStartedActivity().getDataString());
        // The neutral button opens the store, yet the dialog stays showing.
        assertTrue(update.isShowing());
        // A notification also carries the version to update to, and the promo icon stays hidden.
        assertEquals("Update to Version 23.0", notifications().get(0).extras.getString(Notification.EXTRA_SUB_TEXT));
        assertFalse(activity.findViewById(R.id.appads).isShown());
    }

    @Test
    public void newerVersionOffersTheUpdateAndLoadsThePromo() throws Exception {
        // A newer version with no last version offers the update once, with one notification.
        entry("1", "23.0", "");
        fill(".PDF", "Portable Document Format");
        MainActivity activity = start();
        assertTrue(runUntil(() -> showing("New Version Available")));
        assertEquals(1, notifications().size());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // The negative button opens nothing, and the promo then loads as usual.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(runUntil(activity.findViewById(R.id.appads)::isShown));

        // Feeds an entry straight to PAds.showJson, with its show flag "0" and a null image view.
        // The positive button of the dialog it shows opens the app's store page.
        PAds.showJson("{\"json\":[{\"TARGET_PACKAGE\":\"" + APP + "\",\"NAME\":\"\",\"DES\":\"\",\"PACKAGE\":\"\",\"IMAGE\":\"\","
                + "\"ISSHOW\":\"0\",\"VERSION\":\"23.0\",\"LAST_VERSION\":\"\",\"OTUPDATE\":\"\",\"ONLYFB\":\"0\"}]}", activity, activity, null);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + APP, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void anEntryForAnotherPackageIsIgnored() throws Exception {
        fill(".PDF", "Portable Document Format");
        MainActivity activity = start();
        ImageView icon = activity.findViewById(R.id.appads);
        // An entry whose target package is another app's brings no dialog and no notification,
        // however new its versions.
        PAds.showJson("{\"json\":[{\"TARGET_PACKAGE\":\"com.example.other\",\"NAME\":\"Other\",\"DES\":\"\",\"PACKAGE\":\"com.example.other\","
                + "\"IMAGE\":\"http://appserver.example/images/promo.png\",\"ISSHOW\":\"1\",\"VERSION\":\"99\",\"LAST_VERSION\":\"99\","
                + "\"OTUPDATE\":\"\",\"ONLYFB\":\"0\"}]}", activity, activity, icon);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(notifications().isEmpty());
    }
}
