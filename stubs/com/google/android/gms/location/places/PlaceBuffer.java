// Stand-in for Google Play services' com.google.android.gms.location.places.PlaceBuffer (not served
// by Maven Central): only compiles; the place details lookup that gives one is never made.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

public interface PlaceBuffer {
    Status getStatus();

    Place get(int index);

    CharSequence getAttributions();
}
