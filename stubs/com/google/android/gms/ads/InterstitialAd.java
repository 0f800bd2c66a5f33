/*
 * Stand-in for the ad service's InterstitialAd, which the registries here do not serve. It loads
 * nothing from any network: loadAd marks the ad loaded and show logs it. Only the members that
 * Tema and Examen call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		// Loaded at once without any request, unlike the library, which loads asynchronously.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("InterstitialAd", "Anuncio " + adUnitId);
	}
}
