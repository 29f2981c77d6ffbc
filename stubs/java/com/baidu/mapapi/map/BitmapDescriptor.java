// Stand-in for the Baidu map SDK's marker image (the stand-in map draws each marker as a dot).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
