/*
 * Prepares a phone for each test and drives the app's screens. Before a test, a CompanyServer
 * starts and AppController.strServerUrl is pointed at the address its start returns. GPS is
 * switched on with one fix, a camera activity is registered for image capture, and
 * MediaStoreProvider takes the media store's authority; after the test the server stops. signIn
 * goes through LoginActivity and builds whatever form it started. The other helpers type, tap,
 * answer dialogs and camera requests, and run the main looper so posted work and Volley answers
 * come through.
 */
package bms.salesemployeemiscos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import bms.salesemployeemiscos.app.AppController;
import companyserver.CompanyServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The phone around the app: the company server stand-in on 127.0.0.1 behind the address setting, a
 * location fix, a camera app and the media store; and what a user does on the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected CompanyServer server;
    protected Application app;
    /** The form that signIn opened last, to recreate it as the system does. */
    protected ActivityController<? extends Activity> formController;

    @Before
    public void setUpPhone() throws Exception {
        server = new CompanyServer();
        // Set before any activity is built, so requests made in the test go to this server; the
        // field is static, so every test sets it again.
        AppController.strServerUrl = server.start();
        app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS alone is enough for GPSTracker.canGetLocation to return true.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        // Time-stamped now, so it counts as newer when fixes are compared by time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        ComponentName camera = new ComponentName("com.phone.camera", "com.phone.camera.Capture");
        // Registers an activity and, below, a filter for ACTION_IMAGE_CAPTURE, so an implicit
        // capture intent resolves to an app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents only match filters that declare CATEGORY_DEFAULT.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // MediaStoreProvider puts its files here, so the directory must exist before one is opened
        // for writing.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void stopServer() {
        // An @After method runs even when the test fails, so every started server is stopped.
        server.stop();
    }

    /**
     * Switches off both providers that GPSTracker.canGetLocation asks about.
     */
    protected void locationOff() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /** Signs in as ravi for the product at that place in the list, and opens the form it starts. */
    protected Activity signIn(int product) {
        // setup() runs create, start and resume, so onCreate has found the views and set the click
        // listener before any typing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUserName, "ravi");
        type(login, R.id.etPassword, "secret");
        ((Spinner) login.findViewById(R.id.spProduct)).setSelection(product);
        click(login, R.id.btn_login);
        // The form LoginActivity started; it is built with this same intent, so it gets the same
        // component and extras.
        Intent form = shadowOf(login).getNextStartedActivity();
        formController = Robolectric.buildActivity(classOf(form), form).setup();
        return formController.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // A missing class becomes AssertionError, which fails the test without putting a
            // checked exception on every caller.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Taps the view, and lets the main looper run what the tap posted. */
    protected static void click(View view) {
        view.performClick();
        // Idling the main looper runs what the tap posted, such as showing a dialog, before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Sends a lone ACTION_UP at (0,0), with no ACTION_DOWN before it, straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Taps the time button and sets that time in the picker. */
    protected static void pickTime(Activity activity, int buttonId, int hour, int minute) {
        click(activity, buttonId);
        // The tap must have shown a TimePickerDialog as the latest dialog, or this cast throws
        // ClassCastException.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        click(picker.getButton(TimePickerDialog.BUTTON_POSITIVE));
    }

    /** Taps the multiple choice spinner and checks the items at those places. */
    protected static void choose(Activity activity, int spinnerId, int... items) {
        click(activity, spinnerId);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int item : items) {
            // Positions are clicked once each, in the order given.
            shadowOf(dialog).clickOnItem(item);
        }
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    protected static void takePhoto(Activity activity) throws Exception {
        // Matched by the capture intent the form started for a result; RESULT_OK comes with no
        // data, as the picture is already at the EXTRA_OUTPUT Uri.
        shadowOf(activity).receiveResult(photoFromCamera(activity), Activity.RESULT_OK, null);
    }

    /** Taps the photo, and plays the camera app: it writes a picture to the Uri it was given. */
    protected static Intent photoFromCamera(Activity activity) throws Exception {
        click(activity, R.id.img_capture);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Takes the same start out of the plain started-activity queue, so a later
        // getNextStartedActivity doesn't return the camera intent.
        shadowOf(activity).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            // A blank 64×48 bitmap saved as JPEG at quality 90, so the form gets a decodable
            // picture.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return capture;
    }

    /** Runs the main looper until the condition holds (Volley answers on it), for 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idle and a 20 ms sleep, about 10 s; the sleep gives Volley's
        // network threads time to post their answers.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Evaluated once more after the loop, so a condition that turns true in the last round
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Whether the screen shows that text (a snackbar, for one). */
    protected static boolean shows(Activity activity, String text) {
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        // Breadth-first walk without recursion: children are appended to views, and the index loop
        // reaches them in turn.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            // contentEquals compares characters, so a styled CharSequence matches the plain
            // string.
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return true;
            }
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                    views.add(((ViewGroup) view).getChildAt(c));
                }
            }
        }
        return false;
    }

    protected static View button(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // The last match wins when several views show the text; no match throws
        // IndexOutOfBoundsException.
        return views.get(views.size() - 1);
    }

    /** The phone's media store: each inserted image is a file under Pictures, and its path its DATA. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * A file's position in this list is its row id: insert gives ids 0, 1, 2 and so on, and
         * openFile and query look files up by that id.
         */
        private final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The count is appended to the display name, e.g. a first insert named IMG becomes
            // IMG0.jpg with a Uri ending in /0; a missing name gives null0.jpg.
            files.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + files.size() + ".jpg"));
            return ContentUris.withAppendedId(uri, files.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // An id that insert never gave out throws IndexOutOfBoundsException rather than
            // FileNotFoundException.
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // One row with only the DATA column, the file's absolute path, whatever projection or
            // selection is asked for.
            cursor.addRow(new Object[] {files.get((int) ContentUris.parseId(uri)).getAbsolutePath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Reports one updated row but stores nothing.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as image/jpeg.
            return "image/jpeg";
        }
    }
}
