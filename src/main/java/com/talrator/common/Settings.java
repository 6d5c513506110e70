package com.talrator.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrator.common.Consts.OperatorScreens;
import com.talrator.common.Consts.Operators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Settings shared across the process. Layers are applied in order: defaults, manifest, phone, then
 * server JSON. Each layer overwrites the keys it provides.
 */
public class Settings {

    /**
     * Set only by the first constructor. Later instances load their own values but never replace
     * it.
     */
    public static Settings Instance;

    // JSON for API (server) 
    public static final String JSON_KEY_APP_ID = "game_id";
    public static final String JSON_KEY_APP_VERSION = "current_version";
    public static final String JSON_KEY_CHANNEL_ID = "channel_id";
    public static final String JSON_KEY_VENDOR_ID = "cp_id";
    public static final String JSON_KEY_FORCE_OPERATOR = "force_operator";
    public static final String JSON_KEY_GAME_ACTIVITY = "game_activity"; 
    
    
    /**
     * Priority:<br/>
     * 1) Json/Server<br/>
     * 2) AndroidManifest.xml<br/>
     * 3) Default SDK Settings
     * <p/>
     */
    private HashMap<String, String> values = new HashMap<String, String>();

    private Operators operator;
    /**
     * These default settings will be used when remote source is not available
     * or does not specify some key = value.
     */
    private static final HashMap<String, String> defaultSettingsValues = new HashMap<String, String>();

    /**
     * Values loaded from manifest are stored here until they are all read and
     * loaded to {@link #values}. After this this hash map is set to null.
     */
    private HashMap<String,String> preloadedManifestValues = new HashMap<String, String>();
    
    /**
     * At least these Manifest values have to be set.
     */
    private ArrayList<String> requiredManifestKeys = new ArrayList<String>() {{
    	// A required key that still equals its default counts as missing. Each of these defaults
    	// must therefore be a value that no real configuration uses.
    	add(JSON_KEY_APP_ID);
    	add(JSON_KEY_VENDOR_ID);
    	add(JSON_KEY_APP_VERSION);
    	add(JSON_KEY_GAME_ACTIVITY);
    }};
    
    /**
     * Keys that are saved to phone.
     */
    private ArrayList<String> saveToPhone = new ArrayList<String>() {{
    	// These keys are declared below, but they are compile-time constants, so they are already
    	// usable here.
    	add(JSON_KEY_IS_ACTIVATED);
    	add(JSON_KEY_INSTALLATION_ID);
    	add(JSON_KEY_SPLASH_TIMEOUT);
    	add(JSON_KEY_SCREENS);
    	add(JSON_KEY_UPDATE_INTERVAL);
    	add(JSON_KEY_PREV_UPDATE_CHECK);
    	add(JSON_KEY_SEND_EXCEPTIONS);
    }};

    // Static key strings to help connect local and server data.
    private static final String JSON_KEY_IS_ACTIVATED = "is_activated";
    private static final String JSON_KEY_NEW_VERSION_AVAILABLE = "new_version_available";
    private static final String JSON_KEY_NEW_VERSION_URL = "new_version_url";
    private static final String JSON_KEY_NEW_VERSION_SIZE = "new_version_size";
    private static final String JSON_KEY_NEW_VERSION_IMAGE = "new_version_image";
    private static final String JSON_KEY_SPLASH_TIMEOUT = "splash_timeout";
    private static final String JSON_KEY_INSTALLATION_ID = "installation_long";
    private static final String JSON_KEY_CHECK_UPDATES = "check_update";
    private static final String JSON_KEY_PREV_UPDATE_CHECK = "previous_update_check";
    private static final String JSON_KEY_UPDATE_INTERVAL = "update_interval";
    private static final String JSON_KEY_EVENTS_UPDATE_URL = "update_url";
    private static final String JSON_KEY_EVENTS_ERROR_URL = "error_url";
    public static final String JSON_KEY_SHOW_LOGS = "show_logs";
    private static final String JSON_KEY_JSON_READ_FLAG = "json_is_read";
    private static final String JSON_KEY_OPERATOR = "operator";
    private static final String JSON_KEY_SEND_EXCEPTIONS = "send_exceptions";
    private static final String JSON_KEY_UNICOM_PACKAGED_TYPE = "unicom_packaged_type";
    public static final String JSON_KEY_TARGET_LOCATION = "target_location";
    public static final String JSON_KEY_SCREENS = "screens";
    
