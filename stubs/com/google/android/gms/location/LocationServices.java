// Stand-in for Google Play services' LocationServices: only the API token added to a client.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api("LocationServices.API");
}
