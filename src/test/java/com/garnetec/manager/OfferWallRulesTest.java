package com.garnetec.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.kk.j.entity.AdItem;
import com.kk.j.entity.OfferWallEvent;
import com.kk.j.entity.Point;
import com.kk.offerwall.other.AppSession;
import com.kk.offerwall.other.BackgroundWork;
import com.kk.offerwall.other.ConfigFlags;
import com.kk.offerwall.other.ImageLoader;
import com.kk.offerwall.other.Packet;
import com.kk.offerwall.other.ResultCode;
import com.kk.offerwall.other.SharedPrefsStorage;
import com.kk.offerwall.other.TaskRunner;
import com.kk.offerwall.other.WorkerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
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

	/** An entity with a constant, as stored classes may have. */
	public static class Saved {
		public static final String KIND = "saved";
		public String name;
	}

	@Test
	public void storageKeepsAnEntityWhoseStaticOrRenamedFieldCannotBeSet() {
		Saved saved = new Saved();
		saved.name = "a";
		SharedPrefsStorage store = new SharedPrefsStorage();
		store.save(app, "saved", Arrays.asList(saved));
		app.getSharedPreferences("renamed", 0).edit().putString("name:1", "b").putString("oldName:1", "x").commit();
		List<Saved> loaded = store.load(app, "saved", Saved.class);
		loaded.addAll(store.load(app, "renamed", Saved.class));
		assertEquals(2, loaded.size());
		assertEquals("a", loaded.get(0).name);
		assertEquals("b", loaded.get(1).name);
	}

	@Test
	public void progressSentByATaskReachesOnProgress() throws Exception {
		final List<String> seen = new ArrayList<String>();
		new TaskRunner() {
			public Object doInBackground(Object... params) {
				sendMessage("50%");
				return null;
			}

			public void onProgress(Object... msg) {
				seen.add("progress " + msg[0]);
			}

			public void onCancelled(Object... msg) {
				seen.add("cancelled " + msg[0]);
			}
		}.runTask(null);
		waitFor(BackgroundWork::isOver);
		assertEquals(Arrays.asList("progress 50%"), seen);
	}

	@Test
	public void anIdleWorkerEndsWhenCancelledBeforeItWaits() throws Exception {
		final List<Integer> states = new ArrayList<Integer>();
		WorkerThread worker = new WorkerThread((thread, state) -> states.add(state)) {
		};
		synchronized (worker) {
			worker.start();
			// it has found no work and is about to wait
			while (worker.getState() != Thread.State.BLOCKED) {
				Thread.sleep(1);
			}
			worker.cancel();
		}
		worker.join(5000);
		assertFalse(worker.isAlive());
		assertEquals(Arrays.asList(11), states);
	}

	@Test
	public void anImageWhoseDownloadBreaksIsNotCached() throws Exception {
		final byte[] image = new byte[1000];
		Arrays.fill(image, (byte) 7);
		try (final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			// the first download breaks after 100 bytes, the second is whole
			new Thread(() -> {
				try {
					for (int i = 0; i < 2; i++) {
						Socket s = server.accept();
						s.getInputStream().read(new byte[4096]);
						OutputStream out = s.getOutputStream();
						out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + image.length + "\r\n\r\n").getBytes());
						out.write(image, 0, i == 0 ? 100 : image.length);
						out.flush();
						if (i == 0) {
							Thread.sleep(200);
							s.setSoLinger(true, 0);
						}
						s.close();
					}
				} catch (Exception closed) {
				}
			}).start();
			String url = "http://127.0.0.1:" + server.getLocalPort() + "/icon.png";
			ImageLoader.getInstance().init(app, "renlara.offerwall/cache");
			assertNull(ImageLoader.getInstance().loadBitmap(url, false));
			ImageLoader.getInstance().loadBitmap(url, false);
			File cached = new File(app.getCacheDir(), "renlara.offerwall/cache/" + url.hashCode());
			assertArrayEquals(image, Files.readAllBytes(cached.toPath()));
		}
	}
}
