/*
 * Tests of how the pay entry reads server data. PayChannel.buildChannels turns PayOption records
 * into ordered channels. PayListResponse.parseResponse reads the channel-list reply.
 * Result.pareJson reads an order reply, and its second argument, the pay type, chooses which
 * fields are read. The tenpay case builds its key the same way PayApi derives the envelope key,
 * from a digest of a random string.
 */
package cn.draritro.charge.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.draritro.charge.util.AesUtil;
import cn.draritro.charge.util.Encoder;
import cn.draritro.charge.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the pay centre reads the server by: the channel list, its order, and the order reply per pay type. */
@RunWith(RobolectricTestRunner.class)
public class PayEntryTest {

	/**
	 * Only id and view are set; every other field keeps its default.
	 */
	private static PayOption option(int id, int view) {
		PayOption option = new PayOption();
		option.id = id;
		option.view = view;
		return option;
	}

	@Test
	public void channelsShowOnlyViewOneSortedWechatFirst() {
		List<PayOption> options = new ArrayList<PayOption>();
		// Six options with view 1 come in out of order, yet only five channel types come out, so
		// at least one visible id gives no channel.
		for (int id : new int[] {7, 1, 2, 5, 8, 3}) {
			options.add(option(id, 1));
		}
		// This is the one option whose view is not 1.
		options.add(option(4, 0));
		List<ChargeType> types = new ArrayList<ChargeType>();
		for (PayChannel channel : PayChannel.buildChannels(options)) {
			types.add(channel.type);
		}
		assertEquals(Arrays.asList(ChargeType.PAY_WX, ChargeType.PAY_ALIPAY, ChargeType.PAY_UNION,
				ChargeType.PAY_YIDONG, ChargeType.PAY_DIANXIN), types);
		// An empty option list gives null, not an empty list.
		assertNull(PayChannel.buildChannels(new ArrayList<PayOption>()));
	}

	@Test
	public void listResponseNeedsPromptAndKeepsUpdateOnlyForStatusOne() {
		// A reply with a prompt and no code parses with code 0. The id, sent as the string "8",
		// comes back as int 8. An update with status 1 is kept, and file_name maps to fileName.
		PayListResponse ok = PayListResponse.parseResponse("{\"prompt\":\"tip\",\"list\":[{\"id\":\"8\",\"label\":\"hot\","
				+ "\"name\":\"wx\",\"tips\":\"t\",\"view\":1}],\"update\":{\"status\":1,\"msg\":\"m\",\"content\":\"c\","
				+ "\"url\":\"u\",\"file_name\":\"kkk_charge.apk\",\"version_name\":\"2\"}}");
		assertEquals(0, ok.code);
		assertEquals("tip", ok.prompt);
		assertEquals(8, ok.items.get(0).id);
		assertEquals("kkk_charge.apk", ok.update.fileName);

		// Without a prompt, code and msg are carried over, and items stays null even though a list
		// is present.
		PayListResponse noPrompt = PayListResponse.parseResponse("{\"code\":3,\"msg\":\"bad\",\"list\":[]}");
		assertEquals(3, noPrompt.code);
		assertEquals("bad", noPrompt.message);
		assertNull(noPrompt.items);

		// An update with status 0 is dropped to null, and empty input gives no response object at
		// all.
		assertNull(PayListResponse.parseResponse("{\"prompt\":\"\",\"update\":{\"status\":0,\"msg\":\"\"}}").update);
		assertNull(PayListResponse.parseResponse(""));
	}

	@Test
	public void orderReplyReadsTheFieldsOfItsPayType() {
		// Type 1 reads sign and content and reports code 0 even with no code field; the same type
		// without those fields gives null.
		Result alipay = Result.pareJson("{\"sign\":\"s\",\"content\":\"c\"}", 1);
		assertEquals(0, alipay.resultCode);
		assertEquals("c", alipay.content);
		assertNull(Result.pareJson("{\"code\":0}", 1));

		// Type 4 reads tn, and type 8 reads the WeChat order fields into the wx-prefixed members.
		assertEquals("tn1", Result.pareJson("{\"code\":0,\"tn\":\"tn1\"}", 4).tn);
		Result wx = Result.pareJson("{\"appid\":\"a\",\"partnerid\":\"p\",\"package\":\"Sign=WXPay\",\"prepayid\":\"w\","
				+ "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"S\"}", 8);
		assertEquals("w", wx.wxPrepayId);
		assertEquals("S", wx.wxSign);

		// The type 2 key is "k" encrypted under a key made of the md5 of rand, doubled and passed
		// through pickChars; pareJson has to rebuild that key from rand to recover "k".
		String rand = "r123";
		String key = AesUtil.encrypt("k", StringUtil.pickChars(Encoder.encode(rand) + Encoder.encode(rand)));
		Result tenpay = Result.pareJson("{\"token_id\":\"t\",\"bargainor_id\":\"b\",\"version_code\":\"1\",\"rand\":\""
				+ rand + "\",\"key\":\"" + key + "\"}", 2);
		assertEquals("k", tenpay.key);

		// A non-zero code takes the message from msg rather than data.message and skips the
		// pay-type fields such as tn; text that is not JSON gives code -1 instead of null.
		Result refused = Result.pareJson("{\"code\":1,\"data\":{\"message\":\"d\"},\"msg\":\"m\",\"tn\":\"x\"}", 3);
		assertEquals(1, refused.resultCode);
		assertEquals("m", refused.message);
		assertNull(refused.tn);
		assertEquals(-1, Result.pareJson("not json", 3).resultCode);
	}
}
