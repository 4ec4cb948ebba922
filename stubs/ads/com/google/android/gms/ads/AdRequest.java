/*
 * Stand-in for the ad library's request: ad services are not rebuilt here. It carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
