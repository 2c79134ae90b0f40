package com.obdalio.fileextension;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import obdalio.popup.PToast;

/**
 * Lists every row of the extension table. Tapping a row offers to copy "name = meaning" to the
 * clipboard.
 */
public class Fragment_List extends Fragment
{

ListView mesagelist;
/**
 * Shared by every instance and used for the database, adapter and dialogs, so it must hold a
 * Context before the view is created.
 */
static Context context;

long tenpjindex;
Studentpojo[] tenpj;

ArrayList<Studentpojo> details;
Database d;

public static Fragment_List newInstance(String text)
    {
    	Fragment_List f = new Fragment_List();
    	Bundle b = new Bundle();
    	b.putString("msg", text);
    	f.setArguments(b);
    	return f;
    }

    /**
     * Rebuilds tenpj and details from the whole table, then installs a fresh adapter. getall
     * selects every column in table order, so column 0 is en and column 1 is em.
     */
    public void loadlistadapter()
    {
        //initialize variables.
        try
        {
            tenpjindex=0;
            d=new Database(context);
            d.open();
            Cursor c = d.getall();
            Log.e("",""+c.getCount());
            // Sized to the row count so tenpjindex never runs past the end. An empty table skips
            // the loop and leaves the list empty.
            tenpj=new Studentpojo[c.getCount()];
            if (c.moveToFirst())
            {
                do
                {
                    // store every row that comes from db.
                    tenpj[(int) tenpjindex]=new Studentpojo();
                    tenpj[(int) tenpjindex].Extname = c.getString(0);
                    tenpj[(int) tenpjindex].Extmean = c.getString(1);
                    tenpjindex++;
                    Log.e("",""+tenpjindex);

                } while(c.moveToNext());
                if (c != null && !c.isClosed())
                {
                    c.close();
                }
            }
            c.close();
            d.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Runs even after a caught exception. Only the first tenpjindex entries are copied, so a
        // partly read cursor still gives a consistent list.
        details.clear();
        for(int i=0;i<tenpjindex;i++)
        {
            details.add(tenpj[i]);
        }

        mesagelist.setAdapter(new Fragment_List_CustomAdapter(details, context));
        Log.e("Loading List","Listview"+details.size()+tenpj.length);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v=inflater.inflate(R.layout.pager_list,null);
             mesagelist=v.findViewById(R.id.MessageList);
            //load list adapter here.
            details=new ArrayList<Studentpojo>();
            loadlistadapter();

        //set click listener for list item.
        mesagelist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes tenpj directly. This holds only while details keeps the
                // same rows in the same order as tenpj.
                final String ext = tenpj[position] .Extname;
                final String mean = tenpj[position] .Extmean;

                //show dialog box of that item.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                //Dialog Properties are below.
                alertDialogBuilder.setTitle(tenpj[position] .Extname);
                alertDialogBuilder.setMessage("Copy " + tenpj[position] .Extname + " to clipboard ?");
                //Event for positive button click.
                alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                         ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // For example, ext ".txt" and mean "Text file" give the clip ".txt = Text
                        // file".
                        ClipData clip = ClipData.newPlainText("File Extension", ext + " = " + mean);
                        clipboard.setPrimaryClip(clip);
                        PToast.showT(context,"Copied");
                    }
                });

                //Event for Negative button click.
                alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });
        return  v;

    }
    
 

}
