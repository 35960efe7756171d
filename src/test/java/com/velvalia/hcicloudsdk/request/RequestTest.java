/*
 * Plain unit tests, with no Android runner, for the speech SDK's request classes: the builders'
 * JSON, HttpRequest against a local HttpServer, and BackgroundTask's worker thread. The auth JSON
 * wraps header fields and a body, while the service JSON is the body form on its own. The HTTP
 * handler echoes back the method, one header and the body, so what the client sends is checked
 * through the value it returns.
 */
package com.velvalia.hcicloudsdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

/** The speech SDK's cloud requests: their JSON, the HTTP call, and the background task. */
public class RequestTest {
	@Test
	public void anAuthRequestsJsonCarriesItsHeadersAndBody() throws Exception {
		AuthRequestBuilder builder = new AuthRequestBuilder().setAppKey("ak").setNonceStr("n1").setSessionKey("sk")
				.setToken("tok").setTxId(7);
		// appChannel ends up inside body.params, as checked below.
		builder.setAppChannel(3);
		long before = System.currentTimeMillis();
		String json = builder.toJson();
		// The prefix fixes the field order up to timestamp. The timestamp value varies, so it is
		// checked afterwards against the time taken before building.
		assertTrue(json.startsWith("{\"headers\":{\"appKey\":\"ak\",\"nonceStr\":\"n1\",\"sessionKey\":\"sk\"},"
				+ "\"body\":{\"apiVersion\":\"V3.0\",\"cmdid\":9001,\"txid\":7,\"eid\":0,\"oamid\":0,\"timestamp\":"));
		JSONObject body = new JSONObject(json).getJSONObject("body");
		assertTrue(body.getLong("timestamp") >= before);
		assertEquals("tok", body.getString("token"));
		assertEquals(3, body.getJSONObject("params").getInt("appChannel"));

		JSONObject service = new JSONObject(new ServiceRequestBuilder().setToken("t").setCmdId(5).setTxId(6).toJson());
		// The timestamp is removed once it is confirmed to be a Long, so the rest can be compared
		// exactly; an empty params object is still written.
		assertTrue(service.remove("timestamp") instanceof Long);
		assertEquals("{\"apiVersion\":\"V3.0\",\"cmdid\":5,\"txid\":6,\"eid\":0,\"oamid\":0,\"token\":\"t\",\"params\":{}}",
				service.toString());
	}

	@Test
	public void anHttpRequestPostsItsHeadersAndBodyAndAFailingStatusThrows() throws Exception {
		// Binds a fixed loopback port, 18102, so the test fails if that port is already in use.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18102), 0);
		server.createContext("/", ex -> {
			byte[] reply = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("x-app-key") + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			// The path /fail answers 500 and every other path 200, so one handler serves both the
			// success case and the error case.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:18102/";
			assertEquals("POST ak {\"a\":1}", new HttpRequest().setUrl(url + "auth").setMethod(HttpMethod.POST)
					.addHeaders(Collections.singletonMap("x-app-key", "ak")).setBody("{\"a\":1}").execute());
			// Without setMethod the request goes out as a GET with no body, so the echo ends after
			// a space; the absent header echoes as null.
			assertEquals("GET null ", new HttpRequest().setUrl(url + "get").setBody("ignored").execute());
			try {
				new HttpRequest().setUrl(url + "fail").execute();
				fail("a 500 answer returned");
			} catch (Exception e) {
				// A 500 status must surface as an IOException, not as a returned body.
				assertTrue(e instanceof IOException);
			}
		} finally {
			// Stopping the server in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void aBackgroundTaskWorksOnAWorkerThreadOnlyOnceRunning() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// A one-element array lets the anonymous class record the thread it ran on.
		Thread[] worker = new Thread[1];
		BackgroundTask task = new BackgroundTask() {
			protected void doWork() {
				worker[0] = Thread.currentThread();
				done.countDown();
			}
		};
		task.start();
		// While running is false, start() leaves workerThread null.
		assertEquals(null, task.workerThread);
		task.running = true;
		task.start();
		// Once running is set, start() runs doWork on a thread other than the test's; the latch
		// waits up to 5 s for it.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNotEquals(Thread.currentThread(), worker[0]);
	}
}
