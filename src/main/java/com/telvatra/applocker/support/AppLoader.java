/*
 * Builds the list of launchable apps off the main thread and marks which of them are stored as
 * locked. Construction starts the background task at once; it reads locked package names from
 * MySQLiteHandler, queries launcher activities and fills appsArray, and onPostExecute then hands
 * that list to the AppLoadedInterface on the main thread. The constructor executes the task once,
 * so a fresh list needs a new AppLoader.
 */
package com.telvatra.applocker.support;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class AppLoader {
	
	private PackageManager packagemanager;
	private ArrayList<AppsPojo> appsArray = new ArrayList<AppsPojo>();
	private AppLoadedInterface appinterface;
	private MySQLiteHandler database;
	private int lockedsize = 0;
	private ArrayList<String> lockedapps;
	
	public AppLoader(Activity activity, AppLoadedInterface appinterface){
		this.appinterface = appinterface;
		
		packagemanager = activity.getPackageManager();
		database = MySQLiteHandler.getInstance(activity);
		new BackgroundExecuter().execute("");
		
	}
	
	class BackgroundExecuter extends AsyncTask<String, Integer, String> {

	    @Override
	    protected String doInBackground(String... s) {
	    	
	    	try{
	    		lockedapps = database.GetAllApps();
	    		// A failed read leaves lockedapps null with size zero, so the lock check below is
	    		// skipped.
	    		lockedsize = lockedapps.size();
	    	}catch(Exception e){
	    		lockedapps = null;
	    		lockedsize = 0;
	    	}catch(Error e){
	    		lockedapps = null;
	    		lockedsize = 0;
	    	}
	    
	    	
	    	// ACTION_MAIN with CATEGORY_LAUNCHER returns one entry per launcher activity, so a
	    	// package with two launcher entries appears twice.
	    	Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			List<ResolveInfo> launcherApps = packagemanager.queryIntentActivities(
					mainIntent, 0);
			for (int i = 0; i < launcherApps.size(); i++) {
				AppsPojo app = new AppsPojo();
             
				try {
					app.icon  = launcherApps.get(i).loadIcon(packagemanager);
				} catch (Exception e) {
			
				} catch (Error e) {
				}
                
				try {
					app.packagename = launcherApps.get(i).activityInfo.packageName;
					app.appname = launcherApps.get(i).loadLabel(packagemanager)
							.toString();
				} catch (Exception e) {

				} catch (Error e) {

				}
				
				try{
					// When nothing is locked, locked keeps whatever value AppsPojo starts with.
					if(lockedsize != 0){
						if(lockedapps.contains(app.packagename)){
							app.locked = true;
						}else{
							app.locked = false;
						}
					}
				}catch(Exception e){
					app.locked = false;
				}catch(Error e){
					app.locked = false;
				}
				
				// Leaves this app's own package out; an entry whose package name failed to load is
				// still added.
				if(!"com.telvatra.applocker".equals(app.packagename)){
					appsArray.add(app);
				}
			}
	    	
	        return "ok";
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	super.onPostExecute(result);

	    	appinterface.AppsLoaded(appsArray);

	    }
	}


}
