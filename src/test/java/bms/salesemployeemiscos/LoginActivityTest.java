/*
 * Robolectric tests of the sign-in screen, using AppTestBase's type and click helpers. One test
 * signs in once per product and checks which form starts, LoginActivity's static fields and what
 * PrefManager stored. The other checks that a blank or whitespace-only field stops sign-in.
 */
package bms.salesemployeemiscos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import bms.salesemployeemiscos.helper.PrefManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void signInKeepsTheEmployeeAndOpensTheChosenProductsForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUserName, "ravi");
        type(login, R.id.etPassword, "secret");
        String[] products = {"PQM", "DQM", "AVS Lite", "CICO", "Pathology"};
        Class<?>[] forms = {PQMActivity.class, DQMActivity.class, AvsLiteActivity.class, CicoActivity.class, PathologyActivity.class};

        // products and forms are parallel arrays, so spinner position i must start forms[i] and
        // set strProductType to products[i]. For example, position 2 gives AvsLiteActivity and
        // "AVS Lite". getNextStartedActivity takes each started intent off the queue, so each pass
        // sees only its own.
        for (int i = 0; i < products.length; i++) {
            ((Spinner) login.findViewById(R.id.spProduct)).setSelection(i);
            click(login, R.id.btn_login);
            assertEquals(forms[i].getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            assertEquals(products[i], LoginActivity.strProductType);
        }

        PrefManager pref = new PrefManager(login);
        assertEquals("ravi", pref.getUserName());
        assertNotNull(pref.getPassword());
        // A password is stored, yet no stored preference value contains the typed text, so it is
        // not kept as plain text.
        assertFalse(login.getSharedPreferences(PrefManager.PREF_NAME, 0).getAll().toString().contains("secret"));
        assertTrue(pref.getLoginTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(Arrays.asList(login.getResources().getStringArray(R.array.categories)), LoginActivity.listCategory);
    }

    @Test
    public void anEmptyUserNameOrPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUserName, "ravi");
        click(login, R.id.btn_login);
        assertEquals("Enter user name and password", ShadowToast.getTextOfLatestToast());

        // A user name of one space counts as empty, so even with a password nothing starts and no
        // user name is stored.
        type(login, R.id.etUserName, " ");
        type(login, R.id.etPassword, "secret");
        click(login, R.id.btn_login);

        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(new PrefManager(login).getUserName());
    }
}