    /* (non-Javadoc)
     * IF you change these go and check getter for same value
	 */
	static {
		// Every key the SDK reads needs a default here, because loadJSONValues only overrides keys
		// already present in values.
		defaultSettingsValues.put(JSON_KEY_IS_ACTIVATED, "0");
		defaultSettingsValues.put(JSON_KEY_NEW_VERSION_AVAILABLE, "false");
		defaultSettingsValues.put(JSON_KEY_NEW_VERSION_URL, "");
		defaultSettingsValues.put(JSON_KEY_NEW_VERSION_SIZE, "Unknown");
		defaultSettingsValues.put(JSON_KEY_NEW_VERSION_IMAGE, "");
		// Matches the fallback in getSplashTimeOut.
		defaultSettingsValues.put(JSON_KEY_SPLASH_TIMEOUT, "2000");
		defaultSettingsValues.put(JSON_KEY_INSTALLATION_ID, "");
		defaultSettingsValues.put(JSON_KEY_CHECK_UPDATES, "false");
		// A previous check time of 0 makes a first run look overdue, so updates are checked at
		// once.
		defaultSettingsValues.put(JSON_KEY_PREV_UPDATE_CHECK, "0");
		// Counted in days; see loadPhoneValues.
		defaultSettingsValues.put(JSON_KEY_UPDATE_INTERVAL, "7");
		defaultSettingsValues.put(JSON_KEY_EVENTS_UPDATE_URL, "http://sdk-services.example/event/settings");
		defaultSettingsValues.put(JSON_KEY_EVENTS_ERROR_URL, "http://sdk-services.example/event/sdkerror");
		defaultSettingsValues.put(JSON_KEY_JSON_READ_FLAG, "false");
		defaultSettingsValues.put(JSON_KEY_OPERATOR, Consts.DEFAULT_OPERATOR);
		defaultSettingsValues.put(JSON_KEY_SEND_EXCEPTIONS, "true");
		defaultSettingsValues.put(JSON_KEY_UNICOM_PACKAGED_TYPE, "0");
		defaultSettingsValues.put(JSON_KEY_APP_ID, "");
		defaultSettingsValues.put(JSON_KEY_VENDOR_ID, "");
		defaultSettingsValues.put(JSON_KEY_CHANNEL_ID, "");
	    defaultSettingsValues.put(JSON_KEY_APP_VERSION, "");
	    defaultSettingsValues.put(JSON_KEY_TARGET_LOCATION, "test");
	    defaultSettingsValues.put(JSON_KEY_SCREENS, Consts.DEFAULT_SCREENS);
	    defaultSettingsValues.put(JSON_KEY_GAME_ACTIVITY, "com.talrator.common.MyGameMainActivityNotSetActivity");
	    defaultSettingsValues.put(JSON_KEY_FORCE_OPERATOR, "");
	}
	
	/**
	 * Location names must match the keys of DEFAULT_OPERATORS.
	 */
	private static final HashMap<String, TargetLocation> locations = new HashMap<String, TargetLocation>();
	static {
		// Base URLs must end with '/' because event paths are appended to them directly.
		locations.put("china_main", new TargetLocation("china_main", "http://sdk-services.example/", Consts.DEFAULT_HNIS_CHINA, Consts.DEFAULT_OPERATORS.get("china_main"), Consts.TEXTS_CHINA));
		locations.put("taiwan", new TargetLocation("taiwan", "http://sdk-services.example/", Consts.DEFAULT_HNIS_TAIWAN, Consts.DEFAULT_OPERATORS.get("taiwan"), Consts.TEXTS_TAIWAN));
		locations.put("test", new TargetLocation("test", "http://test-events.example/", Consts.DEFAULT_HNIS_TEST, Consts.DEFAULT_OPERATORS.get("test"), Consts.TEXTS_CHINA));
		// This location has no texts, so getLocalisedTexts returns null for it.
		locations.put("unicom_smart_tv", new TargetLocation("unicom_smart_tv", "http://sdk-services.example/", null, Consts.DEFAULT_OPERATORS.get("unicom_smart_tv"), null));
	}
    
    /**
     * Constructor for settings. This is initialized by {@link MyStartActivity} on first Activity.
     */
    public Settings(Context context) {
    	if(Instance == null) {
    		Instance = this;
    	}
    	// Order matters. Log.LOG must read the raw manifest map here, because loadSettings sets
    	// that map to null.
    	this.readManifestValues(context);
        // Only the exact string "true" turns logging on.
        Log.LOG = "true".equals(preloadedManifestValues.get(JSON_KEY_SHOW_LOGS));
    	this.loadSettings(context);
    }
    
