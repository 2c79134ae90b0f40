// Stand-in for Google Mobile Ads, which is not served here: it lets the app's ad code run and serves no ads.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
