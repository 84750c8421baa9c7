// Plain stand-in for the Baidu Map SDK's BitmapDescriptor: a marker's icon, which this map does not draw.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
