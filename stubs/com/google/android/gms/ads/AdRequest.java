/*
 * Stand-in for the ad service's AdRequest, which the registries here do not serve. It carries
 * nothing: only the members that Tema and Examen call. No network.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			// Builds a request that carries nothing, unlike the library's, which holds the
			// builder's options.
			return new AdRequest();
		}
	}
}
