// Stand-in for the Facebook SDK's CallbackManager. The login and dialog stand-ins answer their
// registered callbacks directly (no Facebook activity is started), so no result comes back here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Handles no result, unlike the SDK's.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
