/*
 * Writes a small document with XmlMini, compares the exact file text, then reads it back with
 * JdomUtil to check that the escaping round-trips.
 */
package se.evrovik.util.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.jdom2.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.evrovik.util.FileUtils;

public class XmlMiniTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesNestedNodesAndEscapedText() {
		String file = new File(tmp.getRoot(), "mini.xml").getPath();
		XmlMini xml = new XmlMini("root", file);
		// Opens person with one attribute; endNode closes it, and the children written in between
		// are indented one level deeper.
		xml.startNode("person", "id", "7 & \"8\"");
		xml.addElement("name", "Åsa & <Bo>");
		// Null text together with an attribute gives a self-closing element.
		xml.addElement("email", null, "type", "<work>");
		xml.endNode("person");
		xml.save();
		// Output uses two-space indents and \n line ends, escaping & < > in text and & " < > in
		// attribute values.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n  <person id=\"7 &amp; &quot;8&quot;\">\n"
				+ "    <name>Åsa &amp; &lt;Bo&gt;</name>\n    <email type=\"&lt;work&gt;\"/>\n  </person>\n</root>\n",
				FileUtils.getFileContent(file));

		JdomUtil util = new JdomUtil();
		Element root = util.loadXml(file).getRootElement();
		assertEquals("Åsa & <Bo>", util.getValue(root, "person/name", null));
		assertEquals("7 & \"8\"", util.getChild(root, "person").getAttributeValue("id"));
		assertEquals("<work>", util.getChild(root, "person/email").getAttributeValue("type"));
	}
}
