/*
 * Builds a reply envelope by hand and checks that PayApi.decryptResponse opens it: the ts digest
 * yields the key, the d field holds the AES ciphertext, and plain JSON with no envelope passes
 * through unchanged.
 */
package cn.draritro.charge.net;

import static org.junit.Assert.assertEquals;

import cn.draritro.charge.util.AesUtil;
import cn.draritro.charge.util.Encoder;
import cn.draritro.charge.util.StringUtil;

import org.junit.Test;

/** PayApi's envelope: the AES key is every third character of md5(ts) twice, 16 of them. */
public class PayApiTest {

	@Test
	public void keyFromTheTimestampOpensTheEnvelope() throws Exception {
		String ts = "1700000000";
		String md5 = Encoder.encode(ts);
		assertEquals("24920decf83f6960b80f737a28eeafc1", md5);
		String key = StringUtil.pickChars(md5 + md5);
		assertEquals(16, key.length());
		// These are the characters at indices 0, 3, 6 up to 45 of the 64-character doubled digest.
		assertEquals("22e860032ec40c39", key);

		String json = "{\"code\":0,\"prompt\":\"p\"}";
		String envelope = "{\"data\":{\"d\":\"" + AesUtil.encrypt(json, key) + "\",\"ts\":\"" + ts + "\"}}";
		assertEquals(json, PayApi.decryptResponse(envelope).trim());
		assertEquals(json, PayApi.decryptResponse(json));
	}
}
