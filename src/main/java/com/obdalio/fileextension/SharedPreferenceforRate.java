/*
 * Stores and reads one integer rating under the key RATE in the private preferences file pref.
 */
package com.obdalio.fileextension;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceforRate{

    //get rate
    public static int Read(Context context){
        SharedPreferences settings=context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Returns 1 until a rating has been written.
        int value=settings.getInt("RATE",1);
        return value;
    }

    //update rate
    public static void Write(Context context, int rating){
        SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("RATE", rating);
        // commit writes synchronously before returning.
        editor.commit();
    }
}
