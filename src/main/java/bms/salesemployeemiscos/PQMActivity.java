/*
 * Collects a clinic-visit report and uploads it as one multipart POST. The report holds the
 * doctor's name and mobile, the clinic's name, contact, address and city, categories, holidays,
 * two shift time ranges, GPS coordinates and a camera photo. findViews wires the widgets. Time
 * buttons record which shift field to fill before openTimePicker runs, and the city field opens
 * the Places autocomplete screen. The camera result's file path is kept in PrefManager, where it
 * gates submission, supplies the uploaded image and is cleared after each server reply or network
 * error. Both submit buttons run fnSubmitData, which checks location, timings, form fields,
 * categories, holidays and photo in that order before queuing the request.
 */
package bms.salesemployeemiscos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.VideoView;

import bms.salesemployeemiscos.app.AppController;
import bms.salesemployeemiscos.app.AppHelper;
import bms.salesemployeemiscos.app.VolleyMultipartRequest;
import bms.salesemployeemiscos.helper.AdFragment;
import bms.salesemployeemiscos.helper.GPSTracker;
import bms.salesemployeemiscos.helper.MultipleSpinner;
import bms.salesemployeemiscos.helper.PlaceArrayAdapter;
import bms.salesemployeemiscos.helper.PrefManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PQMActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, PlaceSelectionListener {

    /**
     * Static, so the list outlives this activity instance; findViews appends the eight holiday
     * names to it, and onResume, each server response and the logout action clear it again.
     */
    static List<String> listHoliday = new ArrayList<>();
    View view;
    ImageView btnShift1From, btnShift1To, btnShift2From, btnShift2To;
    GPSTracker gpsTracker;
    TextView tvShift1From, tvShift1To, tvShift2From, tvShift2To;
    EditText etHNo;
    private EditText etName, etMob, etClinicAddress, etMeetWith, etClinicName, etClinicContactNo, etClinicCity;
    private AppCompatButton btnEnquiry, btnDemo;
    LinearLayout linearLayout;
    /**
     * Selects which shift value the next time-picker confirmation writes: 1 is shift-1 start, 2
     * shift-1 end, 3 shift-2 start, 4 shift-2 end; onClick sets it just before openTimePicker, and
     * onTimeSet reads it only when the user confirms.
     */
    int intShiftTimeType = 0;
    /**
     * The shift values start at "00:00" and are sent as-is when never picked; strLat and strLong
     * stay empty until fnGetGPSLocation fills them.
     */
    String strShift1From = "00:00", strShift1To = "00:00", strShift2From = "00:00", strShift2To = "00:00", strLat = "", strLong = "";
    /**
     * "No holiday" is matched by isValidHoliday, which collapses any selection containing it to
     * that single value.
     */
    String[] holidays = {"Monday","Tuesday","Wednesday","Thursday","Friday","Saturday","Sunday" ,"No holiday"};
    private MultipleSpinner spCategory;
    private MultipleSpinner spHoliday;
    private int mHour;
    private int mMinute;
    /**
     * Either "enquiry" or "demo", set by onClick; it is sent as submit_type and decides in
     * onResponse whether the success reply shows generated credentials or a snackbar.
     */
    private String strSubmitType = "";
    /**
     * True while the city picker is open or being launched; reset when launching fails and in
     * onResume.
     */
    private boolean Places_Clicked = false;
    /**
     * Request codes that let onActivityResult tell the city picker's result apart from the
     * camera's.
     */
    private int REQUEST_SELECT_CITY_STATE = 6;
    private int REQUEST_IMAGE_CAPTURE = 100;

    /**
     * createImageFile sets these three; onActivityResult later replaces mFilePath with the path of
     * the copy saved through MediaStore.
     */
    String mFileName = "";
    String mFilePath = "";

    File mImageFile;

    ImageView img_capture;

    ProgressDialog progressDialog;

    PrefManager pref;
    /**
     * Content Uri of the file the camera writes into; it must survive recreation because
     * onActivityResult reads the photo back through it.
     */
    private Uri photoURI;

    public GoogleApiClient mGoogleApiClient;


    /**
     * Stream address handed to the VideoView in showAlertOfDemoVideos.
     */
    private String VIDEO_URL = "http://media.example/demo_lite.mp4";

    private VideoView mVideoView;

    private String imagePath = "";

    private TextView mAttTextView;
    /**
     * Receives mGoogleApiClient in onConnected and loses it in onConnectionSuspended;
     * mAutocompleteClickListener reads suggestions from it.
     */
    public PlaceArrayAdapter mPlaceArrayAdapter;
    private String strHoliday;
    /**
     * A second PrefManager next to pref; this one stores and reads the GPS coordinates, login time
     * and user name, while pref holds the captured image path.
     */
    PrefManager mPrefManager;


    /**
     * setContentView must run before findViews, which looks up every widget in that layout;
     * openAdFragment then places AdFragment into the rl_main container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pqm);
        // The camera app may outlive this screen; the Uri it writes to comes back with the state
        if (savedInstanceState != null) {
            photoURI = savedInstanceState.getParcelable("photoURI");
        }

        findViews();
        openAdFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so a camera round trip that recreates the activity
        // still finds the photo.
        outState.putParcelable("photoURI", photoURI);
    }

    /**
     * Binds every widget, registers this activity as click listener for the two submit buttons and
     * four time buttons, fills both spinners, and prepares the progress dialog, the photo tap
     * handler and the city touch handler.
     */
    private void findViews() {
        etName = (EditText) findViewById(R.id.etName);
        etMob = (EditText) findViewById(R.id.etMob);
        etClinicAddress = (EditText) findViewById(R.id.etClinicAddress);
        btnEnquiry = (AppCompatButton) findViewById(R.id.btn_enquiry);
        spCategory = (MultipleSpinner) findViewById(R.id.spCategory);
        spHoliday = (MultipleSpinner) findViewById(R.id.spHoliday);
        btnShift1From = (ImageView) findViewById(R.id.btnShift1From);
        btnShift1To = (ImageView) findViewById(R.id.btnShift1To);
        etHNo = (EditText) findViewById(R.id.etHNO);
        btnShift2From = (ImageView) findViewById(R.id.btnShift2From);
        btnShift2To = (ImageView) findViewById(R.id.btnShift2To);
        etClinicName = (EditText) findViewById(R.id.etClinicName);
        etClinicContactNo = (EditText) findViewById(R.id.etClinicContactNo);
        etMeetWith = (EditText) findViewById(R.id.etMeetWith);
        etClinicCity = (EditText) findViewById(R.id.etClinicCity);
        btnDemo = (AppCompatButton) findViewById(R.id.btn_demo);
        tvShift1From = (TextView) findViewById(R.id.tvShift1From);
        tvShift1To = (TextView) findViewById(R.id.tvShift1To);
        tvShift2From = (TextView) findViewById(R.id.tvShift2From);
        tvShift2To = (TextView) findViewById(R.id.tvShift2To);
        linearLayout = (LinearLayout) findViewById(R.id.ll1);
        view = findViewById(R.id.rl_main);

        btnEnquiry.setOnClickListener(this);
        btnShift1From.setOnClickListener(this);
        btnShift1To.setOnClickListener(this);
        btnShift2From.setOnClickListener(this);
        btnShift2To.setOnClickListener(this);
        btnDemo.setOnClickListener(this);

        // fnGetGPSLocation reads coordinates from this tracker at submit time.
        gpsTracker = new GPSTracker(this);
        mPrefManager = new PrefManager(this);

//      category spinner

        spCategory.setItems(LoginActivity.listCategory);

//      Holiday spinner

        Collections.addAll(listHoliday,holidays);
        // The spinner is filled from the static list, which at this point holds the eight names
        // from holidays appended to whatever it already contained.
        spHoliday.setItems(listHoliday);

        pref = new PrefManager(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so each path through fnSubmitData dismisses it itself, either on a
        // failed check or in the response and error listeners.
        progressDialog.setCancelable(false);

        img_capture = (ImageView) findViewById(R.id.img_capture);
        img_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored path means an earlier capture exists; its file is deleted before a new
                // capture, and a deletion failure is only logged so the capture still proceeds.
                if(!"".equals(pref.getImagePath())){
                    try {
                        fnDeleteFile(pref.getImagePath());
                    }catch(Exception e) {
                        Log.e("fnDeleteFile",""+e.toString());
                    }
                }
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With no app able to take pictures, resolveActivity returns null and the tap
                    // does nothing.
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            // Create the File where the photo should go
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            Log.e("Exception",""+ex.toString());
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // The authority must match a FileProvider configured for this package,
                            // otherwise getUriForFile throws and the outer catch only logs it.
                            photoURI = FileProvider.getUriForFile(PQMActivity.this,
                                    getApplicationContext().getPackageName() + ".my.package.name.provider",
                                    photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Log.e("123", "check");
                            // The result arrives in onActivityResult under REQUEST_IMAGE_CAPTURE,
                            // where the photo is read back through photoURI.
                            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                            Log.e("123", "check");
                        }
                    }
                } catch (Exception e) {
                    Log.e("Photo Exception",""+e.toString());
                }
            }
        });

        etClinicCity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The flag keeps repeated touches from opening several pickers, and onResume
                // resets it once the picker returns.
                if (MotionEvent.ACTION_UP == event.getAction()) {

                    if (!Places_Clicked) {
                        Places_Clicked = true;

                        PQMActivity.this.selectCityState();
                    }

                }
                // Returning false leaves the touch to the EditText itself, so normal focus
                // handling still happens alongside the picker launch.
                return false;
            }
        });
    }

