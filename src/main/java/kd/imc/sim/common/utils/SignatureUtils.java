/*
 * Signs request data. sign adds appKey, a nonce and a timestamp to a copy of the data, orders it
 * as sorted key=value pairs, appends appSecret and hashes the string with DigestUtils.md5. The
 * first overload generates the nonce and timestamp itself and returns them alongside the
 * signature.
 */
package kd.imc.sim.common.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SignatureUtils {
	
	public static Map<String, Object> sign(String appKey, String appSecret, Map<String, Object> signData) {
		String uuid = UUID.randomUUID().toString();
		// The nonce is a random UUID with its hyphens removed, giving 32 hex characters.
		String nonce = uuid.replaceAll("-", "");
		long timestamp = DateUtils.nowInSeconds();
		String sign = sign(appKey, appSecret, nonce, timestamp, signData);
		Map<String, Object> signInfoMap = new HashMap<String, Object>();
		signInfoMap.put("sign", sign);
		signInfoMap.put("nonce", nonce);
		signInfoMap.put("appKey", appKey);
		signInfoMap.put("timestamp", timestamp);
		return signInfoMap;
	}
	
	public static String sign(String appKey, String appSecret, String nonce, long timestamp, Map<String, Object> signData) {
		// The caller's map is copied, so it is left unchanged; the three fields put next overwrite
		// any same-named keys it held.
		Map<String, Object> newSignData = signData != null ? new HashMap<String, Object>(signData) : new HashMap<String, Object>();
		newSignData.put("appKey", appKey);
		newSignData.put("nonce", nonce);
		newSignData.put("timestamp", timestamp);
		String orderData = order(newSignData);
		return DigestUtils.md5(orderData + appSecret);
	}

	public static String order(Map<String, Object> data) {
		Set<String> keySet = data.keySet();
		String[] keyArray = keySet.toArray(new String[keySet.size()]);
		// Keys sort in case-sensitive natural String order, and "sign" and null-valued entries are
		// skipped, so {b=2, a=1, sign=x} gives "a=1&b=2".
		Arrays.sort(keyArray);
		StringBuilder stringBuilder = new StringBuilder();
		for (String k : keyArray) {
			if (k.equals("sign")) {
				continue;
			}

			if (data.get(k) != null) {
				stringBuilder.append(k).append("=").append(data.get(k)).append("&");
			}
		}
		String result = stringBuilder.toString();
		// Drops the trailing "&". An empty result makes substring throw
		// StringIndexOutOfBoundsException, though through sign the timestamp is always present.
		return result.substring(0, result.length() - 1);
	}
	
}
