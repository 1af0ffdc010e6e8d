/*
 * Stand-in for the ad network's SDK (an ad service, not served here): an ad that its listener hears about.
 */
package com.facebook.ads;

public interface Ad {
}
