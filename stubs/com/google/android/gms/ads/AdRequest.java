package com.google.android.gms.ads;

/** Google Mobile Ads stand-in, AdRequest: there is no network to ask. */
public class AdRequest {
	public static class Builder {
		public AdRequest build() { return new AdRequest(); }
	}
}
