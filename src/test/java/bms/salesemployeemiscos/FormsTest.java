/*
 * Signs in for a product through LoginActivity, fills its form and checks what reaches the
 * CompanyServer from AppTestBase. A good enquiry is known by its toast, the return to sign-in and
 * the fields of the single stored record. Refusals are known by an empty record list and no screen
 * started. Tests that post wait with waitFor, since Volley's answers come back on the main looper
 * some time later.
 */
package bms.salesemployeemiscos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.VideoView;

import bms.salesemployeemiscos.helper.PrefManager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The DQM, AVS Lite, CICO and Pathology forms, and what every form shares. */
public class FormsTest extends AppTestBase {

    /**
     * Spinner positions in LoginActivity, in the same order as its productActivities array.
     */
    private static final int PQM = 0, DQM = 1, AVS_LITE = 2, CICO = 3, PATHOLOGY = 4;

    private static void assertOpensSignIn(Activity form) {
        // getNextStartedActivity returns null when nothing started, which throws
        // NullPointerException here instead of failing an assertion.
        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    private Map<String, String> onlyRecord() {
        // Exactly one record is required, so a double post or none fails before any field is read;
        // each call checks this again.
        assertEquals(1, server.records().size());
        return server.records().get(0).fields;
    }

    /** AVS Lite and CICO share their form. */
    private Activity fillOrganisationForm(int product, String mobile, String officialNo) {
        Activity form = signIn(product);
        type(form, R.id.etName, "Anita Rao");
        type(form, R.id.etMob, mobile);
        type(form, R.id.etOrgnm, "Rao Labs");
        // The CICO test finds this number as clinic_contact.
        type(form, R.id.etOfficialNo, officialNo);
        type(form, R.id.etHNO, "12");
        type(form, R.id.etAddress, "MG Road");
        type(form, R.id.etCity, "Pune");
        return form;
    }

    private Activity fillDqmForm(String mobile) {
        Activity dqm = signIn(DQM);
        type(dqm, R.id.etName, "Anita Rao");
        type(dqm, R.id.etMob, mobile);
        type(dqm, R.id.etRESTNM, "Rao Clinic");
        type(dqm, R.id.etContactNo, "8765432109");
        type(dqm, R.id.etHNO, "12");
        type(dqm, R.id.etAddress, "MG Road");
        type(dqm, R.id.etCity, "Pune");
        // Times go through the picker dialogs, as a user sets them.
        pickTime(dqm, R.id.btnShift1From, 9, 0);
        pickTime(dqm, R.id.btnShift1To, 17, 30);
        return dqm;
    }

    @Test
    public void dqmEnquiryPostsRunsTheMobileCheckAndOpensSignIn() throws Exception {
        Activity dqm = fillDqmForm("9876543210");

        click(dqm, R.id.btn_enquiry);
        // DQM and Pathology confirm with this toast; AVS Lite and CICO use their own wording.
        waitFor(() -> "Data updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        assertOpensSignIn(dqm);
        Map<String, String> kept = onlyRecord();
        assertEquals("/pqm/pqm_lite/employee_transaction.php", server.records().get(0).path);
        assertEquals("DQM", kept.get("product_type"));
        // House number and address are joined with a comma: "12" and "MG Road" give "12,MG Road".
        assertEquals("12,MG Road", kept.get("clinic_address"));
        // Minutes are not zero-padded: 9:00 is sent as "9:0".
        assertEquals("9:0", kept.get("shift1_start_time"));
        assertEquals("17:30", kept.get("shift1_stop_time"));
        // The user name typed at sign-in, kept by LoginActivity in PrefManager.
        assertEquals("ravi", kept.get("emp_user_name"));
    }

    @Test
    public void avsLiteEnquiryPostsAndOpensSignIn() throws Exception {
        Activity avs = fillOrganisationForm(AVS_LITE, "9876543210", "8765432109");

        click(avs, R.id.btn_enquiry);
        waitFor(() -> "You data has been updated".equals(ShadowToast.getTextOfLatestToast()));

        assertOpensSignIn(avs);
        assertEquals("AVS Lite", onlyRecord().get("product_type"));
        assertEquals("Rao Labs", onlyRecord().get("clinic_name"));
    }

    @Test
    public void cicoEnquiryPostsAndOpensSignIn() throws Exception {
        Activity cico = fillOrganisationForm(CICO, "9876543210", "8765432109");

        click(cico, R.id.btn_enquiry);
        waitFor(() -> "You data has been updated".equals(ShadowToast.getTextOfLatestToast()));

        assertOpensSignIn(cico);
        assertEquals("CICO", onlyRecord().get("product_type"));
        assertEquals("8765432109", onlyRecord().get("clinic_contact"));
    }

    @Test
    public void pathologyEnquiryNeedsAHolidayThenPostsAndOpensSignIn() throws Exception {
        Activity pathology = signIn(PATHOLOGY);
        type(pathology, R.id.etName, "Anita Rao");
        type(pathology, R.id.etMeetWith, "Anita");
        type(pathology, R.id.etClinicContactNo, "8765432109");
        type(pathology, R.id.etClinicAddress, "MG Road");
        type(pathology, R.id.etClinicCity, "Pune");
        // This first tap comes with no holiday checked: the form shows the message, and the
        // one-record check below proves nothing was posted.
        click(pathology, R.id.btn_enquiry);
        assertTrue(shows(pathology, "Check holiday off"));

        // Checks the entries at positions 0 and 1; the record then holds holiday "No holiday".
        choose(pathology, R.id.spHoliday, 0, 1);
        click(pathology, R.id.btn_enquiry);
        waitFor(() -> "Data updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        assertOpensSignIn(pathology);
        // Pathology posts to emp_transaction.php, not to DQM's employee_transaction.php.
        assertEquals("/pqm/pqm_lite/emp_transaction.php", server.records().get(0).path);
        assertEquals("Pathology", onlyRecord().get("product_type"));
        assertEquals("No holiday", onlyRecord().get("holiday"));
    }

    @Test
    public void shiftTimePickersShowTheChosenTime() {
        Activity pqm = signIn(PQM);
        pickTime(pqm, R.id.btnShift1From, 9, 5);
        pickTime(pqm, R.id.btnShift1To, 13, 0);
        pickTime(pqm, R.id.btnShift2From, 16, 30);
        pickTime(pqm, R.id.btnShift2To, 20, 45);
        // Hours and minutes are unpadded, so 9:05 shows as "9:5" and 13:00 as "13:0".
        assertEquals("9:5 13:0 16:30 20:45", textOf(pqm, R.id.tvShift1From) + " " + textOf(pqm, R.id.tvShift1To)
                + " " + textOf(pqm, R.id.tvShift2From) + " " + textOf(pqm, R.id.tvShift2To));

        Activity dqm = signIn(DQM);
        pickTime(dqm, R.id.btnShift1From, 8, 15);
        pickTime(dqm, R.id.btnShift1To, 12, 0);
        assertEquals("8:15 12:0", textOf(dqm, R.id.tvShift1From) + " " + textOf(dqm, R.id.tvShift1To));
    }

    @Test
    public void everyCityFieldOpensThePlacesScreenAndTakesThePickedName() {
        // Indexed by the product constants: PQM and Pathology use etClinicCity, the other three
        // etCity.
        int[] cityFields = {R.id.etClinicCity, R.id.etCity, R.id.etCity, R.id.etCity, R.id.etClinicCity};
        for (int product = PQM; product <= PATHOLOGY; product++) {
            Activity form = signIn(product);
            // A lone ACTION_UP is enough for the field to start the place picker; no click is
            // made.
            touch(form.findViewById(cityFields[product]));

            ShadowActivity.IntentForResult places = shadowOf(form).getNextStartedActivityForResult();
            assertEquals("com.google.android.gms.location.places.ui.PICK_PLACE", places.intent.getAction());
            // The picked name comes back in the place_name extra, and the field must show it.
            shadowOf(form).receiveResult(places.intent, Activity.RESULT_OK, new Intent().putExtra("place_name", "Nashik"));
            assertEquals("Nashik", textOf(form, cityFields[product]));
        }
    }

    @Test
    public void demoVideoPlaysFullscreenAndCloses() {
        // Runs PQM to CICO only; Pathology isn't checked here.
        for (int product = PQM; product <= CICO; product++) {
            Activity form = signIn(product);
            assertTrue(shadowOf(form).clickMenuItem(R.id.demovideo));

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            VideoView video = dialog.findViewById(R.id.vid123);
            // The video path ends in .mp4, and playback has been started by the time the dialog
            // shows.
            assertTrue(shadowOf(video).getVideoPath().endsWith(".mp4"));
            assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
            // Tapping close must hide the dialog.
            click(dialog.findViewById(R.id.close));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void withLocationOffTheFormOffersTheSettingsAndPostsNothing() {
        // Called before signIn, so the form finds both providers off from the start.
        locationOff();
        Activity dqm = signIn(DQM);

        click(dqm, R.id.btn_enquiry);

        // The message and the settings prompt come instead of a post.
        assertTrue(shows(dqm, "Unable to fetch location"));
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        click(settings.getButton(AlertDialog.BUTTON_POSITIVE));
        // The positive button opens the phone's location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(dqm).getNextStartedActivity().getAction());
        assertTrue(server.records().isEmpty());
    }

    @Test
    public void aMobileNumberStartingWithFiveEqualDigitsIsRefusedBeforeAnythingIsPosted() throws Exception {
        // All three forms are built before any tap; formController ends up holding the DQM form.
        Activity[] forms = {fillOrganisationForm(AVS_LITE, "9999912345", "8765432109"),
                fillOrganisationForm(CICO, "9999912345", "8765432109"), fillDqmForm("9999912345")};
        for (Activity form : forms) {
            click(form, R.id.btn_enquiry);
            // 9999912345 starts with five 9s and is refused with this toast in each form.
            waitFor(() -> "Enter valid mobile number".equals(ShadowToast.getTextOfLatestToast()));

            assertNull(shadowOf(form).getNextStartedActivity());
            // The enquiry button stays enabled, so the user can correct the number and send again.
            assertTrue(form.findViewById(R.id.btn_enquiry).isEnabled());
            assertTrue(server.records().isEmpty());
            // Clears the toast so the next form's waitFor can't pass on this one's message.
            ShadowToast.reset();
        }
    }

    @Test
    public void aRefusalFromTheServerShowsItsMessage() throws Exception {
        Activity avs = fillOrganisationForm(AVS_LITE, "9876543210", "8765432109");
        // An empty user name in PrefManager makes the server refuse the post.
        new PrefManager(avs).setUserName("");

        click(avs, R.id.btn_enquiry);
        // The form shows the server's own message text.
        waitFor(() -> shows(avs, "emp_user_name is required"));

        // Nothing was stored, and the form stays instead of opening sign-in.
        assertTrue(server.records().isEmpty());
        assertNull(shadowOf(avs).getNextStartedActivity());
    }
}
