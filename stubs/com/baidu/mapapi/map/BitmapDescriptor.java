/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map), which is not served.
 * Used as a type only (a custom location marker; the app passes null).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
