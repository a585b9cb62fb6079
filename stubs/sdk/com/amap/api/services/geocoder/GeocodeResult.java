// Stand-in for the Amap search SDK: forward-geocoding answer; the app only names the type.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