   /**
    * Makes sure that developer has configured all values right.
    * Compares {@link #values} to {@link #defaultSettingsValues}.
    * @return true if all required keys are set
    */
    private boolean checkManifestData() {
		// Every offending key is logged, not just the first one.
		boolean alright = true;
    	for(String s : requiredManifestKeys) {
    		if(defaultSettingsValues.get(s).equals(values.get(s))) {
    			alright = false;
    			Log.e("MySDK Common Java", s + " is not set in AndroidManifest.xml meta-data 'com_talrator_mysdk_settings' or is set to invalid value.");
    		}
    	}
        return alright;
    	
	}

	/**
     * Created installation id, this is done only once per installation, and
     * then saved to phone.
     */
    private void createInstallationID() {
        // A random UUID. loadSettings saves it straight away so it stays the same across launches.
        values.put(JSON_KEY_INSTALLATION_ID, UUID.randomUUID().toString());
    }

    /**
     * Loads all settings that are initialized in {@link #defaultSettingsValues}.
     */
    private void loadDefaultValues() {
        for (String key: defaultSettingsValues.keySet()) {
            values.put(key, defaultSettingsValues.get(key));
        }
    }

    /**
     * Sets values loaded from AndroidManifest.xml settings.
     * Also Sets Target Location and test environment.
     */
    private void loadManifestValues() {
    	// Manifest entries overwrite defaults, including keys the SDK does not define.
    	for(String key: preloadedManifestValues.keySet()) {
    		values.put(key, preloadedManifestValues.get(key));
    	}
    	// An unknown or missing location falls back to "test", so the lookups below always find a
    	// location.
    	if(!locations.keySet().contains(values.get(JSON_KEY_TARGET_LOCATION))) {
    		values.put(JSON_KEY_TARGET_LOCATION, "test");
    	}
    	// Event URLs always follow the location and replace both the default and any manifest
    	// value.
    	values.put(Settings.JSON_KEY_EVENTS_UPDATE_URL, locations.get(values.get(JSON_KEY_TARGET_LOCATION)).getBaseUrl() + "event/settings");
    	values.put(Settings.JSON_KEY_EVENTS_ERROR_URL, locations.get(values.get(JSON_KEY_TARGET_LOCATION)).getBaseUrl() + "event/sdkerror");
    	// The manifest map is used once. A second call to this method would throw.
    	preloadedManifestValues = null;
    	// If test environment is used, we always show logs
    	if("test".equals(values.get(JSON_KEY_TARGET_LOCATION))) {
    		values.put(Settings.JSON_KEY_SHOW_LOGS, "true");
    	}
    	else {
    		values.put(Settings.JSON_KEY_SHOW_LOGS, "false");
    	}
    }
    
