package com.alpha.bodysuit;

/**
 * Constants read by more than one activity.
 */
public class Utils {

	// Interstitial ad unit id, given to InterstitialAd.setAdUnitId by the menu and the editor
	public static final String ADMOB_ID = "ca-app-pub-3940256099942544/1033173712";
}
