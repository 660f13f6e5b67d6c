/*
 * Shows an enquiry form for a doctor and clinic and posts it to the server. The city is picked in
 * a full-screen Google Places autocomplete screen, and the shift-1 start and end times come from a
 * time picker. Both pickers write into fields that fnSubmitData reads later. On submit,
 * fnSubmitData gets a GPS fix first, then runs isValidateData and then mobileValidation. Only if
 * all three pass does it send a Volley POST, whose JSON reply either opens LoginActivity or shows
 * a server message. A menu item plays a demo video in a full-screen dialog.
 */
package bms.salesemployeemiscos;

import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DQMActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, PlaceSelectionListener {
    private EditText etMob, etName, etAddress, etClinicName;
    private EditText etContactNo, etClinicCity;
    private String strHoliday;
    private AppCompatButton btnEnquiry;
    LinearLayout linearLayout;
    EditText etHouseNo;
    private MultipleSpinner spHoliday;
    Button btnShift1From, btnShift1To, btnShift2From, btnShift2To;
    /**
     * Filled with the current time each time the picker opens; they are only the picker's initial
     * hour and minute and are never sent.
     */
    private int mHour, mMinute;
    /**
     * Records which button opened the shared time picker, so the single onTimeSet callback knows
     * which shift field to fill; 1 is shift-1 start and 2 is shift-1 end.
     */
    int intShiftTimeType = 0;
    /**
     * Shift-1 times as "hour:minute" text; both start as "00:00", which isValidateData rejects
     * because the span is zero, so the user has to pick times.
     */
    String strShift1From = "00:00", strShift1To = "00:00";
    View view;
    /**
     * Set by fnGetGPSLocation and read later by getParams when the request body is built; they
     * stay empty until a location has been read.
     */
    String strLat = "", strLong = "";
    GPSTracker gpsTracker;
    private String strSubmitType = "";
    /**
     * Guards the city field so a tap launches the Places screen only once; it is cleared again in
     * onResume, on the picker's failure path, or after the picker returns.
     */
    private boolean Places_Clicked = false;
    /**
     * Request code that onActivityResult matches to recognise the result of the city picker.
     */
    private int REQUEST_SELECT_CITY_STATE = 6;
    /**
     * Streamed directly by the VideoView in showAlertOfDemoVideos.
     */
    private String VIDEO_URL = "http://video.app.example/avs_lite.mp4";
    private VideoView mVideoView;
    private GoogleApiClient mGoogleApiClient;
    PrefManager mPrefManager;
    private TextView mAttTextView;
    public PlaceArrayAdapter mPlaceArrayAdapter;
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            /*
             Retrieve the place ID of the selected item from the Adapter.
             The adapter stores each Place suggestion in a AutocompletePrediction from which
             we read the place ID and title.
              */
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            Log.i(LOG_TAG, "Selected: " + item.description);

            /*
             Issue a request to the Places Geo Data API to retrieve a Place object with additional
              details about the place.
               */
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);

            Log.i(LOG_TAG, "Fetching details for ID: " + item.placeId);
        }
    };
    private String LOG_TAG = "FORM FRAGMENT";
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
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
    TextView tvShift1From, tvShift1To;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dqm);
        // All view lookups and listener wiring happen here, so every widget field is set before
        // any click or touch callback can run.
        findViews();
    }

    private void findViews() {
        etName = (EditText) findViewById(R.id.etName);
        etMob = (EditText) findViewById(R.id.etMob);
        etAddress = (EditText) findViewById(R.id.etAddress);
        etClinicName = (EditText) findViewById(R.id.etRESTNM);
        etHouseNo = (EditText) findViewById(R.id.etHNO);
        btnEnquiry = (AppCompatButton) findViewById(R.id.btn_enquiry);
        spHoliday = (MultipleSpinner) findViewById(R.id.spHoliday);

        btnShift1From = (Button) findViewById(R.id.btnShift1From);
        btnShift1To = (Button) findViewById(R.id.btnShift1To);
        btnShift2From = (Button) findViewById(R.id.btnShift2From);
        btnShift2To = (Button) findViewById(R.id.btnShift2To);

        etContactNo = (EditText) findViewById(R.id.etContactNo);
        etClinicCity = (EditText) findViewById(R.id.etCity);

        tvShift1From = (TextView) findViewById(R.id.tvShift1From);
        tvShift1To = (TextView) findViewById(R.id.tvShift1To);

        linearLayout = (LinearLayout) findViewById(R.id.ll1);

        view = findViewById(R.id.rl_main);

        btnEnquiry.setOnClickListener(this);
        btnShift1From.setOnClickListener(this);
        btnShift1To.setOnClickListener(this);

        // Kept as fields because fnGetGPSLocation uses both on every submit: the tracker to read
        // the location and PrefManager to store the last good coordinates.
        gpsTracker = new GPSTracker(this);
        mPrefManager = new PrefManager(this);

        // Reacts only to ACTION_UP, so a tap opens the picker once rather than on both the down
        // and up events.
        etClinicCity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    if (!Places_Clicked) {
                        Places_Clicked = true;
                        selectCityState();
                    }
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles it in
                // the normal way (focus, cursor).
                return false;
            }
        });
    }

    public void selectCityState() {
        try {
            // TYPE_FILTER_REGIONS limits suggestions to region-type places such as cities and
            // states, not street addresses or businesses.
            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_REGIONS).build();
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .setFilter(typeFilter)
                            .build(this);
            // The chosen place comes back through onActivityResult under
            // REQUEST_SELECT_CITY_STATE.
            startActivityForResult(intent, REQUEST_SELECT_CITY_STATE);
        } catch (GooglePlayServicesRepairableException |
                GooglePlayServicesNotAvailableException e) {
            // If Play Services is missing or needs repair, nothing is launched; the user is told
            // and the city field can be tapped again.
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

        // Only the city picker is handled here. On RESULT_OK the place name replaces the city
        // text. RESULT_ERROR is passed to onError, and a cancelled picker leaves the field
        // unchanged.
        if (requestCode == REQUEST_SELECT_CITY_STATE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                // Only the place name is kept, for example just the city name without state or
                // country, because isValidateData later requires letters, spaces, apostrophes or
                // hyphens only.
                etClinicCity.setText(place.getName().toString());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                onError(status);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnected(Bundle bundle) {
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The demovideo item opens the video dialog and reports the event as handled; any
            // other item goes to the default handling.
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
        // Uses a full-screen theme without a title bar, so the video covers the whole activity
        // until the close button dismisses it.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_video_view);
        // The dialog is shown before its views are looked up; findViewById on the dialog then
        // searches the content view set just above.
        dialog.show();
        mVideoView = (VideoView) dialog.findViewById(R.id.vid123);
        ImageButton close = (ImageButton) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.copyFrom(dialog.getWindow().getAttributes());
        dialog.getWindow().setAttributes(lp);
        // Sets the activity window, not the dialog window, to a translucent pixel format before
        // playback starts.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Log.v("Video-URI", "" + VIDEO_URL);
        // Playback starts as soon as the path is set; nothing here waits for the stream to be
        // prepared.
        mVideoView.setVideoPath(VIDEO_URL);
        mVideoView.start();
    }

    @Override
    public void onClick(View v) {
        // The submit button and the time buttons share this listener; for a time button the shift
        // number is recorded first and then the picker opens.
        if (v == btnEnquiry) {
            strSubmitType = "enquiry";
            fnSubmitData();
        } else if (v == btnShift1From) {
            intShiftTimeType = 1;
            openTimePicker();
        } else if (v == btnShift1To) {
            intShiftTimeType = 2;
            openTimePicker();
        } else if (v == btnShift2From) {
            intShiftTimeType = 3;
            openTimePicker();
        } else if (v == btnShift2To) {
            intShiftTimeType = 4;
            openTimePicker();
        }
    }

    private void openTimePicker() {
        // Get Current Time
        final Calendar c = Calendar.getInstance();
        // The picker starts at the current local time. The final false argument below shows it in
        // 12-hour mode, but onTimeSet still receives hourOfDay from 0 to 23.
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {

                        // Minutes are not zero-padded, so 9:05 is stored as "9:5"; the HH:mm parse
                        // in isValidateData still reads this as 9:05. The green clock icon marks
                        // that button as set.
                        if (intShiftTimeType == 1) {
                            strShift1From = hourOfDay + ":" + minute;
                            tvShift1From.setText(strShift1From);
                            btnShift1From.setBackgroundResource(R.drawable.ic_access_time_green_800_36dp);
                        } else if (intShiftTimeType == 2) {
                            strShift1To = hourOfDay + ":" + minute;
                            tvShift1To.setText(strShift1To);
                            btnShift1To.setBackgroundResource(R.drawable.ic_access_time_green_800_36dp);
                        }
                    }
                }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    private boolean isValidHoliday() {
        boolean isValidHoliday = false;
        strHoliday = spHoliday.getSelectedItemsAsString();
        if (!strHoliday.isEmpty()) {
            isValidHoliday = true;
            if (strHoliday.contains("No holiday")) {
                strHoliday = "No holiday";
                showLog("changed to no holiday : " + strHoliday);
            } else {
                strHoliday = spHoliday.getSelectedItemsAsString();
                showLog("normal holiday : " + strHoliday);
            }
        }
        return isValidHoliday;
    }

    /**
     * Passes only when the shift-1 end is later than its start on the same day and every text
     * field meets its length and letter rules. A bad time span fails with no toast, and the caller
     * then shows "Check your entries".
     */
    private boolean isValidateData() {
        boolean isValid = false;
        // Both times are parsed on the same default day, so a shift across midnight such as 22:0
        // to 2:0 gives a negative span and is rejected.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        if (strShift1From != null || strShift1To != null) {
            if (strShift1From != null && strShift1To != null) {
                try {
                    Date d1 = sdf.parse(strShift1From);
                    Date d2 = sdf.parse(strShift1To);
                    // Example: "9:30" to "17:0" gives 27,000,000 ms, which is 7.5 hours, so the
                    // check passes; equal times give 0 and fail.
                    long elapsed1 = d2.getTime() - d1.getTime();
                    showLog("time elapsed 1,2,3 : " + elapsed1);
                    if (elapsed1 > 0) {
                        showLog("correct time condition");
                        // Minimum lengths: name 3, clinic name 3, address 5, city 4. The house
                        // number is not checked here.
                        if (!(etName.getText().toString().length() < 3 || etClinicName.getText().toString().length() < 3 || etAddress.getText().toString().length() < 5 || etClinicCity.getText().toString().length() < 4)) {
                            // Name and city must be letter words joined by single spaces,
                            // apostrophes or hyphens, so "Anne-Marie" passes while "Dr. Rao" fails
                            // on the dot and digits fail as well.
                            if (etName.getText().toString().matches("[a-zA-Z]+([ '-][a-zA-Z]+)*") && etClinicCity.getText().toString().matches("[a-zA-Z]+([ '-][a-zA-Z]+)*")) {
                                showLog("correct form entries");
                                isValid = true;
                            } else {
                                Toast.makeText(this, "Please check your entry first", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "Please check your entry", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return isValid;
    }

    /**
     * Returns true only with a non-zero fix and then saves it to preferences. If the tracker
     * reports that it cannot get a location, its settings prompt is shown and the method returns
     * false.
     */
    private boolean fnGetGPSLocation() {
        boolean isGPSAvailable = false;
        if (gpsTracker.canGetLocation()) {
            double lat = gpsTracker.getLatitude();
            double lng = gpsTracker.getLongitude();

            showLog("lat : " + lat + ",long : " + lng);
            strLat = String.valueOf(lat);
            strLong = String.valueOf(lng);
            // A latitude or longitude of exactly 0 is treated as no fix, even though strLat and
            // strLong were already overwritten with "0.0".
            if (lat != 0 && lng != 0) {
                isGPSAvailable = true;
                mPrefManager.setGPSLat(strLat);
                mPrefManager.setGPSLong(strLong);
            } else {
                showLog("unable to fetch location");
            }
        } else {
            // No coordinates are updated on this branch; the caller then shows "Unable to fetch
            // location" under the prompt.
            gpsTracker.showSettingsAlert();
        }
        return isGPSAvailable;
    }

    private void fnSubmitData() {
        // The order matters: location, then form fields, then phone numbers. The && stops at the
        // first failure, so at most one validation toast appears per tap.
        if (fnGetGPSLocation()) {
            if (isValidateData() && mobileValidation()) {

                // The button stays disabled while the request is in flight, which stops double
                // submission; the response and error branches below turn it back on.
                btnEnquiry.setEnabled(false);
                String URL_TRANSACTION = AppController.strServerUrl + "pqm/pqm_lite/employee_transaction.php";
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_TRANSACTION, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showLog("Response of update" + response);
                        try {
                            // The reply is expected to be a JSON array of objects, each with
                            // error_code and message. Code 100 means saved, so LoginActivity
                            // opens; code 101 shows the server's message in a long snackbar.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                int error_code = jsonObject.getInt("error_code");
                                showLog("error_code : " + error_code);
                                String message_response = jsonObject.getString("message");
                                if (error_code == 100) {
                                    btnEnquiry.setEnabled(true);
                                    Toast.makeText(DQMActivity.this, "Data updated successfully", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(DQMActivity.this, LoginActivity.class));
                                } else if (error_code == 101) {
                                    btnEnquiry.setEnabled(true);
                                    showSnackBarLong(message_response);
                                }
                            }
                        } catch (JSONException e) {
                            // Text that is not a JSON array, or an element without those keys,
                            // ends up here with a generic retry message.
                            btnEnquiry.setEnabled(true);
                            e.printStackTrace();
                            showSnackBar("Data not updated, try again");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers timeouts and HTTP or network failures after the retry policy has
                        // run out.
                        btnEnquiry.setEnabled(true);
                        error.printStackTrace();
                        showSnackBar("Data not updated, try again");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley calls this when the body is built, so the field values are read
                        // at send time, not at the moment of the tap. A repeated key simply
                        // replaces the earlier entry with the same value.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mode", "update");
                        params.put("submit_type", "enquiry");
                        params.put("product_type", LoginActivity.strProductType);
                        params.put("gps_coordinate_longittute", strLong);
                        params.put("gps_coordinate_latitude", strLat);
                        params.put("clinic_name", etClinicName.getText().toString());
                        params.put("dr_name", etName.getText().toString());
                        params.put("dr_mobile", etMob.getText().toString());
                        params.put("clinic_contact", etContactNo.getText().toString());
                        // House number and address are joined with a comma, for example "12" and
                        // "MG Road" become "12,MG Road".
                        params.put("clinic_address", etHouseNo.getText().toString() + "," + etAddress.getText().toString());
                        params.put("emp_sign_in", mPrefManager.getLoginTime());
                        params.put("shift1_start_time", strShift1From);
                        params.put("shift1_stop_time", strShift1To);
                        params.put("clinic_city", etClinicCity.getText().toString());
                        // These two fields are sent as a single space, not as empty strings.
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
                // Waits 5000 ms and retries once. Volley grows the timeout by timeout times the
                // multiplier, so the retry waits 10000 ms.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                        1,
                        1.0f));
                // Passes the request object itself to cancelPendingRequests and then queues the
                // request under the tag "update".
                AppController.getInstance().cancelPendingRequests(stringRequest);
                AppController.getInstance().addToRequestQueue(stringRequest, "update");
            } else {
                showSnackBar("Check your entries");
            }
        } else {
            showSnackBar("Unable to fetch location");
        }

    }

    /**
     * Both numbers must be 10 digits starting with 7, 8 or 9; only the doctor's mobile number gets
     * the repeated-digit check. Each failure shows its own toast and returns false.
     */
    public boolean mobileValidation() {
        Log.d("check1", "7");
        String mobileNo = etMob.getText().toString().trim();
        String contactNo = etContactNo.getText().toString().trim();
        // Example: "9876543210" matches; "6876543210" (first digit 6), a 9-digit number, or one
        // with a leading +91 does not.
        String rex1 = "^[7-9][0-9]{9}$";
        Log.e("Mobile number is", " " + mobileNo);
        int[] myIntArray = new int[10];
        if (mobileNo.matches(rex1) && contactNo.matches(rex1)) {
            Log.e("Value match", " start with 7,8,9");
            // The regex has already fixed the length at 10, so the copy fills exactly the ten
            // slots of the array.
            for (int i = 0; i < mobileNo.length(); i++) {
                int j = Character.digit(mobileNo.charAt(i), 10);
                myIntArray[i] = j;

            }
            // Equal neighbouring digits in the current run, kept once a run of five is seen; the
            // first comparison throws and is skipped
            int count = 0;
            for (int k = 0; k < myIntArray.length; k++) {
                try {
                    if (myIntArray[k] == myIntArray[k - 1]) {
                        count++;
                    } else if (count < 4) {
                        count = 0;
                    }
                } catch (Exception e) {
                }
            }
            // count reaches 4 for any run of five equal digits, so 9876522222 and 9822222345 are
            // both rejected.
            if (count < 4) {
                // The regex above already rules out empty text, so on this path the emptiness
                // check cannot fail.
                if (!(TextUtils.isEmpty(etMob.getText().toString())) && !(TextUtils.isEmpty(etContactNo.getText().toString()))) {
                    return true;

                } else {
                    Toast.makeText(this, "Enter valid mobile number", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Enter valid mobile number", Toast.LENGTH_LONG).show();
            }

        } else {

            Toast.makeText(getApplicationContext(), "Enter valid mobile number", Toast.LENGTH_LONG).show();
        }

        // Any failed check has shown its toast; the form is not posted.
        return false;


    }

    public void showLog(String s) {
        Log.d("DQMActivity", s);
    }

    /**
     * Both snackbar helpers anchor on the rl_main view found in findViews, so they must not be
     * called before findViews has run.
     */
    public void showSnackBar(String s) {
        Snackbar snackbar = Snackbar
                .make(view, s, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    public void showSnackBarLong(String s) {
        Snackbar snackbar = Snackbar
                .make(view, s, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    protected void onResume() {
        // Runs when the activity comes back from the Places screen, so the city field can open the
        // picker again on the next tap, even if that picker was cancelled.
        Places_Clicked = false;
        super.onResume();
    }
}