    /**
     * Load settings that are saved to phone. Currently this happens after
     * default and manifest settings are loaded. If some stored value missing,
     * default or manifest value is not overridden.
     *
     * @param context valid application context to get settings
     */
    private void loadPhoneValues(Context context) {
    	if(context == null) {
    		Log.e("MySDK Common Java", "Settings: Given Context is null.");
    	}
    	else {
	        try {
	        	// The preferences file is named after the app id. The id must be loaded before
	        	// this point and must stay the same between versions, or the stored values are not
	        	// found.
	        	SharedPreferences settings = context.getSharedPreferences("com.talrator." + values.get(Settings.JSON_KEY_APP_ID), 0);
	            values.put(JSON_KEY_IS_ACTIVATED, settings.getString(JSON_KEY_IS_ACTIVATED, values.get(JSON_KEY_IS_ACTIVATED)));
	            
	            // Try to read value from game's shared preferences. If value is null or 0, fetch it from SDK preferences.
	            if(values.get(JSON_KEY_IS_ACTIVATED) == null || values.get(JSON_KEY_IS_ACTIVATED).isEmpty() || "0".equals(values.get(JSON_KEY_IS_ACTIVATED))) {
	            	SharedPreferences sdkSettings = context.getSharedPreferences("TalraTor", 0);
	            	values.put(JSON_KEY_IS_ACTIVATED, sdkSettings.getInt("Activated", 0) + "");
	            }
	            
	            values.put(JSON_KEY_INSTALLATION_ID, settings.getString(JSON_KEY_INSTALLATION_ID, values.get(JSON_KEY_INSTALLATION_ID)));
	            values.put(JSON_KEY_SPLASH_TIMEOUT, settings.getString(JSON_KEY_SPLASH_TIMEOUT, values.get(JSON_KEY_SPLASH_TIMEOUT)));
	            values.put(JSON_KEY_UPDATE_INTERVAL, settings.getString(JSON_KEY_UPDATE_INTERVAL, values.get(JSON_KEY_UPDATE_INTERVAL)));
	            values.put(JSON_KEY_PREV_UPDATE_CHECK, settings.getString(JSON_KEY_PREV_UPDATE_CHECK, values.get(JSON_KEY_PREV_UPDATE_CHECK)));
	            values.put(JSON_KEY_SCREENS, settings.getString(JSON_KEY_SCREENS, values.get(JSON_KEY_SCREENS)));
	            
	    		// If parsing fails these stay 0, or only prev is set. Either way the check below
	    		// then turns update checks on.
	    		long prev = 0;
	    		long interval = 0;
	    		
	    		try {
	    			prev = Long.parseLong(values.get(Settings.JSON_KEY_PREV_UPDATE_CHECK));
	    			interval = Long.parseLong(values.get(Settings.JSON_KEY_UPDATE_INTERVAL));
	    		}
	    		catch(Exception e) {
	    			Log.e("MySDK Common Java", "Unable to parse previous update. See Stack Trace below.");
	    			ExceptionHandler.HandleException(Settings.class.getName(), "loadPhoneValues", e, true);
	    		}
	    		
	    		// The day length 86,400,000 fits in an int and is widened by the long interval, so
	    		// there is no overflow. With 7 days the threshold is 604,800,000 ms.
	    		if(System.currentTimeMillis() - prev > 1000 * 60 * 60 * 24 * interval) {
	    			Log.i("MySDK Common Java", System.currentTimeMillis() + " - " + prev + " > 1000 * 60 * 60 * 24 * " + interval);
	    			values.put(Settings.JSON_KEY_CHECK_UPDATES, "true");
	    		}
	        }
	        catch(Exception e) {
	        	Log.e("MySDK Common Java", "Error while saving Settings to phone. See StackTrace below.");
	        	ExceptionHandler.HandleException(Settings.class.getName(), "loadPhoneValues", e, true);
	        }
    	}
    }
    
    /**
     * Loads all Settings.
     * First defaults, then from manifest and then from phone.
     * Loads also operator from Target Location. 
     * @param context
     */
    private void loadSettings(Context context) {
    	// Init all settings to default values.
        this.loadDefaultValues();
        Log.i("MySDK Common Java", "Loaded default settings: {\"settings\":" + this.toJSON() + "}");
        
        // Load values given by developer (in AndroidManifest.xml).
        this.loadManifestValues();
        Log.i("MySDK Common Java", "Loaded settings from manifest: {\"settings\":" + this.toJSON() + "}");
        
        // Phone values are skipped when the manifest is incomplete, because the preferences file
        // is keyed by the app id.
        if(checkManifestData()) {        
        	// Load stored settings from phone.
        	this.loadPhoneValues(context);
        	Log.i("MySDK Common Java", "Loaded settings from phone: {\"settings\":" + this.toJSON() + "}");
        } 
        else {
        	Log.w("MySDK Common Java", "Bad data in AndroidManifest.xml meta-data. This WILL lead to problems in future. Please fix. Key values reported in earlier log message (error).");
        }
        
        Log.i("MySDK Common Java", "Using test environment settings.");

        // First time launch, create new guid and save it to phone!
        if(values.get(JSON_KEY_INSTALLATION_ID) == null || values.get(JSON_KEY_INSTALLATION_ID).isEmpty() || values.get(JSON_KEY_INSTALLATION_ID).equals("")) {
            Log.i("MySDK Common Java", "Going to create installationID - this is done once per installation");
            // Also runs when the phone values were skipped.
            this.createInstallationID();
            this.saveToPhone(context);
        }
        
        // The location is always valid here because of the fallback in loadManifestValues.
        operator = locations.get(values.get(JSON_KEY_TARGET_LOCATION)).solveOperator(context);
        Log.i("MySDK Common Java", "Operator is  " + operator.toString());
        
        // Check and set possible forced Operator
        if(!"".equals(values.get(JSON_KEY_FORCE_OPERATOR))) {
	        for(Operators op : Operators.values()) {
	        	if(op.toString().equals(values.get(JSON_KEY_FORCE_OPERATOR))) {
	        		operator = op;
	        		Log.i("MySDK Common Java", "Operator is forced to " + operator.toString());
	        		return;
	        	}
	        }
        }
    }

