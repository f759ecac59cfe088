/*
 * Adds nothing to ShopResponse; it only gives that response its own type.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

public class ShopTacticsResponse extends ShopResponse {
}
