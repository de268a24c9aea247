package com.elmeren.heden;

public interface HedenConstants {

	// Debug => Log actif
	static final boolean D = false;
	
  static final String FlurryAnalyticsKey = "YOUR_FLURRY_API_KEY";

//Where the camera database is stored.
public static final String MY_DATABASE_NAME = "base_heden";
//the name of the table inside the database.
public static final String MY_DATABASE_TABLE = "camera_list";

//Enable Mobfox ads
public static final String MOBFOX_PUBLISHER_ID = ""; //put your MobFox Publisher ID here
public static final int REFRESH_MOBFOX = 101;

//Enable Mobclix ad
public static final int REFRESH_MOBCLIX = 102;

//Enable online mode
public static final int REFRESH_ONLINE = 104;

//monitoring time (ms)
public static final int REFRESH_ONLINE_INTERVAL = 30000;			//time in ms to perform each test

//online mode message id
public static final int DISPLAY_MOBFOX = 103;
public static final int DISPLAY_MOBCLIX = 104;

}