    /**
     * Loads all properties set in AndroidManifest.xml too {@link Settings#preloadedManifestValues}.
     * @param context
     * @return true for success and false for error
     */
    private boolean readManifestValues(Context context) {
    	boolean success = false;
        try {
        	ApplicationInfo app = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
        	// Format is "key=value;key=value". Entries without exactly one '=' are skipped, so
        	// values cannot contain '=' or ';'. Missing metadata throws inside the try and leaves
        	// the map empty.
        	String[] entries = app.metaData.getString("com_talrator_mysdk_settings").split(";");
        	for(String s : entries) {
        		String[] keyValue = s.split("=");
        		if(keyValue.length == 2) {
        			// A repeated key overwrites the earlier entry.
        			preloadedManifestValues.put(keyValue[0], keyValue[1]);
        			Log.i("MySDK Common Java", "AndroidManifest.xml gives key '" + keyValue[0] + "' with value '" + keyValue[1] + "'");
        		}
        	}
        	success = true;
        }
        catch(PackageManager.NameNotFoundException e) {
        	Log.w("MySDK Common Java", "Could not load manifest meta-data. See stack trace below.");
        	ExceptionHandler.HandleException(Settings.class.getName(), "readManifestValues", e, true);
        }
        catch(Exception e) {
        	Log.w("MySDK Common Java", "Could not load manifest meta-data. See stack trace below.");
        	ExceptionHandler.HandleException(Settings.class.getName(), "readManifestValues", e, true);
        }
        return success;
    }
    
    private void setOperatorBasedSettings() {
    	switch (operator) {
		default:
			return;
		}
    }

    /**
     * Returns if we should check for update or not.
     *
     * @return true if updates should be checked
     */
    public boolean checkUpdates() {
        boolean check = false;
        try {
        	check = Boolean.parseBoolean(values.get(JSON_KEY_CHECK_UPDATES));
        }
        catch(Exception e) {
        	Log.e("MySDK Common Java", "Unable to convert check updates to boolean.");
			ExceptionHandler.HandleException(Settings.class.getName(), "checkUpdates", e, true);
        }
		return check;
    }

    public String getActivationURL() {
        return values.get(JSON_KEY_EVENTS_UPDATE_URL);
    }
    
    /**
     * Return AppID set in manifest.
     */
    public String getAppID() {
    	return values.get(JSON_KEY_APP_ID);
    }
    
    /**
     * Returns App version set in manifest.
     * @return current app version by developer
     */
    public String getAppVersion() {
    	return values.get(JSON_KEY_APP_VERSION);
    }
    
    /**
     * Returns channel ID set in manifest.
     */
    public String getChannelID() {
    	return values.get(JSON_KEY_CHANNEL_ID);
    }

    public String getErrorURL() {
        return values.get(JSON_KEY_EVENTS_ERROR_URL);
    }
    
    /**
     * Returns game activity name or
     * com.talrator.common.MyGameMainActivityNotSetActivity if it's not
     * set in AndroidManifest.xml
     */
    public String getGameActivityName() {
    	return values.get(JSON_KEY_GAME_ACTIVITY);
    }

    public String getInstallationID() {
        return values.get(JSON_KEY_INSTALLATION_ID);
    }

    public HashMap<String, String> getLocalisedTexts() {
    	return locations.get(values.get(JSON_KEY_TARGET_LOCATION)).getTexts();
    }

    /**
     * @return the newVersionImage
     */
    public String getNewVersionImageUrl() {
        return values.get(JSON_KEY_NEW_VERSION_IMAGE);
    }

    /**
     * @return the newVersionSize
     */
    public String getNewVersionSize() {
        return values.get(JSON_KEY_NEW_VERSION_SIZE);
    }

    /**
     * @return the newVersionUrl
     */
    public String getNewVersionUrl() {
        return values.get(JSON_KEY_NEW_VERSION_URL);
    }

	/**
	 * @return current operator
	 */
	public Operators getOperator() {
		return operator;
	}
	
