// Stand-in for Baidu Map's point of interest on the map (com.baidu.mapapi.map.MapPoi). The plain map
// shows none.
package com.baidu.mapapi.map;

public class MapPoi {
}
