/*
 * Tests XmlObjectExample's fixed fields and XmlObjectEmpty's free keys: typed getters, conversion
 * to DOM, to Properties and to key=value text, and rebuilding from a DOM.
 */
package se.evrovik.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XmlObjectTest {

    @Test
    public void typedValuesAndRoundTrips() throws Exception {
        XmlObjectExample person = new XmlObjectExample();
        person.setId("7");
        person.setFirstName("  Åsa ");
        person.setLastName("Berg");
        person.setEmail("asa@example.test");
        // getName joins the trimmed first name and the last name with one space.
        assertEquals("Åsa Berg", person.getName());
        assertEquals(7, person.getInt(XmlObjectExample.ID));

        Document dom = person.toDOM();
        // The DOM root element is named after the class.
        assertEquals("XmlObjectExample", dom.getDocumentElement().getNodeName());
        XmlObjectExample copy = new XmlObjectExample(dom);
        assertEquals(person.getElements(), copy.getElements());
        assertEquals("asa@example.test", person.toProperties().getProperty(XmlObjectExample.EMAIL));
        // Lines follow the field order and show the trimmed first name.
        assertTrue(person.toKeyValueString().endsWith("Id=7\nfirstName=Åsa\nlastName=Berg\nemail=asa@example.test\n"));
        person.setEmail(null);
        // A null value leaves its key out of the properties.
        assertNull(person.toProperties().getProperty(XmlObjectExample.EMAIL));

        // an empty element is read as an empty value
        Document parsed = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<XmlObjectExample><Id>8</Id><email/></XmlObjectExample>")));
        XmlObjectExample read = new XmlObjectExample(parsed);
        assertEquals("8", read.getId());
        assertEquals("", read.getEmail());

        XmlObjectEmpty empty = new XmlObjectEmpty("data");
        empty.set("count", 3);
        empty.set("big", 12345678901L);
        empty.set("ratio", 1.5f);
        empty.set("on", "yes");
        empty.set("when", "2024-02-29 13:14:15");
        empty.set("list", "a, b ,c");
        empty.set("matrix", "1;x|2;y");
        assertEquals(3, empty.getInt("count"));
        assertEquals(12345678901L, empty.getLong("big"));
        assertEquals(1.5f, empty.getFloat("ratio"), 0);
        assertTrue(empty.getBoolean("on"));
        // 1709212455000 is 2024-02-29 13:14:15 in UTC; subtracting the default zone's offset gives
        // that same wall-clock time locally, so getDate parses in the JVM's zone.
        assertEquals(1709212455000L - java.util.TimeZone.getDefault().getOffset(1709212455000L),
                empty.getDate("when").getTime());
        // Items are split on commas and trimmed, so a, b ,c gives a, b and c.
        assertEquals(Arrays.asList("a", "b", "c"), empty.getList("list"));
        // Rows are split on | and columns on ;, and the columns are named by the array, so the
        // second row is n=2, c=y.
        List<Map<String, String>> rows = empty.getMatrice("matrix", new String[] { "n", "c" });
        assertEquals("2", rows.get(1).get("n"));
        assertEquals("y", rows.get(1).get("c"));

        XmlObjectEmpty fromDom = new XmlObjectEmpty(empty.toDOM());
        // A DOM made from an XmlObjectEmpty rebuilds into an object with no elements.
        assertTrue(fromDom.getElements().isEmpty());
    }
}
