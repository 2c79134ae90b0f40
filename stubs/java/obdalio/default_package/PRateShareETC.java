// Stand-in for the maker's helper library, which is not served here: only the members the app calls.
package obdalio.default_package;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PRateShareETC {
    /** Opens this app's page in the store. */
    public static void rate(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
