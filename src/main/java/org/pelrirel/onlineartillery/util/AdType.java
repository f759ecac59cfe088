/*
 * Lists three ad kinds: interstitial, rewarded and image interstitial.
 */
package org.pelrirel.onlineartillery.util;

public enum AdType {
    INTERSTITIAL,
    REWARDED,
    INTERSTITIAL_IMAGE
}
