package bms.salesemployeemiscos.helper;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The Places suggestions of the city field, each a place id and its description; it asks the
 * GoogleApiClient it is given while connected.
 */
public class PlaceArrayAdapter extends ArrayAdapter<PlaceArrayAdapter.PlaceAutocomplete> {

    /**
     * Null until setGoogleApiClient is called.
     */
    private GoogleApiClient mGoogleApiClient;

    public PlaceArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
    }

    /**
     * One suggestion; both fields are public and stay null until set.
     */
    public static class PlaceAutocomplete {
        public CharSequence placeId;
        public CharSequence description;
    }
}
