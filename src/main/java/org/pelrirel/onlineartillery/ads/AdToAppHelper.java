/*
 * Ad helper with no members of its own beyond the shared base.
 */
package org.pelrirel.onlineartillery.ads;

public class AdToAppHelper extends AbstractAdsHelper {
}
