/*
 * Fetches a promotion and version record for the running app from a web service, then uses it to
 * prompt for updates and show a promo dialog. loadAds posts the package name with Volley, and the
 * response goes to showJson. showJson copies the matching JSON entry into the static fields,
 * compares version numbers, and picks an update prompt, the promo dialog, or both. showDialog
 * builds the promo view in code and shows it only after Picasso has loaded its image, recording
 * readiness in isDialogReady. Callers that passed isReady as false later call showAppDialog to
 * show that prepared dialog, and a tap on the promo button also posts a click record through
 * callclick.
 */
package com.obdalio.fileextension;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import obdalio.extra.PLog;
import obdalio.popup.PDialog;

public class PAds {
    /**
     * Static copies of the fields of the JSON entry last read by showJson; each loop pass
     * overwrites them and every caller shares them.
     */
    public static String TARGET_PACKAGE, NAME, DESC, PACKAGE, IMAGE, ISSHOW, VERSION;
    public static String LASTVERSION,OTUPDATELINK;
    /**
     * Set true once an entry's fields are read, and false when anything in showJson throws.
     */
    static boolean isValidJSON = false;
    static AlertDialog.Builder cb;
    /**
     * The promo dialog built by showDialog; the close mark, the promo button and showAppDialog all
     * act on this one instance, so a newer showDialog call replaces the dialog they reach.
     */
    static AlertDialog cd;
    /**
     * Copied from the isReady argument of loadAds: true shows the promo dialog as soon as its
     * image loads, false leaves it for showAppDialog.
     */
    static boolean isShowWhenReady = true;
    /**
     * True only after the promo image has loaded and the dialog was built; loadAds resets it so an
     * earlier dialog is not reported as ready.
     */
    public static boolean isDialogReady = false;


