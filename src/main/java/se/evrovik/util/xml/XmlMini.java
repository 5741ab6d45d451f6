package se.evrovik.util.xml;

import java.io.FileOutputStream;

/**
 * This class helps you building small XML file following a set rules:
 * - UTF-8
 * - We build the document in the order of the desired XML output
 */
public class XmlMini {

	String fileName;
	String rootName;
	StringBuilder sb = new StringBuilder(2 * 1024); // Start with 2K and grow later on
	int indent = 0;
	
	public XmlMini( String rootName, String fileName ) {
		this.fileName = fileName;
		this.rootName = rootName;
		// Add XML Header
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// The root tag is opened here and only closed in save, so no end tag for the root must be
		// written by callers.
		sb.append("<"+rootName+">\n");
		indent++;
	}

	public void addElement( String name, String value ) {
		addElement( name, value, null, null );
	}

	public void addElement( String name, String value, String attrName, String attrValue ) {
		sb.append( getIndent() );
		sb.append("<"+name);
		if ( (attrName != null) && (attrValue != null)) {
			// Attribute values are escaped as element text is, and their quotes as well.
			sb.append(" "+attrName+"=\""+fixAttr(attrValue)+"\"");
		}
		if ( value == null ) {
			sb.append("/>");
		} else {
			sb.append(">"+fix(value)+"</"+name+">");
		}
		sb.append("\n");
	}
	
	public void startNode( String name ) {
		startNode( name, null, null );
	}

	public void startNode( String name, String attrName, String attrValue ) {
		sb.append( getIndent() );
		sb.append("<"+name);
		if ( (attrName != null) && (attrValue != null)) {
			sb.append(" "+attrName+"=\""+fixAttr(attrValue)+"\"");
		}
		sb.append(">\n");
		indent++;
	}

	public void endNode( String name ) {
		// startNode and endNode calls must be balanced; names are not checked against each other.
		indent--;
		sb.append( getIndent() );
		sb.append("</"+name+">\n");
	}
	
	public void save() {
		try {
			String xml = sb.toString();
			// The closing root tag is added to a copy, so save can be called again after more
			// content is added.
			xml += "</"+rootName+">\n";		
			try (FileOutputStream fos = new FileOutputStream(fileName)) {
				fos.write(xml.getBytes("UTF-8"));
			}
		} catch ( Exception e) {
			// Errors are only printed; callers cannot tell if the file was written.
			e.printStackTrace();
		}
	}
	
	// ----------------------------------
	// Privates
	// ----------------------------------
	private String getIndent() {
		String s = "";
		for ( int i = 0; i < indent; i++ ) {
			s+= "  ";
		}
		return s;
	}
	
	private String fix( String s ) {
		// & is replaced first so the entities written for < and > are not escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private String fixAttr( String s ) {
		return fix(s).replace("\"", "&quot;");
	}
	
}
