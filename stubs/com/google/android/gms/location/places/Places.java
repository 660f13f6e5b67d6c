// Stand-in for Google Play services' com.google.android.gms.location.places.Places (not served by
// Maven Central): the Places API entry point. No GeoDataApi is available without Play services.
package com.google.android.gms.location.places;

public final class Places {
    /**
     * Null here; the library gives a working API.
     */
    public static final GeoDataApi GeoDataApi = null;

    private Places() {
    }
}
