/*
 * Tests HttpService against a raw socket server on the loopback address, with a headless libGDX
 * application as the render thread. start records that thread once create runs, opens the server
 * socket and points php_production_url at it. Each test queues replies before sending; the
 * responder answers each connection with the next reply and then notes the request line and Cookie
 * header, which request reads back. The session test relies on the cookie in PreferencesManager,
 * so the order of its steps matters.
 */
package org.pelrirel.onlineartillery.asyncservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.AmmoResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.InitActionResponse;
import org.pelrirel.onlineartillery.util.PreferencesManager;

public class HttpServiceTest {

	private static HeadlessApplication app;
	private static Thread renderThread;
	private static ServerSocket server;
	// The responder answers each request with the next of these {status, extra header lines, body}
	// and notes each request as {request line, Cookie header}.
	private static final BlockingQueue<String[]> replies = new LinkedBlockingQueue<String[]>();
	private static final BlockingQueue<String[]> requests = new LinkedBlockingQueue<String[]>();

	@BeforeClass
	public static void start() throws Exception {
		GdxNativesLoader.disableNativesLoading = true;
		final CountDownLatch created = new CountDownLatch(1);
		app = new HeadlessApplication(new ApplicationAdapter() {
			@Override
			public void create() {
				renderThread = Thread.currentThread();
				created.countDown();
			}
		});
		// Tests compare against renderThread, so setup waits until create has stored it.
		created.await(10, TimeUnit.SECONDS);
		// A raw socket rather than com.sun.net.httpserver, which sends "Set-cookie": the JDK's header
		// map that CookieUtil reads is case-sensitive.
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread responder = new Thread(new Runnable() {
			@Override
			public void run() {
				respond();
			}
		});
		responder.setDaemon(true);
		responder.start();
		PreferencesManager.getInstance().putString("php_production_url",
				"http://127.0.0.1:" + server.getLocalPort() + "/dispatcher.php");
	}

	@AfterClass
	public static void stop() throws Exception {
		// Removes the gateway URL and cookie so tests in the same JVM that use PreferencesManager
		// start without them.
		PreferencesManager.getInstance().remove("php_production_url");
		PreferencesManager.getInstance().remove("cookie");
		server.close();
		app.exit();
	}

	@Before
	public void clear() {
		// Each test starts with empty queues, so a leftover reply or request cannot answer or
		// satisfy a later test.
		replies.clear();
		requests.clear();
	}

	private static void respond() {
		while (true) {
			try (Socket socket = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String requestLine = in.readLine();
				String cookie = null;
				int length = 0;
				// Headers end at the first blank line; "Cookie: " is 8 characters and
				// "content-length:" is 15, so the substrings are the cookie value and the length.
				for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
					if (line.startsWith("Cookie: ")) {
						cookie = line.substring(8);
					}
					if (line.toLowerCase().startsWith("content-length:")) {
						length = Integer.parseInt(line.substring(15).trim());
					}
				}
				// The request body is read and discarded so that the reply is not written before
				// the client has finished sending.
				in.read(new char[length]);
				// take blocks this connection until the test queues a reply, so a test must queue
				// its reply before or while sending.
				String[] reply = replies.take();
				byte[] body = reply[2].getBytes("UTF-8");
				OutputStream out = socket.getOutputStream();
				out.write(("HTTP/1.1 " + reply[0] + "\r\n" + reply[1] + "Content-Length: " + body.length
						+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				out.write(body);
				out.flush();
				// Noted once answered, so a test that ends on it leaves no reply for the next test.
				requests.add(new String[] { requestLine, cookie });
			} catch (Exception e) {
				// Any failure ends the loop, which is how closing the server socket in stop shuts
				// the responder down.
				return;
			}
		}
	}

	private static String[] request() throws InterruptedException {
		return requests.poll(10, TimeUnit.SECONDS);
	}

	private static String[] ok(String body) {
		return new String[] { "200 OK", "", body };
	}

	// Takes what reaches the listener, and the thread a success ran on.
	private static class Listener implements ClientRequestListener<BaseResponse> {
		final BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
		Thread thread;

		@Override
		public void onRequestError(Throwable t) {
			got.add(t);
		}

		@Override
		public void onRequestFailed(int status) {
			got.add(status);
		}

		@Override
		public void onRequestSuccessful(BaseResponse result) {
			thread = Thread.currentThread();
			got.add(result);
		}

		Object next() throws InterruptedException {
			return got.poll(10, TimeUnit.SECONDS);
		}
	}

	@Test
	public void actionReachesItsListenerParsedOnTheRenderThread() throws Exception {
		replies.add(ok("{\"action\":\"getAmmo\",\"data\":7}"));
		Listener listener = new Listener();
		HttpService.sendRequest("GET", "getAmmo", null, listener);

		AmmoResponse response = (AmmoResponse) listener.next();
		assertEquals(7, response.getAmmo());
		// The reply is parsed into an AmmoResponse and delivered on the headless application's
		// thread, not on the request's.
		assertSame(renderThread, listener.thread);
		String requestLine = request()[0];
		assertTrue(requestLine, requestLine.startsWith("GET /dispatcher.php?") && requestLine.contains("action=getAmmo"));
	}

	@Test
	public void statusOutside2xxReachesOnRequestFailed() throws Exception {
		replies.add(new String[] { "503 Service Unavailable", "", "" });
		Listener listener = new Listener();
		HttpService.sendRequest("GET", "getProfile", null, listener);
		// A 503 status arrives as the Integer 503 through onRequestFailed, not as a response or an
		// error.
		assertEquals(503, listener.next());
	}

	@Test
	public void initActionCookieGoesWithLaterRequestsUntilSessionTimeout() throws Exception {
		PreferencesManager.getInstance().remove("cookie");
		String cookie = "PHPSESSID=abc; path=/";
		String init = "{\"action\":\"initAction\",\"id\":5,\"data\":{}}";
		Listener listener = new Listener();

		replies.add(new String[] { "200 OK", "Set-Cookie: " + cookie + "\r\n", init });
		HttpService.sendRequest("POST", "initAction", null, "versionToUpdate={}", listener);
		assertTrue(listener.next() instanceof InitActionResponse);
		// The first initAction goes without a cookie, and its Set-Cookie value is stored for the
		// requests that follow.
		assertNull(request()[1]);

		replies.add(ok("{\"action\":\"getAmmo\",\"data\":1}"));
		HttpService.sendRequest("GET", "getAmmo", null, listener);
		listener.next();
		// The following getAmmo sends back exactly the Set-Cookie value, path part included.
		assertEquals(cookie, request()[1]);

		// initAction never carries it
		replies.add(ok(init));
		HttpService.sendRequest("POST", "initAction", null, "versionToUpdate={}", listener);
		listener.next();
		assertNull(request()[1]);

		// a timed-out session still reaches the listener, and the cookie is gone from the next request
		replies.add(ok("{\"action\":\"getAmmo\",\"data\":1,\"sessionTimeout\":true}"));
		HttpService.sendRequest("GET", "getAmmo", null, listener);
		assertTrue(listener.next() instanceof AmmoResponse);
		// The reply with sessionTimeout set still reaches the listener, and that request had
		// carried the cookie; the cookie is dropped only for later requests.
		assertEquals(cookie, request()[1]);
		replies.add(ok("{}"));
		// A request with no listener still goes out; it is the first sent after the timeout, so it
		// must carry no cookie.
		HttpService.sendRequestNoResponse("GET", "logTutorialStart", null, null);
		String[] last = request();
		assertTrue(last[0], last[0].contains("action=logTutorialStart"));
		assertNull(last[1]);
	}
}
