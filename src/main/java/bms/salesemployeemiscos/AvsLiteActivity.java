/*
 * Collects a clinic enquiry (doctor name, mobile, organisation, house number, address, city,
 * office contact) and posts it with the device's GPS position to the server's
 * employee_transaction.php through the Volley queue of AppController. Touching the city field
 * opens a full-screen place autocomplete limited to regions, and the returned place name fills
 * that field. The submit button first reads GPS, then checks the form fields, then the phone
 * numbers, and only when all three pass does it disable itself and send the request. Each result
 * path of the request shown (success code 100, code 101, unparsable reply, network error)
 * re-enables the button. The menu opens a full-screen dialog that streams a demo video.
 */
package bms.salesemployeemiscos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvsLiteActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, PlaceSelectionListener {

    static List<String> listHoliday = new ArrayList<String>();
    PrefManager mPrefManager;
    GPSTracker gpsTracker;
    MultipleSpinner spHoliday;

    EditText etOfficialAddress;
    EditText etOfficialContact;
    EditText etCity;
    EditText etOrgName;
    EditText etHouseNo;
    private EditText etName;
    private EditText etMob;
    private AppCompatButton btnEnquiry;
    View view;
    /**
     * Filled by fnGetGPSLocation with the text form of the last reading, even when that reading is
     * zero, and sent by getParams as the latitude parameter.
     */
    String strLat = "";
    String strLong = "";
    /**
     * Guards the city field so one touch opens a single autocomplete screen; it is cleared again
     * in onResume and when Play services fails to start the picker.
     */
    private boolean Places_Clicked = false;
    /**
     * Request code that onActivityResult matches to recognise the autocomplete result.
     */
    private int REQUEST_SELECT_CITY_STATE = 6;
    private String strSubmitType = "";
    private TextView mAttTextView;
    private GoogleApiClient mGoogleApiClient;
    private VideoView mVideoView;
    /**
     * Streamed by showAlertOfDemoVideos into the dialog's VideoView.
     */
    private String VIDEO_URL = "http://video.example/avs_lite.mp4";
    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Resolves the tapped suggestion to its place id and asks GeoDataApi for full details;
            // the reply arrives asynchronously in mUpdatePlaceDetailsCallback. That field and
            // LOG_TAG are declared after this listener, which works because they are read only
            // when a click happens, not when the listener is built.
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            Log.i(LOG_TAG, "Selected: " + item.description);
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
            Log.i(LOG_TAG, "Fetching details for ID: " + item.placeId);
        }
    };
    public PlaceArrayAdapter mPlaceArrayAdapter;
    private String LOG_TAG = "FORM FRAGMENT";
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // A failed query is only logged; nothing on screen changes.
            if (!places.getStatus().isSuccess()) {
                Log.e(LOG_TAG, "Place query did not complete. Error: " +
                        places.getStatus().toString());
                return;
            }
            // Selecting the first object buffer.
            places.get(0);
            // Any attribution text the place data carries is rendered as HTML in mAttTextView.
            CharSequence attributions = places.getAttributions();

            if (attributions != null) {
                mAttTextView.setText(Html.fromHtml(attributions.toString()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avs_lite);
        // Must run before any snackbar is shown, because showSnackBar anchors on the view found
        // here.
        findViews();
    }

    private void findViews() {
        etName = (EditText) findViewById(R.id.etName);
        etMob = (EditText) findViewById(R.id.etMob);
        etOrgName = (EditText) findViewById(R.id.etOrgnm);
        etHouseNo = (EditText) findViewById(R.id.etHNO);
        etOfficialAddress = (EditText) findViewById(R.id.etAddress);
        etCity = (EditText) findViewById(R.id.etCity);
        etOfficialContact = (EditText) findViewById(R.id.etOfficialNo);
        btnEnquiry = (AppCompatButton) findViewById(R.id.btn_enquiry);
        view = findViewById(R.id.rl_avs_lite);
        btnEnquiry.setOnClickListener(this);
        // GPSTracker and PrefManager are created here, so fnGetGPSLocation and getParams depend on
        // findViews having run.
        gpsTracker = new GPSTracker(this);
        mPrefManager = new PrefManager(this);

        etCity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on finger release and only while no picker is already pending.
                // Returning false lets the EditText still handle the touch normally.
                if (MotionEvent.ACTION_UP == event.getAction() && Places_Clicked == false) {
                    Places_Clicked = true;
                    selectCityState();
                }
                return false;
            }
        });

    }

    public void selectCityState() {
        try {
            // Initiating and setting the intent method for searching the places
            final AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_REGIONS).build();
            Intent intent =
                    // Indicate the desire for a full-screen Place autocomplete widget
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .setFilter(typeFilter)
                            .build(AvsLiteActivity.this);
            startActivityForResult(intent, REQUEST_SELECT_CITY_STATE);
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play Services is either not installed or not up to date. Prompt
            // the user to correct the issue.
            e.printStackTrace();
            // The flag is reset so that the next touch on the city field can try again.
            Places_Clicked = false;
            showSnackBar("Google Play services is not available");
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates that Google Play Services is not available and the problem is not easily
            // resolvable.
            e.printStackTrace();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_CITY_STATE) {
            // RESULT_OK fills the city field with the place name; RESULT_ERROR hands the status to
            // onError, which takes no action; a cancelled picker leaves the field as it was.
            if (resultCode == Activity.RESULT_OK) {
                // Retrieve the Place object selected in the autocomplete UI widget
                final Place place = PlaceAutocomplete.getPlace(this, data);
                etCity.setText(place.getName().toString());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                final Status status = PlaceAutocomplete.getStatus(this, data);
                onError(status);
            }
        }
        // Runs for every request code, after the city handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Hands the connected client to the suggestion adapter; onConnectionSuspended clears it
        // again with null.
        mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        connectionResult.getErrorCode();
    }

    @Override
    public void onConnectionSuspended(int i) {
        mPlaceArrayAdapter.setGoogleApiClient(null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {

            // The demo-video item is consumed here; every other item falls through to the
            // superclass.
            case R.id.demovideo:
                showAlertOfDemoVideos();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    private void showAlertOfDemoVideos() {
        final Dialog dialog = new Dialog(AvsLiteActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the NoTitleBar fullscreen theme this makes the dialog cover the whole
        // screen, status bar included.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.alert_video_view);
        dialog.show();

        // The views are looked up on the dialog, not the activity, because they belong to the
        // alert_video_view layout set as the dialog's content.
        mVideoView = (VideoView) dialog.findViewById(R.id.vid123);
        ImageButton close = (ImageButton) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );

        lp.copyFrom(dialog.getWindow().getAttributes());
        dialog.getWindow().setAttributes(lp);

        // Sets the activity window's pixel format to translucent before playback starts.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Log.v("Video-URI", "" + VIDEO_URL);
        mVideoView.setVideoPath(VIDEO_URL);
        mVideoView.start();
    }

    @Override
    public void onClick(View v) {
        Log.d("onclick", "call");
        fnSubmitData();
    }

    /**
     * Validate the input fields
     *
     * @return false if any validation fails
     */
    public boolean isValidateData() {
        Log.d("validation", "");

        // Thresholds: name and organisation need at least 3 characters and the address at least 5,
        // so an organisation of "AB" fails here before the name pattern is tried.
        if (etName.getText().toString().length() < 3 || etOrgName.getText().toString().length() < 3 || etOfficialAddress.getText().toString().length() < 5) {
            showSnackBar("please check your entry");
            return false;
        }


        /*letter words separated by a space, apostrophe or hyphen*/
        if (!etName.getText().toString().matches("[a-zA-Z]+([ '-][a-zA-Z]+)*")) {
            Toast.makeText(this, "please check your entry", Toast.LENGTH_SHORT).show();

            return false;
        }

        showLog("correct form entries");
        return true;
    }

    private boolean fnGetGPSLocation() {
        // check if GPS enabled
        boolean isLatLngFetched = false;
        // When no provider is enabled the settings alert is shown and false is returned, so
        // submission stops before any field validation runs.
        if (gpsTracker.canGetLocation()) {

            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            showLog("lat : " + latitude + ",long : " + longitude);


            strLat = String.valueOf(latitude);
            strLong = String.valueOf(longitude);

            // A reading of exactly 0 in either coordinate counts as no fix: latitude 0 with
            // longitude 77 returns false, although strLat and strLong still hold those values.
            // Only a fix with both coordinates non-zero is saved in preferences.
            if (latitude != 0 && longitude != 0) {
                isLatLngFetched = true;
                //store gps location in preferences
                mPrefManager.setGPSLat(strLat);
                mPrefManager.setGPSLong(strLong);
            } else {
                showLog("unable to fetch location");
            }
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gpsTracker.showSettingsAlert();
        }
        return isLatLngFetched;
    }

    private void fnSubmitData() {

        Log.d("sumbit data", "call");
        // Checks short-circuit in this order, so a missing GPS fix hides form errors, and a form
        // error hides phone errors. The button is disabled only after all checks pass, which
        // prevents a second tap from sending a duplicate while the request is in flight.
        if (!fnGetGPSLocation() || !isValidateData() || !mobileValidation()) {
            return;
        } else {
            btnEnquiry.setEnabled(false);
        }

        String URL_TRANSACTION = AppController.strServerUrl + "pqm/pqm_lite/employee_transaction.php";
        Log.d("url", URL_TRANSACTION);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URL_TRANSACTION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        showLog("Response of update" + response);
                        try {

                            // The reply is expected to be a JSON array whose first object carries
                            // error_code and message. An empty array, a non-array body or a
                            // missing key throws JSONException and lands in the catch below.
                            JSONArray jsonArray = new JSONArray(response);
                            Log.d("response", response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            int error_code = jsonObject.getInt("error_code");
                            showLog("error_code : " + error_code);
                            String message_response = jsonObject.getString("message");

                            // Code 100 means the update succeeded and opens LoginActivity. Code
                            // 101 shows the server's own message.
                            if (error_code == 100) {
                                startActivity(new Intent(AvsLiteActivity.this, LoginActivity.class));
                                Toast.makeText(AvsLiteActivity.this, "You data has been updated", Toast.LENGTH_LONG).show();
                                btnEnquiry.setEnabled(true);
                            } else if (error_code == 101) {
                                btnEnquiry.setEnabled(true);
                                showSnackBar(message_response);
                            }
                        } catch (JSONException e) {
                            btnEnquiry.setEnabled(true);
                            e.printStackTrace();
                            showSnackBar("Data not updated, try again");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        btnEnquiry.setEnabled(true);
                        error.printStackTrace();
                        showSnackBar("Data not updated, try again");


                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                // The longitude, latitude and sign-in keys are put twice with the same values; the
                // second put replaces the first, so each key is sent once. The clinic address
                // joins house number and address with a comma, e.g. "12" and "Main Road" become
                // "12,Main Road".
                Map<String, String> params = new HashMap<String, String>();

                params.put("mode", "update");
                params.put("submit_type", "enquiry");
                params.put("product_type", LoginActivity.strProductType);
                params.put("gps_coordinate_longittute", strLong);
                params.put("gps_coordinate_latitude", strLat);
                params.put("clinic_name", etOrgName.getText().toString());
                params.put("dr_name", etName.getText().toString());

                params.put("dr_mobile", etMob.getText().toString());
                params.put("clinic_contact", etOfficialContact.getText().toString());
                params.put("clinic_address", etHouseNo.getText().toString() + "," + etOfficialAddress.getText().toString());
                params.put("emp_sign_in", mPrefManager.getLoginTime());
                params.put("shift1_start_time", "");
                params.put("shift1_stop_time", " ");
                params.put("clinic_city", etCity.getText().toString());
                params.put("no_of_device", " ");
                params.put("dr_email", " ");
                params.put("gps_coordinate_longittute", strLong);
                params.put("gps_coordinate_latitude", strLat);
                params.put("emp_user_name", mPrefManager.getUserName());
                params.put("emp_sign_in", mPrefManager.getLoginTime());

                Log.d("params for update", params.toString());

                return params;
            }
        };
        // 5000 ms initial timeout, one retry, backoff multiplier 1.0. Volley adds timeout ×
        // multiplier on each retry, so the second attempt waits 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

        // Adding request to request queue

        AppController.getInstance().cancelPendingRequests(stringRequest);
        // The request is queued under the tag "update", after the call above that cancels pending
        // requests.
        AppController.getInstance().addToRequestQueue(stringRequest, "update");


    }

    public boolean mobileValidation() {
          /*Apply validations on mobile number */

        Log.d("validation", "");

        Log.d("check1", "7");
        String mobileno = etMob.getText().toString().trim();
        String contactNo = etOfficialContact.getText().toString().trim();
        // Ten digits, the first being 7, 8 or 9. Both the mobile and the office contact must
        // match, but only the mobile number goes through the repeated-digit check below.
        String rex1 = "^[7-9][0-9]{9}$";
        Log.e("Mobile number is", " " + mobileno);
        // Exactly ten slots, matching the ten digits the pattern above guarantees.
        int[] myIntArray = new int[10];

        //both numbers must be 10 digits starting with 7, 8 or 9
        if (mobileno.matches(rex1) && contactNo.matches(rex1)) {
            Log.e("Value match", " start with 7,8,9");

            for (int i = 0; i < mobileno.length(); i++) {
                int j = Character.digit(mobileno.charAt(i), 10);
                myIntArray[i] = j;
            }

            // count repeats of the same digit; the first index has no predecessor and is skipped
            int count = 0;
            for (int k = 0; k < myIntArray.length; k++) {
                try {

                    // At k = 0 this reads index -1, and the empty catch swallows the exception.
                    // Once count reaches 4 it is no longer reset. Example: "9888881234" has five
                    // 8s in a row, so count climbs to 4 and stays there, and the number is
                    // rejected. "9888812345" peaks at 3, resets at the next different digit, and
                    // is accepted.
                    if (myIntArray[k] == myIntArray[k - 1]) {
                        count++;
                    } else if (count < 4) {
                        count = 0;
                    }

                } catch (Exception ex) {

                }
            }
            if (count < 4) {


                // Re-checks the raw, untrimmed field text for emptiness before reporting success.
                if (TextUtils.isEmpty(etMob.getText().toString())
                        || TextUtils.isEmpty(etOfficialContact.getText().toString())
                        ) {
                    Toast.makeText(this, "Enter valid mobile number", Toast.LENGTH_SHORT).show();
                } else {

                    return true;
                }
            } else
                Toast.makeText(getApplicationContext(), "Enter valid mobile number", Toast.LENGTH_LONG).show();
        } else {

            Toast.makeText(getApplicationContext(), "Enter valid mobile number", Toast.LENGTH_LONG).show();
        }
        return false;

    }

    @Override
    protected void onResume() {
        // Runs when the user returns from the autocomplete screen, so the city field can open the
        // picker again.
        Places_Clicked = false;
        super.onResume();
    }

    public void showLog(String message) {
        Log.d("AVSLiteActivity", message);
    }

    public void showSnackBar(String msg) {
        // Anchored on the root layout found in findViews; calling this before findViews has run
        // would pass a null view.
        Snackbar snackbar = Snackbar
                .make(view, msg, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    public void showSnackBarLong(String msg) {
        Snackbar snackbar = Snackbar
                .make(view, msg, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

}
