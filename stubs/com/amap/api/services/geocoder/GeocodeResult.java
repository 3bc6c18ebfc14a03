// Stand-in for AMap search's geocode result (never produced offline).
package com.amap.api.services.geocoder;

public abstract class GeocodeResult {
}
