// Part of the billing stand-in (com.android.vending.billing.StandInBillingService): the store's
// signature of a paid purchase's data, an HMAC-SHA256 with a key made once per process. The stand-in
// game server checks a purchase with verify(), so only a purchase this store reported paid in the same
// process passes; plain Java, so the server needs no Android classes.
package org.pelrirel.onlineartillery.standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StoreSignature {

	private static final byte[] KEY = new byte[32];

	static {
		new SecureRandom().nextBytes(KEY);
	}

	public static String sign(String purchaseData) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
			return Base64.getEncoder().encodeToString(mac.doFinal(purchaseData.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean verify(String purchaseData, String signature) {
		return purchaseData != null && signature != null
				&& MessageDigest.isEqual(sign(purchaseData).getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8));
	}
}
