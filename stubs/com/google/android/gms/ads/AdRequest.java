package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad request, which is not rebuilt here: it carries
 * nothing, and no ad is ever served for it.
 */
public class AdRequest {
	/** The failure every request ends in: the stand-in has no ad to fill it with. */
	public static final int ERROR_CODE_NO_FILL = 3;

	/**
	 * The SDK's builder also takes keywords and test devices.
	 */
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
