/*
 * Records a field visit enquiry: it collects a contact name, the person met, a clinic phone
 * number, an address, a city and holiday days, then posts them to the server together with the
 * device's GPS position. Tapping the city field opens a full-screen place autocomplete limited to
 * regions, and the chosen place name is written back into that field. The submit path runs in a
 * fixed order: get the location, check the field lengths, check the holiday selection, then send a
 * Volley POST. The JSON reply either opens LoginActivity or shows the server's message. The static
 * listHoliday is filled only long enough to load the spinner and is cleared at several points.
 */
package bms.salesemployeemiscos;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bms.salesemployeemiscos.app.AppController;
import bms.salesemployeemiscos.helper.GPSTracker;
import bms.salesemployeemiscos.helper.MultipleSpinner;
import bms.salesemployeemiscos.helper.PlaceArrayAdapter;
import bms.salesemployeemiscos.helper.PrefManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the submit button and as the callback target for Play services
 * connection and place selection events.
 */
public class PathologyActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks,
        PlaceSelectionListener {

    /**
     * These inputs are length-checked in isValidateData and sent as request parameters under their
     * own keys.
     */
    private EditText etName, etMeetWith, etClinicContactNo, etClinicCity, etClinicAddress;

    private AppCompatButton btnEnquiry;
    GPSTracker gpsTracker;
    PrefManager mPrefManager;
    MultipleSpinner spHoliday;
    /**
     * Static, so it is shared by every instance of this screen. Each fill is followed by a clear;
     * without that, repeated onCreate calls would keep appending the same day names.
     */
    static List<String> listHoliday = new ArrayList<>();
    View view;
    EditText etHouseNo;
    /**
     * These stay empty strings until fnGetGPSLocation succeeds, and getParams sends whatever they
     * hold.
     */
    String strLat = "", strLong = "";
    /**
     * Set by isValidHoliday and read later by getParams when the request body is built.
     */
    private String strHoliday;


    /**
     * The "No holiday" entry takes priority in isValidHoliday over any weekday picked with it.
     */
    String[] holidays = {
            "No holiday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pathology);

        btnEnquiry = (AppCompatButton) findViewById(R.id.btn_enquiry);
        btnEnquiry.setOnClickListener(this);


        view = findViewById(R.id.rl_pathology);

        etName = (EditText) findViewById(R.id.etName);
        etMeetWith = (EditText) findViewById(R.id.etMeetWith);
        etClinicContactNo = (EditText) findViewById(R.id.etClinicContactNo);
        etClinicAddress = (EditText) findViewById(R.id.etClinicAddress);
        etClinicCity = (EditText) findViewById(R.id.etClinicCity);
        spHoliday = (MultipleSpinner) findViewById(R.id.spHoliday);
        gpsTracker = new GPSTracker(this);
        mPrefManager = new PrefManager(this);
        // The list is filled and then emptied straight after the spinner receives it, so the
        // shared static list does not carry entries into a later onCreate.
        Collections.addAll(listHoliday, holidays);
        spHoliday.setItems(listHoliday);
        listHoliday.clear();


        // Reacts only on ACTION_UP. The Places_Clicked flag stops repeated taps from launching the
        // picker more than once before it opens. Returning false lets the EditText still handle
        // the touch as usual.
        etClinicCity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction() && !Places_Clicked) {
                    Places_Clicked =true;
                    selectCityState();

                }
                return false;
            }
        });
    }
    /**
     * Builds a region-only autocomplete filter and starts the full-screen picker under
     * REQUEST_SELECT_CITY_STATE; onActivityResult receives the answer.
     */
    public void selectCityState() {
        try {
            AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_REGIONS)
                    .build();
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .setFilter(autocompleteFilter)
                    .build(this);

            startActivityForResult(intent, REQUEST_SELECT_CITY_STATE);

        } catch (GooglePlayServicesRepairableException
                | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            // Clears the guard so that a later tap can try opening the picker again.
            Places_Clicked = false;
            showSnackBar("Google Play services is not available");
        }
    }

    @Override
    public void onPlaceSelected(Place place) {

    }

    @Override
    public void onError(Status status) {

    }
    /**
     * Guard against opening the picker twice; onResume and the Play services failure path set it
     * back to false.
     */
    private boolean Places_Clicked = false;
    /**
     * Request code that onActivityResult compares against, so results from other launches are
     * ignored here.
     */
    private int REQUEST_SELECT_CITY_STATE = 6;

    private TextView mAttTextView;
    public PlaceArrayAdapter mPlaceArrayAdapter;
    private GoogleApiClient mGoogleApiClient;

    /**
     * With RESULT_OK, the place name replaces the city text. With RESULT_ERROR, the status goes to
     * onError, which does nothing. Any other result code, such as a cancel, leaves the field
     * unchanged. The superclass is called in every case.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_CITY_STATE) {
            // Retrieve the data and returning the place selected by the user.

            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);

                etClinicCity.setText(place.getName().toString());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);

                onError(status);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String LOG_TAG = "FORM FRAGMENT";

    /**
     * Gives the connected client to the autocomplete adapter; onConnectionSuspended takes it back
     * by passing null.
     */
    @Override
    public void onConnected(Bundle bundle) {
        mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        connectionResult.getErrorCode();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mPlaceArrayAdapter.setGoogleApiClient(null);
    }

    @Override
    public void onClick(View v) {

        // Compares by reference, so only the enquiry button triggers a submit.
        if (v == btnEnquiry) {
            fnSubmitData();
        }
    }

    /**
     * Each field must meet its own minimum raw character count: name 5, address 5, person met 4,
     * contact 10, city 4. Spaces count toward these lengths. A 9-digit contact number such as
     * "987654321" fails the whole form, even when every other field passes.
     */
    private boolean isValidateData() {
        boolean isValid = false;

        if (etName.getText().toString().length() >= 5 &&
                etClinicAddress.getText().toString().length() >= 5 &&
                etMeetWith.getText().toString().length() >= 4 &&
                etClinicContactNo.getText().toString().length() >= 10 &&
                etClinicCity.getText().toString().length() >= 4
                ) {
            isValid = true;
            showLog("correct form entries");
        }
        return isValid;
    }


    /**
     * An empty selection string means nothing was chosen, and the method returns false. If the
     * string contains "No holiday", it is reduced to exactly "No holiday". For example, picking
     * both "No holiday" and "Monday" sends only "No holiday".
     */
    private boolean isValidHoliday() {
        boolean isValid = true;
        strHoliday = spHoliday.getSelectedItemsAsString();
        if (!strHoliday.isEmpty()) {
            if (strHoliday.contains("No holiday")) {
                strHoliday = "No holiday";
                showLog("changed to no holiday : " + strHoliday);
            } else {
                strHoliday = spHoliday.getSelectedItemsAsString();
                showLog("normal holiday : " + strHoliday);
            }

        } else {
            isValid = false;

        }

        return isValid;
    }

    /**
     * Returns true only when the tracker can supply a location and both coordinates are non-zero.
     * The string fields are updated even for a zero reading, but only a non-zero pair is saved to
     * PrefManager. A reading with either coordinate exactly 0 counts as a failure. When location
     * is unavailable, the tracker's settings alert is shown instead.
     */
    private boolean fnGetGPSLocation() {
        boolean isFetched = false;

        if (gpsTracker.canGetLocation()) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            showLog("lat : " + latitude + ", long : " + longitude);

            strLat = String.valueOf(latitude);
            strLong = String.valueOf(longitude);

            if (latitude != 0 && longitude != 0) {
                mPrefManager.setGPSLat(strLat);
                mPrefManager.setGPSLong(strLong);
                isFetched = true;
            } else {
                showLog("unable to fetch location");
            }
        } else {
            gpsTracker.showSettingsAlert();
        }
        return isFetched;
    }

    /**
     * Each check runs only after the one before it passes, and the first failure shows its own
     * snackbar. For example, with location unavailable, the user sees "Unable to fetch location"
     * even if the fields are also too short.
     */
    private void fnSubmitData() {
        if (fnGetGPSLocation()) {
            if (isValidateData()) {
                if (isValidHoliday()) {
                    // The button is disabled while the request is in flight, which blocks
                    // duplicate submissions. The success, 101, parse-error and network-error paths
                    // each enable it again.
                    btnEnquiry.setEnabled(false);

                    String URL_TRANSACTION = AppController.strServerUrl + "pqm/pqm_lite/emp_transaction.php";
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_TRANSACTION, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            showLog("Response of update" + response);
                            listHoliday.clear();

                            try {
                                // The reply must be a JSON array, and every element in it is
                                // handled. A code of 100 shows a toast and opens LoginActivity. A
                                // code of 101 shows the server's message. A reply that is not a
                                // valid array lands in the catch block.
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    int error_code = jsonObject.getInt("error_code");
                                    showLog("error_code : " + error_code);
                                    String message_response = jsonObject.getString("message");
                                    if (error_code == 100) {
                                        btnEnquiry.setEnabled(true);
                                        Toast.makeText(PathologyActivity.this, "Data updated successfully", Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(PathologyActivity.this,LoginActivity.class));
                                    } else if (error_code == 101) {
                                        btnEnquiry.setEnabled(true);
                                        showSnackBarLong(message_response);
                                    }
                                }
                            } catch (JSONException e) {
                                btnEnquiry.setEnabled(true);
                                e.printStackTrace();
                                showSnackBar("Data not updated, try again");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Covers network failures and timeouts once the retry policy is used
                            // up.
                            btnEnquiry.setEnabled(true);
                            error.printStackTrace();
                            showSnackBar("Data not updated, try again");

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("mode", "update");
                            params.put("submit_type", "enquiry");
                            params.put("gps_coordinate_longittute", strLong);
                            params.put("gps_coordinate_latitude", strLat);
                            params.put("dr_name", etName.getText().toString());
                            params.put("dr_mobile", "");
                            params.put("clinic_contact", etClinicContactNo.getText().toString());
                            params.put("clinic_address", etClinicAddress.getText().toString());
                            params.put("emp_sign_in", mPrefManager.getLoginTime());
                            params.put("meeting_with", etMeetWith.getText().toString());

                            params.put("shift1_start_time", "");
                            params.put("shift1_stop_time", "");
                            params.put("shift2_start_time", "");
                            params.put("shift2_stop_time", "");
                            params.put("clinic_city",etClinicCity.getText().toString());
                            params.put("category_name", "");
                            params.put("emp_user_name", mPrefManager.getUserName());
                            params.put("product_type", LoginActivity.strProductType);
                            params.put("holiday", strHoliday);

                            Log.d("params for update", params.toString());
                            return params;
                        }
                    };
                    // Sets a 5000 ms timeout with one retry and a backoff multiplier of 1, so the
                    // retry also waits 5000 ms.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
                    // Adding request to request queue
                    AppController.getInstance().cancelPendingRequests(stringRequest);
                    // Queued under the tag "update".
                    AppController.getInstance().addToRequestQueue(stringRequest, "update");

                } else {
                    showSnackBar("Check holiday off");
                }
            } else {
                showSnackBar("Check your entries");
            }
        } else {
            showSnackBar("Unable to fetch location");
        }


    }

    public void showLog(String log) {
        Log.d("Pathology", log);
    }

    public void showSnackBar(String message) {

        // Anchored to the rl_pathology view found in onCreate.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    public void showSnackBarLong(String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    protected void onResume() {
        // Returning from the picker, whether a place was chosen or not, resumes this screen, so
        // the city field can open the picker again.
        Places_Clicked = false;
        listHoliday.clear();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        listHoliday.clear();
        super.onBackPressed();
    }


    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Looks up the tapped suggestion, fetches its full details by place id through
            // GeoDataApi, and passes the result to mUpdatePlaceDetailsCallback.
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            Log.i(LOG_TAG, "Selected: " + item.description);
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
            Log.i(LOG_TAG, "Fetching details for ID: " + item.placeId);

        }
    };

    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // Logs the status and stops if the query failed. Otherwise it shows any attributions
            // as HTML in mAttTextView.
            if (!places.getStatus().isSuccess()) {
                Log.e(LOG_TAG, "Place query did not complete. Error: " +
                        places.getStatus().toString());
                return;
            }
            // Selecting the first object buffer.
            places.get(0);
            CharSequence attributions = places.getAttributions();

            if (attributions != null) {
                mAttTextView.setText(Html.fromHtml(attributions.toString()));
            }


        }
    };

}
