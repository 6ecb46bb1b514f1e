// Stand-in for play-services-ads (not served here): a native ad, which never loads.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract void destroy();
}
