/*
 * Checks the push-message templates and the batch sender against a local backend that each test
 * starts fresh. The template tests fill in an IncTemplate, LinkTemplate or NotyPopLoadTemplate and
 * call getTransparent(). They compare the action chain, flattened by chain(), and a few chosen
 * fields. The batch tests add message()/target() pairs to a BatchImpl made by batch(), submit
 * them, and read what the backend recorded under "PushBatches". The connects field counts how
 * often a batch calls its reconnect callback.
 */
package com.valtavio.shaxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gexin.rp.sdk.base.impl.SingleMessage;
import com.gexin.rp.sdk.base.impl.Target;
import com.gexin.rp.sdk.dto.GtReq.ActionChain;
import com.gexin.rp.sdk.dto.GtReq.PushInfo;
import com.gexin.rp.sdk.dto.GtReq.Transparent;
import com.gexin.rp.sdk.http.BatchImpl;
import com.gexin.rp.sdk.template.AbstractTemplate;
import com.gexin.rp.sdk.template.IncTemplate;
import com.gexin.rp.sdk.template.LinkTemplate;
import com.gexin.rp.sdk.template.NotyPopLoadTemplate;

import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.backend.BackendStub;

/** The push-message library (com.gexin.rp.sdk templates and BatchImpl) against the backend stand-in. Plain JUnit. */
public class PushLibraryTest {

	/**
	 * Started in setUp and stopped in tearDown, so rows("PushBatches") only ever holds posts made
	 * by the current test.
	 */
	private BackendStub backend;
	/**
	 * Incremented by the callback built in batch(). JUnit 4 creates a new test instance per
	 * method, so it starts at 0 in each test but keeps counting across several batches within one
	 * test.
	 */
	private int connects;

