package se.evrovik.util.xml;

import org.w3c.dom.Document;

/**
 * An example XML Object.
 */
public class XmlObjectExample extends XmlObject {

	public static final String ID    = "Id";
	public static final String FIRSTNAME = "firstName";
    public static final String LASTNAME  = "lastName";
    public static final String EMAIL = "email";

	//------------------------------------------------------------------------------------------
	// Object implementation
	//------------------------------------------------------------------------------------------

	public XmlObjectExample() {
        // The super constructor calls clear, which seeds the four keys before any populate.
        super("XmlObjectExample");
	}

	public XmlObjectExample(Document document) {
		this();
		populate( document );
	}

	/**
	 * Resets all four values to "". The keys already exist, so their order stays that of the first
	 * seeding.
	 */
	@Override
	public void clear() {
		set( ID, "" );
        set( FIRSTNAME, "" );
		set( LASTNAME, "" );
        set( EMAIL, "" );
	}

    //------------------------------------------------------------------------------------------
    // Ids.
    //------------------------------------------------------------------------------------------

    public String getId() { return get( ID ); }
	public void setId( String id ) { set( ID, id ); }

	//------------------------------------------------------------------------------------------
	// FirstName.
	//------------------------------------------------------------------------------------------

	public String getFirstName() { return get( FIRSTNAME ); }
	public void setFirstName( String firstName ) { set( FIRSTNAME, firstName ); }

    //------------------------------------------------------------------------------------------
    // LastName.
    //------------------------------------------------------------------------------------------

	public String getLastName() { return get( LASTNAME ); }
	public void setLastName( String personLastName ) { set( LASTNAME, personLastName ); }

    //------------------------------------------------------------------------------------------
    // FullName.
    //------------------------------------------------------------------------------------------

	public String getName() {
		// Joins the first name, one space when the first name isn't empty, and the last name, then
		// trims the result. For example, "Anna" and "Berg" give "Anna Berg", "" and "Berg" give
		// "Berg", and "Anna" and null give "Anna".
		String s = "";
		String firstName = getFirstName();
		String lastName = getLastName();
		if ( firstName != null ) s = firstName;
		if ( s.length() > 0 ) s += " ";
		if ( lastName != null ) s += lastName;
		return s.trim();
	}

    //------------------------------------------------------------------------------------------
    // Email.
    //------------------------------------------------------------------------------------------

    public String getEmail() { return get( EMAIL ); }
    public void setEmail( String email) { set( EMAIL, email); }
}
