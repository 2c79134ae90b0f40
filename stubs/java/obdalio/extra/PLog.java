// Stand-in for the maker's helper library, which is not served here: only the members the app calls.
package obdalio.extra;

import android.util.Log;

public class PLog {
    public static void print(String message) {
        Log.d("PLog", message);
    }
}
