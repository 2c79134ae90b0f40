/*
 * Looks up the meaning of a typed file extension in the local table, shows it, and lets the user
 * copy or share the pair. On creation it reads a stored counter, passes the ad view to PAds, and
 * fills a static list of upper-cased names for the autocomplete box. A search normalises input to
 * upper case with a leading dot and queries the table. A hit advances the counter, which triggers
 * a rate prompt at set values. A miss offers to fetch the full list from a server, after which
 * SyncStud rebuilds the suggestions. All system services and dialogs use the static context field.
 */
package com.obdalio.fileextension;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import obdalio.default_package.PRateShareETC;
import obdalio.popup.PToast;

public class Fragment_Search extends Fragment {

    /**
     * Replaced with a new list on every rebuild, so ad is rebuilt alongside it and must be set on
     * the input box again.
     */
    public static ArrayList<String> autotext = new ArrayList<String>();
    public static ArrayAdapter<String> ad;
    Database d;
    AutoCompleteTextView searchInput;
    ImageView search;
    static ImageView app_Ads;
    /**
     * Last looked-up meaning. Each search sets it to "" first, and it stays empty when no row
     * matches, which the miss check relies on.
     */
    static String result = "null";
    static String en = "";
    static Context context;
    /**
     * Count of successful searches, seeded from stored preferences. It is written only when a
     * lookup finds a row; "Never" sets it back to 11 with the stored value.
     */
    int counter = 1;
    TextView txtviewresult;
    ImageButton copy, send;


    /**
     * Reads every name through d, which must already be constructed, and upper-cases each one to
     * match how searches are normalised. If the read fails partway, the names added so far are
     * kept and the adapter is still built over that list.
     */
    public void setupAutoCompleteTextviewArrayListfromDB() {
        autotext = new ArrayList<String>();
        try {
            en = "";
            d.open();
            Cursor c = d.getEn();
            if (c.moveToFirst()) {
                // en is overwritten for each row and ends up holding the last name. An empty table
                // leaves it as "" and the suggestion list empty.
                do {
                    en = c.getString(0);
                    autotext.add(en.toUpperCase());

                } while (c.moveToNext());
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
            c.close();
            d.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds a fresh adapter but does not attach it. Callers set it on searchInput afterwards.
        ad = new ArrayAdapter<String>(context,
                android.R.layout.simple_dropdown_item_1line, autotext);

    }

    public static Fragment_Search newInstance(String text) {
        Fragment_Search f = new Fragment_Search();
        Bundle b = new Bundle();
        b.putString("msg", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.pager_search, null);


        searchInput = v.findViewById(R.id.autoCompleteTextView1);
        // Size 20 is in scaled pixels, the unit setTextSize uses by default.
        searchInput.setTextSize(20);
        search = v.findViewById(R.id.searchbtn);


        txtviewresult = v.findViewById(R.id.result);

        // Must run before any search, because each hit writes counter back.
        counter = SharedPreferenceforRate.Read(context);

        copy = v.findViewById(R.id.copy);

        send = v.findViewById(R.id.share);

        // Ads initialization.
        app_Ads = v.findViewById(R.id.appads);
        PAds.loadAds(getActivity(),context,false,app_Ads);
        app_Ads.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // A tap before the ad dialog is ready does nothing.
                        if(PAds.isDialogReady) {
                            PAds.showAppDialog();
                        }

                    }
                });


        // Created before the suggestion load, which reads through d.
        d = new Database(context);

        setupAutoCompleteTextviewArrayListfromDB();


