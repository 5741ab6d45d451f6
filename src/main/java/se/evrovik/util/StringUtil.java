/*
 * String parsing, padding, splitting, encoding and comparison helpers, all static. The numeric
 * converters share one gate: isNumeric screens characters first, and a parse that still fails
 * yields 0 instead of throwing. split is the quote- and bracket-aware tokenizer that getWord and
 * computeVariableName build on. getWord keeps its last split in the two static fields below, so
 * repeated lookups on the same phrase skip re-splitting.
 */
package se.evrovik.util;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.iharder.Base64;

public class StringUtil
{
	/**
	 * Cache key for getWord: the separator char prepended to the last phrase, so the same phrase
	 * split on another separator misses.
	 */
	private static String  strLastPhrase = "";
	private static String[] strLastWords = null;

	static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Checks characters only, not layout, so "1,2-" passes here but still fails the later parse.
	 */
	public static boolean isNumeric(String str)
	{
		String strCheck = "0123456789.,-";
		if (str == null || str.length() == 0)
			return false;

		// Make sure only 0 - 9 . , or - is present
		for (int i = 0; i < str.length(); i++)
		{
			if (strCheck.indexOf(str.charAt(i)) < 0)
				return false;
		}
		return true;
	}

	/**
	 * "12" gives 12, while "1.5" passes isNumeric but fails parseInt, giving 0; null and "" also
	 * give 0.
	 */
	public static int str2int(String str)
	{
		int n = 0;
		if (isNumeric(str))
		{
			try
			{
				n = Integer.parseInt(str);
			}
			catch (NumberFormatException nfe)
			{
				n = 0;
			}
		}
		return n;
	}

	/**
	 * Tries true, yes and y ignoring case, then any nonzero whole number: "-3" is true, while
	 * "1.5" parses to 0 in str2long and so is false.
	 */
	public static boolean str2boolean(String str)
	{
		boolean b = false;
		if (str != null)
		{
			if (!b) b = str.equalsIgnoreCase("true");
			if (!b) b = str.equalsIgnoreCase("yes");
			if (!b) b = str.equalsIgnoreCase("y");
			if (!b) b = str2long(str) != 0;
		}
		return b;
	}

	public static long str2long(String str)
	{
		long n = 0;
		if (isNumeric(str))
		{
			try
			{
				n = Long.parseLong(str);
			}
			catch (NumberFormatException nfe)
			{
				n = 0;
			}
		}
		return n;
	}

	public static float str2float(String str)
	{
		float n = 0;
		if (isNumeric(str))
		{
			try
			{
				n = Float.parseFloat(str);
			}
			catch (NumberFormatException nfe)
			{
				n = 0;
			}
		}
		return n;
	}

	/**
	 * Builds a new SimpleDateFormat per call and returns null when the text does not parse.
	 */
	public static java.util.Date str2Date(String str, String format)
	{
		java.util.Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try
		{
			date = sdf.parse(str);
		}
		catch (ParseException e)
		{
		}
		return date;
	}

