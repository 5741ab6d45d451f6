/*
 * Tests JdomUtil's slash-separated path lookups, edits, saving, namespace changes and error
 * handling on small in-memory documents. One shared JdomUtil keeps the message of the last error,
 * which the faults test reads after each failed load.
 */
package se.evrovik.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.evrovik.util.FileUtils;

public class JdomUtilTest {

    /**
     * Holds typed values under cfg, mixed text in p, and an element under from that is later moved
     * into the empty to.
     */
    static final String XML = "<doc><p>Some text with <b>bold</b> words.</p>"
            + "<cfg><n>42</n><big>12345678901</big><on>TRUE</on><ids><id>1</id><id>2</id></ids></cfg>"
            + "<from><x>moved</x></from><to/></doc>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    JdomUtil util = new JdomUtil();

    @Test
    public void readsEditsAndWritesDocuments() throws Exception {
        Document doc = util.loadXmlString(XML);
        Element root = doc.getRootElement();
        // Paths list child element names separated by slashes, starting below the given element.
        assertEquals(42, util.getIntValue(root, "cfg/n", 0));
        assertEquals(12345678901L, util.getLongValue(root, "cfg/big", 0));
        assertTrue(util.getBoolValue(root, "cfg/on", false));
        assertEquals("moved", util.getValue(root, "from/x", null));
        assertEquals(Arrays.asList(1L, 2L), util.getLongValues(root, "cfg/ids/id"));
        assertEquals("ids", util.getChild(root, "cfg/ids").getName());
        assertEquals(2, util.getChildren(root, "cfg/ids/id").size());

        // The second argument names an element that is kept inline, so the mixed text around b
        // stays on one indented line ending in \r\n.
        assertTrue(util.getXmlString(doc, "b").contains("\n    Some text with <b>bold</b> words.\r\n"));
        assertTrue(util.getXmlString(util.loadXmlString("<p>See <em>this</em> now.</p>"), "em").contains("See <em>this</em> now."));

        assertTrue(util.moveElement(doc, "from/x", "to"));
        assertEquals("moved", util.getValue(root, "to/x", null));
        assertTrue(util.removeElement(doc, "from"));
        // With false as the third argument, a missing child yields null.
        assertNull(util.getChild(root, "from", false));
        assertTrue(util.setElement(doc, "cfg/n", "43"));
        // A path element that does not exist yet is created rather than rejected.
        assertTrue(util.setElement(doc, "cfg/added", "new"));
        assertEquals(43, util.getIntValue(root, "cfg/n", 0));
        assertEquals("new", util.getValue(root, "cfg/added", null));

        String raw = new File(tmp.getRoot(), "raw.xml").getPath();
        String pretty = new File(tmp.getRoot(), "pretty.xml").getPath();
        assertTrue(util.saveXml(doc, raw));
        assertTrue(util.saveFormatedXml(doc, pretty));
        // Formatted output indents by two spaces and ends lines with \r\n.
        assertTrue(FileUtils.getFileContent(pretty).contains("\n  <cfg>\r\n"));
        assertEquals("new", util.getValue(util.loadXml(raw).getRootElement(), "cfg/added", null));

        // The prefixed namespace goes onto the elements, as the p: tags show, yet the unprefixed
        // path lookup below still finds cfg/n.
        util.changeNamespace(doc, Namespace.getNamespace("p", "urn:test"));
        String xml = util.getXmlString(doc, null);
        assertTrue(xml.contains("<p:doc xmlns:p=\"urn:test\">"));
        assertTrue(xml.contains("<p:n>43</p:n>"));
        assertEquals(43, util.getIntValue(doc.getRootElement(), "cfg/n", 0));

        // a namespace without a prefix goes to the elements only
        doc = util.loadXmlString("<svg><g id=\"layer\"><rect width=\"5\"/></g></svg>");
        // Child elements inherit the root's declaration, and attributes stay unqualified.
        util.changeNamespace(doc, Namespace.getNamespace("http://www.w3.org/2000/svg"));
        xml = util.getXmlString(doc, null);
        assertTrue(xml, xml.contains("<svg xmlns=\"http://www.w3.org/2000/svg\">"));
        assertTrue(xml, xml.contains("<g id=\"layer\">") && xml.contains("<rect width=\"5\" />"));

        // a new element in a document with a namespace is found again, and set once
        doc = util.loadXmlString("<doc xmlns=\"urn:x\"><a>1</a></doc>");
        assertTrue(util.setElement(doc, "b", "2"));
        assertTrue(util.setElement(doc, "b", "3"));
        assertEquals("3", util.getValue(doc.getRootElement(), "b", null));
        // The second setElement updates the b created by the first, so the root holds only a and
        // b.
        assertEquals(2, doc.getRootElement().getChildren().size());
    }

    @Test
    public void faults() throws Exception {
        Element root = util.loadXmlString(XML).getRootElement();
        assertEquals("none", util.getValue(root, "cfg/missing", "none"));
        assertEquals(7, util.getIntValue(root, "missing/n", 7));
        assertFalse(util.getBoolValue(root, "missing", false));
        assertTrue(util.getLongValues(root, "missing/id").isEmpty());

        // A malformed document gives null and records a message that begins with a fixed prefix.
        assertNull(util.loadXmlString("<doc><open></doc>"));
        assertTrue(util.getLastError().startsWith("error loading xml String: "));
        // A missing file also gives null, and the message names the file.
        assertNull(util.loadXml(new File(tmp.getRoot(), "absent.xml").getPath()));
        assertTrue(util.getLastError().contains("absent.xml"));

        File secret = tmp.newFile("secret.txt");
        FileUtils.setFileContent(secret.getPath(), "SECRET");
        // The external entity points at a local file; the test passes if parsing fails or if the
        // file's content never appears in the output.
        Document doc = util.loadXmlString("<!DOCTYPE doc [<!ENTITY s SYSTEM \"" + secret.toURI() + "\">]><doc>&s;</doc>");
        assertFalse(doc != null && util.getXmlString(doc, null).contains("SECRET"));
    }
}
