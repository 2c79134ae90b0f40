/*
 * Runs a three-page pager (search, list, post) whose tab labels are restyled to match the current
 * page, and shows ads through LoadAdClass1. On launch, if the local Database table is empty, it
 * downloads entries with Volley, replaces the table's rows and rebuilds the search autocomplete
 * list. It shares state with the fragments through their static fields: it sets context on all
 * three, and autotext, en and ad on Fragment_Search. After a sync, the table is read back into
 * Fragment_Search and a new pager adapter is installed.
 */
package com.obdalio.fileextension;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import obdalio.default_package.PRateShareETC;
import obdalio.popup.PToast;

public class MainActivity extends AppCompatActivity {


	/**
	 * The three tab labels; setselected restyles all of them, so all three must be found before it
	 * is first called.
	 */
	TextView list,search,post;
	ViewPager viewPager;
	/**
	 * Static so that setvibs works without an activity reference; it is assigned only in onCreate,
	 * so setvibs relies on onCreate having run.
	 */
	public static Vibrator vib;


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	AdView adview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


		vib= (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// The fragments read the activity from these static fields, so they are assigned before
		// the pager adapter can create any fragment.
		Fragment_Search.context=this;
		Fragment_List.context=this;
		Fragment_Post.context=this;

		viewPager=findViewById(R.id.viewpager);
		search=findViewById(R.id.search);
		list=findViewById(R.id.list);
		post=findViewById(R.id.post);
		// Page 0 is search, 1 is list and 2 is post, matching both MyPagerAdapter.getItem and the
		// switch in onPageSelected.
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

		adview=findViewById(R.id.adview);
		// LoadAdClass1.init is called before the banner and the other load call use it.
		LoadAdClass1.init(this);
		LoadAdClass1.LoadBanner(adview);
		LoadAdClass1.LoadIAd(this);

		// here first screen selected
		setselected(search);

		// here to update data if no data in database
		Database database=new Database(this);
		// A sync starts only when getall returns no rows, as on first install; with existing rows
		// no network work happens until the user picks Update.
		database.open();
		{
			Cursor all=database.getall();
			if (all.getCount()==0)
			{
				updateData();
			}
			all.close();
		}
		database.close();


		// Swipes change the page without a tap, so this listener restyles the tabs: each case
		// bolds the chosen label, gives it the frame_box background, clears the other two
		// backgrounds and calls showIAd.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int pos) {
			}

			@Override
			public void onPageScrolled(int pos, float posOffset, int posOffsetpixels) {
			}