        searchInput.setAdapter(ad);
        // Suggestions appear after one typed character.
        searchInput.setThreshold(1);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();

            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (searchInput.getText().toString().contains(" ") && !searchInput.getText().toString().trim().equals(searchInput.getText().toString())) {
                    // trim leading and trailing spaces; an inner space stays and sets no text again
                    searchInput.setText(searchInput.getText().toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Input of two characters or fewer is ignored, so "ab" does nothing while "pdf"
                // and ".7z" go ahead.
                if (searchInput.getText().toString().length() > 2) {
                    // Vibrates only for searches that pass the length check.
                    MainActivity.setvibs(80);

                    hideKeyboard();
                    searchInput.clearFocus();

                    // For "pdf" or ".pdf" the query key becomes ".PDF". findExtension compares
                    // exactly, so a row stored in another case would not match.
                    String s = searchInput.getText().toString().toUpperCase().trim();
                    if (!s.startsWith(".")) {
                        s = "." + s;
                    }
                    try {

                        // Cleared first so a failed or empty lookup leaves result as "" rather
                        // than the previous meaning.
                        result = "";
                        d.open();
                        Cursor c = d.findExtension(s);
                        // A zero count skips both the read and the counter update, and closes the
                        // cursor and database straight away.
                        if (c.getCount() != 0) {

                            if (c.moveToFirst()) {
                                // With duplicate names, the loop keeps the last row's meaning.
                                do {
                                    // Meanings are upper-cased and trimmed before display.
                                    result = c.getString(0).toUpperCase().trim();
                                } while (c.moveToNext());

                                if (c != null && !c.isClosed()) {
                                    c.close();

                                }

                            }
                            c.close();
                            d.close();

                            // Only hits reach this write. Write receives counter before it is
                            // incremented, so a counter of 9 stores 9 and the field becomes 10;
                            // the stored value trails the field by one.
                            SharedPreferenceforRate.Write(context, counter++);


                        } else {
                            c.close();
                            d.close();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // On a miss, result is empty and only the normalised name is shown.
                    txtviewresult.setText(s + " \n" + result);


                    // The prompt appears when the stored count is exactly 10, 30 or 50. Never
                    // stores 11, which lies between thresholds, so the next prompt comes at 30.
                    if ((SharedPreferenceforRate.Read(context) == 10) || (SharedPreferenceforRate.Read(context) == 30) || (SharedPreferenceforRate.Read(context) == 50)) {


                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        //Setting message manually and performing action on button click
                        builder.setIcon(android.R.drawable.ic_lock_power_off);
                        builder.setTitle("Rate");
                        builder.setMessage("Please Rate it 5*****  :) \nWe Just Require Your Support by Rate it on Google Play")
                                .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        PRateShareETC.rate(context);
                                    }
                                })
                                .setNegativeButton("Never", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        //  Action for 'NO' Button
                                        dialog.cancel();
                                        // Stores 11 so the stored count has passed the 10
                                        // threshold. The field is set to match, so the next hit
                                        // writes 11 and counting continues from there.
                                        SharedPreferenceforRate.Write(context, 11);
                                        counter = 11;
                                    }

                                });
                        //Creating dialog box
                        AlertDialog alert = builder.create();
                        alert.show();

                    }


