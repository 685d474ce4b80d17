/*
 * The SDK's AdListener also has onAdLoaded and onAdOpened.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad listener, which is not rebuilt here: it hears when
 * an ad fails to load or, for an interstitial, when it closes.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
