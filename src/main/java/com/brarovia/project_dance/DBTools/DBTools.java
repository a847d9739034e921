/*
 * Opens the local SQLite database dance.db at version 1 and, when the file is first created,
 * builds its single team table with an autoincrement integer id and varchar columns; it is used
 * through the standard SQLiteOpenHelper calls.
 */
package com.brarovia.project_dance.DBTools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBTools extends SQLiteOpenHelper
{
/**
 * Every column except id is varchar, so times and counts are stored as text.
 */
String team="create table team (id integer primary key autoincrement,biaoti varchar(200),huodong_img varchar(2000),add_time varchar(200),baoming_end_time varchar(200),hold_time varchar(200),end_time varchar(200),neirong varchar(2000),baomingrenshu varchar(200),hd_type varchar(200));";
	public DBTools(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version)
	{
		super(context, name, factory, version);
	}
	public DBTools(Context context)
	{
		// Callers that pass only a Context get dance.db at version 1 with the default cursor
		// factory.
		this(context, "dance.db", null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs only when the database file does not yet exist.
		db.execSQL(team);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

}
