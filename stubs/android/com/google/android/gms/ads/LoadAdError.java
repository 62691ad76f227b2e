// Stand-in for Google Mobile Ads' LoadAdError: an ad service is not rebuilt here. The stand-in
// never fails to load, so none is ever made.
package com.google.android.gms.ads;

public class LoadAdError {
}
