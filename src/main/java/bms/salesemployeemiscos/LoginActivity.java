/*
 * Checks the two sign-in fields and stores the user name, password and a formatted sign-in time
 * through PrefManager. It then fills the static product type and category list and starts the form
 * class found at the spinner's position. The statics are written before startActivity, so the
 * opened form finds the values of the latest sign-in.
 */
package bms.salesemployeemiscos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import bms.salesemployeemiscos.helper.PrefManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Sign-in screen and the app's start: the user name, password and sign-in time go to PrefManager,
 * and the chosen product's enquiry form opens.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    // The product signed in for, sent by every form as product_type.
    public static String strProductType = "";
    // PQM's clinic categories.
    public static List<String> listCategory = new ArrayList<>();

    /**
     * Looked up by the spinner's selected position, so this order must match the product spinner's
     * entries: position 0 opens PQMActivity and 4 opens PathologyActivity. A position past the end
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final Class<?>[] productActivities = {
            PQMActivity.class, DQMActivity.class, AvsLiteActivity.class, CicoActivity.class, PathologyActivity.class};

    private EditText etUserName, etPassword;
    private Spinner spProduct;
    private AppCompatButton btnLogin;
    PrefManager mPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        spProduct = (Spinner) findViewById(R.id.spProduct);
        btnLogin = (AppCompatButton) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        mPrefManager = new PrefManager(this);
    }

    @Override
    public void onClick(View v) {
        String strUserName = etUserName.getText().toString().trim();
        String strPassword = etPassword.getText().toString().trim();

        // Both fields are checked after trim, so fields holding only spaces are refused; nothing
        // is stored and no form opens.
        if (TextUtils.isEmpty(strUserName) || TextUtils.isEmpty(strPassword)) {
            Toast.makeText(this, "Enter user name and password", Toast.LENGTH_SHORT).show();
            return;
        }

        mPrefManager.setUserName(strUserName);
        mPrefManager.setPassword(strPassword);
        // Formatted in the device's default time zone and locale.
        mPrefManager.setLoginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        strProductType = spProduct.getSelectedItem().toString();
        // Cleared first, so signing in again replaces the categories instead of appending them a
        // second time.
        listCategory.clear();
        listCategory.addAll(Arrays.asList(getResources().getStringArray(R.array.categories)));

        startActivity(new Intent(this, productActivities[spProduct.getSelectedItemPosition()]));
    }
}
