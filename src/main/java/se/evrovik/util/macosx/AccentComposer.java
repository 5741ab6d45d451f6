package se.evrovik.util.macosx;

import java.util.HashMap;
import java.util.Map;

/**
 * AccentComposer.java
 *
 * Latin accented letter compositions.
 *
 * A lot easier than to use the possibility of Character.getType( c ) to Character.NON_SPACING_MARK !!
 */
public class AccentComposer {

    //------------------------------------------------------------------------
    // Accent Composer Singleton
    //------------------------------------------------------------------------

    // initialize the singleton and compositions.
    private static final AccentComposer singleton;
    static {
        singleton = new AccentComposer();
        // combine string contain plain characters with string containing the same amount of accented ones
        singleton.add( '\u0300',  "AaEeIiOoUu",          "ÀàÈèÌìÒòÙù" ); // grave
        // Each pair is matched by position: the accented char at index i of the second string
        // replaces the plain char at index i of the first, so both strings must keep the same
        // length.
        singleton.add( '\u0301',  "AaEeIiOoUuYy",        "ÁáÉéÍíÓóÚúÝý" );  // acute
        singleton.add( '\u0302',  "AaEeIiOoUuYy",        "ÂâÊêÎîÔôÛûŶŷ" );     // circonflexe
        singleton.add( '\u0303',  "AaNnOoUu",            "ÃãÑñÕõŨũ" );	// tilde
        singleton.add( '\u0308',  "AaEeIiOoUuYy",        "ÄäËëÏïÖöÜüŸÿ" );	// umlaut
        singleton.add( '\u030a',  "Aa",                  "Åå" );		// circle
        singleton.add( '\u0327',  "Cc",                  "Çç" );		// cedilla
    }

    /**
     * Return the global static and only instance of the accent composer.
     */
    public static AccentComposer getCompositions() {
        return singleton;
    }

    /**
     * Compose accents of the string.
     */
    public static String composeAccents( String src ) {
        return singleton.compose( src );
    }

    //------------------------------------------------------------------------
    // Class
    //------------------------------------------------------------------------

    private String myAccents;
    private Map<Character, String[]> myComps;


    /**
     * Constructor.
     */
    public AccentComposer() {
        myAccents = "";
        myComps = new HashMap<>();
    }

    /**
     * Clear all current accent mappings.
     */
    public void clear() {
        myAccents = "";
        myComps.clear();
    }


    /**
     * Add a new accent compoasition mapping.
     * @param accent the new diacritic mark/accent.
     * @param pre the unaccented chars
     * @param post the accented chars.
     * Exemple : { '\u0300', "AaEeIiOoUu", "ÀàÈèÌìÒòÙù" }
     */
    public void add( char accent, String pre, String post ) {
        // Null or unequal-length strings are ignored silently, so the accent stays unregistered.
        if ( (pre == null) || (post == null) ) return;
        if ( pre.length() != post.length() ) return;

        // Adding the same accent twice repeats it in myAccents while the map keeps only the newest
        // mapping.
        myAccents += accent;
        String [] mapping = { pre, post };
        myComps.put( accent, mapping );
    }


    /**
     * Compose accents for the given String.
     * Note : char can be espaced by \\u0301\\u0300
     */
    public String compose( String src ) {
        if ( (src == null) || (src.length() == 0) ) return src;

        char srcArray[] = src.toCharArray();
        int srcSize = src.length();
        // The array is composed in place and only shrinks, so a new String is built only when
        // marks were dropped.
        int newSize = compose( srcArray, 0, srcSize );
        if ( srcSize != newSize ) {
            src = new String( srcArray, 0, newSize );
        }
        return src;
    }

    //
    // This is where all the job is done !
    //
    public int compose( char[] src, int srcI, int srcLen ) {
        // Returning 0 here means callers see an empty result for bad arguments.
        if ( (src == null) || (src.length ==0 ) || (srcI < 0) || (srcLen <= 0) ) return 0;

        int dstI = srcI;
        String accents = accents();
        // dstI never passes i, so writing back into the same array never overwrites a char not yet
        // read.
        for ( int i=srcI, l=srcI+srcLen; i<l; i++ ) {
            char c = src[i];
            // Only registered combining marks are handled; any other char is copied down over the
            // gap left by removed marks.
            if ( accents.indexOf( c ) < 0 ) {
                // replace deleted chars then continue.
                src[ dstI++ ] = c;
            } else if ( dstI > srcI ) {
                // either translate last char or delete accent mark and continue.
                String [] comps = mapping( c );
                // The mark applies to the last char already kept, e.g. "e" then U+0301 gives "é"
                // and the output is one char shorter. A mark with no matching base is dropped, and
                // so is a mark at the very start.
                int p = comps[0].indexOf( src[dstI-1] );
                if ( p >= 0 ) {
                    src[dstI-1] = comps[1].charAt(p);
                }
            }
        }
        return dstI - srcI;  // return size of modified string
    }

    public String accents() {
        return myAccents;
    }

    public String[] mapping( char c ) {
        return myComps.get( c );
    }

}
