/*
 * Base for the ad helpers: it holds where the last ad was requested from and reports ad events in
 * an HTTP GET request.
 */
package org.pelrirel.onlineartillery.ads;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.adtoapp.AdOpenedFrom;
import org.pelrirel.onlineartillery.asyncservice.HttpService;

public abstract class AbstractAdsHelper {

    /**
     * Set by the helpers' showAd before each ad and read by track and the ad callbacks.
     */
    protected static AdOpenedFrom requestedFrom;

    protected static void track(String method, String event) {
        Map<String, String> parameters = new HashMap<String, String>(1);
        parameters.put("method", method);
        parameters.put("event", event);
        parameters.put("from", requestedFrom.id());
        HttpService.sendRequestNoResponse("GET", "trackCommercials", parameters, null);

    }
}
