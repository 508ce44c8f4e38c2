// Stand-in for Baidu Map's overlay base (com.baidu.mapapi.map.Overlay).
package com.baidu.mapapi.map;

public class Overlay {
}
