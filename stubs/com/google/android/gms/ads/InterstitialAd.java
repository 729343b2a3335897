package com.google.android.gms.ads;

import android.content.Context;

/** Google Mobile Ads stand-in: loadAd loads it, show uses it up. */
public class InterstitialAd {
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) { }
	public void loadAd(AdRequest request) { loaded = true; }
	public boolean isLoaded() { return loaded; }
	public void show() { loaded = false; }
}
