// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult (not served by
// Maven Central): a result that is handed to its callback when it arrives.
package com.google.android.gms.common.api;

public interface PendingResult<R> {
    void setResultCallback(ResultCallback<? super R> callback);
}