			@Override
			public void onPageSelected(int pos) {

				switch (pos)
				{
				case 0:
					setselected(search);
					search.setBackgroundResource(R.drawable.frame_box);
					post.setBackgroundResource(0);
					list.setBackgroundResource(0);
					LoadAdClass1.showIAd(MainActivity.this);
					break;
				case 1:
					setselected(list);
					list.setBackgroundResource(R.drawable.frame_box);
					search.setBackgroundResource(0);
					post.setBackgroundResource(0);
					LoadAdClass1.showIAd(MainActivity.this);
					break;
				case 2:
					setselected(post);
					post.setBackgroundResource(R.drawable.frame_box);
					search.setBackgroundResource(0);
					list.setBackgroundResource(0);
					LoadAdClass1.showIAd(MainActivity.this);
					break;
				}
			}
		});
		// setCurrentItem also fires onPageSelected when the page actually changes, which is where
		// the background frame is applied.
		list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1);
				hideKeyboard(list.getRootView());
				setselected(list);
			}
		});
		search.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {

				viewPager.setCurrentItem(0);
				hideKeyboard(search.getRootView());
				setselected(search);
			}
		});
		post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(2);
				hideKeyboard(post.getRootView());
				setselected(post);
			}
		});



	}




	/**
	 * Wi-Fi state comes from getNetworkInfo, and mobile data state from a reflective call; either
	 * one being true starts a SyncStud, otherwise a "No Connection" dialog is shown.
	 */
	private void updateData()
	{



		ConnectivityManager cmm = (ConnectivityManager) MainActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean WIFI = cmm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
		Method dataMtd = null;
		boolean MOBILEDATA = false ;
		// Any reflection failure is swallowed and leaves MOBILEDATA false, so the outcome then
		// depends on Wi-Fi alone.
		try {
			// hidden API, looked up on the runtime class of the service
			dataMtd = Class.forName(cmm.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
			dataMtd.setAccessible(true);
			MOBILEDATA = (Boolean)dataMtd.invoke(cmm);

		} catch (Exception e) {
			
		}
		if(!MOBILEDATA && !WIFI )
		{Log.d("","No data Uvailable");


			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Error !");
			builder.setMessage("No Connection");
			builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Do nothing but close the dialog
					dialog.dismiss();
				}
			});

			// Create the alert dialog
			AlertDialog dialog = builder.create();
			dialog.show();


		}
		else
		{
			Log.e("","Update is Selected");
			// The object is not kept: its constructor starts the request, and the Volley callbacks
			// carry on from there.
			new SyncStud(this);

		}


	}





	/**
	 * Resets all three labels to grey #cccccc and normal weight, then makes v bold and white; v is
	 * expected to be one of the three labels.
	 */
	public void setselected(TextView v)
	{
		
		list.setTextColor(Color.parseColor("#cccccc"));
		search.setTextColor(Color.parseColor("#cccccc"));
		post.setTextColor(Color.parseColor("#cccccc"));

		list.setTypeface(null, Typeface.NORMAL); 
		search.setTypeface(null, Typeface.NORMAL);
		post.setTypeface(null, Typeface.NORMAL);


		v.setTypeface(null, Typeface.BOLD); 
		v.setTextColor(Color.WHITE);


	}

	/**
	 * dur is in milliseconds, as Vibrator.vibrate(long) expects; the int is widened.
	 */
	public static void setvibs(int dur)
	{
		// 100 for maiain Exit option
		// 50 for sub option
		vib.vibrate(dur);

	}




	/**
	 * getItem's null default is never reached, since getCount limits positions to 0 through 2.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter
	{
		public MyPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			return 3;
		}

		@Override
		public Fragment getItem(int pos)
		{
			switch(pos)
			{
			case 0: 
				return Fragment_Search.newInstance("FirstFragment, Instance 1");
			case 1: 
				return Fragment_List.newInstance("SecondFragment, Instance 2");
			case 2:
				return Fragment_Post.newInstance("ThirdFragment, Instance 3");
			default: return null;
			}
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	public void hideKeyboard(View view) { 
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0); 
	} 


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		switch (item.getItemId())
		{
		// Reruns the connectivity check and a full sync, which replaces all rows.
		case R.id.update:
			updateData();
			break;
		 

		case R.id.share:
			setvibs(50);
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = "https://play.google.com/store/apps/details?id=com.obdalio.fileextension";
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Download File Extension App to Find Any Extension Meaning with Android :- ");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share this App via"));
			break;

		case R.id.rate:setvibs(50);PRateShareETC.rate(this);break;

		case R.id.about:setvibs(50);startActivity(new Intent(MainActivity.this,Developer_About.class));break;
		// Exit vibrates for 100 ms; the other items use 50 ms.
		case R.id.exit:setvibs(100);finish();break;
		 

		}

		// The superclass result is returned even for items handled above.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Flow: the constructor calls deleteall, which calls getJSONFromUrl to show a progress dialog
	 * and queue a POST. onResponse passes the body to SyncDatafromJson, which replaces the table's
	 * rows, closes the dialog and rebuilds the autocomplete list; onErrorResponse only toasts and
	 * closes the dialog.
	 */
	private class SyncStud
	{
		Database database;

		Context context;

		public ProgressDialog mypd;

		boolean process=true;


		public SyncStud(Context context1)
		{
			process=true;

			this.context = context1;
			database= new Database(context1);
			deleteall();
		}

		protected void createDialog(Context context)
		{
			mypd=new ProgressDialog(context);
			mypd.setTitle("Fetching Data from Server... ");
			mypd.setMessage("Please Wait..");
			// Not cancelable, so it stays up until dismissdialog runs on either the success or the
			// error path.
			mypd.setCancelable(false);
			mypd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mypd.setIcon(android.R.drawable.ic_dialog_alert);
			mypd.show();
		}

		public void dismissdialog()
		{
			if (mypd!=null)
			{
				mypd.dismiss();
			}
		}

		/**
		 * Only starts the download; rows are deleted later, in SyncDatafromJson, once the response
		 * parses.
		 */
		public void deleteall()
		{
			
			// web service link
			getJSONFromUrl("http://dataservice.example/webservice_files/file_extension_master.php");


		}

		public void getJSONFromUrl(final String url) {

			// created progress dialog

			createDialog(context);
			// Volley delivers these callbacks on the main thread, so they can touch dialogs and
			// views directly.
			StringRequest postRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							Log.e("Response",""+response);
							SyncDatafromJson(response);

						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

								PToast.showT(MainActivity.this,"Error !");
								dismissdialog();
						}
					}
					);
			// Add the request to the RequestQueue.
			Volley.newRequestQueue(context).add(postRequest);
		}
		
		
		
		// Read From JSON and insert into database
		void SyncDatafromJson(String buffer)
		{
			String name,m;
			try
			{
				// Expected shape is {"fe":[{"en":...,"em":...},...]}. The table is cleared only
				// after "fe" is found, so a body without it throws first and leaves the old rows;
				// an element missing "en" or "em" stops the loop, keeping only the rows inserted
				// before it.
				JSONObject j=new JSONObject(buffer);
				JSONArray arr = j.getJSONArray("fe");
				database.open();
				database.delete();
				database.close();

				for(int i=0;i<arr.length();i++)
				{
					name=arr.getJSONObject(i).getString("en");
					m=arr.getJSONObject(i).getString("em");
					
					Log.d("","Name= "+name);
					Log.d("","Mean= "+ m);
					insertData(name,m);
				}

			}catch(Exception e){PToast.showT(MainActivity.this,"Error !");}	
			// Runs after both success and failure, so the dialog always closes and the
			// autocomplete list is rebuilt from whatever the table holds.
			dismissdialog();
			setupAutoCompleteTextviewArrayListfromDB();
		}

		/**
		 * Opens and closes the database for each row.
		 */
		public void insertData(String name,String mean)
		{
			database.open();
			database.insert(name,mean);
			database.close();

		}


	}
	
	
	
	
	/**
	 * Reads column 0 of every getEn row into Fragment_Search.autotext in upper case, so "pdf"
	 * becomes "PDF"; Fragment_Search.en ends up holding the last raw value, or "" if there are no
	 * rows.
	 */
	public void setupAutoCompleteTextviewArrayListfromDB()
	{
		// autocomplete array
		Fragment_Search.autotext=new ArrayList<String>();

		Database database = new Database(this);

		try
		{
			Fragment_Search.en="";
			database.open();

			Cursor c=database.getEn();
			if (c.moveToFirst())
			{
				do
				{
					Fragment_Search.en = c.getString(0);
					Fragment_Search.autotext.add(Fragment_Search.en.toUpperCase());
				}
				while(c.moveToNext());
			}
			if(c != null && !c.isClosed()) {
				c.close();
			}


			c.close();
			database.close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// adapter for the autocomplete suggestions
		Fragment_Search.ad = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, Fragment_Search.autotext);
		// A new pager adapter is set after Fragment_Search.ad has been replaced.
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

	}
	
}