//     Capture image from camera
    private File createImageFile() throws IOException {
        // Create an image file name
        File myDir;
        // Photos go to a PQM folder under the shared Pictures directory, created on first use.
        myDir = new File(Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "PQM");

        if (!myDir.exists()) {
            myDir.mkdir();
        }
        // hh is the 12-hour clock, so a capture at 14:05:09 gets the time part 020509, the same as
        // one at 02:05:09.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_hhmmss").format(new Date());
        mFileName = "PQM_UserApp@" +timeStamp+".jpg";
        mImageFile = new File(myDir, mFileName);
        mFilePath = mImageFile.getAbsolutePath();
        return mImageFile;
    }

    //      start of city and state

    //    ************************** enter city or pin code using google place api  ****************
    public void selectCityState() {

        // Restricts suggestions to regions such as cities and postal codes, which suits the city
        // field.
        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(AutocompleteFilter.TYPE_FILTER_REGIONS).build();

        Intent intent;
        try {

            intent = new PlaceAutocomplete.IntentBuilder
                    (PlaceAutocomplete.MODE_FULLSCREEN).setFilter(typeFilter)
                    .build(this);
            // On success the flag stays true until onResume resets it after the picker closes; the
            // two catches reset it right away so the user can tap again.
            startActivityForResult(intent, REQUEST_SELECT_CITY_STATE);

        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            Places_Clicked = false;
            showSnackBar("Google Play services is not available");
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            Places_Clicked = false;
            showSnackBar("Google Play services is not available");
        }
    }

    /**
     * Both listener callbacks are empty; onError is also reached from onActivityResult for a
     * picker error, so such an error leaves the city field unchanged.
     */
    @Override
    public void onPlaceSelected(Place place) {

    }

    @Override
    public void onError(Status status) {

    }


    /**
     * Handles both request codes independently: a city result fills etClinicCity, and a camera
     * result turns the captured photo into the stored upload path; cancelled results change
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_SELECT_CITY_STATE) {

            if (resultCode == RESULT_OK) {

                // Only the place name is kept, for example just a city's name without its state or
                // country.
                Place place = PlaceAutocomplete.getPlace(this, data);
                    etClinicCity.setText(place.getName().toString());

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                this.onError(status);

            }

        }

        // A cancelled capture leaves pref's stored path as it was.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Log.e("REQUEST_IMAGE_CAPTURE", "entered");
            try {
                // The full-size photo is read back from the file the camera wrote through
                // photoURI, which onSaveInstanceState keeps if the screen is recreated.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoURI);

                // The bitmap is saved again through MediaStore, and that copy's filesystem path,
                // not the FileProvider file, becomes the upload path.
                Uri tempUri = getImageUri(getApplicationContext(), bitmap);

                File finalFile = new File(getRealPathFromURI(tempUri));
                Log.e("Final File ", " " + finalFile.toString());

                Toast.makeText(this, "" + finalFile.toString(), Toast.LENGTH_SHORT).show();

                mFilePath = finalFile.toString();
                // A non-empty stored path is what onClick and fnSubmitData test as "photo
                // captured", and getByteData uploads the file at this path.
                pref.setImagePath(mFilePath);

                img_capture.setImageBitmap(bitmap);

            } catch (IOException e1) {

                e1.printStackTrace();

            }

        }

        // Passing the result on lets the base class deliver results meant for fragments.
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * The autocomplete adapter can only query places while it holds a connected client;
     * onConnectionSuspended removes it again.
     */
    @Override
    public void onConnected(Bundle bundle) {

        mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);

    }

    /**
     * The error code is read and discarded, so a failed connection has no visible effect.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        connectionResult.getErrorCode();
    }

    @Override
    public void onConnectionSuspended(int i) {
        mPlaceArrayAdapter.setGoogleApiClient(null);
    }

    /**
     * Dispatches by comparing the clicked view with each stored widget; the four time buttons only
     * differ in the shift code they set before the shared picker opens.
     */
    @Override
    public void onClick(View v) {

        if (v == btnEnquiry) {

            strSubmitType = "enquiry";
            // Enquiry checks for a photo before showing the progress dialog; demo goes straight to
            // fnSubmitData, which performs the same photo check later and dismisses the dialog if
            // it fails.
            if("".equals(pref.getImagePath()))
            {
              showSnackBar("Capture Photo");

            }
            else
            {
                progressDialog.show();
                fnSubmitData();

            }


        } else if (v == btnDemo) {

            strSubmitType = "demo";

            progressDialog.show();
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

    /**
     * Looks up the DATA column, the file path, for a MediaStore Uri and returns the first row;
     * managedQuery ties the cursor's lifetime to this activity.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * insertImage writes the bitmap into the shared image store with the title "Title" and returns
     * a content Uri string, which is parsed back into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Both the doctor's mobile and the clinic contact must be ten digits starting with 7, 8 or 9;
     * only the mobile then goes through the repeated-digit check; the outcome is shown by toasts
     * or by opening LoginActivity, and the method returns true on every path.
     */
    public boolean mobileValidation() {
        Log.d("check1", "7");
        String mobileno = etMob.getText().toString().trim();
        String contactNo = etClinicContactNo.getText().toString().trim();
        // Example: 9876543210 matches; 987654321 (nine digits) or 6876543210 (starts with 6) do
        // not.
        String rex1 = "^[7-9][0-9]{9}$";
        Log.e("Mobile number is", " " + mobileno);

        int[] myintarray = new int[10];
        if (mobileno.matches(rex1) && contactNo.matches(rex1)) {

            Log.e("Value match"," start with 7,8,9");

            // The regex guarantees exactly ten digits, so the loop fills all ten slots of the
            // array.
            for (int i = 0; i < mobileno.length(); i++) {
                int j = Character.digit(mobileno.charAt(i), 10);
                myintarray[i] = j;
            }

            // counts consecutive repeated digits
            int count = 0;
            for (int k = 0; k < myintarray.length; k++) {


                try {

                    // At k = 0 the index k - 1 is -1, which throws; the empty catch skips that
                    // first step, so comparisons start at the pair of digits 0 and 1.
                    if (myintarray[k] == myintarray[k - 1]) {
                        count++;
                    } else if (count < 4) {

                        // A change of digit resets the run until five equal digits were seen,
                        // as in checkmobile. Example: 9999912345 keeps count 4 and is refused.
                        count = 0;
                    }

                } catch (Exception e) {

                }

            }


            // Once count reaches 4 it is never reset, so any run of five equal digits anywhere
            // fails, while 7111123456, with four 1s, ends at count 0 and passes.
            if (count < 4) {

                if (!TextUtils.isEmpty(etMob.getText().toString()) && !TextUtils.isEmpty(etClinicContactNo.getText().toString())) {
                    startActivity(new Intent(this, LoginActivity.class));
                    Toast.makeText(this, "You data has been updated", Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(this, "Enter valid mobile number", Toast.LENGTH_SHORT).show();
                }

            } else {

                Toast.makeText(getApplicationContext(), "Enter valid mobile number", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Enter valid mobile number", Toast.LENGTH_LONG).show();
        }

        // Callers cannot learn the validation result from the return value.
        return true;
    }

//    demo video features

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        int id = item.getItemId();

        switch (id) {
            // The demovideo menu item opens the full-screen video dialog; other items fall through
            // to the base class.
            case R.id.demovideo:

                showAlertOfDemoVideos();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }


    }

    /**
     * Adds a new AdFragment into rl_main under the tag "AdFragment" each time onCreate runs.
     */
    private void openAdFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        AdFragment fragment = new AdFragment();
        fragmentTransaction.add(R.id.rl_main, fragment, "AdFragment");
        fragmentTransaction.commit();
    }

    /**
     * Shows a full-screen, title-less dialog whose VideoView streams VIDEO_URL right after the
     * dialog appears; the close button only dismisses the dialog.
     */
    private void showAlertOfDemoVideos() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature is called before setContentView, the order Dialog requires for
        // window features.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.alert_video_view);
            dialog.show();

            //        video code start

            mVideoView = (VideoView) dialog.findViewById(R.id.vid123);
            ImageButton close = (ImageButton) dialog.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            lp.copyFrom(dialog.getWindow().getAttributes());
            dialog.getWindow().setAttributes(lp);

            //        video code end

            getWindow().setFormat(PixelFormat.TRANSLUCENT);

            Log.v("Video-URI", "" + VIDEO_URL);
            // setVideoPath then start begins streaming at once; playback stops when the dialog and
            // its view go away.
            mVideoView.setVideoPath(VIDEO_URL);
            mVideoView.start();


    }

    /**
     * Single-number version of the mobileValidation rules: returns true only when the number is
     * ten digits starting with 7, 8 or 9 and has no run of five equal digits, for example
     * 9999912345 gives count 4 and returns false.
     */
    public boolean checkmobile(String mobileno) {
        String rex1 = "^[7-9][0-9]{9}$";
        boolean valid=false;
        Log.e("mobile number is", " "+mobileno);
        int[] myintarray = new int[10];
        if (mobileno.matches(rex1)) {

            Log.e("value match"," start with 7,8,9");
            for (int i = 0; i < mobileno.length(); i++) {
                int j = Character.digit(mobileno.charAt(i), 10);
                myintarray[i] = j;

            }
            int count = 0;
            for (int k = 0; k < myintarray.length; k++) {


                try {

                    // The first pass compares index 0 with -1 and throws; the catch logs it and
                    // the loop continues from k = 1.
                    if (myintarray[k] == myintarray[k - 1]) {
                        count++;
                    } else if (count < 4) {
                        count = 0;
                    }
                } catch (Exception ex) {
                    showLog("array exception "+ex.toString());
                }

            }
            if (count < 4) {
                valid = true;
            }
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * Opens a 12-hour time picker preset to the current time; on confirm the chosen value is
     * written into the shift field selected by intShiftTimeType and its button icon turns green.
     */
    private void openTimePicker() {

        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // Values are stored as unpadded 24-hour text: 2:30 PM becomes "14:30" and
                        // 9:05 AM becomes "9:5"; the lenient HH:mm parser in isValidateData still
                        // reads "9:5" as 09:05.
                        if (intShiftTimeType == 1) {
                            strShift1From = hourOfDay + ":" + minute;
                            tvShift1From.setText(strShift1From);
                            btnShift1From.setImageDrawable(getResources().getDrawable(R.drawable.ic_access_time_green_800_36dp));
                        } else if (intShiftTimeType == 2) {
                            strShift1To = hourOfDay + ":" + minute;
                            tvShift1To.setText(strShift1To);
                            btnShift1To.setImageDrawable(getResources().getDrawable(R.drawable.ic_access_time_green_800_36dp));
                        } else if (intShiftTimeType == 3) {
                            strShift2From = hourOfDay + ":" + minute;
                            tvShift2From.setText(strShift2From);
                            btnShift2From.setImageDrawable(getResources().getDrawable(R.drawable.ic_access_time_green_800_36dp));
                        } else if (intShiftTimeType == 4) {
                            strShift2To = hourOfDay + ":" + minute;
                            tvShift2To.setText(strShift2To);
                            btnShift2To.setImageDrawable(getResources().getDrawable(R.drawable.ic_access_time_green_800_36dp));
                        }

                    }
                }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    /**
     * Returns true only when the tracker can get a location and neither coordinate is zero; strLat
     * and strLong are updated even when a zero fails the check.
     */
    private boolean fnGetGPSLocation(){

        boolean isGPSAvailable = false;
        if (gpsTracker.canGetLocation()) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();

            showLog("lat : " + latitude + ",long : " + longitude);

            strLat = String.valueOf(latitude);
            strLong = String.valueOf(longitude);

            // A zero coordinate is treated as no fix, so the coordinates are not stored and
            // submission stops with "Unable to fetch location".
            if (latitude == 0.00000 || longitude == 0.00000) {
                showLog("unable to fetch location");
            } else {
                mPrefManager.setGPSLat(strLat);
                mPrefManager.setGPSLong(strLong);
                isGPSAvailable = true;
            }

        } else {
            // Without location access the tracker shows its settings prompt, and fnSubmitData then
            // reports that no location was found.
            gpsTracker.showSettingsAlert();
        }

        return isGPSAvailable;
    }

    /**
     * Returns one of four codes read by fnSubmitData: "ok", "entries" (short fields), "time"
     * (shift 1 does not end after it starts) or "required time" (missing or unparsable times).
     */
    private String isValidateData(){

        String strResult = "";
        String strTimeFormat = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(strTimeFormat);

        if ((strShift1From == null && strShift1To == null && strShift2From == null && strShift2To == null) && TextUtils.isEmpty(etClinicName.getText())) {
            strResult = "entries";
        }else{

            // Only shift 1's start and end are checked for null; shift 2 is parsed too, so an
            // unparsable shift-2 value also yields "required time".
            if ((strShift1From != null && strShift1To != null)) {

                try {

                    // Timings verifications
                    Date d1 = sdf.parse(strShift1From);
                    Date d2 = sdf.parse(strShift1To);
                    Date d3 = sdf.parse(strShift2From);
                    Date d4 = sdf.parse(strShift2To);

                    // elapsed2 and elapsed3 are only logged; only shift 1 must run forward.
                    // Example: 9:0 to 13:30 gives elapsed1 = 16200000 ms, while the unpicked
                    // defaults 00:00 to 00:00 give 0 and return "time".
                    long elapsed1 = d2.getTime() - d1.getTime();
                    long elapsed2 = d4.getTime() - d3.getTime();
                    long elapsed3 = d3.getTime() - d2.getTime();

                    showLog("time elapsed 1,2,3 : " + elapsed1 + elapsed2 + elapsed3);

                    if(elapsed1 > 0){
                        showLog("correct time condition");
                        // A valid time order returns "entries" when any field is too short:
                        // name and address at least 5 characters, meet-with and city at least 4,
                        // clinic contact at least 10.
                        if(etName.getText().toString().length() >= 5 && etClinicAddress.getText().toString().length() >= 5 && etMeetWith.getText().toString().length() >= 4 && etClinicContactNo.getText().toString().length() >=10 && etClinicCity.getText().toString().length() >=4){
                            showLog("correct form entries");
                            strResult = "ok";
                        }else{
                            strResult = "entries";
                        }
                    }else{
                        // A shift-1 end equal to or before its start is rejected before any field
                        // lengths are looked at.
                        strResult = "time";
                    }

                } catch (ParseException pe) {
                    pe.printStackTrace();
                    // A parse failure in any of the four times maps to the same code as a missing
                    // time.
                    strResult = "required time";
                }


            } else {

                strResult = "required time";
            }

        }

        return strResult;
    }

    /**
     * Returns true when the selection splits into fewer than four comma-separated items, so at
     * most three categories are allowed.
     */
    private boolean isValidCategory() {

        boolean isValidCategory = false;

        // "A,B,C" gives 3 items and passes, "A,B,C,D" gives 4 and fails; an empty string still
        // splits into one element, so an empty selection passes this check.
        String[] categories = spCategory.getSelectedItemsAsString().split(",");
        showLog("category length : " + categories.length);
        if(categories.length < 4 ){
            isValidCategory = true;
            showLog("correct category condition");
        }

        return isValidCategory;
    }

    /**
     * Rejects an empty selection and stores the value to send in strHoliday, which getParams reads
     * later, so this must run before the request is queued.
     */
    private boolean isValidHoliday(){

        boolean isValidHoliday = true;

        strHoliday = spHoliday.getSelectedItemsAsString();

        if(!strHoliday.isEmpty()) {
            // A substring test: "Monday,No holiday" contains "No holiday" and is replaced by just
            // "No holiday".
            if (strHoliday.contains("No holiday")) {
                strHoliday = "No holiday";
                showLog("changed to no holiday : " + strHoliday);
            }else {
                strHoliday = spHoliday.getSelectedItemsAsString();
                showLog("normal holiday : " + strHoliday);
            }
        }else {
            isValidHoliday = false;
        }

        return isValidHoliday;
    }

    /**
     * Runs the checks in fixed order, dismissing the progress dialog and showing one message at
     * the first failure; only when all pass are both buttons disabled and the multipart upload
     * queued.
     */
    private void fnSubmitData(){

        // Location comes first, so a missing fix is reported even when the form has other
        // problems.
        if (fnGetGPSLocation()) {

            // isValidateData is evaluated afresh for each of the three tests; nothing changes
            // between calls, so each returns the same code.
            if (!isValidateData().equalsIgnoreCase("time")) {

                if (!isValidateData().equalsIgnoreCase("required time")) {

                    if (!isValidateData().equalsIgnoreCase("entries")) {

                        if (isValidCategory()) {

                            if (isValidHoliday()) {

                                // The photo is checked again here because the demo button reaches
                                // this method without the earlier check in onClick.
                                if(!"".equals(pref.getImagePath())){

                                    // Disabling both buttons blocks a second upload while this one
                                    // runs; only reply codes 100, 101 and 102, a malformed reply
                                    // or a network error enable them again.
                                    btnEnquiry.setEnabled(false);
                                    btnDemo.setEnabled(false);
                                    // The endpoint is a fixed path under the server address held
                                    // by AppController.
                                    String URL_TRANSACTION = AppController.strServerUrl + "pqm/pqm_lite/emp_transaction.php";
                                    VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, URL_TRANSACTION, new com.android.volley.Response.Listener<NetworkResponse>() {
                                        @Override
                                        public void onResponse(NetworkResponse response) {
                                            progressDialog.dismiss();

                                            // The stored path is cleared before the JSON is read;
                                            // the uploaded photo's path is kept for the
                                            // fnDeleteFile call for code 100.
                                            final String strUploadedImagePath = pref.getImagePath();
                                            pref.setImagePath("");
                                            // The body is decoded with the platform's default
                                            // charset before JSON parsing.
                                            String resultResponse = new String(response.data);
                                            // Clearing the static holiday list here means a later
                                            // refill in findViews starts from empty.
                                            listHoliday.clear();
                                            showLog("Response of update" + resultResponse);
                                            try {

                                                // The reply must be a JSON array; every object in it
                                                // is handled in turn, and a missing error_code or
                                                // message throws into the catch below.
                                                JSONArray jsonArray = new JSONArray(resultResponse);

                                                for (int i = 0; i < jsonArray.length(); i++) {

                                                    final JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                    int error_code = jsonObject.getInt("error_code");
                                                    showLog("error_code : "+error_code);

                                                    String message_response = jsonObject.getString("message");

                                                    // Code 100 is success: the uploaded photo file is
                                                    // deleted using the path saved before clearing, then
                                                    // the result is shown according to strSubmitType.
                                                    if (error_code==100) {

                                                        try {

                                                            fnDeleteFile(strUploadedImagePath);

                                                        }catch(Exception e) {
                                                            Log.e("PQMActivity","Delete photo exception");
                                                        }
                                                        // For a demo, the reply also has to carry clinic_id,
                                                        // user_name and password, or getString throws into
                                                        // the JSON catch.
                                                        if (strSubmitType.equals("demo")) {

                                                            String clinic_id = jsonObject.getString("clinic_id");
                                                            String user_name = jsonObject.getString("user_name");
                                                            String password = jsonObject.getString("password");

                                                            showAlertOfClinicIdGeneration(clinic_id, user_name, password);

                                                        } else if (strSubmitType.equals("enquiry")) {

                                                            showSnackBarLong("Enquiry submitted");
                                                        }

                                                        btnEnquiry.setEnabled(true);
                                                        btnDemo.setEnabled(true);

                                                    }else if(error_code==101){
                                                        btnEnquiry.setEnabled(true);
                                                        btnDemo.setEnabled(true);
                                                       showSnackBar(message_response);

                                                    }else if(error_code==102){
                                                        btnEnquiry.setEnabled(true);
                                                        btnDemo.setEnabled(true);
                                                        AlertDialog.Builder alert = new AlertDialog.Builder(
                                                                PQMActivity.this);

                                                        alert.setMessage("Seems like same record has been uploaded before. It may or may not be considerable depending on administrator.");
                                                        alert.setPositiveButton("OK",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                    }
                                                                });
                                                        alert.show();

                                                    }

                                                }

                                            } catch (JSONException e) {
                                                // A malformed reply re-enables the buttons, but the
                                                // stored image path was already cleared above, so a
                                                // new photo is needed before the enquiry button
                                                // submits again.
                                                btnEnquiry.setEnabled(true);
                                                btnDemo.setEnabled(true);
                                                e.printStackTrace();
                                                showSnackBar("Data not updated, try again");
                                            }
                                        }
                                    }, new com.android.volley.Response.ErrorListener() {
                                        // Network failures re-enable the buttons and clear the
                                        // stored path without deleting the file, so a fresh
                                        // capture is required.
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {

                                            progressDialog.dismiss();
                                            btnEnquiry.setEnabled(true);
                                            btnDemo.setEnabled(true);
                                            pref.setImagePath("");

                                            Log.e("error response", "Some error occurred!!" + volleyError);
                                            showSnackBar("Data not updated, try again");
                                        }
                                    }) {

                                        // Builds the form fields from the widgets and fields as
                                        // they are when Volley builds the request body, including
                                        // strHoliday from the last isValidHoliday call and the
                                        // unpadded shift times.
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("mode", "update");
                                            params.put("submit_type", strSubmitType);
                                            params.put("gps_coordinate_longittute", strLong);
                                            params.put("gps_coordinate_latitude", strLat);
                                            params.put("dr_name", etName.getText().toString());
                                            params.put("dr_mobile", etMob.getText().toString());
                                            params.put("clinic_contact", etClinicContactNo.getText().toString());
                                            params.put("clinic_address", etClinicAddress.getText().toString());
                                            params.put("emp_sign_in", mPrefManager.getLoginTime());
                                            params.put("meeting_with", etMeetWith.getText().toString());
                                            params.put("shift1_start_time", strShift1From);
                                            params.put("shift1_stop_time", strShift1To);
                                            params.put("shift2_start_time", strShift2From);
                                            params.put("shift2_stop_time", strShift2To);
                                            params.put("clinic_city", etClinicCity.getText().toString());
                                            params.put("category_name", spCategory.getSelectedItemsAsString());
                                            params.put("emp_user_name", mPrefManager.getUserName());
                                            params.put("product_type", LoginActivity.strProductType);
                                            params.put("clinic_name", etClinicName.getText().toString());
                                            params.put("holiday", strHoliday);
                                            Log.d("params for update", params.toString());
                                            return params;
                                        }

                                        // The image part is named "img" and uses the full stored
                                        // path as its file name; the path is read when the body is
                                        // built, before onResponse clears it.
                                        @Override
                                        protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                                            Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                                            params.put("img", new VolleyMultipartRequest.DataPart(pref.getImagePath(), AppHelper.getFileDataFromString(pref.getImagePath())));
                                            Log.e("Params Image ", pref.getImagePath());
                                            return params;
                                        }
                                    };

                                    // Caching is turned off before the request goes to the
                                    // app's one request queue.
                                    multipartRequest.setShouldCache(false);
                                    AppController.getInstance().addToRequestQueue(multipartRequest, "update");

                                }else{
                                    progressDialog.dismiss();
                                    showSnackBar("Capture Photo");


                                }
                            } else {
                                progressDialog.dismiss();
                                showSnackBar("Check holiday off");
                            }

                        } else {
                            progressDialog.dismiss();
                            showSnackBar("You cannot select more than 3 categories");
                        }

                    } else {
                        progressDialog.dismiss();
                        showSnackBar("Timings and clinic name should be proper");
                    }

                } else {
                    progressDialog.dismiss();
                    showSnackBar("Timings required");
                }

            } else {
                progressDialog.dismiss();
                showSnackBar("Enter proper timings");
            }

        }else{
            progressDialog.dismiss();
            showSnackBar("Unable to fetch location");

        }


    }

    // Deletes the captured photo file
    private void fnDeleteFile(String strImagePath) {
        // A path with no existing file is ignored.
        File f = new File(strImagePath);
        if (f.exists()) {
            try {
                // The canonical path resolves any symbolic links before deleting.
                f.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the file still exists, Context.deleteFile removes a file with the same name from
            // the app's private files directory.
            if (f.exists()) {
                deleteFile(f.getName());
            }

        }
    }

    /**
     * Shows the demo clinic's id, user name and password in a dialog that cannot be dismissed by
     * back or an outside tap; Okay opens LoginActivity.
     */
    private void showAlertOfClinicIdGeneration(String clinic_id, String user_name, String password){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Setting Dialog Message and Title
        alertDialogBuilder.setMessage("\nClinic Id : "+clinic_id+"\nUsername : "+user_name+"\nPassword : "+password).setTitle("Notice").setIcon(android.R.drawable.ic_menu_info_details).setCancelable(false);

        // Setting Positive Button
        alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

            // This screen is not finished here, so it stays below LoginActivity in the back stack.
            public void onClick(DialogInterface arg0, int arg1) {
                startActivity(new Intent(PQMActivity.this, LoginActivity.class));
                Toast.makeText(PQMActivity.this, "You data has been updated", Toast.LENGTH_LONG).show();
            }
        });


        // Showing Alert Message
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * All debug output from this screen uses the "PQMActivity" tag.
     */
    public void showLog(String strMsg){
        Log.d("PQMActivity", strMsg);
    }

    /**
     * Both snackbar helpers anchor to the rl_main view, so they work only after findViews has set
     * view.
     */
    public void showSnackBar(String strMsg) {
        Snackbar snackbar = Snackbar
                .make(view, strMsg, Snackbar.LENGTH_SHORT);

        snackbar.show();
    }

    public void showSnackBarLong(String strMsg) {
        Snackbar snackbar = Snackbar
                .make(view, strMsg, Snackbar.LENGTH_LONG);

        snackbar.show();
    }

    /**
     * Turns a tapped autocomplete suggestion into a details request for its place id, using
     * mGoogleApiClient; the result goes to mUpdatePlaceDetailsCallback.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            /*
             Retrieve the place ID of the selected item from the Adapter.
             The adapter stores each Place suggestion in a PlaceAutocomplete object from which we
             read the place ID.
              */

            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);

            // The place id is converted to a String before being passed to getPlaceById.
            final String placeId = String.valueOf(item.placeId);

            Log.i(LOG_TAG, "Selected: " + item.description);
            /*
             Issue a request to the Places Geo Data API to retrieve a Place object with additional details about the place.
              */
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId);
            // The callback runs asynchronously once the details request completes.
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
            Log.i(LOG_TAG, "Fetching details for ID: " + item.placeId);

        }
    };


    /**
     * Declared after the listener that logs with it, which is fine because the listener reads it
     * only when a click happens, long after all field initializers have run.
     */
    private String LOG_TAG="FORM FRAGMENT";

    /**
     * On failure it logs the status and stops; on success it shows the result's attributions,
     * rendered as HTML, in mAttTextView.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {

            // A failed status ends processing before anything in the buffer is read.
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                Log.e(LOG_TAG, "Place query did not complete. Error: " + places.getStatus().toString());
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

    /**
     * Runs when the city picker or camera returns, reopening the city picker and emptying the
     * static holiday list.
     */
    @Override
    protected void onResume() {
        // Without this reset, the touch handler on etClinicCity would never open the picker again
        // after its first use.
        Places_Clicked = false;
        listHoliday.clear();
        super.onResume();
    }

    /**
     * Back does not leave the screen by itself: it offers a LOGOUT action for the snackbar's long
     * duration, and only tapping it clears the holiday list and finishes the activity.
     */
    @Override
    public void onBackPressed(){
        Snackbar snackbar = Snackbar
                .make(view, "Do you want to log out.?", Snackbar.LENGTH_LONG)
                .setAction("LOGOUT", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listHoliday.clear();
                        finish();
                    }
                });

        snackbar.show();
    }
}
