// Stand-in for Google Play services' com.google.android.gms.location.places.Place (not served by
// Maven Central): a picked place, of which the app reads the name.
package com.google.android.gms.location.places;

public interface Place {
    CharSequence getName();
}
