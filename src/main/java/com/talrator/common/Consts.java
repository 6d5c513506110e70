/*
 * Holds the shared constants of the SDK: event endpoint paths, log tags, default setting values,
 * operator and target-location lookup tables, and the localised dialog texts for China, Taiwan and
 * English. Default values are kept as strings, including numbers and flags. The HashMaps are
 * filled in static initialiser blocks, which run in source order when the class first loads, and
 * some tables depend on that order.
 */
package com.talrator.common;

import java.util.HashMap;

public class Consts 
{
	/**
	 * Base addresses for event posts. Each base ends with a slash and the relative paths below
	 * have none, so joining a base and a path needs no extra separator.
	 */
	static final String EVENTS_BASE_URL_PRODUCTION_CHINA = "http://services.example/";
	static final String EVENTS_BASE_URL_PRODUCTION_TAIWAN = "http://services.example/";
	static final String EVENTS_BASE_URL_TEST = "http://events-test.example/";

	static final String EVENTS_URL_ACTIVATE = "event/settings";
	static final String EVENTS_URL_ERROR = "event/sdkerror";
	

	public final static float SPLASH_IMAGE_MARGIN_DP = 100;
	public static final long WAIT_TIME_FOR_OLD_UPDATER = 5000;
	/**
	 * These target location names are also the keys of DEFAULT_OPERATORS below.
	 */
	public static final String TARGET_LOCATION_TEST = "test";
	public static final String TARGET_LOCATION_CHINA = "china_main";
	public static final String TARGET_LOCATION_TAIWAN = "taiwan";
	public static final String TARGET_LOCATION_UNICOM_SMART_TV = "unicom_smart_tv";
	public static final String MY_BILLING_LOG_TAG = "MySDK Billing Java";
	static final String TALRATOR_PREFIX = "com.talrator.";
	static final String LOG_TAG_MY_COMMONS = "MySDK Common Java";
	/**
	 * Name of the manifest meta-data entry that holds the SDK settings. The default activity's
	 * help text names the same key.
	 */
	static final String ANDROIDMANIFEST_SETTINGS = "com_talrator_mysdk_settings";

	public final static int MUSIC_DISABLE = 0;
	public final static int MUSIC_ENABLE = 1;
	public final static int MUSIC_IGNORE = 2;

	/**
	 * Login outcome codes: each failure code repeats the digit of its success code, 1 to 11 for
	 * implicit and 2 to 22 for explicit, and 0 means unknown.
	 */
	public final static int LOGIN_UNKOWN = 0;
	public final static int LOGIN_SUCCESS_IMPLICIT = 1;
	public final static int LOGIN_FAILED_IMPLICIT = 11;
	public final static int LOGIN_SUCCESS_EXPLICIT = 2;
	public final static int LOGIN_FAILED_EXPLICIT = 22;
	
	/**
	 * Every default is a string, so values such as the update check interval "7" or the splash
	 * timeout "2000" must be parsed by whoever reads them.
	 */
	static final String DEFAULT_APP_VERSION = "";
	static final String DEFAULT_VENDOR_ID = "";
	static final String DEFAULT_APP_ID = "";
	static final String DEFAULT_CHANNEL_ID = "";
	static final String DEFAULT_PREV_UPDATE_CHECK = "0";
	static final String DEFAULT_CHECK_FOR_UPDATES = "false";
	static final String DEFAULT_IS_NEW_VERSION_AVAILABLE = "false";
	static final String DEFAULT_NEW_VERSION_URL = "";
	static final String DEFAULT_NEW_VERSION_SIZE = "Unknown";
	/**
	 * Fully qualified name of the fallback activity in this package, which tells the developer to
	 * configure their own main activity.
	 */
	static final String DEFAULT_GAME_ACTIVITY = "com.talrator.common.MyGameMainActivityNotSetActivity";
	static final String DEFAULT_IS_ACTIVATED = "0";
	static final String DEFAULT_UPDATE_CHECK_INTERVAL = "7";
	static final String DEFAULT_SPLASH_TIME_OUT = "2000";
	static final String DEFAULT_INSTALLATION_ID = "";
	/**
	 * Enum toString gives the constant name, so this is "None", and DEFAULT_SCREENS below holds
	 * "-1", the string of OperatorScreens.Default. Using the nested enums before their declaration
	 * works because each enum initialises as its own class.
	 */
	static final String DEFAULT_OPERATOR = Operators.None.toString();
    public static final String DEFAULT_FORCE_OPERATOR = "";
    static final String DEFAULT_SCREENS = OperatorScreens.Default.getStringVal();
	static final String DEFAULT_NEW_VERSION_IMAGE = "";
	static final String DEFAULT_SEND_EXCEPTIONS = "true";
	static final String DEFAULT_UNICOM_PACKAGED_TYPE = "0";
	static final String DEFAULT_TARGET_LOCATION = TARGET_LOCATION_TEST;
	static final String DEFAULT_SHOW_OPERATOR_CLOSE_SCREEN = "true";
	static final String DEFAULT_JSON_READ_FLAG = "false";

