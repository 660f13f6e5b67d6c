// Stand-in for the Android support library's android.support.v4.app.Fragment (not served by Maven
// Central): the framework's own Fragment, which has getContext() and onCreateView.
package android.support.v4.app;

/**
 * Unlike the library's, this Fragment is a framework Fragment.
 */
public class Fragment extends android.app.Fragment {
}
