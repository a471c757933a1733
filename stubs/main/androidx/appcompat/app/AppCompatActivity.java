/*
 * Stand-in for AndroidX AppCompat's AppCompatActivity, which is served only as AARs that need
 * AppCompat's compiled theme resources. IronSourceHelper uses it only as the activity's type.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity
{
}
