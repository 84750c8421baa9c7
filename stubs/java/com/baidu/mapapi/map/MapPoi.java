// Plain stand-in for the Baidu Map SDK's MapPoi: a point of interest; this map shows none, so none is ever passed.
package com.baidu.mapapi.map;

public class MapPoi {
}
