/*
 * Builds the notifications settings screen from notifications_settings and keeps background work
 * in step with its switches. A SharedPreferences listener registered in onCreate and unregistered
 * in onDestroy starts, stops or restarts TouchService and shows or cancels the universal ticker
 * notification as keys change. Click listeners on the three ticker switches run when a switch is
 * on: an unlocked user is sent to the overlay permission screen if the permission is missing, and
 * a locked user has the switch turned back off through FutureSettingsFragment.lockSwitchIfUnpaid.
 * onActivityResult re-shows a permission dialog until the overlay permission is granted or the
 * user cancels.
 */
package com.fa.touch.future.settings.fragments;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.fa.donation.DonateActivity;
import com.fa.touch.Touch;
import com.fa.touch.free.R;
import com.fa.touch.services.TouchService;
import com.fa.touch.services.UniversalTickerReceiver;
import com.fa.touch.util.TickerUtils;

public class NotificationsFragment extends PreferenceFragment {
	private SharedPreferences prefs;
	private static Context appContext;
	public static int firstRequestCode = 1234; 
	public static int secondRequestCode = 5678;
	/**
	 * Kept in a field so onDestroy can unregister the same instance; SharedPreferences holds
	 * listeners weakly, so this reference also keeps it alive.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
	
	private void showPermissionDialog(final int requestCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("You need to allow permission");

		builder.setPositiveButton("OK",
		    new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	requestOverlayPermission(requestCode);
			        }
			    });
		
		builder.setNegativeButton("Cancel",
			    new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				        }
				    });

		builder.setCancelable(false);
		builder.show();
	}
	
	/**
	 * Compares fully qualified class names against every running service the system reports; a
	 * null ActivityManager or no match gives false.
	 */
	private boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager)Touch.getContext().getSystemService(Context.ACTIVITY_SERVICE);
	    if (manager != null) {
		    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
		        if (serviceClass.getName().equals(service.service.getClassName())) {
		            return true;
		        }
		    }
	    }
	    return false;
	}
	
    private void requestOverlayPermission(int code) {
    	Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 
    						Uri.parse("package:" + getActivity().getPackageName()));
    	startActivityForResult(intent, code);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes lead to the same check: if the permission is still missing, the
        // dialog offers another try.
        if (requestCode == firstRequestCode) {
        	if (!TickerUtils.hasOverlayPermission(getActivity())) {
        		showPermissionDialog(requestCode);
        	}
        } else if (requestCode == secondRequestCode) {
        	if (!TickerUtils.hasOverlayPermission(getActivity())) {
        		showPermissionDialog(requestCode);
        	}
        }
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
      	addPreferencesFromResource(R.xml.notifications_settings);
      	appContext = Touch.getContext();
      	prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
      	
      	prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(
					SharedPreferences sharedPreferences, String key) {
				// Built on every change, though only the service cases below use it.
				Intent intentTouchService = new Intent(appContext, TouchService.class);
				switch (key) {
                	// Started when switched on and not running, stopped when switched off and running.
                	case "notifications_activated":
        				// Acts only when the running state differs from the switch; e.g. switch
        				// true and service not running gives false != true, so the service starts;
        				// if both agree, nothing happens.
        				if (isServiceRunning(TouchService.class) != sharedPreferences.getBoolean("notifications_activated", false)) {
        					if (sharedPreferences.getBoolean("notifications_activated", false)) {
        						appContext.startService(intentTouchService);
        					} else {
        						appContext.stopService(intentTouchService);
        					}
        				}
        				break;
        				
                	// This key drives the same TouchService, so turning it off stops a running
                	// service whatever "notifications_activated" holds.
                	case "messages_activated":
        				if (isServiceRunning(TouchService.class) != sharedPreferences.getBoolean("messages_activated", false)) {
        					if (sharedPreferences.getBoolean("messages_activated", false)) {
        						appContext.startService(intentTouchService);
        					} else {
        						appContext.stopService(intentTouchService);
        					}
        				}
                    	break;

                	case "interval_pref":
    					// A changed interval stops and then starts the service, but only while
    					// notifications are activated; otherwise the new value is just stored.
    					if (sharedPreferences.getBoolean("notifications_activated", false)) {
                    		appContext.stopService(intentTouchService);
                        	appContext.startService(intentTouchService);
    					}
                    	break;
                    
                	case "ticker_universal":
                		if (sharedPreferences.getBoolean("ticker_universal", false)) {
                			// Both showing and cancelling need the context to be unlocked; for a
                			// locked user toggling this key has no effect on the notification.
                			if (DonateActivity.isContextUnlocked(appContext)) {
                				UniversalTickerReceiver.showUniversalNotification(appContext);
                			}
                		} else {
                			if (DonateActivity.isContextUnlocked(appContext)) {
                				UniversalTickerReceiver.cancelUniversalNotification(appContext);
                			}
                		}
                    	break;

                    default:
                    	break;
				}
			}
      	};
      	// Registered on the application-context preferences, so it also fires for values written
      	// from other screens and by lockSwitchIfUnpaid.
      	prefs.registerOnSharedPreferenceChangeListener(prefListener);
        
    	Preference tickerActivated = findPreference("ticker_activated");
    	tickerActivated.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
    		@Override
    		public boolean onPreferenceClick(Preference preference) {
    			// Reads the value the switch now holds; the default true applies only when the key
    			// has never been stored.
    			if (prefs.getBoolean("ticker_activated", true)) {
        			if (DonateActivity.isActivityUnlocked(getActivity())) {
                        if (!TickerUtils.hasOverlayPermission(getActivity())) {
                        	requestOverlayPermission(firstRequestCode);
                        }
        			} else {
        				// Passing this fragment lets lockSwitchIfUnpaid find the switch on this
        				// screen; the resulting preference change also reaches the listener above.
        				FutureSettingsFragment.lockSwitchIfUnpaid(NotificationsFragment.this, "ticker_activated", false);
        			}
    			}
	            // Returning false leaves the click unconsumed.
	            return false;
	        }
    	});
    	
    	final Preference tickerAnytime = findPreference("ticker_anytime");
    	tickerAnytime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
    		@Override
    		public boolean onPreferenceClick(Preference preference) {
    			if (prefs.getBoolean("ticker_anytime", true)) {
        			if (DonateActivity.isActivityUnlocked(getActivity())) {
                        if (!TickerUtils.hasOverlayPermission(getActivity())) {
                        	requestOverlayPermission(firstRequestCode);
                        }
        			} else {
        				FutureSettingsFragment.lockSwitchIfUnpaid(NotificationsFragment.this, "ticker_anytime", false);
        			}
    			}
	            return false;
	        }
    	});
    	
    	// This switch also drives the listener's "ticker_universal" case, so a successful toggle
    	// both shows the notification there and checks the overlay permission here.
    	final Preference tickerCurrentApp = findPreference("ticker_universal");
    	tickerCurrentApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
    		@Override
    		public boolean onPreferenceClick(Preference preference) {
    			if (prefs.getBoolean("ticker_universal", true)) {
    				if (DonateActivity.isActivityUnlocked(getActivity())) {
                        if (!TickerUtils.hasOverlayPermission(getActivity())) {
                        	requestOverlayPermission(firstRequestCode);
                        }
        			} else {
        				FutureSettingsFragment.lockSwitchIfUnpaid(NotificationsFragment.this, "ticker_universal", false);
        			}
    			}
	            return false;
	        }
    	});
    	
    }

    @Override
    public void onResume(){
        super.onResume() ;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so no preference change reaches this listener once the
        // fragment is gone.
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        super.onDestroy();
    }
}