    /**
     * Each operator has two keys, one with and one without the second zero. For example, "4607"
     * and "46007" both give ChinaMobile.
     */
    static public HashMap<String, Operators> DEFAULT_HNIS_CHINA = new HashMap<String, Operators>();
	static{
		DEFAULT_HNIS_CHINA.put("4607", Operators.ChinaMobile);
		DEFAULT_HNIS_CHINA.put("46007", Operators.ChinaMobile);
		DEFAULT_HNIS_CHINA.put("4602", Operators.ChinaMobile);
		DEFAULT_HNIS_CHINA.put("46002", Operators.ChinaMobile);
		DEFAULT_HNIS_CHINA.put("4600", Operators.ChinaMobile);
		DEFAULT_HNIS_CHINA.put("46000", Operators.ChinaMobile);
		DEFAULT_HNIS_CHINA.put("4604", Operators.ChinaSpace);
		DEFAULT_HNIS_CHINA.put("46004", Operators.ChinaSpace);
		DEFAULT_HNIS_CHINA.put("4605", Operators.ChinaTelecom);
		DEFAULT_HNIS_CHINA.put("46005", Operators.ChinaTelecom);
		DEFAULT_HNIS_CHINA.put("4603", Operators.ChinaTelecom);
		DEFAULT_HNIS_CHINA.put("46003", Operators.ChinaTelecom);
		DEFAULT_HNIS_CHINA.put("4606", Operators.ChinaUnicom);
		DEFAULT_HNIS_CHINA.put("46006", Operators.ChinaUnicom);
		DEFAULT_HNIS_CHINA.put("4601", Operators.ChinaUnicom);
		DEFAULT_HNIS_CHINA.put("46001", Operators.ChinaUnicom);

	};
	
	/**
	 * Left null, so the merge below skips it and the test table ends up equal to the China table.
	 */
	public static final HashMap<String, Operators> DEFAULT_HNIS_TAIWAN = null;
	
    public static final HashMap<String, Operators> DEFAULT_HNIS_TEST = new HashMap<String, Operators>();
    
    static{
    	// This block must stay after the one that fills DEFAULT_HNIS_CHINA. Static initialisers
    	// run top to bottom, so moving this block up would copy an empty map.
    	if(DEFAULT_HNIS_CHINA != null)
    		DEFAULT_HNIS_TEST.putAll(DEFAULT_HNIS_CHINA);
    	if(DEFAULT_HNIS_TAIWAN != null)
    		DEFAULT_HNIS_TEST.putAll(DEFAULT_HNIS_TAIWAN);	
    }
    
	public static final String HNI_CHECK_DATE = "2014-10-01";

	/** Mobile operators and the opening screen activity of each.
	 */
	public enum Operators
	{
		/**
		 * Each constant carries its opening screen as a class name string, read through
		 * getOpeningScreen. None and ChinaUnicom share the same splash activity.
		 */
		None                ("com.talrator.common.MySplashScreen"),
		ChinaMobile         ("cn.cmgame.billing.ui.GameOpenActivity"),
		ChinaUnicom         ("com.talrator.common.MySplashScreen"),
		ChinaTelecom        ("com.talrator.common.TelecomSplash"),
		ChinaSpace          ("ChinaSpaceOpeningScreen");

		private String openingScreen;

		Operators(String s)
		{
			openingScreen = s;
		}
		public String getOpeningScreen() {
			return openingScreen;
		}
	}
	
	public enum GameStore
	{
		CMCC,
		Unicom,
		Telecom
	}
	/**
	 * Screen modes are kept as numeric strings so they match settings stored as text.
	 */
	public enum OperatorScreens 
	{
		Default("-1"),
		None("0"),
		OpenAndExit("1");

		private String stringVal;

		OperatorScreens(String stringVal)
		{
			this.stringVal = stringVal;
		}
		public String getStringVal() {
			return stringVal;
		}
	}
	/**
	 * Default operator for each target location. The test target uses ChinaMobile like the China
	 * target, while Taiwan and the smart TV target use None. A location missing from this map
	 * gives null from get.
	 */
	public static final HashMap<String, Operators> DEFAULT_OPERATORS = new HashMap<String, Operators>();
	static
	{
		DEFAULT_OPERATORS.put(TARGET_LOCATION_CHINA, Operators.ChinaMobile);
		DEFAULT_OPERATORS.put(TARGET_LOCATION_TAIWAN, Operators.None);
		DEFAULT_OPERATORS.put(TARGET_LOCATION_TEST, Operators.ChinaMobile);
		DEFAULT_OPERATORS.put(TARGET_LOCATION_UNICOM_SMART_TV, Operators.None);
	}

