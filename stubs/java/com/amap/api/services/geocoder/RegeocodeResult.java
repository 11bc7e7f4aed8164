/* Stand-in for AMap search SDK (needs the AMap service): only what the app calls. */
package com.amap.api.services.geocoder;

/** Result of a reverse geocode; the app never asks for one. */
public class RegeocodeResult {
}
