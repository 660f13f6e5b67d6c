/*
 * start() brings up CompanyServer and sets AppController.strServerUrl to its address before any
 * activity exists. It then builds, through full setup, the activity named by the package's launch
 * intent, and prints its title and view tree. print walks that tree depth first, one view per
 * line, indenting two more spaces per level. Each line adds the id's resource name, TextView text
 * and hint, or a Spinner's description and selection.
 */
package bms.salesemployeemiscos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import bms.salesemployeemiscos.app.AppController;
import companyserver.CompanyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (mvn -q test -Dtest=StartApp): the company server stand-in on 127.0.0.1 with the server
 * address pointed at it, the manifest's launcher activity launched under Robolectric, and its screen
 * printed, a view a line.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CompanyServer server = new CompanyServer();
        AppController.strServerUrl = server.start();
        System.out.println("Company server stand-in: " + AppController.strServerUrl);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println(activity.getTitle() + " (" + launcher.getSimpleName() + ")");
        print(activity.findViewById(android.R.id.content), "");
        server.stop();
    }

    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        // Views without an id print only their class name; getResourceEntryName would throw for an
        // id with no resource entry.
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            line += " text=\"" + textView.getText() + "\"" + (textView.getHint() == null ? "" : " hint=\"" + textView.getHint() + "\"");
        } else if (view instanceof Spinner) {
            line += " \"" + view.getContentDescription() + "\" selected=\"" + ((Spinner) view).getSelectedItem() + "\"";
        }
        System.out.println(line);
        // A Spinner is a ViewGroup whose children are adapter views, so its selection is printed
        // above instead of walking them.
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
