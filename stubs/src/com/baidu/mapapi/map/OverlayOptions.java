// Stand-in for the Baidu map SDK's overlay options (not served by any registry here).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
