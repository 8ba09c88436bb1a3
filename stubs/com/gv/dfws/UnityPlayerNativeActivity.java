// Stand-in for the player activity that the Unity engine generates into the app's package: a plain
// activity.
package com.gv.dfws;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
