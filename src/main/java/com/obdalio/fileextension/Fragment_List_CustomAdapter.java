/*
 * Feeds a ListView from a list of extension records, showing each record's name and meaning in two
 * text views of one row layout. The adapter keeps a reference to the caller's list, not a copy, so
 * it shows whatever that list holds when the view next asks for rows. Item ids are the row
 * positions.
 */
package com.obdalio.fileextension;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class Fragment_List_CustomAdapter extends BaseAdapter{

    // Declare Variables
    Context _c;
    private ArrayList<Studentpojo> _data;

    public Fragment_List_CustomAdapter(ArrayList<Studentpojo> d, Context c)
    {
        this._data = d;
        this._c = c;
    }

    @Override
    public int getCount()
    {
        return _data.size();
    }

    @Override
    public Object getItem(int pos)
    {
        return _data.get(pos);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int p, View c, ViewGroup parent)
    {
        // Declare Variables
        View v= c;
        TextView name,describe;

        if(v == null) // reuse the recycled view when there is one.
        {
            LayoutInflater inflater = (LayoutInflater)_c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.pagerlist_item, null);
        }

        name = v.findViewById(R.id.textView1);
        describe = v.findViewById(R.id.textView2);

        Studentpojo tempvalues = _data.get(p);

        // Appending an empty string turns a null name or meaning into the text "null" rather than
        // passing null to setText.
        name.setText( tempvalues.Extname+""  );
        describe.setText( tempvalues.Extmean+"");

        return v;
    }
}
