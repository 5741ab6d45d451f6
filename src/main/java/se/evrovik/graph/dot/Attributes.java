/*
 * Stores dot attributes as name and value strings and renders them as a comma-separated
 * name="value" list; Graph and Node extend it and put that list into their own statements.
 */
package se.evrovik.graph.dot;

import java.util.HashMap;
import java.util.Map;

public class Attributes {

    private Map<String,String> attributes = new HashMap<String,String>();
    
    /**
     * Style values accumulate, e.g. "filled" then "rounded" gives style="filled, rounded"; any
     * other name is overwritten.
     */
    public void setAttribute (String name, String value) {
        if (name.equals("style")) {
            addAttribute(name, value);
        } else {
            attributes.put(name,  value);
        }
    }
    
    public void addAttribute (String name, String value) {
        String existing = attributes.get(name);
        if (existing != null) {
            // avoid duplicates: a value already there keeps the existing list
            value = existing.contains(value) ? existing : existing +", "+ value;
        }
        attributes.put(name, value);        
    }
    
    public String getAttribute (String name) {
        return attributes.get(name);
    }
    
    /**
     * generate the dot attribute string;
     * @return the attribute string;
     */
    protected String getAttributeString () {
        StringBuilder sb = new StringBuilder (128);
        return getAttributeString(sb);
    }

    /**
     * generate the dot attribute string;
     * @param sb StringBuilder, buffer containing extra field
     * @return the attribute string;
     */
    protected String getAttributeString (StringBuilder sb) {
        for (Map.Entry<String,String> att: attributes.entrySet()) {
            sb = appendAttribue (sb, att.getKey(), att.getValue());
        }
        return sb.toString();
    }
    
    /**
     * Yields the same text as getAttributeString().
     */
    protected String getPropertyString() {
        StringBuilder sb = new StringBuilder (128);
        for (Map.Entry<String,String> att: attributes.entrySet()) {
            sb = appendAttribue (sb, att.getKey(), att.getValue());
        }
        return sb.toString();
    }
    
    protected StringBuilder appendAttribue (StringBuilder sb, String attName, String attValue) {
        // A null value is left out entirely, and the comma is added only when sb already has
        // content.
        if (attValue != null) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(attName);
            sb.append("=\"");
            sb.append(attValue);
            sb.append("\"");
        }
        return sb;
    }
}
