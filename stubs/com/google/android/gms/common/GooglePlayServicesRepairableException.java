// Stand-in for Google Play services' GooglePlayServicesRepairableException (not served by Maven
// Central): Play services need an update or to be enabled.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(int errorCode) {
        super("Google Play services need repair: " + errorCode);
    }
}
