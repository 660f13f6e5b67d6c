// Stand-in for Google Play services' com.google.android.gms.location.places.ui.PlaceAutocomplete (not
// served by Maven Central). The autocomplete screen itself is Google's and is not rebuilt: build()
// gives the Intent that opens it, and its result Intent carries the picked place's name ("place_name")
// or, with RESULT_ERROR, a status code ("status").
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {
    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    private static final String ACTION_PLACE_AUTOCOMPLETE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    private static final String EXTRA_PLACE_NAME = "place_name";
    private static final String EXTRA_STATUS = "status";

    public static Place getPlace(Context context, Intent intent) {
        final String name = intent.getStringExtra(EXTRA_PLACE_NAME);
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        return new Status(intent.getIntExtra(EXTRA_STATUS, 0));
    }

    public static class IntentBuilder {
        private final Intent intent = new Intent(ACTION_PLACE_AUTOCOMPLETE).setPackage("com.google.android.gms");

        public IntentBuilder(int mode) {
            intent.putExtra("mode", mode);
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            intent.putExtra("type_filter", filter.getTypeFilter());
            return this;
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // Never throws here; the library throws these when Play services are missing or need
            // repair.
            return intent;
        }
    }
}
