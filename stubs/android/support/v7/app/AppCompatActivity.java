// Stand-in for the Android support library's android.support.v7.app.AppCompatActivity (not served by
// Maven Central): a framework Activity with getSupportFragmentManager().
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
