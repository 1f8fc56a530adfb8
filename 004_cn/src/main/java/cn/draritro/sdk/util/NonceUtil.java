/*
 * Returns a random UUID without its dashes, which leaves 32 hex characters.
 */
package cn.draritro.sdk.util;

import java.util.UUID;

public class NonceUtil {

	public static String create() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
