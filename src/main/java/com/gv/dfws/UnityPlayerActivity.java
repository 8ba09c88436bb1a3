/*
 * Subclasses UnityPlayerNativeActivity unchanged, giving it this package's class name.
 */
package com.gv.dfws;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {

}
