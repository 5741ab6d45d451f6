/*
 * Wraps a map from String keys to arbitrary values and adds typed reads on top of plain get and
 * put: getString casts the stored value to String, and getInt falls back to 0 instead of failing.
 */
package se.evrovik.util;

import java.util.HashMap;
import java.util.Map;

public class MapHelper<K, V> {
	private Map<String, Object> map = null;

	public MapHelper(int initialCapacity, float loadFactor) {
		map = new HashMap<String, Object>(initialCapacity, loadFactor);
	}

	public MapHelper(int initialCapacity) {
		map = new HashMap<String, Object>(initialCapacity);

	}

	public MapHelper() {
		map = new HashMap<String, Object>();
	}

	/**
	 * Keeps the caller's map itself rather than a copy, so later puts through this helper show up
	 * in that map and the reverse.
	 */
	public MapHelper(Map<String, Object> map) {
		this.map = map;
	}

	public Object get(String key) {
		return map.get(key);
	}

	public void put(String key, Object value) {
		map.put(key, value);
	}

	public String getString(String id) {
		// An absent key returns null, but a stored value of another type, such as an Integer,
		// throws ClassCastException.
		return (String) map.get(id);
	}

	public int getInt(String id) {
		int value = 0;
		Object o = map.get(id);
		// An absent key or a value of any other type gives 0, so a stored Long 5 or String "5"
		// both read as 0.
		if (o != null && o instanceof Integer)
			value = (Integer) o;

		return value;
	}

}
