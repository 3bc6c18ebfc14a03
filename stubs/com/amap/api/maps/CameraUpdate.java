// Stand-in for AMap's camera move.
package com.amap.api.maps;

public class CameraUpdate {
}
