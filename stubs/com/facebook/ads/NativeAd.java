// Stand-in for the Audience Network SDK (not served here): the app only declares fields of this type.
package com.facebook.ads;

public class NativeAd {
}
