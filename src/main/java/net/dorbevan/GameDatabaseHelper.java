/*
 * Sets up a version 1 SQLite database. On first creation it builds a "goestemp" table of dots
 * (name, color, pointx, pointy, ring) and a "namegames" table, then inserts one namegames row
 * naming goestemp, with time -1 and mode 0. createTableSql is static so other tables of the same
 * dot layout can be made under other names; onOpen and onUpgrade do nothing.
 */
package net.dorbevan;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class GameDatabaseHelper extends SQLiteOpenHelper {
	private final Context context;
	private static String dbName = "goes.db";
	private static String dbPath = "/data/data/com.example.aDots/databases/";
    
    public GameDatabaseHelper(Context ctx) {
        super(ctx, dbName, null, 1);
        context = ctx;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    	db.execSQL(createTableSql("goestemp"));
    	String tableCreate = "create table namegames ( _id integer primary key autoincrement, namesave TEXT, time INT, mode INT)";
    	db.execSQL(tableCreate);
    	ContentValues values = new ContentValues();
    	values.put("namesave", "goestemp");
    	values.put("time", -1);
    	values.put("mode", 0);
    	db.insert("namegames", null, values);
    }

	/**
	 * The name is placed straight into the statement text, so it must be a valid SQL table
	 * identifier that does not already exist.
	 */
	public static String createTableSql(String name) {
		return ("create table " + name + " ( _id integer primary key autoincrement, name TEXT, color INT, pointx INT, pointy INT, ring INT)");
	}
	
    @Override
    public final void onOpen(SQLiteDatabase db) {
    }
    
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
