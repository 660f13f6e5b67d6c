package bms.salesemployeemiscos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.VideoView;

import bms.salesemployeemiscos.helper.PrefManager;
import companyserver.CompanyServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

public class PQMActivityTest extends AppTestBase {

    /** Opens the PQM form and types the doctor and the clinic. */
    private Activity typeClinic() {
        Activity pqm = signIn(0);
        type(pqm, R.id.etName, "Anita Rao");
        type(pqm, R.id.etMob, "9876543210");
        type(pqm, R.id.etClinicName, "Rao Clinic");
        type(pqm, R.id.etClinicContactNo, "8765432109");
        type(pqm, R.id.etMeetWith, "Anita");
        type(pqm, R.id.etClinicAddress, "12 MG Road");
        type(pqm, R.id.etClinicCity, "Pune");
        return pqm;
    }

    /** Fills the PQM form as the employee does: doctor, clinic, one shift, two categories, a holiday. */
    private Activity fillForm() {
        Activity pqm = typeClinic();
        pickTime(pqm, R.id.btnShift1From, 9, 30);
        pickTime(pqm, R.id.btnShift1To, 13, 0);
        // Categories 0 and 1 and holiday 6; the enquiry test shows these arrive as "General
        // Physician,Dentist" and "Sunday".
        choose(pqm, R.id.spCategory, 0, 1);
        choose(pqm, R.id.spHoliday, 6);
        return pqm;
    }

    @Test
    public void enquiryPostsTheFormWithItsPhotoAndLocation() throws Exception {
        Activity pqm = fillForm();
        takePhoto(pqm);
        String photo = new PrefManager(pqm).getImagePath();
        // Read before the click because after a successful enquiry the photo file no longer
        // exists, as the last assertion checks.
        byte[] photoBytes = Files.readAllBytes(Paths.get(photo));

        click(pqm, R.id.btn_enquiry);
        waitFor(() -> shows(pqm, "Enquiry submitted"));

        CompanyServer.Record record = server.records().get(0);
        Map<String, String> fields = record.fields;
        // An enquiry posts to emp_transaction.php, one of the two paths CompanyServer answers.
        assertEquals("/pqm/pqm_lite/emp_transaction.php", record.path);
        assertEquals("enquiry", fields.get("submit_type"));
        assertEquals("PQM", fields.get("product_type"));
        assertEquals("ravi", fields.get("emp_user_name"));
        assertEquals("Anita Rao", fields.get("dr_name"));
        // Minutes are not zero-padded: 9:30 arrives as "9:30", but 13:00 arrives as "13:0".
        assertEquals("9:30", fields.get("shift1_start_time"));
        assertEquals("13:0", fields.get("shift1_stop_time"));
        assertEquals("General Physician,Dentist", fields.get("category_name"));
        assertEquals("Sunday", fields.get("holiday"));
        // The keys are compared exactly as spelled, "gps_coordinate_longittute" included.
        assertEquals("18.5204", fields.get("gps_coordinate_latitude"));
        assertEquals("73.8567", fields.get("gps_coordinate_longittute"));
        // The multipart part named "img" must carry the photo file's bytes unchanged.
        assertArrayEquals(photoBytes, record.files.get("img"));
        assertTrue(photoBytes.length > 0);
        assertFalse(new File(photo).exists());
    }

    @Test
    public void demoShowsTheClinicLoginTheServerMadeAndOkayOpensSignIn() throws Exception {
        Activity pqm = fillForm();
        takePhoto(pqm);

        click(pqm, R.id.btn_demo);
        // A demo answer appears as a dialog rather than a toast, so the wait watches the latest
        // dialog's message.
        waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("Clinic Id"));

