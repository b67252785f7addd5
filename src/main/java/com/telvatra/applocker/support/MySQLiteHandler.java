/*
 * Process-wide access point for the package table, kept in static fields shared by every caller.
 * getInstance creates the handler, the DatabaseHandler helper and one writable SQLiteDatabase on
 * first use. The query, insert and delete methods then run plain SQL against that table, matching
 * rows by the text column that holds package names.
 */
package com.telvatra.applocker.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class MySQLiteHandler{
	
	static DatabaseHandler dbhandler = null;
	static MySQLiteHandler myhandler = null;
	static SQLiteDatabase database = null;
	
	
	private final String TABLE_DETAILS = "starcount";
	
	private final String KEY_PACKAGE = "stars";
	static Context cnt;
	
	/**
	 * Reused by GetAllApps: each call clears and refills this same list, so a list returned
	 * earlier changes along with it.
	 */
	ArrayList<String> apps = new ArrayList<String>();
	

	public MySQLiteHandler(Context context)
	{
		cnt = context;
		createDataBase();
	}

	/**
	 * Opens the writable database through the helper.
	 */
	public void createDataBase() {

		try {
			dbhandler = new DatabaseHandler(cnt);
			database = dbhandler.getWritableDatabase();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public static MySQLiteHandler getInstance(Context context) {

		// Each call replaces the stored context, but the database opened on first use stays in
		// use.
		cnt = context;
		if (myhandler == null) {
			myhandler = new MySQLiteHandler(cnt);
		}
		// The constructor already opens both; these checks only act if that opening threw.
		if (dbhandler == null) {
			dbhandler = new DatabaseHandler(cnt);
		}
		if (database == null) {
			database = dbhandler.getWritableDatabase();
		}
		return myhandler;
	}

	public boolean insertToTable(String table, String nullColumnHack,
			ContentValues values) {
		boolean isUpdated;
		try {
			if (database != null) {
				// insertOrThrow returns the new row id or throws; any failure, or a null database,
				// yields false.
				if (database.insertOrThrow(table, nullColumnHack, values) > 0) {
					isUpdated = true;
				} else {
					isUpdated = false;
				}
			} else {
				isUpdated = false;
			}

		} catch (Exception e) {
			isUpdated = false;
		} catch (Error e) {
			isUpdated = false;
		}
		return isUpdated;
	}
	
	public int getAppsCount() {
		String countQuery = "SELECT  * FROM " + TABLE_DETAILS;
		Cursor cursor = database.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}


	public ArrayList<String> GetAllApps(){
		try{
			apps.clear();
		}catch(Exception e){
			
		}catch(Error e){
			
		};
		
		String selectQuery = "SELECT  * FROM " + TABLE_DETAILS;
		Cursor cursor = database.rawQuery(selectQuery, null);
		if(cursor != null ){
			if  (cursor.moveToFirst()) {
				do { 
					
				   apps.add(cursor.getString(cursor.getColumnIndex(KEY_PACKAGE)));
				 }while (cursor.moveToNext());
				}
				cursor.close();
		}
		return apps;
		
	}
	
	public void DeleteAll(){
		try{
			String deleteQuery = "DELETE  FROM " + TABLE_DETAILS ;
			database.execSQL(deleteQuery);
		  }catch(Exception e){
			
			}catch(Error er){
				
			}
	}
	
	public void DeleteApp(String packagename){
		try{
			String deleteQuery = "DELETE  FROM " + TABLE_DETAILS +" where "+KEY_PACKAGE+" = ?";
			// Binding the name as an argument removes every row holding that package.
			database.execSQL(deleteQuery, new Object[]{packagename});
		  }catch(Exception e){
			
			}catch(Error er){
				
			}
	}
	
	public boolean AddApp(String packagename){
		
		ContentValues values = new ContentValues();
		values.put(KEY_PACKAGE, packagename);
		
		boolean isUpdated;
		
		// Unlike insertToTable, errors here are not caught and reach the caller.
		if (database.insertOrThrow(TABLE_DETAILS, null, values) > 0) {
			isUpdated = true;
		} else {
			isUpdated = false;
		}
		
		return isUpdated;
	}
}
