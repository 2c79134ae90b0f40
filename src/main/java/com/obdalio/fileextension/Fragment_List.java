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

ListView extensionList;
/**
 * Shared by every instance and used for the database, adapter and dialogs, so it must hold a
 * Context before the view is created.
 */
static Context context;

long rowCount;
Studentpojo[] rows;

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
     * Rebuilds rows and details from the whole table, then installs a fresh adapter. getall
     * selects every column in table order, so column 0 is en and column 1 is em.
     */
    public void loadlistadapter()
    {
        //initialize variables.
        try
        {
            rowCount=0;
            d=new Database(context);
            d.open();
            Cursor c = d.getall();
            Log.e("",""+c.getCount());
            // Sized to the row count so rowCount never runs past the end. An empty table skips
            // the loop and leaves the list empty.
            rows=new Studentpojo[c.getCount()];
            if (c.moveToFirst())
            {
                do
                {
                    // store every row that comes from db.
                    rows[(int) rowCount]=new Studentpojo();
                    rows[(int) rowCount].Extname = c.getString(0);
                    rows[(int) rowCount].Extmean = c.getString(1);
                    rowCount++;
                    Log.e("",""+rowCount);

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

        // Runs even after a caught exception. Only the first rowCount entries are copied, so a
        // partly read cursor still gives a consistent list.
        details.clear();
        for(int i=0;i<rowCount;i++)
        {
            details.add(rows[i]);
        }

        extensionList.setAdapter(new Fragment_List_CustomAdapter(details, context));
        Log.e("Loading List","Listview"+details.size()+rows.length);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v=inflater.inflate(R.layout.pager_list,null);
             extensionList=v.findViewById(R.id.MessageList);
            //load list adapter here.
            details=new ArrayList<Studentpojo>();
            loadlistadapter();

        //set click listener for list item.
        extensionList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes rows directly. This holds only while details keeps the
                // same entries in the same order as rows.
                final String ext = rows[position] .Extname;
                final String mean = rows[position] .Extmean;

                //show dialog box of that item.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                //Dialog Properties are below.
                alertDialogBuilder.setTitle(rows[position] .Extname);
                alertDialogBuilder.setMessage("Copy " + rows[position] .Extname + " to clipboard ?");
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
