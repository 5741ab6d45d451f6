/*
 * Exercises StringUtil's number parsing, splitting, substring, padding, encoding and cleanup
 * helpers on small worked inputs.
 */
package se.evrovik.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void numberConversions() {
		assertEquals(42, StringUtil.str2int("42"));
		// Any non-digit makes str2int return 0, and a comma decimal such as 1,5 counts as one.
		assertEquals(0, StringUtil.str2int("4x"));
		assertEquals(0, StringUtil.str2int("1,5"));
		assertEquals(12345678901L, StringUtil.str2long("12345678901"));
		assertEquals(1.5f, StringUtil.str2float("1.5"), 0);
		assertEquals(Integer.valueOf(7), StringUtil.str2Integer("7"));
		assertNull(StringUtil.str2Integer("x"));
		// Both a word such as yes and the number -1 count as true.
		assertTrue(StringUtil.str2boolean("yes") && StringUtil.str2boolean("-1"));
		assertFalse(StringUtil.str2boolean("no"));
		// eval reads only the leading digits, so 12a3 gives 12.
		assertEquals(12, StringUtil.eval("12a3"));
		assertNull(StringUtil.str2Date("not a date"));
	}

	@Test
	public void textHelpers() {
		// Separators inside quotes or parentheses do not split, items are trimmed, and the
		// surrounding quotes are removed.
		assertArrayEquals(new String[] { "a", "b, c", "f(x, y)", "d" }, StringUtil.split("a, \"b, c\", f(x, y), d", ','));
		assertEquals("two", StringUtil.getWord("one two three", 2));
		assertEquals("c", StringUtil.getWord("a;b;c", 3, ';'));
		// Words are counted from 1, and asking past the last word gives an empty string.
		assertEquals("", StringUtil.getWord("a;b;c", 4, ';'));
		// the same phrase with another separator is split again
		assertEquals("a", StringUtil.getWord("a;b c", 1, ';'));
		// The default separator is a space, so a;b stays one word.
		assertEquals("a;b", StringUtil.getWord("a;b c", 1));

		assertEquals("x", StringUtil.getBetween("f(x)", "(", ")"));
		// The Ext variant matches nested brackets, so it stops at the outer closing parenthesis.
		assertEquals("g(x)", StringUtil.getBetweenExt("f(g(x))", "(", ")"));
		assertEquals("2", StringUtil.getBetweenLast("a[1] b[2]", "[", "]"));
		assertEquals("2", StringUtil.getBetweenLastExt("a[1] b[2]", "[", "]"));
		assertEquals("key:", StringUtil.getUntil("key: value", ":", true));

		assertEquals("007", StringUtil.fixLength(7, 3));
		assertEquals("xyab", StringUtil.fixLength("ab", 5, "xy"));
		assertEquals("ab--", StringUtil.fixLength("ab", 4, "-", true));
		assertEquals("abcdef", StringUtil.fixLength("abcdef", 3));

		assertEquals("SGVqIHbDpHJsZGVu", StringUtil.base64encode("Hej världen"));
		assertEquals("Hej världen", StringUtil.base64decode("SGVqIHbDpHJsZGVu"));
		assertEquals("5d41402abc4b2a76b9719d911017c592", StringUtil.MD5("hello"));
		assertEquals("41 5A ", StringUtil.toHexString("AZ"));
		assertEquals("a b c d e", StringUtil.cleanUp("a\r\nb\t\tc   d\ne"));
		// Words are camel-cased, parentheses and the question mark are dropped, and the slash
		// becomes an underscore.
		assertEquals("numberOfRedItems_day", StringUtil.computeVariableName("Number of (red) items/day?"));
		// True selects case-insensitive matching; when case counts, these strings share nothing
		// and the result is empty.
		assertEquals("abcd", StringUtil.longestSubstring("xabcdy", "zzABCDq", true));
		assertEquals("", StringUtil.longestSubstring("xabcdy", "zzABCDq", false));

		// The line starting with # is skipped and spaces around = are trimmed, which leaves two
		// entries.
		Properties prop = StringUtil.strToProperties("a=1\nb = two\n# c\n");
		assertEquals(2, prop.size());
		assertEquals("two", prop.getProperty("b"));
	}
}
