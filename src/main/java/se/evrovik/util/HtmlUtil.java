/*
 * Extracts table data from an HTML string by splitting the text, without an HTML parser.
 * parseTable splits on "<tr" and then "<td"; the first non-empty piece gives the labels, and each
 * later row's cells are mapped to those labels by position through getInnerText.
 */
package se.evrovik.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility for data extraction from html sources
 *
 */
public class HtmlUtil {
	public List<Map<String, String>> parseTable(String html) {
		String[] labels = null;
		List<Map<String, String>> rows = new ArrayList<>();
		// TODO: Warning! this does not handle tables within tables
		String[] htmlRows = html.split("<tr");
		for (String htmlRow : htmlRows) {
			htmlRow = htmlRow.trim();
			if (htmlRow.length() > 0) {
				String[] htmlCols = htmlRow.split("<td");
				if (labels == null) {
					int n = 0;
					labels = new String[htmlCols.length];
					for (String htmlCol : htmlCols) {
						labels[n++] = getInnerText(htmlCol);
					}
				} else {
					int n = 0;
					Map<String, String> row = new HashMap<>();
					for (String htmlCol : htmlCols) {
						row.put(labels[n++], getInnerText(htmlCol));
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/**
	 * Because split removed "<td", a fragment starts inside the tag, and f stays false until the
	 * first '>' so the attributes are dropped. After that, only text between '>' and the next '<'
	 * is kept, CRLF is removed and double spaces are collapsed until none remain.
	 */
	public String getInnerText(String htmlElement) {
		StringBuilder sb = new StringBuilder();
		boolean f = false;
		for (int i = 0; i < htmlElement.length(); i++) {
			char c = htmlElement.charAt(i);
			switch (c) {
				case '<':
					f = false;
					break;
				case '>':
					f = true;
					break;
				default:
					if (f) sb.append(c);
					break;
			}
		}
		
		String s = sb.toString();
		s = s.replace("\r\n", "");
		String s2 = s.replace("  ", " ");
		while (!s2.equals(s)) {
			s = s2;
			s2 = s.replace("  ", " ");
		}
		
		return s2.trim();
	}
}
