/* Stand-in for the map SDK's GraphicsOverlay (line and shape layer); the app only holds it as a type. */
package com.qualatra.sdk.mapapi.map;

public class GraphicsOverlay extends Overlay {
}
