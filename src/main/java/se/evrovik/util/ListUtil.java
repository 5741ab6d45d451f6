/*
 * Compares two lists as multisets. Each element of data1 is looked up by equals in a working copy
 * of data2; a match is removed from the copy so that a duplicate matches only once, and whatever
 * remains in the copy becomes removed. When data2 is null every data1 element is added, and when
 * data1 is null data2 is removed; in both cases the caller's list itself is stored in the result.
 * merge joins lists of maps in order and drops rows equal to one already kept.
 */
package se.evrovik.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Utility for data extraction from java.util.List objects
 *
 */
public class ListUtil {

	public static class ListComparaisonResults<E> {
		public List<E> added = new ArrayList<>();
		public List<E> removed = new ArrayList<>();
		public List<E> unchanged = new ArrayList<>();
	}

	/**
	 * Example: data1 [a, b, b] and data2 [b, c] give unchanged [b], added [a, b] and removed [c].
	 * The cost grows with the product of the two sizes.
	 */
	public static ListComparaisonResults compareStringList(List<String> data1, List<String> data2) {
		ListComparaisonResults result = new ListComparaisonResults<String>();
		if (data2 == null) {
			result.added = data1;
			return result;
		}
		if (data1 == null) {
			result.removed = data2;
			return result;
		}
		List<String> data3 = new ArrayList<>(data2.size());
		for (String s : data2) {
			data3.add(s);
		}
		for (String s1 : data1) {
			boolean found = false;
			for (String s3 : data3) {
				if (s1.equals(s3)) {
					result.unchanged.add(s1);
					// The break right after the remove means the for-each iterator is never
					// advanced once the list has changed.
					data3.remove(s3);
					found = true;
					break;
				}
			}
			if (!found) {
				result.added.add(s1);
			}
		}
		result.removed = data3;
		return result;
	}

	/**
	 * Same algorithm on Long values. equals compares by value, so two separate Long objects
	 * holding 5 match.
	 */
	public static ListComparaisonResults compareLongList(List<Long> data1, List<Long> data2) {
		ListComparaisonResults result = new ListComparaisonResults<Long>();
		if (data2 == null) {
			result.added = data1;
			return result;
		}
		if (data1 == null) {
			result.removed = data2;
			return result;
		}
		List<Long> data3 = new ArrayList<>(data2.size());
		for (Long l : data2) {
			data3.add(l);
		}
		for (Long l1 : data1) {
			boolean found = false;
			for (Long l3 : data3) {
				if (l1.equals(l3)) {
					result.unchanged.add(l1);
					data3.remove(l3);
					found = true;
					break;
				}
			}
			if (!found) {
				result.added.add(l1);
			}
		}
		result.removed = data3;
		return result;
	}

	public static class MapComparaisonResults<K,V> {
		public List<Map<K, V>> added = new ArrayList<>();
		public List<Map<K, V>> removed = new ArrayList<>();
		public List<Map<K, V>> unchanged = new ArrayList<>();

		@Override
		public String toString() {
			String s = "";
			if (added.size() > 0) s += "added: " + added.size();
			if (removed.size() > 0) {
				if (s.length() > 0) s += ", ";
				s += "removed: " + removed.size();
			}
			if (unchanged.size() > 0) {
				if (s.length() > 0) s += ", ";
				s += "unchanged: " + unchanged.size();
			}
			return s;
		}
	}

	/**
	 * @deprecated use compareMapList
	 */
	@Deprecated
	public static MapComparaisonResults compare(List<Map<String, String>> data1, List<Map<String, String>> data2) {
		return compareMapList(data1, data2);
	}

	/**
	 * Rows match when Map.equals holds, that is the same keys with equal values, whatever the map
	 * class.
	 */
	public static MapComparaisonResults compareMapList(List<Map<String, String>> data1, List<Map<String, String>> data2) {
		MapComparaisonResults<String, String> result = new MapComparaisonResults<String, String>();
		if (data2 == null) {
			result.added = data1;
			return result;
		}
		if (data1 == null) {
			result.removed = data2;
			return result;
		}
		List<Map<String, String>> data3 = new ArrayList<>(data2.size());
		for (Map<String, String> row : data2) {
			data3.add(row);
		}
		for (Map<String, String> row1 : data1) {
			boolean found = false;
			for (Map<String, String> row2 : data3) {
				if (row1.equals(row2)) {
					result.unchanged.add(row1);
					data3.remove(row2);
					found = true;
					break;
				}
			}
			if (!found) {
				result.added.add(row1);
			}
		}
		result.removed = data3;
		return result;

	}

	public static MapComparaisonResults compareLongMapList(List<Map<Long, String>> data1, List<Map<Long, String>> data2) {
		MapComparaisonResults<Long, String> result = new MapComparaisonResults<Long, String>();
		if (data2 == null) {
			result.added = data1;
			return result;
		}
		if (data1 == null) {
			result.removed = data2;
			return result;
		}
		List<Map<Long, String>> data3 = new ArrayList<>(data2.size());
		for (Map<Long, String> row : data2) {
			data3.add(row);
		}
		for (Map<Long, String> row1 : data1) {
			boolean found = false;
			for (Map<Long, String> row2 : data3) {
				if (row1.equals(row2)) {
					result.unchanged.add(row1);
					data3.remove(row2);
					found = true;
					break;
				}
			}
			if (!found) {
				result.added.add(row1);
			}
		}
		result.removed = data3;
		return result;
	
	}
	
	/**
	 * Keeps first occurrences in order: the rows of data1, then the rows of data2 not already
	 * kept. This also drops duplicates within data1. Each contains call scans res.
	 */
	public static List<Map<String,String>> merge(List<Map<String,String>> data1, List<Map<String,String>> data2) {
		List<Map<String, String>> res = new ArrayList<>();
		for (Map<String, String> row : data1) {
			if (!res.contains(row)) {
				res.add(row);
			}
		}
		for (Map<String, String> row : data2) {
			if (!res.contains(row)) {
				res.add(row);
			}
		}
		return res;
	}

}