                    // Reached on both hit and miss. On a miss, result still holds the "" assigned
                    // above, so the update offer appears.
                    if (result == "") {


                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                        // set dialog message
                        alertDialogBuilder.setTitle("Update... !");
                        alertDialogBuilder.setMessage("Not Found, Update Database ?");

                        alertDialogBuilder.setNeutralButton("No", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Wi-Fi state and the mobile data setting are checked separately,
                                // and the sync starts if either is on.
                                final ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                final boolean isconnwifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();

                                boolean dataEnabled = false;
                                try {
                                    // Reads the mobile data setting by reflection. If the method
                                    // is absent or the call fails, dataEnabled stays false and
                                    // Wi-Fi alone decides.
                                    Class<?> cmClass = Class.forName(con.getClass().getName());
                                    Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
                                    method.setAccessible(true); // Make the method callable  
                                    // get the setting for "mobile data"  
                                    dataEnabled = (Boolean) method.invoke(con);
                                } catch (Exception e) {
                                }

                                if (!dataEnabled) {
                                    if (isconnwifi != true) {


                                        Toast.makeText(context, "No Connection", Toast.LENGTH_LONG).show();

                                    } else {

                                        // Constructing SyncStud starts the download at once, and
                                        // the instance is not kept.
                                        new SyncStud(context);
                                    }
                                } else {

                                    new SyncStud(context);
                                }


                            }
                        });
                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();
                    }


                }
            }
        });

        copy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.setvibs(80);
                hideKeyboard();


                // The result view text already begins with the normalised name. For input "pdf"
                // and meaning "X", the clip is ".PDF = .PDF \nX".
                String s = searchInput.getText().toString().toUpperCase().trim();
                if (!s.startsWith(".")) {
                    s = "." + s;
                }
                String txt = txtviewresult.getText().toString().trim();

                // Nothing is copied until a search has filled the result view.
                if (!txt.equals("")) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("File Extension", s + " = " + txt);
                    clipboard.setPrimaryClip(clip);
                    PToast.showT(context, "Copied");
                }
            }
        });


        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();


                String s = searchInput.getText().toString().toUpperCase().trim();
                String txt = txtviewresult.getText().toString().trim();

                // Shares the same pair text as copy, followed by a store link line.
                if (!txt.equals("")) {
                    if (!s.startsWith(".")) {
                        s = "." + s;
                    }

                    Intent sendintent = new Intent();
                    sendintent.setAction(Intent.ACTION_SEND);
                    sendintent.setType("text/plain");
                    // For input "pdf" and result text ".PDF \nX", the shared text begins ".PDF =
                    // .PDF \nX".
                    sendintent.putExtra(Intent.EXTRA_TEXT, s + " = " + txt + "  \n" + "\n for more Click here:-" + " https://play.google.com/store/apps/details?id=com.obdalio.extension");
                    startActivity(Intent.createChooser(sendintent, "Share via"));
                }
            }
        });


        return v;

    }


    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the fragment's view to exist, since its window token identifies the window to hide
        // the keyboard from.
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    /**
     * Replaces every local row with the server's list. The constructor runs the full sequence:
     * download, clear, insert, rebuild suggestions.
     */
    private class SyncStud {

        /**
         * Created in getJSONFromUrl and dismissed on error or after parsing, so the non-cancelable
         * spinner covers the whole sync.
         */
        public ProgressDialog mypd;
        boolean process = true;
        /**
         * Shadows the fragment's static context for everything inside SyncStud.
         */
        Context context;
        Database db;

        public SyncStud(Context c) {
            process = true;
            context = c;
            db = new Database(c);
            deleteall();
        }

        protected void createDialog(Context c) {

            mypd = new ProgressDialog(c);
            mypd.setTitle("Please Wait");
            mypd.setMessage("Loading...");
            // Not cancelable, so it stays until dismissdialog runs from the response or error
            // path.
            mypd.setCancelable(false);
            mypd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypd.setIcon(android.R.drawable.ic_dialog_alert);
            mypd.show();
        }


        public void dismissdialog() {

            // Assumes createDialog has already run, which getJSONFromUrl ensures before any
            // callback can fire.
            mypd.dismiss();

        }


        // RELOAD ALL RECORDS OF THE SYNC TABLE FROM THE SERVER
        public void deleteall() {

            // The table is emptied only once the server's list has arrived, so it stays as it was
            // if no response arrives.

            // now get data from server..
            getJSONFromUrl("http://fileext-data.example/webservice_files/file_extension_master.php");
        }


        public void getJSONFromUrl(String url) {


            StringRequest stringRequest;

            // Shown before the request is queued, so any response always finds a dialog to
            // dismiss.
            createDialog(context);

            // A POST with no body parameters. The response string is expected to be JSON.
            stringRequest = new StringRequest(Request.Method.POST, url,
                    //getting String response from url
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            PToast.showT(context, "Success");

                            // Volley delivers this callback on the main thread, so parsing,
                            // inserting and rebuilding the adapter all run there, where touching
                            // searchInput is allowed.
                            SyncDatafromJson(s);


                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            PToast.showT(context, "Error !");
                            // On failure the table is untouched, since deletion happens only after
                            // the response is parsed.
                            dismissdialog();
                        }

                    }
            );


            //adding our stringrequest to queue
            Volley.newRequestQueue(context).add(stringRequest);


        }


        // Get String and Parse it , get values and pass those to next method insertdata()
        void SyncDatafromJson(String result) {

            try {
                // Expects {"fe":[{"en":...,"em":...},...]}. The old rows go once that list is
                // read. A bad item stops the loop there, rows already inserted stay, and "Error !"
                // is shown. The dialog is still dismissed and the suggestions rebuilt.
                JSONObject obj = new JSONObject(result);
                // A missing "fe" key throws before the delete, leaving the old rows in place.
                JSONArray x = obj.getJSONArray("fe");
                db.open();
                db.delete();
                db.close();

                // Each item opens and closes the database for its own insert. An empty list leaves
                // the table empty.
                for (int i = 0; i <= x.length() - 1; i++) {
                    String en = x.getJSONObject(i).getString("en");
                    String em = x.getJSONObject(i).getString("em");
                    Log.d("", "Name= " + en);
                    Log.d("", "Mean= " + em);
                    insertData(en, em);


                }

            } catch (Exception e) {
                PToast.showT(context, "Error !");
            }

            dismissdialog();
            // Rebuilds suggestions from the new table and reattaches the adapter, since the
            // rebuild creates a new one.
            setupAutoCompleteTextviewArrayListfromDB();
            searchInput.setAdapter(ad);
        }


        // insert data into database.
        public void insertData(String EN, String EM) {
            db.open();
            db.insert(EN, EM);
            db.close();
        }
    }

}