    /**
     * Only starts the request: results arrive later on Volley's callback, so the static fields
     * keep old values until showJson runs. The activity argument is passed on, but showJson does
     * not use it.
     */
    public static void loadAds(final Activity activity, final Context context, boolean isReady, final ImageView app_Ads) {
        isDialogReady = false;
        isShowWhenReady = isReady;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://appserver.example/webservice_files/appview_for_ads.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", "" + response);
                        showJson(response, context, activity, app_Ads);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged, so no dialog appears and isDialogReady
                        // stays false.
                        Log.e("Response Error", "" + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The server picks the record by the app's package name, sent as form field P.
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("P", context.getPackageName());
                return parameters;
            }
        };

        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }


    public static void showJson(String response, Context context, Activity ac, ImageView app_Ads) {
        try {
            JSONObject jsonObject1 = new JSONObject(response);
            // Expects a top-level object holding an array under the key json; a missing key or a
            // body that is not an object throws and ends in the catch.
            JSONArray jsonArray = jsonObject1.getJSONArray("json");
            for (int i = 0; i < jsonArray.length(); i++) {
                TARGET_PACKAGE = jsonArray.getJSONObject(i).getString("TARGET_PACKAGE");
                NAME = jsonArray.getJSONObject(i).getString("NAME");
                DESC = jsonArray.getJSONObject(i).getString("DES");
                PACKAGE = jsonArray.getJSONObject(i).getString("PACKAGE");
                IMAGE = jsonArray.getJSONObject(i).getString("IMAGE");
                ISSHOW = jsonArray.getJSONObject(i).getString("ISSHOW");
                VERSION = jsonArray.getJSONObject(i).getString("VERSION");
                LASTVERSION = jsonArray.getJSONObject(i).getString("LAST_VERSION");
                OTUPDATELINK=jsonArray.getJSONObject(i).getString("OTUPDATE");
                // Quote characters are stripped so the value can be parsed as an image URI.
                IMAGE = IMAGE.replace("\"", "");

                isValidJSON = true;
                // Only an entry targeting this app is acted on, and the break below stops at the
                // first one. Entries that do not match still leave their values in the static
                // fields.
                if (TARGET_PACKAGE.equals(context.getPackageName())) {
                    PLog.print("This Package is Ok");
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // versionName must be a plain decimal such as 1.2; a name like 1.2.3 makes
                    // parseDouble throw, which lands in the catch and sets isValidJSON to false.
                    double currentVersion = Double.parseDouble(pInfo.versionName);

                    double latestVersion = 0.0;
                    double ThisVersion = 0.0;

                    // An empty version string keeps 0.0, and an installed version is never below
                    // 0.0, so the matching branch cannot fire.
                    if (LASTVERSION.length() != 0) {
                        latestVersion = Double.parseDouble(LASTVERSION);
                    }
                    if (VERSION.length() != 0) {
                        ThisVersion = Double.parseDouble(VERSION);
                    }

                    // Example: installed 1.2 with LAST_VERSION 1.5 takes this branch. Installed
                    // 1.2 with LAST_VERSION 1.1 and VERSION 1.3 goes to the next branch. Installed
                    // 1.3 with both at 1.3 only gets the promo.
                    if (currentVersion < latestVersion) {                                        //PlayStore Link
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        // ONLYFB equal to 1 swaps the store link for the OTUPDATE link; this key
                        // is read here and is not kept in a field.
                        if(jsonArray.getJSONObject(i).getString("ONLYFB").equals("1"))
                        {
                            uri=Uri.parse(OTUPDATELINK);
                        }
                        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // This branch shows no promo, only a one-button update dialog plus a
                        // notification.
                        showSimplest(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                context.startActivity(goToMarket);
                            }
                        }, "Update is Recommendent", "You are using older version,\nPlease update to latest version", "Update", "");

                        Notifier.createNotificationSimple(context, goToMarket, R.mipmap.ic_launcher, false, "My_Channel", context.getResources().getString(R.string.app_name), "Update to Version " + VERSION, 0);

                    } else if (currentVersion < ThisVersion) {
                        PLog.print("Update here");
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        if(jsonArray.getJSONObject(i).getString("ONLYFB").equals("1"))
                        {
                            uri=Uri.parse(OTUPDATELINK);
                        }
                        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        // This branch can show the promo and also shows an update prompt that has
                        // a decline button.
                        if (ISSHOW.equals("1") && TARGET_PACKAGE.equals(context.getPackageName())) {
                            PLog.print("Enabled");
                            showDialog(context, NAME, DESC, PACKAGE, IMAGE, app_Ads);
                        }
                        PDialog.showSimple(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only the positive button opens the store; the decline button
                                // just closes the prompt.
                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                    context.startActivity(goToMarket);
                                }

                            }
                        }, "New Version Available", "Update " + context.getResources().getString(R.string.app_name) + " is recommends,\nUpdate now to get latest features", "Update", "No, Thanks");

                        Notifier.createNotificationSimple(context, goToMarket, R.mipmap.ic_launcher, false, "My_Channel", context.getResources().getString(R.string.app_name), "Update to Version " + VERSION, 0);
                    } else {
                        if (ISSHOW.equals("1") && TARGET_PACKAGE.equals(context.getPackageName())) {
                            PLog.print("Enabled");
                            showDialog(context, NAME, DESC, PACKAGE, IMAGE, app_Ads);
                        }

                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing key or a bad version string, is swallowed here;
            // dialogs already shown stay up.
            isValidJSON = false;

        }
    }


    /**
     * Builds a dialog whose only button is neutral. The dismiss listener calls show again, so
     * after the button runs its listener and the dialog closes, the dialog reappears.
     */
    private static void showSimplest(Context context, DialogInterface.OnClickListener OK, String TItle, String Message, String positiveButton, String negativeButton) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(TItle);
        builder.setMessage(Message);

        builder.setNeutralButton(positiveButton, OK);

        final AlertDialog sd = builder.create();

        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                sd.show();
            }
        });
        sd.show();
    }

    /**
     * Builds the promo layout in code: a close mark, title, image, description and action button
     * inside a scroll view. It stores the non-cancelable dialog in cd and leaves showing it to the
     * image callback. The custom typeface is read from the asset obdalio_lib.otf.
     */
    public static void showDialog(final Context context, String name, String description, final String pack, String image, final ImageView app_Ads) {
        Typeface cf = Typeface.createFromAsset(context.getAssets(), "obdalio_lib.otf");

        final TextView Titletxt = new TextView(context);
        Titletxt.setText(name);
        Titletxt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Titletxt.setGravity(Gravity.CENTER);
        Titletxt.setPadding(0, 0, 0, 10);
        Titletxt.setTextSize(25);
        Titletxt.setTextColor(Color.parseColor("#222222"));


        final TextView txt = new TextView(context);
        txt.setText(description);
        txt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        txt.setGravity(Gravity.CENTER);
        txt.setPadding(12, 10, 10, 12);
        txt.setTextSize(18);
        txt.setTextColor(Color.parseColor("#333333"));

        final TextView closebtn = new TextView(context);
        ViewGroup.LayoutParams params4 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closebtn.setGravity(Gravity.RIGHT);
        closebtn.setPadding(5, 5, 5, 10);
        closebtn.setText("*");
        closebtn.setTextColor(Color.BLACK);
        closebtn.setTypeface(cf, Typeface.BOLD);
        closebtn.setTextSize(22);
        closebtn.setLayoutParams(params4);
        // The dialog is not cancelable, so this tap target and the action button are the only ways
        // the user can close it.
        closebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cd.dismiss();
            }
        });

        final ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams layoutParamsImg = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParamsImg);

        final TextView ok = new TextView(context);
        ok.setBackgroundColor(Color.GRAY);
        ok.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(20, 16, 16, 20);
        ok.setTextSize(22);
        ok.setTextColor(Color.WHITE);
        ok.setText("2 View");
        ok.setTypeface(cf);

        ScrollView scrollView = new ScrollView(context);

        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        ll.setLayoutParams(params3);
        ll.setBackgroundColor(Color.WHITE);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(15, 15, 15, 15);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // pack holds either a web address, detected by containing http, or a package name
                // to open in the store.
                if (pack.contains("http")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pack));
                    context.startActivity(browserIntent);
                } else {
                    Uri uri = Uri.parse("market://details?id=" + pack);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        context.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pack)));
                    }
                }
                // The click is reported before dismissing, whichever link was opened.
                callclick(context);
                cd.dismiss();
            }
        });

        // The explicit indices fix the top-to-bottom order of the five views.
        ll.addView(closebtn, 0);
        ll.addView(Titletxt, 1);
        ll.addView(imageView, 2);
        ll.addView(txt, 3);
        ll.addView(ok, 4);

        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        scrollView.addView(ll);

        cb = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        // Back presses and outside taps do not close the dialog.
        cb.setCancelable(false);
        cb.setView(scrollView);
        cd = cb.create();

        // The image loads asynchronously; until onSuccess runs, cd exists but is not shown and
        // isDialogReady stays false.
        Picasso.with(context).load(Uri.parse(image)).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // The loaded drawable is also put in the caller's ImageView, which becomes visible
                // only on success.
                app_Ads.setVisibility(View.VISIBLE);
                app_Ads.setImageDrawable(imageView.getDrawable());
                try {

                    if (isShowWhenReady) {
                        // If show throws, the catch logs it and isDialogReady is not set, because
                        // that assignment comes after.
                        cd.show();
                    }
                    isDialogReady = true;

                } catch (Exception e) {
                    PLog.print("Failed with ");
                }
            }

            @Override
            public void onError() {
                // A failed image leaves the dialog built but never shown, so showAppDialog returns
                // false.
                isDialogReady = false;
                PLog.print("Failed with " + image);
            }
        });
    }

    /**
     * Posts the package name to the click endpoint. The response body is ignored, and errors
     * appear as a long toast.
     */
    private static void callclick(final Context context) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://appserver.example/webservice_files/appview_clicks.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("P", context.getPackageName());
                return parameters;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the prepared promo dialog for callers that told loadAds not to show it automatically.
     * Returns true only if the dialog was ready, was not auto-shown, and show did not throw.
     * isDialogReady is not cleared, so later calls can show the dialog again.
     */
    public static boolean showAppDialog() {
        if(isDialogReady && !isShowWhenReady) {
            try {
                cd.show();

            } catch (Exception e) {
                return  false;
            }
            return  true;
        }
        return  false;
    }
}
