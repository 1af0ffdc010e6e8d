/*
 * Wraps one SQLite database holding three tables of the same shape, Country, History and Drafts,
 * each with an autoincrement _id and a unique code column. Callers build it with a Context, call
 * open() before any insert, delete or query, and close() afterwards; the methods in between use
 * the database field that open() sets. Every insert writes its two arguments twice, code into code
 * and continent, name into name and region. The query methods return cursors already moved to
 * their first row.
 */
package com.fa.focused.saved;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SavedDatabaseHelper {

	private final Context context;

	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	/**
	 * Creates or upgrades the database named "World" at schema version 3; raising that number runs
	 * onUpgrade on existing installs.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, "World", null, 3);

		}

		/**
		 * Create tables
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// UNIQUE (code) makes a second row with an existing code fail, so
			// SQLiteDatabase.insert returns -1; in History the code column holds the page title.
			final String CREATE_COUNTRY_TABLE = "CREATE TABLE if not exists Country ("
					+ "_id integer PRIMARY KEY autoincrement,code,name,continent,region, UNIQUE (code));";
			final String CREATE_HISTORY_TABLE = "CREATE TABLE if not exists History ("
					+ "_id integer PRIMARY KEY autoincrement,code,name,continent,region, UNIQUE (code));";
			final String CREATE_DRAFTS_TABLE = "CREATE TABLE if not exists Drafts ("
					+ "_id integer PRIMARY KEY autoincrement,code,name,continent,region, UNIQUE (code));";

			Log.w("CountriesDbAdapter", CREATE_COUNTRY_TABLE);
			db.execSQL(CREATE_COUNTRY_TABLE);
			db.execSQL(CREATE_HISTORY_TABLE);
			db.execSQL(CREATE_DRAFTS_TABLE);
		}

		/**
		 * When changing versions
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops all three tables and recreates them, so every stored row is
			// lost.
			Log.w("CountriesDbAdapter", "Upgrading database from version "
					+ oldVersion + " to " + newVersion
					+ ", which will destroy all old data");

			db.execSQL("DROP TABLE IF EXISTS Country");
			db.execSQL("DROP TABLE IF EXISTS History");
			db.execSQL("DROP TABLE IF EXISTS Drafts");
			onCreate(db);
		}
	}

	public SavedDatabaseHelper(Context context) {
		this.context = context;
	}

	/**
	 * getWritableDatabase may create or upgrade the file, so this call can run onCreate or
	 * onUpgrade; it returns this so open() can be chained.
	 */
	public SavedDatabaseHelper open() {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();

		return this;

	}

	/**
	 * Closing the open helper also closes its database; calling close() before open() does nothing
	 * because dbHelper is still null.
	 */
	public void close() {
		if (dbHelper != null)
			dbHelper.close();
	}

	/**
	 * Add new entry to Country table
	 */
	public long addCountry(String code, String name) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("code", code);
		initialValues.put("name", name);
		initialValues.put("continent", code);
		initialValues.put("region", name);
		return database.insert("Country", null, initialValues);
	}

	/**
	 * Add new history
	 */
	public long addHistory(String code, String name) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("code", code);
		initialValues.put("name", name);
		initialValues.put("continent", code);
		initialValues.put("region", name);
		// Returns the new row id, or -1 when the insert fails, for example on a duplicate code.
		return database.insert("History", null, initialValues);
	}

	/**
	 * Add new draft
	 */
	public long addDraft(String code, String name) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("code", code);
		initialValues.put("name", name);
		initialValues.put("continent", code);
		initialValues.put("region", name);
		return database.insert("Drafts", null, initialValues);
	}

	/**
	 * Delete all entries of Country table
	 */
	public boolean clearCountries() {
		// A null where clause deletes every row and returns the count removed, so an already empty
		// table gives false.
		int i = database.delete("Country", null, null);
		Log.w("CountriesDbAdapter", Integer.toString(i));
		return i > 0;
	}

	/**
	 * Delete all history entries
	 */
	public boolean clearHistory() {
		int i = database.delete("History", null, null);
		Log.w("CountriesDbAdapter", Integer.toString(i));
		return i > 0;
	}

	/**
	 * Return all entries of Country table
	 */
	public Cursor getCountries() {
		String[] keys = new String[] { "_id", "code", "name", "continent",
				"region" };
		Cursor cursor = database.query("Country", keys, null, null, null, null,
				null);

		// On an empty table moveToFirst returns false and the cursor holds no rows, so callers
		// should check getCount() before reading.
		if (cursor != null)
			cursor.moveToFirst();

		return cursor;
	}

	/**
	 * Return all history
	 */
	public Cursor getHistory() {
		String[] keys = new String[] { "_id", "code", "name", "continent",
				"region" };
		Cursor cursor = database.query("History", keys, null, null, null, null,
				null);

		if (cursor != null)
			cursor.moveToFirst();

		return cursor;
	}

	/**
	 * Return all drafts
	 */
	public Cursor getDrafts() {
		String[] keys = new String[] { "_id", "code", "name", "continent",
				"region" };
		Cursor cursor = database.query("Drafts", keys, null, null, null, null,
				null);

		if (cursor != null)
			cursor.moveToFirst();

		return cursor;
	}

	/**
	 * For search
	 */
	public Cursor searchCountries(String inputText) {
		Log.w("CountriesDbAdapter", inputText);
		Cursor mCursor = null;
		// A null or empty search returns every Country row; otherwise a distinct query matches
		// names containing the text, so "an" matches "France" and "Japan". The text is bound as an
		// argument, but % and _ in it still act as LIKE wildcards.
		if (inputText == null || inputText.length() == 0) {
			mCursor = database.query("Country", new String[] { "_id", "code",
					"name", "continent", "region" }, null, null, null, null,
					null);

		} else {
			mCursor = database.query(true, "Country", new String[] { "_id",
					"code", "name", "continent", "region" }, "name like ?",
					new String[] { "%" + inputText + "%" }, null, null, null, null);
		}
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
