// Stand-in for the maker's helper library, which is not served here: only the members the app calls.
package obdalio.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class PDialog {
    /** Both buttons call the listener, which tells them apart by the button it is given. */
    public static void showSimple(Context context, DialogInterface.OnClickListener listener, String title, String message, String positiveButton, String negativeButton) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, listener)
                .setNegativeButton(negativeButton, listener)
                .show();
    }
}
