package com.fa.touch.stories.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Wraps the SQLite file "Stories": the Stories table (one row per story; continent holds the
 * path of its cover picture) and the Favorites table (name holds the path of a favourite
 * picture). open() must run before any insert or query.
 */
public class StoriesDatabaseHelper {

	private final Context context;

	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	private static final String[] STORY_KEYS = new String[] { "_id", "code", "name", "continent",
			"region", "third", "fourth", "fifth" };

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, "Stories", null, 1);
		}

		/**
		 * Create tables
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id and code are unique in each table, so a second row with the same _id or code is
			// rejected and insert returns -1.
			final String CREATE_STORIES_TABLE = "CREATE TABLE if not exists Stories ("
					+ "_id integer PRIMARY KEY autoincrement,code,name,continent,region,third,fourth,fifth, UNIQUE (code));";
			final String CREATE_FAVORITES_TABLE = "CREATE TABLE if not exists Favorites ("
					+ "_id integer PRIMARY KEY autoincrement,code,name, UNIQUE (code));";

			Log.w("StoriesDbAdapter", CREATE_STORIES_TABLE);
			db.execSQL(CREATE_STORIES_TABLE);
			db.execSQL(CREATE_FAVORITES_TABLE);
		}

		/**
		 * When changing versions
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("StoriesDbAdapter", "Upgrading database from version "
					+ oldVersion + " to " + newVersion
					+ ", which will destroy all old data");

			db.execSQL("DROP TABLE IF EXISTS Stories");
			db.execSQL("DROP TABLE IF EXISTS Favorites");
			onCreate(db);
		}
	}

	public StoriesDatabaseHelper(Context context) {
		this.context = context;
	}

	/**
	 * Returns this so that a call can be chained right after construction.
	 */
	public StoriesDatabaseHelper open() {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();

		return this;
	}

	public void close() {
		// Does nothing if open() was never called.
		if (dbHelper != null)
			dbHelper.close();
	}

	private ContentValues details(String code, String name, String continent, String region,
			String third, String fourth, String fifth) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("code", code);
		initialValues.put("name", name);
		initialValues.put("continent", continent);
		initialValues.put("region", region);
		initialValues.put("third", third);
		initialValues.put("fourth", fourth);
		initialValues.put("fifth", fifth);
		return initialValues;
	}

	/**
	 * Add a new story. The table numbers its rows itself, so id is not stored.
	 */
	public long insertDetails(String id, String code, String name, String continent, String region,
			String third, String fourth, String fifth) {
		return database.insert("Stories", null, details(code, name, continent, region, third, fourth, fifth));
	}

	/**
	 * Add a story row under the given _id. An _id or code already in the table is refused
	 * (returns -1) and the existing row stays as it is.
	 */
	public long insertDetailsWithId(String id, String code, String name, String continent, String region,
			String third, String fourth, String fifth) {
		ContentValues initialValues = details(code, name, continent, region, third, fourth, fifth);
		initialValues.put("_id", id);
		return database.insert("Stories", null, initialValues);
	}

	/**
	 * Add a favourite. A code already among the favourites is refused (returns -1).
	 */
	public long insertFavorite(String code, String name) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("code", code);
		initialValues.put("name", name);
		return database.insert("Favorites", null, initialValues);
	}

	/**
	 * Return all stories
	 */
	public Cursor getDetails() {
		Cursor cursor = database.query("Stories", STORY_KEYS, null, null, null, null, null);

		if (cursor != null)
			cursor.moveToFirst();

		return cursor;
	}

	/**
	 * Return all favourites
	 */
	public Cursor getFavorites() {
		Cursor cursor = database.query("Favorites", new String[] { "_id", "code", "name" }, null,
				null, null, null, null);

		if (cursor != null)
			cursor.moveToFirst();

		return cursor;
	}

	/**
	 * For search: null or empty text returns every story, other text the stories whose name
	 * contains it.
	 */
	public Cursor searchStories(String inputText) {
		Cursor mCursor = null;
		if (inputText == null || inputText.length() == 0) {
			mCursor = database.query("Stories", STORY_KEYS, null, null, null, null, null);
		} else {
			mCursor = database.query(true, "Stories", STORY_KEYS, "name like ?",
					new String[] { "%" + inputText + "%" }, null, null, null, null);
		}
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
