/*
 * Drives MainActivity through its offline jobs as a user would. Each test fills the extension
 * table through Host and starts the activity. It then taps views, menu items and dialog buttons,
 * and checks the screen, toasts, clipboard, stored rate count and started intents. Host idles the
 * main looper after each tap, so queued work has run before a check. Robolectric only records
 * started activities, so each intent is read back from the activity's shadow, and the About screen
 * is built on its own from its recorded intent.
 */
package com.obdalio.fileextension;

import static com.obdalio.fileextension.Host.click;
import static com.obdalio.fileextension.Host.fill;
import static com.obdalio.fileextension.Host.idle;
import static com.obdalio.fileextension.Host.search;
import static com.obdalio.fileextension.Host.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that need no server, driven from the started MainActivity as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The Robolectric application: clip() reads its clipboard, and the rate count is written into
     * it before start so the activity reads that count.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling after the tab tap lets the pager switch pages, so the post page's fields are in place
     * before a test sets their text.
     */
    private static void showPost(MainActivity activity) {
        activity.findViewById(R.id.post).performClick();
        idle();
    }

    /**
     * Share and mail intents arrive wrapped in a chooser; this checks the wrapper and unwraps the
     * inner intent. getNextStartedActivity consumes the recorded intent, so two calls read two
     * different starts, and with none started this throws on the null.
     */
    private static Intent chosen(MainActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Reads the first item of the primary clip; it throws if nothing has been copied yet.
     */
    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * A marked tab label is white, bold and framed by frame_box; an unmarked one has the parsed
     * hex colour and normal style. A null typeface counts as NORMAL.
     */
    private static void assertMarked(TextView label, boolean marked) {
        assertEquals(marked ? Color.WHITE : Color.parseColor("#cccccc"), label.getCurrentTextColor());
        Typeface face = label.getTypeface();
        assertEquals(marked ? Typeface.BOLD : Typeface.NORMAL, face == null ? Typeface.NORMAL : face.getStyle());
        if (marked) {
            // Only marked labels get their background checked; the test below checks separately
            // that an unmarked label's background is cleared to null.
            assertEquals(R.drawable.frame_box, shadowOf(label.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void opensOnSearchAndTabsOrSwipesSelectAndMarkPages() {
        // Every test fills the table before start; ServerJobsTest covers the first-run load, which
        // it starts from an empty table.
        fill(".PDF", "Portable Document Format");
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TextView search = activity.findViewById(R.id.search);
        TextView list = activity.findViewById(R.id.list);
        TextView post = activity.findViewById(R.id.post);
        // The pager opens on page 0, the search page, with its label marked.
        assertEquals(0, pager.getCurrentItem());
        assertMarked(search, true);
        assertMarked(list, false);

        list.performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertMarked(list, true);
        assertMarked(search, false);
        // Unmarking removes the frame entirely rather than swapping it for another drawable.
        assertNull(search.getBackground());

        // setCurrentItem stands for a swipe, with no tab tap. Marking still follows, so it is
        // driven by the pager's page change and not by the label clicks alone.
        pager.setCurrentItem(2);
        idle();
        assertMarked(post, true);
        assertMarked(list, false);
    }

    @Test
    public void pageChangeShowsTheLoadedInterstitial() {
        fill(".PDF", "Portable Document Format");
        MainActivity activity = start();
        // start is expected to have loaded the interstitial into the static
        // LoadAdClass1.mInterstitialAds. The page change then shows it as a dialog titled "Ad".
        assertTrue(LoadAdClass1.mInterstitialAds != null);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        assertEquals("Ad", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void searchShowsTheMeaningAndSuggestsStoredExtensions() {
        fill(".PDF", "Portable Document Format", ".txt", "Text");
        MainActivity activity = start();
        AutoCompleteTextView input = activity.findViewById(R.id.autoCompleteTextView1);
        // The suggestions hold one entry per stored row, in insert order and upper-cased, so the
        // stored ".txt" appears as ".TXT" at index 1.
        assertEquals(2, input.getAdapter().getCount());
        assertEquals(".TXT", input.getAdapter().getItem(1));

        // " pdf" is expected to be trimmed, given its dot and upper-cased, and the result is the
        // extension, a space, a newline and the upper-cased meaning.
        assertEquals(".PDF \nPORTABLE DOCUMENT FORMAT", search(activity, " pdf"));
        assertEquals("pdf", input.getText().toString());
        // Trimming happens as the text is set, not only on search: outer spaces go and the inner
        // one stays, so " p df " reads "p df".
        input.setText(" p df ");
        assertEquals("p df", input.getText().toString());
    }

    @Test
    public void searchNeedsThreeCharactersAndTheLastMatchingRowWins() {
        // Two rows share one extension; the search shows the later row, "Document".
        fill(".DOC", "Word document", ".DOC", "Document");
        MainActivity activity = start();
        // Two characters give an empty result with no not-found dialog, and the rate count reads
        // 1.
        assertEquals("", search(activity, "do"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, SharedPreferenceforRate.Read(activity));

        // A query typed with its dot finds the same row and leaves the count at 1. The same query
        // without the dot raises it to 2.
        assertEquals(".DOC \nDOCUMENT", search(activity, ".doc"));
        assertEquals(1, SharedPreferenceforRate.Read(activity));
        search(activity, "doc");
        assertEquals(2, SharedPreferenceforRate.Read(activity));
    }

    @Test
    public void rateDialogAtTheTenthSearchOpensTheStorePage() {
        fill(".PDF", "Portable Document Format");
        // With a count of 10 stored before start, the next search brings up the "Rate" dialog, and
        // its positive button opens the store page for the app's package.
        SharedPreferenceforRate.Write(app, 10);
        MainActivity activity = start();
        search(activity, "pdf");
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate", shadowOf(rate).getTitle());
        click(rate, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.obdalio.fileextension", store.getDataString());
    }

    @Test
    public void rateNeverStoresElevenAndOtherCountsDoNotPrompt() {
        fill(".PDF", "Portable Document Format");
        // From a stored 30, one search also brings up the dialog. Its negative button closes it
        // and leaves 11 stored.
        SharedPreferenceforRate.Write(app, 30);
        MainActivity activity = start();
        search(activity, "pdf");
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        click(rate, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(rate.isShowing());
        assertEquals(11, SharedPreferenceforRate.Read(activity));

        // At 11, a further search leaves the count as it is and shows no new dialog: the latest
        // one is still the same object.
        search(activity, "pdf");
        assertEquals(11, SharedPreferenceforRate.Read(activity));
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void copyPutsTheResultOnTheClipboard() {
        fill(".PDF", "Portable Document Format");
        MainActivity activity = start();
        search(activity, "pdf");
        activity.findViewById(R.id.copy).performClick();
        // The clip is the extension, " = ", then the whole result text, newline included: ".PDF =
        // .PDF \nPORTABLE DOCUMENT FORMAT".
        assertEquals(".PDF = .PDF \nPORTABLE DOCUMENT FORMAT", clip());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheResult() {
        fill(".PDF", "Portable Document Format");
        MainActivity activity = start();
        search(activity, "pdf");
        activity.findViewById(R.id.share).performClick();
        Intent send = chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the start of the sent text is pinned, so further text may follow the copied form.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(".PDF = .PDF \nPORTABLE DOCUMENT FORMAT"));
    }

    @Test
    public void listShowsEveryRowAndCopiesTheTappedOne() {
        fill(".PDF", "Portable Document Format", ".txt", "Text file");
        MainActivity activity = start();
        ListView rows = activity.findViewById(R.id.MessageList);
        assertEquals(2, rows.getAdapter().getCount());
        // A list row shows the extension as stored, ".txt", unlike the upper-cased suggestions and
        // search result.
        TextView name = rows.getAdapter().getView(1, null, rows).findViewById(R.id.textView1);
        assertEquals(".txt", name.getText().toString());

        // Position 1 and id 1 pick the second row, and the tap asks before copying.
        rows.performItemClick(null, 1, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Copy .txt to clipboard ?", shadowOf(ask).getMessage());
        click(ask, AlertDialog.BUTTON_POSITIVE);
        // The copied list row keeps the stored case of both fields: ".txt = Text file".
        assertEquals(".txt = Text file", clip());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postEmailsTheSuggestionAndResetClearsIt() {
        fill(".PDF", "Portable Document Format");
        MainActivity activity = start();
        showPost(activity);
        TextView ext = activity.findViewById(R.id.editText1);
        TextView mean = activity.findViewById(R.id.editText2);
        ext.setText(" .xyz");
        mean.setText("Sample ");
        activity.findViewById(R.id.send).performClick();
        Intent mail = chosen(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("File Extensions", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // For these inputs the mail text is pinned exactly; the meaning's trailing space does not
        // appear in it.
        assertEquals("Please have a look at ( .xyz = Sample)", mail.getStringExtra(Intent.EXTRA_TEXT));

        // imageView1 clears both fields and toasts "Reset".
        activity.findViewById(R.id.imageView1).performClick();
        assertEquals("", ext.getText().toString());
        assertEquals("", mean.getText().toString());
        assertEquals("Reset", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postRefusesABlankField() {
        fill(".PDF", "Portable Document Format");
        MainActivity activity = start();
        showPost(activity);
        ((TextView) activity.findViewById(R.id.editText1)).setText(".xyz");
        ((TextView) activity.findViewById(R.id.editText2)).setText("   ");
        activity.findViewById(R.id.send).performClick();
        assertEquals("Please fill All the Details", ShadowToast.getTextOfLatestToast());
        // Refused input starts nothing, not even the chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuSharesRatesOpensAboutAndExits() {
        fill(".PDF", "Portable Document Format");
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.share);
        // The menu share sends text ending in the app's store id query.
        assertTrue(chosen(activity).getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.obdalio.fileextension"));

        shadowOf(activity).clickMenuItem(R.id.rate);
        assertEquals("market://details?id=com.obdalio.fileextension", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        // The About intent is only recorded, so it is handed to a freshly built Developer_About.
        // The first child of that screen's content view is its single TextView.
        ViewGroup content = Robolectric.buildActivity(Developer_About.class, about).setup().get().findViewById(android.R.id.content);
        // Expects the app_name resource and BuildConfig.VERSION_NAME to give this text.
        assertEquals("File Extension\nVersion 22.2", ((TextView) content.getChildAt(0)).getText().toString());
        // Opening About leaves MainActivity alive; only the exit item finishes it.
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.exit);
        assertTrue(activity.isFinishing());
    }
}
