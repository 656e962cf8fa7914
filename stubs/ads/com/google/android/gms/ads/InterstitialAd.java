// Stand-in for Google's InterstitialAd (ad services are not rebuilt): the app only holds it in a field.
package com.google.android.gms.ads;

/**
 * Has no methods, unlike Google's class, which loads and shows ads.
 */
public class InterstitialAd {
}
