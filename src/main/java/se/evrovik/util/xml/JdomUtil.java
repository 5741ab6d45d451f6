/*
 * Loads JDOM documents from files or strings with external entities turned off, writes them to
 * files or to a string, and reads, creates, moves and removes elements found by slash-separated
 * paths of child names. Each path step takes the first child with that name, and a missing step
 * ends the lookup with null or a default value. Failures are logged through Dev. The load, save
 * and string methods also keep the message in lastError, which getLastError returns.
 * changeNamespace moves a whole element tree into one namespace.
 */
package se.evrovik.util.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import se.evrovik.util.Closer;
import se.evrovik.util.Dev;

/**
 * An helper class for basic methods on XML and DOM doc
 * with JDOM open source.
 *
 **/
public class JdomUtil {

    /**
     * Holds the message of the latest failure in loadXml, loadXmlString, saveFormatedXml,
     * getXmlString or saveXml. It is null until the first failure, and a later successful call
     * does not reset it.
     */
    String lastError = null;

    /**
     * Returns null when the file can't be opened or parsed, after storing the reason in lastError.
     * The stream is closed in finally whether parsing worked or not.
     */
    public Document loadXml(String path) {
        Document doc = null;
        SAXBuilder sb = new SAXBuilder();
        // Do not resolve external entities
        sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // Parameter entities are the ones used inside a DTD. Both features have to be set before
        // build is called to have any effect.
        sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        File file = new File(path);
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            doc = sb.build(is);
        } catch (Exception e) {
            lastError = "error loading xml file " + file.getName() + ": " + e.getClass().getName() + ": " + e.getMessage();
            Dev.error(lastError);
        } finally {
            Closer.close(is);
        }
        return doc;
    }

    /**
     * A null xml throws inside the try, so it ends like a parse error: the result is null and
     * lastError is set.
     */
    public Document loadXmlString(String xml) {
        Document doc = null;
        SAXBuilder sb = new SAXBuilder();
        // Do not resolve external entities
        sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        InputStream is = null;
        try {
            is = new ByteArrayInputStream( xml.getBytes("UTF-8"));
            doc = sb.build(is);
        } catch (Exception e) {
            lastError = "error loading xml String: " + e.getClass().getName() + ": " + e.getMessage();
            Dev.error(lastError);
        } finally {
            Closer.close(is);
        }
        return doc;
    }

    /** Outputs a JDOM document to a file. */
    public boolean saveFormatedXml(Document doc, final String path) {
        // Pretty format indents the output and trims whitespace in text. The file is created or
        // overwritten, and try-with-resources closes it before any exception reaches the catch.
        boolean success = true;
        try {
            XMLOutputter outputter = new XMLOutputter();
            outputter.setFormat(Format.getPrettyFormat());
            try (FileOutputStream fos = new FileOutputStream(path)) {
                outputter.output(doc, fos);
            }
        } catch (Exception e) {
            // Any failure, a null document included, returns false with the reason in lastError.
            lastError = "while saving xml: " + e.getClass().getName() + ": " + e.getMessage();
            Dev.error(lastError);
            success = false;
        }
        return success;
    }

    /**
     * Gets a XML string from DOM.
     * If you need to keep format around elementName, like <title>, set its name to keepFormatAroundElementName.
     */
    public String getXmlString(Document doc, String keepFormatAroundElementName) {
        // Pretty-prints the document, then pulls each keepFormatAroundElementName tag back against
        // its neighbouring text, leaving at most one space. For example, "See\n
        // <title>Foo</title>\n." becomes "See <title>Foo</title>.".
        String xml = null;
        try {
            XMLOutputter outputter = new XMLOutputter();
            outputter.setFormat(Format.getPrettyFormat());

            xml = outputter.outputString(doc);

            // The first search starts at index 1, and the loop stops when indexOf returns -1.
            int index = 0;
            if ((keepFormatAroundElementName != null) && xml.contains("<" + keepFormatAroundElementName + ">")) {
                for (index = xml.indexOf("<" + keepFormatAroundElementName + ">", index + 1);
                        index > 0;
                        index = xml.indexOf("<" + keepFormatAroundElementName + ">", index + 1)) {
                    // Generate "xxx <title>" between on may have changed the content
                    int start = index - 1;
                    // Walks back from just before the tag to the first character that isn't a
                    // space or line break, so c is the end of the preceding text.
                    char c = xml.charAt(start);
                    while ((c == '\r') || (c == '\n') || (c == ' ')) {
                        c = xml.charAt(--start);
                    }
                    // The tag is replaced by a marker, so marked tags are not found again by the
                    // indexOf loop; ss ends with the tag itself.
                    String rr = "<#######>";
                    // ss runs from c through the end of the opening tag, and so takes in the
                    // whitespace between them.
                    String ss = xml.substring(start, index + keepFormatAroundElementName.length() + 2);

                    // After "(" or after another tag no space is kept. After any other character,
                    // such as "e" in "See", one space is left.
                    if ((c == '(') ||  (c == '>')) {
                        // no space. OK
                    } else {
                        // Leave one space before.
                        rr = " " + rr;
                    }
                    // String.replace swaps every occurrence of ss, not only the one at index.
                    xml = xml.replace(ss, "" + c + rr);

                    // Generate "</title> xxx" between on may have changed the content
                    rr = "</#######>";
                    // Looks for the closing tag after the opening tag just handled.
                    start = xml.indexOf("</" + keepFormatAroundElementName + ">", index + 1);
                    if (start > 0) {
                        // The added 3 counts "</" and ">", so index lands on the first character
                        // after the closing tag.
                        index = start + keepFormatAroundElementName.length() + 3;
                        c = xml.charAt(index);
                        // Skips forward over spaces and line breaks to the next real character c.
                        while ((c == '\r') || (c == '\n') || (c == ' ')) {
                            c = xml.charAt(++index);
                        }
                        // ss runs from the closing tag through c, including the whitespace between
                        // them.
                        ss = xml.substring(start, index + 1);
                        // Before ")", "." or "," no space is kept, as in "</title>.". Before any
                        // other character, one space is left.
                        if ((c == ')') || (c == '.') || (c == ',')) {
                            // no space. OK
                        } else {
                            // Leave one space after.
                            rr = rr + " ";
                        }
                        xml = xml.replace(ss, rr + c);
                    }
                }

                // Put the real element name back in place of the marker
                xml = xml.replace("#######", keepFormatAroundElementName);
            }
        } catch (Exception e) {
            // Any exception here, a walk past either end of the string included, logs the error,
            // sets lastError and returns null instead of a partial string.
            lastError = "while generating xml string: " + e.getClass().getName() + ": " + e.getMessage();
            Dev.error(lastError);
            xml = null;
        }
        return xml;
    }

    public boolean saveXml(Document doc, final String path) {
        // Raw format writes the document without added indentation or line breaks.
        return saveXml(doc, path, Format.getRawFormat());
    }

    /** Outputs JDOM xml document to file. */
    public boolean saveXml(Document doc, final String path, Format format) {
        // Works like saveFormatedXml, but with the format the caller gives. It returns false and
        // sets lastError on any exception.
        boolean success = true;
        try {
            XMLOutputter outputter = new XMLOutputter();
            outputter.setFormat(format);
            try (FileOutputStream fos = new FileOutputStream(path)) {
                outputter.output(doc, fos);
            }
        } catch (Exception e) {
            lastError = "while saving xml: " + e.getClass().getName() + ": " + e.getMessage();
            Dev.error(lastError);
            success = false;
        }
        return success;
    }

    /** Get a value from DOM with a 'utleliste/profilListe/profil' like path. */
    public String getValue(Element parent, String key, String defValue) {
        // Each step looks for the first child in the current element's own namespace, and the
        // result is trimmed text. For example, "a/b" on <a><b> x </b></a> gives "x". A missing
        // step, or an exception such as a null parent, gives defValue.
        String value = null;
        try {
            String[] xpath = key.split("/");
            Element e = parent;
            for (String path : xpath) {
                e = e.getChild(path, e.getNamespace());
                if (e == null) break;
            }
            if (e != null) value = e.getTextTrim();
        } catch (Exception e) {
            Dev.error(e.getClass().getName() + ": " + e.getMessage());
        }
        if (value == null) value = defValue;
        return value;
    }

    public boolean getBoolValue(Element config, String key, boolean defValue) {
        // Only "true", in any case, gives true. Any other text, such as "yes" or "1", gives false
        // even when defValue is true. A missing element gives String.valueOf(defValue), so
        // defValue comes back.
        String value = getValue(config, key, String.valueOf(defValue));
        return value.equalsIgnoreCase("TRUE");
    }

    public int getIntValue(Element config, String key, int defValue) {
        int value = defValue;
        // getValue falls back to the decimal default text, so sValue is not null here.
        String sValue = getValue(config, key, String.valueOf(defValue));
        if (sValue != null) try {
            // The text is already trimmed. Text that isn't a whole decimal number, such as "12.5"
            // or "", is logged and defValue is kept.
            value = Integer.valueOf(sValue);
        } catch (Exception e) {
            Dev.error("getIntValue('" + sValue + "', '" + key + "', " + defValue + ") " + e.getClass().getName() + ": " + e.getMessage());
        }
        return value;
    }

    public long getLongValue(Element config, String key, long defValue) {
        long value = defValue;
        String sValue = getValue(config, key, String.valueOf(defValue));
        if (sValue != null)  try {
            // The same parsing rules as getIntValue apply, with the long range.
            value = Long.valueOf(sValue);
        } catch (Exception e) {
            Dev.error("getLongValue('" + sValue + "', '" + key + "', " + defValue + ") " + e.getClass().getName() + ": " + e.getMessage());
        }
        return value;
    }

    /**
     * Splits the key at its last "/". The part before it is found with getChild, and the last part
     * names the children to read. An element whose text won't parse is logged and skipped, so the
     * list can be shorter than the number of children. It is empty when the parent or the children
     * are missing.
     */
    public List<Long> getLongValues(Element config, String key) {
        List<Long> values = new ArrayList<>();
        int p = key.lastIndexOf("/");
        Element parent;
        if ( p > 0 ) {
            parent = getChild(config, key.substring(0, p));
            key = key.substring(p+1);
        } else {
            parent = config;
        }
        // A missing parent has no values
        if ( parent == null ) return values;
        // This overload of JDOM's getChildren matches only children in no namespace, unlike the
        // namespace-aware lookups used elsewhere in this class.
        List<Element> children = parent.getChildren(key);
        for ( Element child: children ) {
            String sValue = child.getTextTrim();
            if ( sValue != null ) try {
                long value = Long.valueOf(sValue);
                values.add(value);
            } catch (Exception e) {
                Dev.error("getLongValues('" + sValue + "', '" + key + "') " + e.getClass().getName() + ": " + e.getMessage());
            }
        }
        return values;
    }

    public Element getChild(Element parent, String childname) {
        // With expected set to true, a missing path is logged at info level.
        return getChild( parent, childname, true );
    }

    /**
     * Every segment is looked up in the namespace of the starting parent, not in that of the
     * intermediate elements. For example, with "a/b/c" and no b, the result is null and "Could not
     * find a/b/c" is logged when expected is true.
     */
    public Element getChild(Element parent, String childname, boolean expected) {
        // Use xpath if its a complex path
        String[] xpath = childname.split("/");
        Element e = parent;
        for (String path : xpath) {
            e = e.getChild(path, parent.getNamespace());
            if (e == null) {
                if ( expected ) Dev.info("Could not find " + childname);
                break;
            }
        }
        return e;
    }

    /**
     * Get the children of an element using xpath.
     * For instance: metaData/tocelement1 works and return metaData children elements.
     */
    public List<Element> getChildren(Element parent, String xpath) {
        // All segments but the last are walked as in getChild. The last one names the children
        // returned, matched in parent's namespace. A missing step gives null rather than an empty
        // list. A single segment returns parent's own children with that name.
        String[] xpaths = xpath.split("/");
        List<String> paths = new ArrayList<>(xpaths.length - 1);
        for (int i = 0; i < xpaths.length - 1; i++) {
            paths.add(xpaths[i]);
        }
        Element e = parent;
        for (String path : paths) {
            e = e.getChild(path, parent.getNamespace());
            if (e == null) {
                Dev.info("Could not find " + xpath);
                return null;
            }
        }
        return e.getChildren(xpaths[xpaths.length - 1], parent.getNamespace());
    }

    /**
     * Detaches the element at xpathFrom and adds it as the last child of the element at xpathTo.
     * Both lookups log at info level when they find nothing.
     */
    public boolean moveElement(Document doc, String xpathFrom, String xpathTo) {
        boolean ok = true;
        Element elt = getChild(doc.getRootElement(), xpathFrom);
        if (elt == null) {
            Dev.warn(xpathFrom + " does not exists");
            ok = false;
        } else {
            Element newParent = getChild(doc.getRootElement(), xpathTo);
            if (newParent == null) {
                // Try the target path without the moved element's own name
                String xpath = xpathTo.replace("/" + elt.getName(), "");
                newParent = getChild(doc.getRootElement(), xpath);
            }
            if (newParent == null) {
                Dev.error(xpathTo + " does not exists");
                ok = false;
            } else {
                newParent.addContent(elt.detach());
            }
        }
        return ok;
    }

    /**
     * Returns false when nothing is found at xpath. Otherwise the element is detached together
     * with its whole subtree.
     */
    public boolean removeElement(Document doc, String xpath) {
        boolean ok = true;
        Element elt = getChild(doc.getRootElement(), xpath);
        if (elt == null) {
            ok = false;
        } else {
            elt.detach();
        }
        return ok;
    }

    public boolean setElement(Document doc, String xpath, String text) {
        return setElement( doc.getRootElement(), xpath, text );
    }

    /**
     * Sets the text of the element at xpath, creating only the last segment when it is absent. For
     * example, "a/b/c" with a/b present and no c adds c under a/b. The first lookup is quiet
     * because a missing element is expected here. The method returns false only when the parent is
     * missing too.
     */
    public boolean setElement(Element root, String xpath, String text) {
        boolean ok = true;
        Element elt = getChild(root, xpath, false);
        if (elt == null) {
            String path = getParent(xpath);
            Element parent;
            // getParent returns the path unchanged when it has no "/", so a one-segment path is
            // created directly under root.
            if ( path.equals(xpath) ) {
                parent = root;
            } else {
                parent = getChild(root, path);
            }
            if (parent == null) {
                Dev.warn(xpath + " does not exists, nor its parent.");
                ok = false;
            } else {
                // The new element gets root's namespace, in which getChild looks for it.
                elt = new Element(getName(xpath), root.getNamespace());
                parent.addContent(elt);
            }
        }
        // JDOM's setText replaces any content the element already had, child elements included.
        if ( elt != null ) { elt.setText(text); }
        return ok;
    }

    public String getLastError() {
        return lastError;
    }

    public void changeNamespace(Document doc, Namespace ns) {
        // Sets the namespace of the root and of every element below it. Attributes are changed
        // only on descendants, so the root's own attributes keep theirs.
        Element root = doc.getRootElement();
        changeNamespace(root, ns);
    }

    /**
     * Recursion goes depth first. A null element returns at once.
     */
    private void changeNamespace(Element elt, Namespace ns) {
        if (elt == null) {
            return;
        }
        // Element namespace
        elt.setNamespace(ns);
        List<Element> children = elt.getChildren();
        if (children != null) {
            for (Element child : children) {
                // Only attributes with no prefix are moved; prefixed ones keep their own
                // namespace, and a namespace without a prefix is given to no attribute.
                changeNamespace(child.getAttributes(), ns);
                changeNamespace(child, ns);
            }
        }
    }

    private void changeNamespace(List<Attribute> attributes, Namespace namespace) {
        // An unprefixed attribute is in no namespace, and JDOM does not accept a namespace without
        // a prefix on an attribute. So nothing is changed when ns has an empty prefix.
        if (attributes == null || namespace.getPrefix().isEmpty()) {
            return;
        }
        for (Attribute attribute : attributes) {
            if ((attribute.getNamespacePrefix() == null) || (attribute.getNamespacePrefix().length() == 0)) {
                attribute.setNamespace(namespace);
            }
        }
    }

    /**
     * "a/b/c" gives "a/b". A path without "/" comes back unchanged, which is what setElement
     * checks with equals.
     */
    private String getParent(String xpath) {
        int p = xpath.lastIndexOf('/');
        if ( p >= 0 ) {
            xpath = xpath.substring(0, p);
        }
        return xpath;
    }

    /**
     * Returns the last segment, so "a/b/c" gives "c" and "c" gives "c".
     */
    private String getName(String xpath) {
        String name = xpath;
        int p = name.lastIndexOf('/');
        if ( p >= 0 ) {
            name = name.substring(p+1);
        }
        return name;
    }


}
