/*
 * Robolectric tests that send SDK events, track data and cached logs to a loopback HTTP server on
 * a free port. The server records each request's path, raw query and body, and the tests check
 * what arrives, polling for results with await. The tests cover the fields and encryption layout
 * of sent data, keeping cached logs and retrying config requests, uploads asked for before package
 * info is set, and an entry queued while a worker finds its queue empty. Tests that change the
 * reporter host or the shared package info restore them in finally blocks.
 */
package cn.draritro.apm.albeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.datacenter.ConfigCallback;
import app.datacenter.DataCenterReporter;
import cn.draritro.apm.albeza.entity.LogModelType;
import cn.draritro.apm.albeza.entity.PackageInfo;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import device.info.DeviceInfoManager;
import device.info.LogModel;
import device.info.SdkParams;
import log.HandleLogAction;
import sender.CacheLogThread;
import sender.RealTimeSendThread;
import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AlbeZaPluginSdkTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * These are copy-on-write lists because the server thread adds entries while the test thread
	 * reads and clears them.
	 */
	private final List<String> queries = new CopyOnWriteArrayList<>();
	private final List<byte[]> bodies = new CopyOnWriteArrayList<>();

	/** A loopback server that keeps each request's query and body and answers ops.gif without options. */
	private HttpServer startServer() throws Exception {
		// Port 0 lets the system pick a free port, which the tests then read from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			bodies.add(exchange.getRequestBody().readAllBytes());
			// The path and the raw, still encoded query are kept, so callers match on prefixes and
			// decode single values with field.
			queries.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
			byte[] reply = Base64.getEncoder().encode("{}".getBytes(StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		return server;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Checks up to 300 times, 100 ms apart (about 30 seconds), then asserts the final check,
		// so a timeout fails the test.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	private static String field(String query, String name) throws Exception {
		// Searches after the first '?'. Requiring "name=" keeps "enc" from matching "encmask=...".
		// For example, "/t?cmpr=gzip&enc=r" with name "cmpr" returns "gzip", and a missing name
		// returns null.
		for (String pair : query.substring(query.indexOf('?') + 1).split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}

	/** The data SDK starts on the fuse SDK's first event; every later call may come before it. */
	private void startDataSdk() {
		DataInsideEntity entity = new DataInsideEntity(context);
		entity.pn = "sdk_init";
		entity.game_id = "1001";
		entity.channel = "3k";
		entity.package_id = "2002";
		AlbeZaPluginSdk.getInstance().postDomesticDataV2(context, entity);
	}

	@Test
	public void eventsReachTheServerWithTheirFields() throws Exception {
		SdkServer.start(18765);
		startDataSdk();
		// The data center is the server of the setting 3KWAN_SERVER_URL; here the test's own loopback server.
		String host = DataCenterReporter.getHost();
		// The reporter's host starts as the configured server URL with a trailing slash; it is
		// saved here and restored in finally.
		assertEquals(MetaDataUtil.getServerUrl(context) + "/", host);
		HttpServer server = startServer();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		DataCenterReporter.setHost(base);
		try {
			DataInsideEntity entity = new DataInsideEntity(context);
			entity.pn = "sdk_role_login";
			entity.role_id = "7";
			AlbeZaPluginSdk.getInstance().postDomesticDataV2(context, entity);
			// The role-login event is expected on /a.gif, with its event name as mpn.
			await(() -> queries.stream().anyMatch(q -> q.startsWith("/a.gif?mpn=sdk_role_login&ver=1&enc=r&encmask=")));

			// Track data goes to the caller's url, gzipped and sealed with the caller's PEM key.
			queries.clear();
			bodies.clear();
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			KeyPair keys = generator.generateKeyPair();
			String pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder().encodeToString(keys.getPublic().getEncoded())
					+ "\n-----END PUBLIC KEY-----";
			JSONObject json = new JSONObject().put("pn", "log_app_attach").put("opt_type", "10001");
			AlbeZaPluginSdk.getInstance().expandV2(context, base + "v1/fuse/track", "log_app_attach", json, pem, null);
			await(() -> !queries.isEmpty());
			String query = queries.get(0);
			assertTrue(query, query.startsWith("/v1/fuse/track?mpn=log_app_attach&ver=1&enc=r&encmask="));
			assertEquals("gzip", field(query, "cmpr"));
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			// Decrypting encmask with the RSA private key yields the AES key, which also serves as
			// the CBC IV. The IV must be 16 bytes, so the key is expected to be a 16-byte AES-128
			// key.
			byte[] key = rsa.doFinal(Base64.getMimeDecoder().decode(field(query, "encmask")));
			Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
			aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
			// The body is AES-decrypted, then gunzipped, then parsed as JSON, which undoes the
			// sender's gzip-then-encrypt order.
			byte[] zipped = aes.doFinal(bodies.get(0));
			JSONObject sent = new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(),
					StandardCharsets.UTF_8));
			// The payload is expected to hold one row, whose first data element keeps the caller's
			// opt_type.
			assertEquals("1", sent.getString("rows"));
			assertEquals("10001", sent.getJSONArray("data").getJSONObject(0).getString("opt_type"));
		} finally {
			DataCenterReporter.setHost(host);
			server.stop(0);
		}
	}

	@Test
	public void cacheKeepsLogsUntilUploadedAndConfigFailureIsRetried() throws Exception {
		SdkServer.start(18765);
		startDataSdk();
		HttpServer server = startServer();
		String host = DataCenterReporter.getHost();
		DataCenterReporter.setHost("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		File dir = new File(context.getFilesDir(), "cachetest");
		K3DataConfig config = new K3DataConfig.Builder().setContext(context)
				.setPackageInfo(new PackageInfo("cachetest", "3k", "2002", "", "", "0"))
				.setPacketDirPath(dir.getPath()).build();
		// fetched[i] is true when exactly i config requests for this package have arrived;
		// "gameid=cachetest" separates them from other traffic.
		BooleanSupplier[] fetched = new BooleanSupplier[5];
		for (int i = 0; i < 5; i++) {
			// The lambda can only capture an effectively final value, so it needs this copy of the
			// loop index.
			int count = i;
			fetched[i] = () -> queries.stream().filter(q -> q.contains("gameid=cachetest")).count() == count;
		}
		try {
			HandleLogAction action = new HandleLogAction();
			action.init(config);
			action.onLogModel(new LogModel(LogModelType.WRITE, "first"));
			action.onLogModel(new LogModel(LogModelType.FLUSH_UPLOAD, ""));
			// No upload client without the config's token: the log stays in the cache.
			File cache = new File(dir, "runlog");
			// The cache file holds the written text followed by a newline.
			assertEquals("first\n", new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));

			// A config answer without token is fetched again 10 s later, three times at most.
			await(fetched[1]);
			for (int retry = 2; retry <= 4; retry++) {
				long at = retry;
				await(() -> {
					// Each pass advances the Robolectric main looper by 10 s so that the delayed
					// retry can run, and repeats until the count reaches this retry's number.
					ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
					return queries.stream().filter(q -> q.contains("gameid=cachetest")).count() >= at;
				});
			}
			// The sleeps give background threads time to send a request around one more 10 s
			// advance; an exact count of 4 then shows that no fifth fetch was made.
			Thread.sleep(300);
			ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
			Thread.sleep(300);
			assertTrue(fetched[4].getAsBoolean());
		} finally {
			DataCenterReporter.setHost(host);
			server.stop(0);
		}
	}

	@Test
	public void uploadAskedBeforeThePackageInfoIsSetLeavesLaterUploadsWorking() throws Exception {
		File dir = new File(context.getFilesDir(), "pendingtest");
		PackageInfo info = new PackageInfo("pendingtest", "3k", "2002", "", "", "0");
		K3DataConfig config = new K3DataConfig.Builder().setContext(context).setPackageInfo(info)
				.setPacketDirPath(dir.getPath()).build();
		// The package info is process-wide, so the original is saved here and restored in finally
		// for the other tests.
		PackageInfo before = DeviceInfoManager.INSTANCE.getPackageInfo();
		DeviceInfoManager.INSTANCE.setPackageInfo(null);
		try {
			HandleLogAction action = new HandleLogAction();
			action.init(config);
			// A config reply with the upload token, as read from the data center (whose sealed token no stand-in can make).
			SdkParams token = new SdkParams();
			token.setEndpoint("https://sls.example");
			token.setProject("project");
			token.setLogStore("store");
			token.setAccessKeyId("id");
			token.setAccessKeySecret("secret");
			token.setSecurityToken("sts");
			// Reflection reaches the private configCallback so that a config result with a token
			// can be fed in directly, without a server.
			Field callback = HandleLogAction.class.getDeclaredField("configCallback");
			callback.setAccessible(true);
			((ConfigCallback) callback.get(action)).onConfigResult(true, token);
			action.onLogModel(new LogModel(LogModelType.WRITE, "first"));
			action.onLogModel(new LogModel(LogModelType.FLUSH_UPLOAD, ""));
			// Package info is set only after the flush upload, so the UPLOAD below is the first
			// request that can find it.
			DeviceInfoManager.INSTANCE.setPackageInfo(info);
			action.onLogModel(new LogModel(LogModelType.UPLOAD, ""));
			// The upload answered, the sent cache is deleted.
			File cache = new File(dir, "runlog");
			await(() -> !cache.exists());
		} finally {
			DeviceInfoManager.INSTANCE.setPackageInfo(before);
		}
	}

	/** A queue whose first empty poll has another thread queue an entry and wake the worker, as the game may just then. */
	private static class RacedQueue<T> extends ConcurrentLinkedQueue<T> {
		private final T entry;
		private Runnable wakeUp;
		/**
		 * Limits the race to the first empty poll.
		 */
		private boolean raced;
		/**
		 * It is volatile because the producer thread sets it and the test thread reads it inside
		 * await.
		 */
		private volatile boolean added;

		RacedQueue(T entry) {
			this.entry = entry;
		}

		@Override
		public T poll() {
			T polled = super.poll();
			// The producer adds the entry and wakes the worker while this poll is still about to
			// return null, which is the moment when a worker could miss both. join waits at most
			// 500 ms, so a stuck producer cannot hang the worker.
			if (polled == null && !raced) {
				raced = true;
				Thread producer = new Thread(() -> {
					add(entry);
					added = true;
					wakeUp.run();
				});
				producer.start();
				try {
					producer.join(500);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			// Returning the null taken before the producer ran makes the worker see an empty
			// queue, even though an entry is now queued.
			return polled;
		}
	}

	@Test
	public void anEntryQueuedAsAWorkerFindsItsQueueEmptyIsStillTaken() throws Exception {
		K3DataConfig config = new K3DataConfig.Builder().setContext(context)
				.setPackageInfo(new PackageInfo("racetest", "3k", "2002", "", "", "0"))
				.setPacketDirPath(new File(context.getFilesDir(), "racetest").getPath()).build();
		RacedQueue<LogModel> logs = new RacedQueue<>(new LogModel(LogModelType.FLUSH, ""));
		CacheLogThread logThread = new CacheLogThread(logs);
		// wakeUp is set after construction but before start, so the producer always has a worker
		// to wake.
		logs.wakeUp = logThread::wakeUp;
		RacedQueue<RealTimeSendModel> sends = new RacedQueue<>(new RealTimeSendModel());
		RealTimeSendThread sendThread = new RealTimeSendThread(sends);
		sends.wakeUp = sendThread::wakeUp;
		logThread.init(config);
		sendThread.init(config);
		logThread.start();
		sendThread.start();
		try {
			// Passes only when both producers ran and both workers then emptied their queues,
			// which shows the entry added during the empty poll was not lost.
			await(() -> logs.added && logs.isEmpty() && sends.added && sends.isEmpty());
		} finally {
			logThread.release();
			sendThread.release();
		}
	}
}