	@Before
	public void setUp() throws Exception {
		// Built with port 0; the tests always read the real port back through port() instead of
		// assuming one.
		backend = new BackendStub(0);
		backend.start();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** The chain as "id type>next" per node. */
	private static String chain(Transparent t) {
		// One entry per node, in list order, e.g. "1 Goto>10030" is action id 1 of type Goto whose
		// next node is 10030. Because the entries are joined in order, the assertions also check
		// node order.
		List<String> out = new ArrayList<String>();
		for (ActionChain a : t.getActionChainList())
			out.add(a.getActionId() + " " + a.getType() + ">" + a.getNext());
		return String.join(", ", out);
	}

	private static long millis(int month, int day) {
		// Always 20:00 on the given 2015 day, taken in the system default zone, to match the
		// "yyyy-MM-dd HH:mm:ss" strings the tests pass to setDuration.
		return LocalDateTime.of(2015, month, day, 20, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** App id and key have no default, and getTransparent() needs them. */
	private static <T extends AbstractTemplate> T app(T t) {
		t.setAppId("app1");
		t.setAppkey("key1");
		// Returns the same object with its own type, so callers can keep using subclass setters
		// such as setIncAppId.
		return t;
	}

	private BatchImpl batch(String appKey, boolean reconnects, int port) {
		// The lambda is the connection whose connect() the batch calls after a sign_error answer.
		// It counts the call and answers reconnects; true lets the batch post once more, false
		// stops it (see the last test).
		BatchImpl b = new BatchImpl(appKey, () -> {
			connects++;
			return reconnects;
		});
		// Posts go to whichever local server the test gives: the backend, or the gzip server in
		// gzipAnswerIsReadWhole.
		b.setApiUrl("http://127.0.0.1:" + port + "/apiex.htm");
		return b;
	}

	private static SingleMessage message() {
		LinkTemplate t = new LinkTemplate();
		t.setTitle("今日特价");
		t.setText("点开看看");
		t.setUrl("http://example.com/");
		SingleMessage m = new SingleMessage();
		m.setData(t);
		return m;
	}

	private static Target target(String clientId) {
		Target t = new Target();
		t.setAppId("app1");
		t.setClientId(clientId);
		return t;
	}

	@Test
	public void incTemplateBuildsTransmissionMessage() throws Exception {
		IncTemplate t = app(new IncTemplate());
		t.setIncAppId("inc9");
		t.setTransmissionType(1);
		// The int 3 comes back as the string badge "3" asserted below.
		t.setPushInfo("", 3, "新消息", "default", null, null, null, null);
		t.setDuration("2015-04-23 20:00:00", "2015-04-30 20:00:00");
		Transparent tr = t.getTransparent();
		// Node 1 jumps straight to startapp 10030, which goes on to the end node 100 (eoa). The
		// startapp node's failedAction also points at 100.
		assertEquals("1 Goto>10030, 10030 startapp>100, 100 eoa>0", chain(tr));
		ActionChain start = tr.getActionChainList().get(1);
		assertEquals("inc9", start.getAppid());
		assertTrue(start.getAutostart());
		assertEquals(100, start.getFailedAction());
		assertEquals("pushmessage", tr.getAction());
		assertEquals("新消息", tr.getPushInfo().getMessage());
		assertEquals("3", tr.getPushInfo().getBadge());
		assertEquals("app1", tr.getAppId());
		assertEquals("key1", tr.getAppKey());
		// Both setDuration strings become epoch millis in one "duration=start-end" condition.
		assertEquals(Arrays.asList("duration=" + millis(4, 23) + "-" + millis(4, 30)), tr.getConditionList());
		assertEquals("TransmissionMsg", t.getPushType());

		// Autostart only for transmission type 1.
		t.setTransmissionType(2);
		// getTransparent() is called again here, so the chain reflects the changed transmission
		// type rather than the Transparent built earlier.
		assertFalse(t.getTransparent().getActionChainList().get(1).getAutostart());
	}

	@Test
	public void linkTemplateOpensPageAfterNotification() {
		LinkTemplate t = app(new LinkTemplate());
		t.setTitle("今日特价");
		t.setText("点开看看");
		t.setLogo("icon.png");
		t.setUrl("http://example.com/");
		t.setIsVibrate(false);
		Transparent tr = t.getTransparent();
		// The notification at 10000 leads through the Goto at 10010 to startweb at 10030 and then
		// to the end node.
		assertEquals("1 Goto>10000, 10000 notification>10010, 10010 Goto>10030, 10030 startweb>100, 100 eoa>0", chain(tr));
		ActionChain noty = tr.getActionChainList().get(1);
		assertEquals("今日特价", noty.getTitle());
		assertEquals("点开看看", noty.getText());
		assertEquals("icon.png", noty.getLogo());
		// setIsVibrate(false) clears only buzz; ring and clearable stay true.
		assertTrue(noty.getRing() && noty.getClearable() && !noty.getBuzz());
		assertEquals("http://example.com/", tr.getActionChainList().get(3).getUrl());
		assertEquals("LinkMsg", t.getPushType());
	}

	@Test
	public void notyPopLoadTemplateLeadsToDownload() {
		NotyPopLoadTemplate t = app(new NotyPopLoadTemplate());
		t.setNotyIcon("noty.png");
		t.setLogoUrl("http://example.com/noty.png");
		t.setNotyTitle("新版本");
		t.setNotyContent("有更新");
		t.setCleared(false);
		t.setPopTitle("下载");
		t.setPopContent("现在下载？");
		t.setPopImage("pop.png");
		t.setPopButton1("下载");
		t.setPopButton2("取消");
		t.setLoadTitle("沙县");
		t.setLoadUrl("http://example.com/app.apk");
		t.setAutoInstall(true);
		t.setAndroidMark("am");
		Transparent tr = t.getTransparent();
		// The chain also holds a second notification, 10001. No Goto here points at it. The popup
		// at 10020 branches through its buttons to appdownload 10040 or to the end node 100.
		assertEquals("1 Goto>10000, 10000 notification>10010, 10001 notification>10010, 10010 Goto>10020, "
				+ "10020 popup>100, 10040 appdownload>100, 100 eoa>0", chain(tr));
		List<ActionChain> c = tr.getActionChainList();
		assertEquals("http://example.com/noty.png", c.get(1).getLogoURL());
		assertFalse(c.get(1).getClearable());
		// Only the first notification node takes the logo URL and setCleared(false); the second
		// has an empty logo URL and stays clearable.
		assertEquals("", c.get(2).getLogoURL());
		assertTrue(c.get(2).getClearable());
		ActionChain pop = c.get(4);
		assertEquals("下载 现在下载？ pop.png", pop.getTitle() + " " + pop.getText() + " " + pop.getImg());
		assertEquals("下载", pop.getButtonsList().get(0).getText());
		assertEquals(10040, pop.getButtonsList().get(0).getNext());
		assertEquals("取消", pop.getButtonsList().get(1).getText());
		assertEquals(100, pop.getButtonsList().get(1).getNext());
		ActionChain load = c.get(5);
		assertEquals("沙县 http://example.com/app.apk", load.getName() + " " + load.getUrl());
		assertTrue(load.getAutoInstall());
		assertFalse(load.getAutostart());
		assertEquals("am", load.getAppstartupid().getAndroid());
	}

	@Test
	public void pushInfoOverLimitIsRefusedAndPreviousKept() throws Exception {
		IncTemplate t = app(new IncTemplate());
		t.setPushInfo("", 1, "短消息", null, null, null, null, null);
		PushInfo kept = t.getPushInfo();
		try {
			// 300 one-byte characters make the message alone longer than the 256-byte limit that
			// ApnsUtils.validatePayload checks.
			t.setPushInfo("", 1, String.join("", Collections.nCopies(300, "a")), null, null, null, null, null);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("PushInfo length over limit"));
		}
		// A refused setPushInfo leaves the earlier PushInfo object in place, and getTransparent()
		// embeds that same object.
		assertSame(kept, t.getPushInfo());
		assertSame(kept, t.getTransparent().getPushInfo());
	}

	@Test
	public void durationRefusesBadTimes() throws Exception {
		IncTemplate t = app(new IncTemplate());
		try {
			t.setDuration("2015-04-30 20:00:00", "2015-04-23 20:00:00");
			fail();
		} catch (Exception e) {
			assertEquals("startTime should be smaller than endTime", e.getMessage());
		}
		try {
			// A date in the wrong format fails parsing with ParseException, which is the expected
			// outcome here.
			t.setDuration("2015/04/23 20:00", "2015-04-30 20:00:00");
			fail();
		} catch (ParseException e) {
		}
		// Both refused calls stored nothing, so the condition still reads "duration=null".
		assertEquals(Arrays.asList("duration=null"), t.getTransparent().getConditionList());
		// Equal start and end times are accepted; only a start later than the end is refused.
		t.setDuration("2015-04-23 20:00:00", "2015-04-23 20:00:00");
		assertEquals(millis(4, 23) + "-" + millis(4, 23), t.getDuration());
	}

	@Test
	public void batchIsPostedToStandIn() throws Exception {
		BatchImpl b = batch(BackendStub.APP_KEY, true, backend.port());
		// add() numbers the messages "1", "2" and so on, as strings.
		assertEquals("1", b.add(message(), target("cid1")));
		assertEquals("2", b.add(message(), target("cid2")));
		Map<String, Object> answer = b.submit().getResponse();
		assertEquals("ok", answer.get("result"));
		// The key is accepted, so the reconnect callback is never called.
		assertEquals(0, connects);
		List<Map<String, Object>> posts = backend.rows("PushBatches");
		assertEquals(1, posts.size());
		assertEquals(BackendStub.APP_KEY, posts.get(0).get("appkey"));
		assertEquals(b.getBatchId(), posts.get(0).get("batchId"));
		// The backend records one row per post, holding the app key, the batch id and the client
		// ids in the order they were added.
		assertEquals(Arrays.asList("cid1", "cid2"), posts.get(0).get("clientIds"));
	}

	@Test
	public void gzipAnswerIsReadWhole() throws Exception {
		// a push server that answers in gzip: a reply longer than its compressed form
		String reply = "{\"result\":\"ok\",\"info\":\"" + String.join("", Collections.nCopies(200, "ok")) + "\"}";
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			java.io.ByteArrayOutputStream gz = new java.io.ByteArrayOutputStream();
			try (java.util.zip.GZIPOutputStream out = new java.util.zip.GZIPOutputStream(gz)) {
				out.write(reply.getBytes("UTF-8"));
			}
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
			// The Content-Length is the compressed size, which is smaller than the reply text.
			ex.sendResponseHeaders(200, gz.size());
			ex.getResponseBody().write(gz.toByteArray());
			ex.close();
		});
		server.start();
		try {
			BatchImpl b = batch(BackendStub.APP_KEY, true, server.getAddress().getPort());
			b.add(message(), target("cid1"));
			Map<String, Object> answer = b.submit().getResponse();
			assertEquals("ok", answer.get("result"));
			// 200 copies of "ok" give 400 characters. A reader that stopped after gz.size() bytes
			// of decompressed text would cut info short.
			assertEquals(400, ((String) answer.get("info")).length());
		} finally {
			// Stopped in finally so the port is released even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void batchHoldsAtMost5000AndRestartsNumberingAfterSubmit() throws Exception {
		BatchImpl b = batch(BackendStub.APP_KEY, true, backend.port());
		SingleMessage m = message();
		Target to = target("cid1");
		for (int i = 0; i < 5000; i++)
			b.add(m, to);
		try {
			// The 5001st add is refused, and the batch still holds the 5000 messages added before
			// it.
			b.add(m, to);
			fail();
		} catch (Exception e) {
			assertEquals("Can not add over 5000 message once! Please call submit() first.", e.getMessage());
		}
		assertEquals("ok", b.submit().getResponse().get("result"));
		assertEquals(5000, ((List<?>) backend.rows("PushBatches").get(0).get("clientIds")).size());
		// After submit(), numbering restarts at "1".
		assertEquals("1", b.add(m, to));
	}

	@Test
	public void signErrorReconnectsOnceAndNoServerGivesNoResponse() throws Exception {
		// The stand-in refuses this key every time: one reconnect, one more post, still sign_error.
		BatchImpl b = batch("wrongKey", true, backend.port());
		b.add(message(), target("cid1"));
		assertEquals("sign_error", b.submit().getResponse().get("result"));
		assertEquals(1, connects);
		assertEquals(2, backend.rows("PushBatches").size());
		// The retry posts the same messages again, so the second row carries the same client ids.
		assertEquals(Arrays.asList("cid1"), backend.rows("PushBatches").get(1).get("clientIds"));

		// A failed reconnect posts no more.
		b = batch("wrongKey", false, backend.port());
		b.add(message(), target("cid1"));
		assertEquals("sign_error", b.submit().getResponse().get("result"));
		// The counter keeps counting across batches: one reconnect from the first batch plus this
		// one. Because this reconnect fails, only one more row is posted (3 in all).
		assertEquals(2, connects);
		assertEquals(3, backend.rows("PushBatches").size());

		// The port is read before stop(); afterwards nothing listens on it, and submit() gives the
		// result "no response" instead of throwing.
		int port = backend.port();
		backend.stop();
		b = batch(BackendStub.APP_KEY, true, port);
		b.add(message(), target("cid1"));
		assertEquals("no response", b.submit().getResponse().get("result"));
	}
}
