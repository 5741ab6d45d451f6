package se.evrovik.util.xml;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import se.evrovik.util.Dev;
import se.evrovik.util.StringUtil;

/**
 * An XML Object.
 */
abstract public class XmlObject {

    //------------------------------------------------------------------------------------------
    // Protected
    //------------------------------------------------------------------------------------------
    protected LinkedHashMap<String, String> elements;
    /**
     * Child objects by key. None of the conversion or populate methods read or write them.
     */
    protected LinkedHashMap<String, XmlObject> nodes;
	protected String elementName = "";

	//------------------------------------------------------------------------------------------
	// Object implementation
	//------------------------------------------------------------------------------------------
	public XmlObject( String elementName ) {
		elements = new LinkedHashMap<>();
        nodes = new LinkedHashMap<>();
		this.elementName = elementName;
		// The subclass override runs here, before the subclass constructor body has run.
		clear();
	}

	/**
	 * Seeds no keys and leaves elementName empty, so populate reads nothing until keys are set.
	 */
	public XmlObject() {
		elements = new LinkedHashMap<>();
        nodes = new LinkedHashMap<>();
	}

	public String get( String key ) {
		return elements.get(key);
	}

	public int getInt( String key ) {
		return StringUtil.str2int( elements.get(key) );
	}

	public long getLong( String key ) {
		return StringUtil.str2long( elements.get(key) );
	}

	public float getFloat( String key ) {
		return StringUtil.str2float( elements.get(key) );
	}

	public Date getDate( String key ) {
		return StringUtil.str2Date( elements.get(key) );
	}

	public Date getDate( String key, String format ) {
		return StringUtil.str2Date( elements.get(key), format );
	}

	/**
	 * A null value gives false, and "yes" in any case gives true. Anything else goes to
	 * parseBoolean, so "True" gives true and "1" gives false.
	 */
	public boolean getBoolean( String key ) {
		String s = elements.get(key);
		if ( s == null ) return false;
		if ( s.toUpperCase().equals("YES") ) return true;
		return Boolean.parseBoolean( s );
	}

	/**
	 * Each piece that StringUtil.split gives for ',' is trimmed before it is added.
	 */
	public List<String> getList( String key ) {
		String s = elements.get(key);
		List<String> list = new ArrayList<>();
		String[] l = StringUtil.split( s, ',' );
		for ( String x : l ) {
			list.add( x.trim() );
		}
		return list;
	}

	/**
	 * Rows are separated by "|" and cells by ";". Cells are matched to column names by position,
	 * so a row with fewer cells has no entry for the trailing columns. A missing key gives an
	 * empty list.
	 */
	public List<Map<String, String>> getMatrice( String key, String[] columns ) {
		List<Map<String, String>> list = new ArrayList<>();
		String s = elements.get(key);
		if ( s != null ) {
			String[] rows = StringUtil.split( s, '|' );
			for ( String row: rows ) {
				Map<String, String> m = new HashMap<>();
				String[] cells = StringUtil.split( row, ';' );
				int i = 0;
				for ( String cell: cells ) {
					// Cells are matched to columns by position; cells past the columns are left out.
					if ( i >= columns.length ) break;
					m.put( columns[i++], cell.trim() );
				}
				list.add(m);
			}
		}
		return list;
	}

	public void set( String key, String value ) {
        if ( value != null ) {
            // Values are trimmed, and null is stored as is, so the key stays present with a null
            // value.
            value = value.trim();
        }
        elements.put( key, value );
	}

	public void set( String key, int value ) {
		elements.put( key, String.valueOf(value) );
	}

	public void set( String key, long value ) {
		elements.put( key, value + "" );
	}

	public void set( String key, Date value ) {
		// Stored in Date.toString form. A null value throws NullPointerException.
		elements.put( key, value.toString() );
	}

	public void set( String key, float value ) {
		elements.put( key, String.valueOf(value) );
	}

	public XmlObject getChild( String key ) {
		return  nodes.get(key);
	}

	public void setChild( String key, XmlObject obj ) {
		nodes.put( key, obj );
	}

	public Map<String, String> getElements() {
		// Returns the live map, so changes made through it change this object.
		return elements;
	}

	// Abstract
	abstract public void clear();

	//------------------------------------------------------------------------------------------
	// Class implementation
	//------------------------------------------------------------------------------------------

	public Document toDOM() {
		// Builds a new DOM document whose root is named elementName, with one child element per
		// key in insertion order holding that value as text. Any exception, such as a key that
		// isn't a valid element name, is logged and null is returned.
		String key = null;
		String value = null;
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			if ( document != null ) {
				Element root   = document.createElement( this.elementName );
				if ( root != null ) {
					document.appendChild(root);
					for ( Iterator<String> it = elements.keySet().iterator(); it.hasNext(); ) {
						key = it.next();
						value = elements.get(key);
						Element node1 = document.createElement( key );
						if ( node1 != null ) {
							node1.appendChild( document.createTextNode(value) );
							root.appendChild(node1);
						}
					}
				}
			}
			return document;
		} catch ( Exception e ) {
			Dev.error("While creating DOM of " + elementName + " " + this.getClass().getName() + ": " + e.getMessage() );
		}
		return null;
	}

	public Properties toProperties() {
		Properties prop = new Properties();
		String key = null;
		String value = null;
		// Properties keeps no order, so the insertion order of the keys is lost.
		for ( Iterator<String> it = elements.keySet().iterator(); it.hasNext(); ) {
			key = it.next();
			value = elements.get(key);
			// Properties takes no null value, so a key set to null is left out
			if ( value != null ) prop.put( key, value );
		}
		return prop;
	}

	public String toKeyValueString() {
		StringBuilder sb = new StringBuilder( 1024 );
		String key = null;
		String value = null;

		// Starts with a "#" header line, then writes one key=value line per key in insertion
		// order. Values are not escaped, and a null value prints as "null".
		sb.append("# Meta data file for " + this.toString() +"\n" );
		for ( Iterator<String> it = elements.keySet().iterator(); it.hasNext(); ) {
			key   = it.next();
			value = elements.get(key);
			sb.append( key + "=" + value + "\n" );
		}
		return sb.toString();
	}
    
    /**
     * Each key already present takes the text of the first element with that tag anywhere under
     * the root, in document order, trimmed by set. Keys missing from the document keep their
     * values, and elements without a key are ignored. set only replaces values of existing keys,
     * so it doesn't disturb the key iteration.
     */
    public void populate( Document document ) {
        Element root = document.getDocumentElement();
        String key;      
        for ( Iterator<String> it = elements.keySet().iterator(); it.hasNext(); ) {
            key  = it.next();
            NodeList nl = root.getElementsByTagName(key);
            if ((nl != null) && (nl.getLength() > 0)) {
                // An empty element, such as toDOM writes for an empty value, gives ""
                set( key, nl.item(0).getTextContent() );
            }
        }
    }
}
