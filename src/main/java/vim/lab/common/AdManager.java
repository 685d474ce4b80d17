/*
 * Sits between a tap and its action: showAd either hands the tap's code straight to the listener
 * or, when an interstitial is loaded, shows it and hands the code over later from onAdClosed.
 * loadAd must run before showAd, which reads interstitialAd, and pendingCode is the only state
 * carried from showAd to the close callback. loadBanner stands apart and only reacts to a failed
 * banner load.
 */
package vim.lab.common;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the interstitial and banner ads. A tap routed through showAd still reaches the listener,
 * after the interstitial closes or at once when none is loaded.
 */
public class AdManager {

	/** Receives the code of a tap once any ad in front of it is gone. */
	public interface OnGridSelectedListener {
		void onGridSelected(int code);
	}

	Activity activity;
	OnGridSelectedListener listener;
	InterstitialAd interstitialAd;
	/** The code of the tap waiting behind the shown interstitial. */
	int pendingCode;

	public AdManager(Activity activity, OnGridSelectedListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Each call makes a new interstitial and listener, replacing any earlier one.
	 */
	public void loadAd() {
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				listener.onGridSelected(pendingCode);
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public void showAd(int code) {
		if (interstitialAd.isLoaded()) {
			// Kept in a field because onAdClosed takes no arguments.
			pendingCode = code;
			interstitialAd.show();
		} else {
			listener.onGridSelected(code);
		}
	}

	/** Hides the banner's area when no banner loads. */
	public void loadBanner(AdView adView, final RelativeLayout adViewContainer) {
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				adViewContainer.setVisibility(View.GONE);
			}
		});
		adView.loadAd(new AdRequest.Builder().build());
	}
}