	/**
	 * @return current Opening Screens, or Default if no match
	 */
	public OperatorScreens getScreens() {
		// Stored strings that match no OperatorScreens value fall back to Default.
		for(OperatorScreens os : OperatorScreens.values()) {
        	if(os.getStringVal().equals(values.get(JSON_KEY_SCREENS))) {
        		return os;
        	}
        }
		return OperatorScreens.Default;
	}

    public int getSplashTimeOut() {
    	int value = 2000;
    	try {
    		// parseInt(null) also throws NumberFormatException, so a missing value returns 2000 as
    		// well.
    		value = Integer.parseInt(values.get(JSON_KEY_SPLASH_TIMEOUT));
    	}
    	catch(NumberFormatException nfe) {
    		Log.e("MySDK Common Java", "Unable to convert splash timeout to integer.");
    		ExceptionHandler.HandleException(Settings.class.getName(), "getSplashTimeOut", nfe, true);
    	}
        return value;
    }
    
    public String getTargetLocation() {
    	return values.get(JSON_KEY_TARGET_LOCATION);
    }

    public int getUnicomPackagedType() {
    	int type = 0;
    	try {
    		type = Integer.parseInt(values.get(JSON_KEY_UNICOM_PACKAGED_TYPE));
    	}
    	catch(NumberFormatException nfe) {
    		Log.e("MySDK Common Java", "Unable to convert UnicomPackagedType to integer.");
    		ExceptionHandler.HandleException(Settings.class.getName(), "getUnicomPackagedType", nfe, true);
    	}
    	return type;
    }
    
    /**
     * Returns vendor ID. That is set in manifest.
     */
    public String getVendorID() {
    	return values.get(JSON_KEY_VENDOR_ID);
    }
    
    /**
     * App has been activated. If value is "0"
     * then the app has not yet been activated
     *
     * @return true=activated
     */
    public boolean isActivated() {
        // Any value other than "0", including an empty string, counts as activated.
        final boolean activated = !values.get(JSON_KEY_IS_ACTIVATED).equals("0");
        return activated;
    }
    
    /**
     * Boolean has settings been updated from JSON.
     */
    public boolean isJsonRead() {
    	// Only loadJSONValues sets this to "true". The default is "false".
    	return "true".equals(values.get(JSON_KEY_JSON_READ_FLAG));
    }
    
    public boolean isTestEnvironment() {
    	return values.get(JSON_KEY_TARGET_LOCATION).equals("test");
    }
    
    public boolean isUpdateAvailable() {
        return "true".equals(values.get(JSON_KEY_NEW_VERSION_AVAILABLE));
    }

    /**
     * Loads values from JSON. This is used to override old values.
     *
     * @param activationJSON JSON that include pre-set Settings.
     */
    public void loadJSONValues(JsonObject activationJSON) {
        // {settings" : {"channel_id":"", ... }}
        try {
            JsonElement settings = activationJSON.get("settings");
            if (settings != null) {
                // Only keys already in values can be set. Empty strings are skipped, so the server
                // cannot clear a value. A value that is not a primitive makes getAsString throw,
                // which stops the rest of the load and leaves the flag below unset.
                for(String key: values.keySet()) {
                	JsonElement set = settings.getAsJsonObject().get(key);
                	if(set != null && set.getAsString() != null && !set.getAsString().isEmpty()) {
                		values.put(key, set.getAsString());
                	}
                }
                JsonElement oneValue = settings.getAsJsonObject().get(JSON_KEY_NEW_VERSION_AVAILABLE);
                if(oneValue != null && oneValue.getAsString() != null && !oneValue.getAsString().isEmpty()) {
                	values.put(JSON_KEY_NEW_VERSION_AVAILABLE, oneValue.getAsString());
                	oneValue = settings.getAsJsonObject().get(JSON_KEY_NEW_VERSION_URL);
                	if(oneValue != null && oneValue.getAsString() != null && !oneValue.getAsString().isEmpty()) {
                    	values.put(JSON_KEY_NEW_VERSION_URL, oneValue.getAsString());
                    }
                	oneValue = settings.getAsJsonObject().get(JSON_KEY_NEW_VERSION_IMAGE);
                	if(oneValue != null && oneValue.getAsString() != null && !oneValue.getAsString().isEmpty()) {
                    	values.put(JSON_KEY_NEW_VERSION_IMAGE, oneValue.getAsString());
                    }
                }
            }
            // Reached only when everything above succeeded. The splash saves settings to the phone
            // only when this flag is set.
            values.put(JSON_KEY_JSON_READ_FLAG, "true");
            Log.i("MySDK Common Java", "Settings loaded from JSON");
            if(this.checkUpdates()) {
            	// Stamps the check time only when a check was due, which restarts the interval.
            	values.put(Settings.JSON_KEY_PREV_UPDATE_CHECK, System.currentTimeMillis() + "");
            }
        }
        catch(Exception e) {
        	Log.e("MySDK Common Java", "Unable to load json from server. See Stack Trace below.");
        	ExceptionHandler.HandleException(Settings.class.getName(), "loadJSONValues", e, true);
        }

    }