        Map<String, String> kept = server.records().get(0).fields;
        assertEquals("demo", kept.get("submit_type"));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(notice).getTitle());
        // The credentials are the ones CompanyServer generated and kept on the record. For the
        // first record it keeps, clinic_id is CL1001 and user_name is cl1001. Every line, the
        // first included, starts with a newline.
        assertEquals("\nClinic Id : " + kept.get("clinic_id") + "\nUsername : " + kept.get("user_name")
                + "\nPassword : " + kept.get("password"), shadowOf(notice).getMessage());
        // The dialog's positive button is what starts LoginActivity.
        click(notice.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(LoginActivity.class.getName(), shadowOf(pqm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoIsTakenIntoPicturesPqmThroughTheFileProviderAndShown() throws Exception {
        Activity pqm = signIn(0);
        takePhoto(pqm);

        String path = new PrefManager(pqm).getImagePath();
        assertTrue(new File(path).length() > 0);
        assertNotNull(((BitmapDrawable) ((ImageView) pqm.findViewById(R.id.img_capture)).getDrawable()).getBitmap());
        File[] taken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PQM").listFiles();
        assertEquals(1, taken.length);
        assertTrue(taken[0].getName().startsWith("PQM_UserApp@") && taken[0].length() > 0);

        // The form is recreated while the camera app is in front.
        photoFromCamera(pqm);
        PQMActivity recreated = (PQMActivity) formController.recreate().get();
        // Request code 100 with a null Intent carries no data. The recreated form must therefore
        // find the new photo through the path kept in PrefManager, which has to differ from the
        // first photo's path.
        recreated.onActivityResult(100, Activity.RESULT_OK, null);
        assertTrue(new File(new PrefManager(recreated).getImagePath()).length() > 0);
        assertFalse(path.equals(new PrefManager(recreated).getImagePath()));
    }

    @Test
    public void backAsksToLogOutAndLogoutFinishes() {
        Activity pqm = signIn(0);

        // Back does not finish the form by itself; it only asks, and only LOGOUT finishes it.
        pqm.onBackPressed();

        assertTrue(shows(pqm, "Do you want to log out.?"));
        assertFalse(pqm.isFinishing());
        click(button(pqm, "LOGOUT"));
        assertTrue(pqm.isFinishing());
    }

    @Test
    public void eachRefusalOfTheFormShowsItsOwnMessageAndPostsNothing() throws Exception {
        Activity pqm = typeClinic();

        // The refusals come in a fixed order. With no shift times, the timings message comes
        // first. With times and two categories but no holiday, the holiday message follows. With
        // holiday 7 but no photo, the photo message follows.
        click(pqm, R.id.btn_demo);
        assertTrue(shows(pqm, "Enter proper timings"));

        pickTime(pqm, R.id.btnShift1From, 10, 0);
        pickTime(pqm, R.id.btnShift1To, 18, 0);
        choose(pqm, R.id.spCategory, 0, 1);
        click(pqm, R.id.btn_demo);
        assertTrue(shows(pqm, "Check holiday off"));

        choose(pqm, R.id.spHoliday, 7);
        click(pqm, R.id.btn_demo);
        assertTrue(shows(pqm, "Capture Photo"));

        // Categories 2 and 3 added to 0 and 1 make four. The limit message shows although the
        // photo is still missing, so the category count is checked before the photo.
        choose(pqm, R.id.spCategory, 2, 3);
        click(pqm, R.id.btn_demo);
        assertTrue(shows(pqm, "You cannot select more than 3 categories"));
        // None of the refused submits reached the server.
        assertTrue(server.records().isEmpty());
    }

    @Test
    public void theSameRecordAgainGetsTheSameRecordAlert() throws Exception {
        Activity pqm = fillForm();
        takePhoto(pqm);
        click(pqm, R.id.btn_enquiry);
        waitFor(() -> shows(pqm, "Enquiry submitted"));

        // This is a new photo with the same product, doctor and clinic number. CompanyServer
        // answers error 102, which the form shows as the "Seems like same record" alert. No second
        // record is kept, and the enquiry button is enabled again.
        takePhoto(pqm);
        click(pqm, R.id.btn_enquiry);
        waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Seems like same record"));

        assertEquals(1, server.records().size());
        assertTrue(pqm.findViewById(R.id.btn_enquiry).isEnabled());
    }

    @Test
    public void adVideoPlaysInTheFormWhenItOpens() {
        Activity pqm = signIn(0);
        // Runs pending main-thread work so the ad video has its path and has started before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        VideoView ad = pqm.findViewById(R.id.rl_main).findViewById(R.id.videoViewAd);
        assertEquals("http://media.example/pqm/pqm.mp4", shadowOf(ad).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(ad).getCurrentVideoState());
    }
}
