/*
 * Checks MapHelper's typed getters. getInt gives 0 for a missing key, and also for a String value,
 * even one that holds digits.
 */
package se.evrovik.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapHelperTest {

	@Test
	public void typedGets() {
		MapHelper<String, Object> map = new MapHelper<String, Object>();
		map.put("name", "Ann");
		map.put("age", 7);
		map.put("text", "7");
		assertEquals("Ann", map.getString("name"));
		assertEquals(7, map.getInt("age"));
		assertEquals(0, map.getInt("text"));
		assertEquals(0, map.getInt("missing"));
	}
}
