/*
 * Holds the string keys shared across the app: names of Unity objects and methods reached through
 * UnityPlayer.UnitySendMessage, and SharedPreferences keys that the activities and the
 * registration task read and write. The fields are package-private, so only classes in this
 * package can use them.
 */
package com.telvazo.universe3d;

public class Constants {
	//unity keys
	final static String gameController = "_Controller";
	final static String PlanetObject = "PlanetObject";
	
	/**
	 * Method name invoked on the gameController object; GestureLstr passes the camera offset as a
	 * decimal string between 0 and 1.
	 */
	final static String resetCamPosition = "resetCameraPosition";
	
	final static String facebookPop = "facebookPop";
	final static String facebookPopCountdown = "facebookPopCountdown";
	
	//sharedpreferences keys
	final static String prefPremium = "prefPremium";
	/**
	 * The stored key text differs from the field name, so code reading this preference must go
	 * through this constant.
	 */
	final static String is_gratis_registered = "isGratisRegi";
	
	final static String newInstall = "newlyInstalled";
	
	final static String prefNebula = "prefNebula";
	final static String prefSpaceShip = "prefSpaceShip";
	final static String prefStation = "prefStation";
	final static String prefPlanetMaterial = "prefPlanetMaterial";
	final static String prefPlanet = "prefPlanet";
	final static String prefTheme = "prefTheme";
	final static String prefDeepSpace = "prefDeepSpace";
	final static String prefRing = "prefRing";
	final static String prefRingMaterial = "prefRingMaterial";
	final static String prefGalaxy = "prefGalaxy";
	final static String prefPlanetSpeed = "prefPlanetSpeed";
	final static String prefAstroy = "prefAstroy";
	final static String prefGalaxySpeed = "prefGalaxySpeed";
	final static String prefRotationSpeed = "prefRotationSpeed";
	final static String prefMoonCount = "prefMoonCount";
	final static String prefCameraMode = "prefCameraMode";
	
	final static String prefFacebookLiked = "prefFacebookLiked";
	
	final static String prefSPPoints = "prefSPPoints";
	final static String prefShowAd = "showAd";
	
	final static String inappIdPremium = "upgrade";
}
