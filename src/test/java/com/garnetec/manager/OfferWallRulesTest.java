package com.garnetec.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.kk.j.entity.AdItem;
import com.kk.j.entity.OfferWallEvent;
import com.kk.j.entity.Point;
import com.kk.offerwall.other.AppSession;
import com.kk.offerwall.other.ConfigFlags;
import com.kk.offerwall.other.Packet;
import com.kk.offerwall.other.ResultCode;
import com.kk.offerwall.other.SharedPrefsStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferWallRulesTest extends OfferWallTestBase {

	@Test
	public void flagsChooseGzipAndCipherAndDecodeUndoesEncode() throws Exception {
		AppSession.getInstance().init(app);
		CryptoManager crypto = CryptoManager.getInstance();
		byte[] data = "{\"points\":12}".getBytes();
		byte gzip = ConfigFlags.apply((byte) 0, 7, (byte) 1), des = ConfigFlags.apply((byte) 1, 1, (byte) 1);
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 0, 0, 0, 0 }, ConfigFlags.getFlags(gzip));
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 1, 1 }, ConfigFlags.getFlags(des));
		assertEquals(0, ConfigFlags.apply(gzip, 7, (byte) 0));
		for (byte encoding : new byte[] { 0, gzip, des, (byte) (gzip | des) }) {
			byte[] encoded = crypto.encodePayload(encoding, data);
			assertArrayEquals(data, crypto.decodePayload(encoding, encoded));
			assertEquals(encoding == 0, Arrays.equals(android.util.Base64.encode(data, 2), encoded));
		}
	}

	@Test
	public void packetHeaderCarriesVersionCommandEncodingLengthAndDevice() {
		AppSession.getInstance().init(app);
		AppSession.getInstance().setDeviceId("c42");
		Packet packet = new Packet((short) 105, (byte) 1);
		packet.setRequest(new Point());
		ByteBuffer bytes = ByteBuffer.wrap(packet.toBytes());
		int bodyLength = bytes.getInt(13);
		assertEquals(11, bytes.getShort(8));
		assertEquals(105, bytes.getShort(10));
		assertEquals((byte) 0x83, bytes.get(12));
		assertEquals("c42", new String(bytes.array(), 17, 3));
		assertEquals(8 + 2 + 2 + 1 + 4 + 3 + 15 + bodyLength, bytes.capacity());
	}

	@Test
	public void resultCodesAreDescribedByGroup() {
		assertEquals("系统错误", ResultCode.describe(ResultCode.HEADER_ERROR));
		assertEquals("系统错误", ResultCode.describe(ResultCode.USE_POINT_OPERATION_ERROR));
		assertEquals("连接服务器异常", ResultCode.describe(ResultCode.SERVER_CONNECTION_ERROR));
		assertEquals("ClientID获取错误", ResultCode.describe(ResultCode.INVALID_PLATFORM_ID));
		assertEquals("事件错误", ResultCode.describe(ResultCode.TOKEN_NOT_EXIST));
		assertEquals("积分不足", ResultCode.describe(ResultCode.POINT_LACK_ERROR));
		assertEquals("未知错误", ResultCode.describe(ResultCode.fromCode(4242)));
	}

	@Test
	public void storageKeepsTheSimpleFieldsOfEntities() {
		AppSession.getInstance().init(app);
		AdItem ad = new AdItem();
		ad.appPackageName = "com.example.ad";
		ad.autoInstall = 1;
		ad.iconBitmap = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
		OfferWallEvent event = new OfferWallEvent(4, "t");
		event.putExtra("app_id", "a1");
		SharedPrefsStorage store = new SharedPrefsStorage();
		store.save(app, "ads", Arrays.asList(ad));
		store.save(app, "events", Arrays.asList(event));
		List<AdItem> ads = store.load(app, "ads", AdItem.class);
		List<OfferWallEvent> events = store.load(app, "events", OfferWallEvent.class);
		assertEquals(Arrays.asList(ad), ads);
		assertEquals(1, ads.get(0).autoInstall);
		assertNull(ads.get(0).iconBitmap);
		assertEquals(4, events.get(0).eventType);
		assertEquals("{\"app_id\":\"a1\"}", events.get(0).extra);
		assertEquals(event.eventTime, events.get(0).eventTime);
	}
}