    /**
     * Keys shared by the three text tables below. Each table defines all ten keys, so switching
     * language never leaves a key unmapped.
     */
    public static final String TEXT_KEY_UPDATE_DIALOG_TITLE = "update_dialog_title";
    public static final String TEXT_KEY_UPDATE_DIALOG_TEXT = "update_dialog_text";
    public static final String TEXT_KEY_UPDATE_ERROR_DIALOG_TITLE = "update_error_dialog_title";
    public static final String TEXT_KEY_UPDATE_ERROR_DIALOG_TEXT = "update_error_dialog_text";
    public static final String TEXT_KEY_EXIT_DIALOG_TITLE = "exit_dialog_title";
    public static final String TEXT_KEY_EXIT_DIALOG_TEXT = "exit_dialog_text";
    public static final String TEXT_KEY_DIALOG_YES = "dialog_yes";
    public static final String TEXT_KEY_DIALOG_NO = "dialog_no";
    public static final String TEXT_KEY_DIALOG_OK = "dialog_ok";
    public static final String TEXT_KEY_DIALOG_CANCEL = "dialog_cancel";

    /**
     * In each table the update text ends with a size label, so a size value can be appended right
     * after it.
     */
    public static final HashMap<String, String> TEXTS_CHINA = new HashMap<String, String>();
    static{
        TEXTS_CHINA.put(TEXT_KEY_UPDATE_DIALOG_TITLE, "更新下载");
        TEXTS_CHINA.put(TEXT_KEY_UPDATE_DIALOG_TEXT, "本游戏已有新版本，是否下载？文件大小：");
        TEXTS_CHINA.put(TEXT_KEY_UPDATE_ERROR_DIALOG_TITLE, "游戏更新出错");
        TEXTS_CHINA.put(TEXT_KEY_UPDATE_ERROR_DIALOG_TEXT, "更新失败，稍后游戏会请您再更新一次。");
        TEXTS_CHINA.put(TEXT_KEY_EXIT_DIALOG_TITLE, "退出游戏");
        TEXTS_CHINA.put(TEXT_KEY_EXIT_DIALOG_TEXT, "确定要退出游戏？");
        TEXTS_CHINA.put(TEXT_KEY_DIALOG_YES, "是");
        TEXTS_CHINA.put(TEXT_KEY_DIALOG_NO, "否");
        TEXTS_CHINA.put(TEXT_KEY_DIALOG_OK, "确定");
        TEXTS_CHINA.put(TEXT_KEY_DIALOG_CANCEL, "取消");
    }

    public static final HashMap<String, String> TEXTS_TAIWAN = new HashMap<String, String>();
    static{
        TEXTS_TAIWAN.put(TEXT_KEY_UPDATE_DIALOG_TITLE, "下載新版本");
        TEXTS_TAIWAN.put(TEXT_KEY_UPDATE_DIALOG_TEXT, "本遊戲已有新版本，是否下載？大小:");
        TEXTS_TAIWAN.put(TEXT_KEY_UPDATE_ERROR_DIALOG_TITLE, "軟體更新錯誤");
        TEXTS_TAIWAN.put(TEXT_KEY_UPDATE_ERROR_DIALOG_TEXT, "目前無法更新軟體，稍後遊戲會請您再更新一次");
        TEXTS_TAIWAN.put(TEXT_KEY_EXIT_DIALOG_TITLE, "退出遊戲");
        TEXTS_TAIWAN.put(TEXT_KEY_EXIT_DIALOG_TEXT, "確定要退出遊戲嗎？");
        TEXTS_TAIWAN.put(TEXT_KEY_DIALOG_YES, "是");
        TEXTS_TAIWAN.put(TEXT_KEY_DIALOG_NO, "否");
        TEXTS_TAIWAN.put(TEXT_KEY_DIALOG_OK, "確定");
        TEXTS_TAIWAN.put(TEXT_KEY_DIALOG_CANCEL, "取消");
    }

    public static final HashMap<String, String> TEXTS_ENGLISH = new HashMap<String, String>();
    static{
        TEXTS_ENGLISH.put(TEXT_KEY_UPDATE_DIALOG_TITLE, "New Update Available");
        TEXTS_ENGLISH.put(TEXT_KEY_UPDATE_DIALOG_TEXT, "Would you like to update game？Download size: ");
        TEXTS_ENGLISH.put(TEXT_KEY_UPDATE_ERROR_DIALOG_TITLE, "Error While Updating");
        TEXTS_ENGLISH.put(TEXT_KEY_UPDATE_ERROR_DIALOG_TEXT, "Update failed. Game will ask you to update later.");
        TEXTS_ENGLISH.put(TEXT_KEY_EXIT_DIALOG_TITLE, "Quit Game");
        TEXTS_ENGLISH.put(TEXT_KEY_EXIT_DIALOG_TEXT, "Are you sure you want to quit game?");
        TEXTS_ENGLISH.put(TEXT_KEY_DIALOG_YES, "Yes");
        TEXTS_ENGLISH.put(TEXT_KEY_DIALOG_NO, "No");
        TEXTS_ENGLISH.put(TEXT_KEY_DIALOG_OK, "OK");
        TEXTS_ENGLISH.put(TEXT_KEY_DIALOG_CANCEL, "Cancel");
    }

}
