/*
 * Keeps extension names and their meanings as text pairs in one SQLite table, which a nested open
 * helper creates on first use. Callers call open to get a writable handle, run delete, insert or a
 * query, then call close. The query methods return a live Cursor that the caller reads and closes.
 */
package com.obdalio.fileextension;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database {
public String DBNAME="Extension";
public String TABLENM="exttab";
public String EN="en";
public String EM="em";

public  String CREATETAB="create table "+TABLENM+" ("+EN+" TEXT , "+EM+" TEXT "+");";

SQLiteDatabase db;
DBHelpher dbhelper;
private Context context;


public  class DBHelpher extends SQLiteOpenHelper
{
public DBHelpher(Context context)
{
super(context,DBNAME, null, 1);
}

@Override
public void onCreate(SQLiteDatabase db) {
db.execSQL(CREATETAB);
}

@Override
public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
// Upgrading discards every stored row and recreates an empty table.
db.execSQL("drop table if exists "+TABLENM);
onCreate(db);
}	
}

public Database(Context c)
{
this.context=c;
dbhelper=new DBHelpher(context);

}
public Database open()
{
db=dbhelper.getWritableDatabase();
return this;
}
public void close()
{
dbhelper.close();
}
public void delete()
{

String s="delete from "+TABLENM+";";
db.execSQL(s);

}


public void insert(String eN,String eM)
{

String s="insert into "+TABLENM+" values(?,?);";
db.execSQL(s, new Object[]{eN, eM});

}

public  Cursor findExtension(String En)
{
// The name is bound as a parameter and compared exactly, so case must match. With duplicate names,
// the cursor holds one row per match.
String s="select "+EM+" from "+ TABLENM+ " where "+EN+" = ?;";
Cursor c=db.rawQuery(s, new String[]{En});
return c;	
}
public  Cursor getEn()
{
String s="select "+EN+" from "+ TABLENM+ " ;";
Cursor c=db.rawQuery(s, null);
return c;	
}

public  Cursor getall()
{
String s="select * from "+ TABLENM+ " ;";
Cursor c=db.rawQuery(s, null);
return c;	
}

}
