/*
 * An XmlObject whose clear seeds no keys, so the Document constructor's populate finds nothing to
 * read and values exist only once set is called.
 */
package se.evrovik.util.xml;

import org.w3c.dom.Document;

/**
 * An empty XML Object.
 */
public class XmlObjectEmpty extends XmlObject {

	//------------------------------------------------------------------------------------------
	// Object implementation
	//------------------------------------------------------------------------------------------

    public XmlObjectEmpty( String name ) {
        super(name);
    }

    public XmlObjectEmpty(Document document) {
        this( "document" );
        populate( document );
    }

	@Override
	public void clear() {}
	
}
