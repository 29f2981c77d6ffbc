/*
 * Checks that ResponseListener turns a response body into the bean chosen by its request code and
 * hands that bean to its callback. It also checks that an unparsable body reaches the callback as
 * null, and that Token.getToken gives one digest per set of parameters, whatever their order. The
 * parse helper gathers the callback's arguments in the shared got list and clears it on each call,
 * so each result belongs only to its own body.
 */
package cn.com.fh21.iask.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.bean.CheckUpdate;
import cn.com.fh21.iask.bean.HospitalList;
import cn.com.fh21.iask.bean.Login;
import cn.com.fh21.iask.bean.MyMessage;
import cn.com.fh21.iask.service.Token;

/** The body of each request code reaches the screen as its bean; the request token. */
public class ResponseListenerTest extends AppTest {

	/**
	 * Receives every object the listener passes to its callback; parse empties it first, so only
	 * the current call's delivery is read.
	 */
	private final List<Object> got = new ArrayList<>();

	private Object parse(int code, String body) {
		got.clear();
		new ResponseListener(got::add, code).onResponse(body);
		// The sentinel string "not called" tells a callback that never fired apart from one that
		// fired with null, which the malformed-body test needs.
		return got.isEmpty() ? "not called" : got.get(0);
	}

	@Test
	public void bodiesBecomeTheirCodesBeans() {
		Login login = (Login) parse(IAskApiConfig.REQUEST_METHOD_LOGIN,
				"{\"errno\":\"0\",\"errmsg\":\"\",\"uid\":\"10001\",\"usertype\":\"0\"}");
		assertEquals("0", login.getErrno());
		assertEquals("10001", login.getUid());
		MyMessage messages = (MyMessage) parse(IAskApiConfig.REQUEST_METHOD_APP_MYMESSAGE,
				"{\"errno\":\"0\",\"message\":[{\"id\":\"3\",\"title\":\"系统通知\"}]}");
		assertEquals("系统通知", messages.getMessage().get(0).getTitle());
		HospitalList hospitals = (HospitalList) parse(IAskApiConfig.REQUEST_GET_HOSPITAL_LIST,
				"{\"errno\":\"0\",\"total\":\"1\",\"hospital\":[{\"id\":\"1\",\"name\":\"京华第一医院\"}]}");
		assertEquals("京华第一医院", hospitals.getHospital().get(0).getName());
		CheckUpdate update = (CheckUpdate) parse(IAskApiConfig.REQUEST_APP_CHECK_UPDATE,
				"{\"errno\":\"0\",\"result\":{\"version\":\"2\",\"forceUpdate\":\"1\"}}");
		assertEquals("1", update.getResult().getForceUpdate());
		// a code without a case (38) never reaches the listener
		assertEquals("not called", parse(38, "{\"errno\":\"0\"}"));
	}

	@Test
	public void malformedBodyReachesTheListenerAsNull() {
		// Both an HTML error page and a truncated JSON body still fire the callback, but with null
		// in place of a bean.
		assertNull(parse(IAskApiConfig.REQUEST_METHOD_LOGIN, "<html>502 Bad Gateway</html>"));
		assertNull(parse(IAskApiConfig.REQUEST_GET_HOSPITAL_LIST, "{\"errno\":\"0\",\"hospital\":"));
	}

	@Test
	public void tokenDigestsTheParams() {
		Map<String, String> a = new HashMap<>();
		a.put("username", "13800000001");
		a.put("passwd", "abc123");
		// A null value is kept in the map, so the token is also computed over a key whose value is
		// null.
		a.put("rember", null);
		// This TreeMap with a reversed comparator iterates its keys in descending order, so an
		// equal token shows that getToken does not depend on the map's iteration order.
		Map<String, String> sameInOtherOrder = new TreeMap<>((x, y) -> y.compareTo(x));
		sameInOtherOrder.putAll(a);
		String token = Token.getToken(a);
		assertEquals(token, Token.getToken(sameInOtherOrder));
		assertEquals(32, token.length());
		// A changed value and an extra key each give a different token, so both keys and values
		// feed the digest.
		Map<String, String> changed = new HashMap<>(a);
		changed.put("passwd", "abc124");
		assertNotEquals(token, Token.getToken(changed));
		changed = new HashMap<>(a);
		changed.put("page", "1");
		assertNotEquals(token, Token.getToken(changed));
	}
}