    /**
     * Saves settings to phone.
     *
     * @return true if success else false
     */
    public boolean saveToPhone(Context context) {
    	boolean success = false;
    	try {
	        // Same file name as in loadPhoneValues. Only the keys in saveToPhone are written, and
	        // commit() writes them synchronously.
	        SharedPreferences settings = context.getSharedPreferences("com.talrator." + values.get(Settings.JSON_KEY_APP_ID), 0);
	        SharedPreferences.Editor editor = settings.edit();
	        for(String key : saveToPhone) {
	        	editor.putString(key, values.get(key));
	        }
	        editor.commit();
	        Log.i("MySDK Common Java", "Saved settings to device.");
	        Log.i("MySDK Common Java", "Settings: " + this.toJSON());
	        success = true;
    	} 
    	catch(Exception e) {
        	Log.e("MySDK Common Java", "Error while saving Settings to phone. See StackTrace below.");
        	ExceptionHandler.HandleException(Settings.class.getName(), "saveToPhone", e, true);
    	}
        return success;
    }
    
    public boolean sendExceptions() {
    	return "true".equals(values.get(JSON_KEY_SEND_EXCEPTIONS));
    }

    public void setUpdatesAvailable(boolean updatesAvailable) {
    	values.put(JSON_KEY_NEW_VERSION_AVAILABLE, ""+updatesAvailable);
    }
    
    public boolean showExitScreen() {
    	Log.i("MySDK Common Java", OperatorScreens.OpenAndExit.getStringVal() + "==" + values.get(JSON_KEY_SCREENS));
    	return OperatorScreens.OpenAndExit.getStringVal().equals(values.get(JSON_KEY_SCREENS));
    }
    
    public boolean showOpeningScreen() {
    	return OperatorScreens.OpenAndExit.getStringVal().equals(values.get(JSON_KEY_SCREENS));
    }
			
    /**
     * Converts Settings with StartUp data to JSON used in activation.
     *
     * @return activation JSON string
     */
    public String toActivationJSON() {
        HashMap<String, Object> common = new HashMap<String, Object>();
        common.put(JSON_KEY_APP_ID, values.get(JSON_KEY_APP_ID));
        common.put(JSON_KEY_CHANNEL_ID, values.get(JSON_KEY_CHANNEL_ID));
        common.put(JSON_KEY_INSTALLATION_ID, values.get(JSON_KEY_INSTALLATION_ID));
        
        HashMap<String, Object> update = new HashMap<String, Object>();
        update.put(JSON_KEY_CHECK_UPDATES, values.get(JSON_KEY_CHECK_UPDATES));
        update.put(JSON_KEY_APP_VERSION, values.get(JSON_KEY_APP_VERSION));
        
        HashMap<String, Object> activation = new HashMap<String, Object>();
        // Sent as "true" or "false" rather than the stored value.
        activation.put(JSON_KEY_IS_ACTIVATED, "" + !"0".equals(values.get(JSON_KEY_IS_ACTIVATED)));
        activation.put(JSON_KEY_VENDOR_ID, values.get(JSON_KEY_VENDOR_ID));
        
        // Sent as an empty object.
        HashMap<String, Object> settings = new HashMap<String, Object>();

        HashMap<String, HashMap<String, Object>> all = new HashMap<String, HashMap<String, Object>>();
        all.put("activation", activation);
        all.put("settings", settings);
        all.put("common", common);
        all.put("update", update);    

        Gson gson = new GsonBuilder().create();
        // The maps are HashMaps, so the key order in the JSON is not fixed.
        return gson.toJson(all, Map.class);
    }

    /**
     * Converts Settings to JSON.
     *
     * @return settings JSON string
     */
    public String toJSON() {
        Gson gson = new GsonBuilder().create();
    	return gson.toJson(values, Map.class);
    }
}
