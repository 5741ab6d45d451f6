/*
 * Parses an INI file once, in the constructor, into a map from section name to that section's
 * key/value map, which getValue then reads with a fallback default. A failure while reading is
 * passed to Dev.error and keeps whatever sections were parsed up to that point.
 */
package se.evrovik.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an INI file: "[section]" headers, "key=value" lines, and comment lines starting with ';'
 * or '#'.
 */
public class IniFile
{
	private Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

	public IniFile(String fileName)
	{
		Map<String, String> section = null;
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(fileName));
			for (String line = br.readLine(); line != null; line = br.readLine())
			{
				line = line.trim();
				// p is the first '=', so a value may itself contain '='; the p > 0 test below also
				// drops a line that starts with '=', which would have an empty key.
				int p = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]"))
				{
					section = new HashMap<String, String>();
					// A repeated section header puts a new empty map under that name, so the keys
					// read under the earlier header are lost.
					sections.put(line.substring(1, line.length() - 1).trim(), section);
				}
				// Lines before the first section, comments and lines without '=' are skipped.
				else if (section != null && p > 0 && !line.startsWith(";") && !line.startsWith("#"))
				{
					section.put(line.substring(0, p).trim(), line.substring(p + 1).trim());
				}
			}
			br.close();
		}
		catch (Exception e)
		{
			Dev.error("IniFile(" + fileName + ")", e);
		}
	}

	public String getValue(String section, String key, String defValue)
	{
		Map<String, String> values = sections.get(section);
		// A missing section and a missing key both give defValue.
		String value = (values == null) ? null : values.get(key);
		return (value == null) ? defValue : value;
	}
}
