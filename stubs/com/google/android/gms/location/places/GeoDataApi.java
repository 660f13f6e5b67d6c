// Stand-in for Google Play services' com.google.android.gms.location.places.GeoDataApi (not served
// by Maven Central): only compiles; nothing in the app builds the GoogleApiClient it needs.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface GeoDataApi {
    PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds);
}
