package com.obdalio.fileextension;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;

import stubserver.StubServer;

/**
 * The start, not a test: Robolectric is the app's host on these machines. With Wi-Fi and the
 * stand-in server (stubs/) as the web, this launches the real MainActivity there, makes it visible,
 * runs its looper until the first-run load is done, and prints what the screen shows. README's
 * start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = Host.server(Paths.get("stubs/data"));
        Host.connectWifi();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        Host.runUntil(() -> !progress.isShowing() && activity.findViewById(R.id.appads).isShown());
        server.stop();
        System.out.println("== " + activity.getTitle() + " ==");
        print(activity.findViewById(android.R.id.content), "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
                System.out.println("[dialog] " + shown.getTitle() + ": " + shown.getMessage());
            }
        }
    }

    /** Prints the text of each visible view, pages beside the shown one too; images by their id. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": " + (text.length() > 0 || text.getHint() == null ? text.getText() : "(" + text.getHint() + ")"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        } else if (view.getId() != View.NO_ID) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId()));
        }
    }
}
