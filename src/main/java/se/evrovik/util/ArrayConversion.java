/*
 * Copies a list of strings into an equally sized array, in list order.
 */
package se.evrovik.util;

import java.util.List;

public class ArrayConversion
{
	public static String[] conv2strings(List<String> list)
	{
		return list.toArray(new String[list.size()]);
	}
}
