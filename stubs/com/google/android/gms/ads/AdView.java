package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Google Mobile Ads stand-in: an empty view. */
public class AdView extends View {
	public AdView(Context context) { super(context); }

	public void setAdUnitId(String id) { }
	public void setAdSize(AdSize size) { }
	/**
	 * Requests nothing, unlike Google's AdView, which fetches an ad.
	 */
	public void loadAd(AdRequest request) { }
	public void pause() { }
	public void resume() { }
	public void destroy() { }
}