	public static java.util.Date str2Date(String str)
	{
		return str2Date(str, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Unlike str2int, the parse is not caught, so "1.5" passes isNumeric and then makes valueOf
	 * throw NumberFormatException; non-numeric text gives null.
	 */
	public static Integer str2Integer(String str)
	{
		Integer i = null;
		if (isNumeric(str))
		{
			i = Integer.valueOf(str);
		}
		return i;
	}

	public static int str2int(char c)
	{
		return c - '0';
	}

	/**
	 * Accumulates leading characters from '0' to ':' as base-10 digits and stops at the first
	 * other character: "42abc" gives 42, "abc" gives 0.
	 */
	public static int eval(String s)
	{
		int l = s.length();
		int v = 0;
		for (int i = 0; i < l; i++)
		{
			char c = s.charAt(i);
			if (c <= '/' || c >= ';')
				break;
			int n = c - '0';
			v = (v * 10) + n;
		}
		return v;
	}

	/**
	 * Lowercases both strings, then skips any position where either char is 128 or above, counting
	 * it as equal. Strings of different length are never equal.
	 */
	public static boolean equals7bit(String str1, String str2)
	{
		int l = str1.length();
		boolean b = l == str2.length();
		if (b)
		{
			str1 = str1.toLowerCase();
			str2 = str2.toLowerCase();
			for (int i=0; i<l; i++)
			{
				char c1   = str1.charAt(i);
				char c2   = str2.charAt(i);
				if (c1 < 128 && c2 < 128)
				{
					b = c1 == c2;
					if (!b)
						return b;
				}
			}
		}
		return b;
	}

	public static String fixLength(String str, int len, String strFill)
	{
		return fixLength(str, len, strFill, false);
	}

	public static String fixLength(String str, int len, String strFill, boolean rightFill)
	{
		StringBuilder sb = new StringBuilder(len);
		if (str == null)
			str = "";
		int l = str.length();
		if (l < len)
		{
			int fl = strFill.length();
			// Appends only whole copies of the fill: "7" to length 4 with fill "ab" gives (4-1)/2
			// = 1 copy, "ab7", which is shorter than len.
			int n = (len - l)/fl;

			if (rightFill)
				sb.append(str);
			for (int x=0; x<n; x++)
				sb.append(strFill);
			if (!rightFill)
				sb.append(str);
			return sb.toString();
		}
		return str;
	}

	public static String fixLength(String str, int len)
	{
		return fixLength(str, len, "0");
	}

	public static String fixLength(int i, int len)
	{
		return fixLength(String.valueOf(i), len, "0");
	}

	public static boolean exists(String s)
	{
		return s != null && s.length() != 0;
	}

	/**
	 * "hELLO" becomes "Hello"; null and "" come back unchanged.
	 */
	public static String fixCase(String s)
	{
		if (s != null && s.length() > 0)
		{
			s = s.substring(0,1).toUpperCase() + s.substring(1).toLowerCase();
		}
		return s;
	}

	public static List<String> convertToArrayList(String str)
	{
		String[] strList = str.split(",");
		List<String> aList = new ArrayList<String>(strList.length);
		for (String s : strList)
		{
			aList.add(s.trim());
		}
		return aList;
	}

	/**
	 * The separator goes in only when add is non-null, so concat("a", null, ",") is "a"; a null
	 * org counts as "".
	 */
	public static String concat(String org, String add, String sep)
	{
		String s = "";
		if (org != null)
		{
			s = org;
		}
		if (add != null)
		{
			if (sep != null)
			{
				s += sep;
			}
			s += add;
		}
		return s;
	}

	/**
	 * The search for after starts one character past from. When after is missing, the text runs to
	 * the end: getBetween("a[b]c", "[", "]") gives "b", and "a[bc" gives "bc".
	 */
	public static String getBetween(String str, String before, String after)
	{
		int from = str.indexOf(before) + before.length();
		int to   = str.indexOf(after, from+1);
		if (to < 1)
			to = str.length();
		if (from > str.length())
			return str;
		return str.substring(from, to);
	}

	/**
	 * Spans from the first before to the last after: "[a][b]" gives "a][b".
	 */
	public static String getBetweenExt(String str, String before, String after)
	{
		int from = str.indexOf(before) + before.length();
		int to   = str.lastIndexOf(after);
		if (to < 1)
			to = str.length();
		return str.substring(from, to);
	}

	/**
	 * Takes the last after and the nearest before ahead of it: "[a][b]" gives "b".
	 */
	public static String getBetweenLast(String str, String before, String after)
	{
		int to   = str.lastIndexOf(after);
		int from = str.lastIndexOf(before, to-1) + before.length();
		if (from < 1)
			from = 0;
		return str.substring(from, to);
	}

	/**
	 * Starts after the last before and ends at the first after from there: "x[a]y[b]z" gives "b".
	 */
	public static String getBetweenLastExt(String str, String before, String after)
	{
		int from = str.lastIndexOf(before) + before.length();
		int to   = str.indexOf(after, from-1);
		if (from < 1)
			from = 0;
		return str.substring(from, to);
	}

	/**
	 * When until is absent, the whole string comes back untrimmed; otherwise the prefix, with
	 * until kept if inclusive, is trimmed.
	 */
	public static String getUntil(String str, String until, boolean inclusive)
	{
		int p = str.indexOf(until);
		if (inclusive && p >= 0)	p += until.length();
		if (p >= 0)
			str = str.substring(0, p).trim();
		return str;
	}

	public static String trim(String str)
	{
		if (str == null)
			return null;
		return str.trim();
	}

	/**
	 * Splits on sep only outside double quotes and at bracket depth zero: split("a, \"b,c\",
	 * f(x,y)", ',') gives a, b,c and f(x,y). Pieces are trimmed, and a piece of three or more
	 * chars wrapped in quotes loses them.
	 */
	public static String[] split(String str, char sep)
	{
		int iLevel     = 0;
		boolean inCitation = false;

		List<String>  list = new ArrayList<String>();
		StringBuilder sb   = new StringBuilder();
		int n = str.length();
		for (int i=0; i<n; i++)
		{
			char c = str.charAt(i);

			switch (c)
			{
			// Quote and bracket characters stay in the piece; they only change the state.
			case '"':
				inCitation = !inCitation;  break;
			case '(':
				if (!inCitation) iLevel++; break;
			case ')':
				if (!inCitation) iLevel--; break;
			}

			if (c == sep && !inCitation && iLevel == 0)
			{
				list.add(sb.toString().trim());
				sb = new StringBuilder();
			}
			else
			{
				sb.append(c);
			}
		}
		// The text after the last separator is always added, so an empty input gives one empty
		// piece.
		list.add(sb.toString().trim());

		String s = null;
		n = list.size();
		String[] ret = new String[n];
		for (int i=0; i<n; i++)
		{
			s = list.get(i);
			if (s.length() > 2 && s.charAt(0) == '"' && s.charAt(s.length()-1) == '"')
			{
				s = s.substring(1, s.length()-1);
			}
			ret[i] = s;
		}
		return ret;
	}

	/**
	 * wordIndex is 1-based; an index out of range gives "". The cache is static and shared by
	 * every caller of getWord.
	 */
	public static String getWord(String strPhrase, int wordIndex, char sep)
	{
		String value = "";

		wordIndex--;

		// Cache, kept for the separator and the phrase together
		if (!strLastPhrase.equals(sep + strPhrase))
		{
			strLastWords  = split(strPhrase, sep);
			strLastPhrase = sep + strPhrase;
		}

		if (wordIndex >= 0 && wordIndex < strLastWords.length)
		{
			value = strLastWords[wordIndex];
		}

		return value;
	}

	public static String getWord(String strPhrase, int wordIndex)
	{
		return getWord(strPhrase, wordIndex, ' ');
	}

	public static String noNull(String str)
	{
		if (str == null)
			return "";
		return str.trim();
	}

	public static String toHexString(String str)
	{
		return toHexString(str.getBytes());
	}

	/**
	 * Each byte becomes two upper-case hex digits plus a space: {0x1F, 0xA0} gives "1F A0 ".
	 * Masking with 0xf0 before the shift keeps the sign bit of negative bytes out of the index.
	 */
	public static String toHexString(byte[] bs)
	{
		char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		StringBuilder sb = new StringBuilder(bs.length * 2);
		for (int i=0; i<bs.length; i++)
		{
			sb.append( hexChar[(bs[i] & 0xf0) >>> 4] );
			sb.append( hexChar[bs[i] & 0x0f] );
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * Each search restarts one char after the last hit, so overlapping matches count: "aaa" holds
	 * "aa" twice.
	 */
	public static int getOccuranceCount(String haystack, String needle)
	{
		int n = 0;
		int p = -1;
		for (p=haystack.indexOf(needle, p+1); p>=0; p=haystack.indexOf(needle, p+1))
		{
			n++;
		}
		return n;
	}

	public static int getOccuranceCount(StringBuilder haystack, String needle)
	{
		int n = 0;
		int p = -1;
		for (p=haystack.indexOf(needle, p+1); p>=0; p=haystack.indexOf(needle, p+1))
		{
			n++;
		}
		return n;
	}

	/**
	 * Encodes the UTF-8 bytes; on failure the input is logged and returned unchanged.
	 */
	public static String base64encode(String s)
	{
		try
		{
			s = Base64.encodeBytes(s.getBytes("UTF-8"));
		}
		catch (Exception e)
		{
			Dev.error("base64encode failed!: " + e.getClass().getName() + ": " + e.getMessage());
		}
		return s;
	}

	/**
	 * On failure the input is returned unchanged, so a caller cannot tell failure from output.
	 */
	public static String base64decode(String s)
	{
		try
		{
			byte[] bytes = Base64.decode(s);
			s = new String(bytes, "UTF-8");
		}
		catch (Exception e)
		{
			Dev.error("base64decode failed!: " + e.getClass().getName() + ": " + e.getMessage());
		}
		return s;
	}

	/**
	 * Only the Swedish letters Å, Ä and Ö in both cases and the angle brackets are replaced.
	 */
	public static String txt2html(String s)
	{
		s = s.replace("Å", "&Aring;");
		s = s.replace("å", "&aring;");

		s = s.replace("Ä", "&Auml;");
		s = s.replace("ä", "&auml;");

		s = s.replace("Ö", "&Ouml;");
		s = s.replace("ö", "&ouml;");

		s = s.replace("<", "&lt;");
		s = s.replace(">", "&gt;");
		return s;
	}

	/**
	 * Strips punctuation, turns brackets and dashes into word breaks, then camel-cases the words:
	 * "Start date (UTC)" gives "startDateUtc". An empty word from doubled spaces adds nothing,
	 * since fixCase returns "" unchanged.
	 */
	public static String computeVariableName(String s)
	{
		s = s.replace("/", "_");
		s = s.replace("\'", "");
		s = s.replace("(", " ");
		s = s.replace("-", " ");
		s = s.replace(")", "");
		s = s.replace("?", "");
		s = s.replace(".", "");
		s = s.replace(",", "");
		s = s.replace("*", "");

		String[] parts = split(s, ' ');
		s = "";
		for (int i=0; i<parts.length; i++)
		{
			if (i == 0)
				s += parts[i].toLowerCase();
			else
				s += fixCase(parts[i]);
		}
		return s;
	}

	public static java.util.Properties strToProperties(String data)
	{
		java.util.Properties prop = null;
		if (data != null)
		{
			try
			{
				prop = new java.util.Properties();
				// Properties.load(InputStream) reads ISO-8859-1, so the text is encoded the same
				// way. A failure during loading is logged and returns the Properties object in
				// whatever state it reached; only null data gives null.
				ByteArrayInputStream is = new ByteArrayInputStream(data.getBytes("ISO-8859-1"));
				prop.load(is);
				is.close();
			}
			catch (Exception e)
			{
				Dev.error("strToProperties", e);
			}
		}
		return prop;
	}

	static Random rnd = new Random();
	/**
	 * Draws each character from the digits and upper-case letters in AB, using the one Random
	 * shared by all calls.
	 */
	public static String randomString(int len)
	{
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++)
		   sb.append(AB.charAt(rnd.nextInt(AB.length())));
		return sb.toString();
	}

	public static String cleanUp(String s)
	{
		// CRLF is replaced before lone LF. The loop then collapses runs of spaces down to one.
		s = s.replace("\r\n", " ");
		s = s.replace("\n", " ");
		s = s.replace("\t", " ");
		while (s.contains("  "))
			s = s.replace("  ", " ");
		return s;
	}

	public static String MD5(String s)
	{
		try
		{
			MessageDigest m = MessageDigest.getInstance("MD5");
			// Hashes the bytes of the platform default charset. Signum 1 keeps the BigInteger
			// positive, and %032x restores leading zeros it would drop.
			byte[] bytes = s.getBytes();
			m.update(bytes, 0, bytes.length);
			BigInteger i = new BigInteger(1,m.digest());
			return String.format("%1$032x", i);
		} 
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace(System.err);
			return null;
		}
	}

	/**
	 * Dynamic programming where num[i][j] is the length of the common run ending at str1[i] and
	 * str2[j]. Only a strictly longer run replaces the result, so the first longest run wins:
	 * "abcd" and "xbcy" give "bc". With ignoreCase the result is lowercased.
	 */
	public static String longestSubstring(String str1, String str2, boolean ignoreCase)
	{
		StringBuilder sb = new StringBuilder();
		if (str1 == null || str1.isEmpty() || str2 == null || str2.isEmpty())
			return "";

		if (ignoreCase)
		{
			str1 = str1.toLowerCase();
			str2 = str2.toLowerCase();
		}

		int[][] num = new int[str1.length()][str2.length()];
		int maxlen = 0;
		int lastSubsBegin = 0;

		for (int i = 0; i < str1.length(); i++)
		{
			for (int j = 0; j < str2.length(); j++)
			{
				if (str1.charAt(i) == str2.charAt(j))
				{
					if ((i == 0) || (j == 0))
						num[i][j] = 1;
					else
						num[i][j] = 1 + num[i - 1][j - 1];

					if (num[i][j] > maxlen)
					{
						maxlen = num[i][j];
						int thisSubsBegin = i - num[i][j] + 1;
						// When the new maximum extends the same run, appending one char is enough;
						// otherwise the builder is refilled from the new start.
						if (lastSubsBegin == thisSubsBegin)
						{   //if the current LCS is the same as the last time this block ran
							sb.append(str1.charAt(i));
						}
						else
						{
							//this block resets the string builder if a different LCS is found
							lastSubsBegin = thisSubsBegin;  //set the lastSubsBegin to the current
							sb = new StringBuilder(); //clear it
							sb.append(str1.substring(lastSubsBegin, i + 1)); //append to it
						}
					}
				}
			}

		}
		return sb.toString();
	}
}
