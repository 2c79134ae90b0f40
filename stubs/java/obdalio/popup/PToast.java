// Stand-in for the maker's helper library, which is not served here: only the members the app calls.
package obdalio.popup;

import android.content.Context;
import android.widget.Toast;

public class PToast {
    public static void showT(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
