/*
 * Checks that Parse.getListKeyMaps yields one map per JSON object, and an empty list rather than
 * an exception for malformed input.
 */
package cn.com.fh21.iask.service;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ParseTest {

	@Test
	public void listParsing() {
		List<Map<String, String>> rows = Parse.getListKeyMaps("[{\"id\":\"1\",\"name\":\"a\"},{\"id\":\"2\"}]");
		assertEquals(2, rows.size());
		assertEquals("a", rows.get(0).get("name"));
		assertEquals(0, Parse.getListKeyMaps("{broken").size());
	}
}
