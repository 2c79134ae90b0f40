/*
 * Collects a suggested extension and its description from two text fields and hands them to an
 * email app. The reset image clears both fields. The send button checks that neither field is
 * blank after trimming, then builds a mailto intent with a fixed subject and a body quoting the
 * pair, and opens a chooser. Toasts use the static context field rather than the fragment's own.
 */
package com.obdalio.fileextension;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class Fragment_Post extends Fragment
{
EditText getext,getdes;
Button mailsend;
static Context context;
ImageView reset;
public static Fragment_Post newInstance(String text)
    {
    	Fragment_Post f = new Fragment_Post();
    	Bundle b = new Bundle();
    	b.putString("msg", text);
    	f.setArguments(b);
    	return f;
    }

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
    View v=inflater.inflate(R.layout.pager_post,null);
    
    
	getext=v.findViewById(R.id.editText1);
	getdes=v.findViewById(R.id.editText2);
	mailsend=v.findViewById(R.id.send);
	reset=v.findViewById(R.id.imageView1);
	reset.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			getext.setText("");
			getdes.setText("");
			Toast.makeText(context, "Reset", Toast.LENGTH_SHORT).show();
		}
	});
	mailsend.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Whitespace-only input counts as empty, so "  " in either field shows the prompt and
			// sends nothing.
			if(getext.getText().toString().trim().equals("")||getdes.getText().toString().trim().equals(""))
			{
				
				Toast.makeText(context, "Please fill All the Details",Toast.LENGTH_LONG).show();
			}
			else
			{
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","feedback@fileext.example", null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "File Extensions");
			// For ".xyz" and "Foo", the body reads "Please have a look at ( .xyz = Foo)".
			emailIntent.putExtra(Intent.EXTRA_TEXT,"Please have a look at ( "+getext.getText().toString().trim()+" = "+getdes.getText().toString().trim()+")");
			startActivity(Intent.createChooser(emailIntent, "Send email..."));
			}
		}
	});
	return v;
}

		
		}
