/*
 * Builds an SVG 1.1 document in memory with JDOM2 and serializes it to a file, a stream or a
 * string. The constructor creates the root svg element with makeSvg, wraps it in a Document
 * carrying the SVG 1.1 DOCTYPE, and adds a desc and a comment to it. Callers fetch the root with
 * getCanvas and pass it, or any element below it, as the parent to the make methods, which append
 * a namespaced element and return it so further attributes can be set. save, getInputStream and
 * toString all serialize the same document in pretty format, so each one reflects everything added
 * so far.
 */
package se.evrovik.image;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jdom2.Comment;
import org.jdom2.DocType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

//----------------------------------------------------------------------------
// S V G
//
// Utility class to create and manipulate a SVG image.
//----------------------------------------------------------------------------
public class Svg {
    /**
     * Every make method creates its element in this namespace, so children share the root's SVG
     * namespace.
     */
    private static final String ns                     = "http://www.w3.org/2000/svg";
    /**
     * The DOCTYPE names "svg" as its root, which matches the element name makeSvg creates.
     */
    private static final String dtdConstrainedElement  = "svg";
    private static final String dtdPublicID            = "-//W3C//DTD SVG 1.1//EN";
    private static final String dtdSystemID            = "http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd";

    /**
     * Both are set once in the constructor, and canvas is the root element of doc.
     */
    private Document            doc                    = null;
    private Element             canvas                 = null;

    //------------------------------------------------------------------------
    // Constructs the SVG "canvas"; the root element of the SVG document.
    //------------------------------------------------------------------------
    public Svg( int svgWidth, int svgHeight, int vbWidth, int vbHeight ) {
        // The root must exist before the Document is built around it; desc and the comment are
        // added afterwards, so they become the root's first children.
        canvas = makeSvg( svgWidth, svgHeight, vbWidth, vbHeight );

        DocType docType = new DocType( dtdConstrainedElement, dtdPublicID, dtdSystemID);
        doc    = new Document( canvas, docType );

        makeDescription( canvas, "The basic SVG shapes." );
        makeComment( canvas, " Show outline of canvas. " );
    }


    public Element getCanvas() {
        return canvas;
    }


    public void save( String fname ) {
        // try-with-resources closes the file; an IOException is printed to stderr and not
        // rethrown, so the caller gets no signal that saving failed.
        try ( FileOutputStream out = new FileOutputStream( fname ) ) {
            XMLOutputter     xmlOut    = new XMLOutputter( Format.getPrettyFormat() );
            xmlOut.output( doc, out );
            out.flush();
        } catch (IOException e) {
            System.err.println(e);
        }
    }


    /**
     * Serializes the whole document to a string and wraps its UTF-8 bytes; it returns null if the
     * catch block runs.
     */
    public InputStream getInputStream() {
        InputStream is  = null;

        // getBytes with a charset name can throw UnsupportedEncodingException, an IOException
        // subclass, which is why this catch is needed.
        try {
            XMLOutputter xmlOut    = new XMLOutputter( Format.getPrettyFormat() );
            String       s         = xmlOut.outputString( doc );
            is                     = new ByteArrayInputStream( s.getBytes( "UTF-8" ) );
        } catch (IOException e) {
            System.err.println(e);
        }

        return is;
    }


    @Override
    public String toString() {
        // Uses the same pretty format as save, so the returned text has the same layout as the
        // saved file.
        XMLOutputter xmlOut = new XMLOutputter( Format.getPrettyFormat() );
        return xmlOut.outputString( doc );
    }


    //------------------------------------------------------------------------
    // Creates the SVG "canvas"; the root element of the SVG document.
    // The viewBox is set to the values given by <vb>.
    //------------------------------------------------------------------------
    public Element makeSvg( int svgWidth, int svgHeight, int vbWidth, int vbHeight ) {
        Element svg = new Element( "svg", ns );
        svg.setAttribute( "version", "1.1" );
        // "none" lets the viewBox stretch to width and height independently instead of keeping its
        // proportions.
        svg.setAttribute( "preserveAspectRatio", "none" );

        // Top left of the viewBox is at (0,0)
        String vbMinX = "0 ";
        String vbMinY = "0 ";
        svg.setAttribute("width", String.valueOf( svgWidth ) );
        svg.setAttribute("height", String.valueOf( svgHeight ) );
        // For example, makeSvg(400, 200, 100, 50) gives width "400", height "200" and viewBox "0 0
        // 100 50", so one user unit spans 4 pixels on both axes.
        svg.setAttribute("viewBox", vbMinX + vbMinY + String.valueOf( vbWidth ) + " " + String.valueOf( vbHeight ) );

        return svg;
    }


    public Element makeDescription( Element parent, String text ) {
        Element desc = new Element( "desc", ns );
        parent.addContent( desc );
        desc.setText( text );
        return desc;
    }


    public Comment makeComment( Element parent, String text ) {
        // The text is used as given; the constructor pads it with spaces so the output reads "<!--
        // Show outline of canvas. -->".
        Comment comment = new Comment( text );
        parent.addContent(comment);
        return comment;
    }


    public Element makeRect( Element parent, int x, int y, int width, int height ) {
        Element rect = new Element( "rect" , ns );
        parent.addContent( rect );
        // Every shape starts with a black 1-wide stroke and no fill; callers can change these on
        // the returned element, since setAttribute replaces an attribute of the same name.
        rect.setAttribute( "fill", "none" );
        rect.setAttribute( "stroke", "black" );
        rect.setAttribute( "stroke-width", "1" );
        // "" + x turns the int into its decimal string, the same result as String.valueOf.
        rect.setAttribute( "x", "" + x );
        rect.setAttribute( "y", "" + y );
        rect.setAttribute( "width", "" + width );
        rect.setAttribute( "height", "" + height );
        return rect;
    }


    public Element makeEllipse( Element parent, int cx, int cy, int rx, int ry ) {
        Element ellipse = new Element( "ellipse" , ns );
        parent.addContent( ellipse );
        ellipse.setAttribute( "fill", "none" );
        ellipse.setAttribute( "stroke", "black" );
        ellipse.setAttribute( "stroke-width", "1" );
        // (cx, cy) is the centre and rx, ry are the radii, all in viewBox units.
        ellipse.setAttribute( "cx", "" + cx );
        ellipse.setAttribute( "cy", "" + cy );
        ellipse.setAttribute( "rx", "" + rx );
        ellipse.setAttribute( "ry", "" + ry );
        return ellipse;
    }


    public Element makeLine( Element parent, int x1, int y1, int x2, int y2 ) {
        Element line = new Element( "line" , ns );
        parent.addContent( line );
        // A line has no interior, so only stroke attributes are set.
        line.setAttribute( "stroke", "black" );
        line.setAttribute( "stroke-width", "1" );
        line.setAttribute( "x1", "" + x1 );
        line.setAttribute( "y1", "" + y1 );
        line.setAttribute( "x2", "" + x2 );
        line.setAttribute( "y2", "" + y2 );
        return line;
    }


    public Element makeCircle( Element parent, int cx, int cy, int r ) {
        Element circle = new Element( "circle" , ns );
        parent.addContent( circle );
        circle.setAttribute( "fill", "none" );
        circle.setAttribute( "stroke", "black" );
        circle.setAttribute( "stroke-width", "1" );
        circle.setAttribute( "cx", "" + cx );
        circle.setAttribute( "cy", "" + cy );
        circle.setAttribute( "r", "" + r );
        return circle;
    }


    public Element makePolyline( Element parent, int[] points ) {
        Element polyline = new Element( "polyline" , ns );
        parent.addContent( polyline );
        polyline.setAttribute( "stroke","black" );
        polyline.setAttribute( "stroke-width","1" );
        polyline.setAttribute( "fill","none" );

        String dataPoints = "";
        // Values are flattened x,y pairs, and each is followed by a space: {0, 0, 10, 5} gives "0
        // 0 10 5 " with a trailing space, and an empty array gives "".
        for ( int cnt = 0; cnt < points.length; cnt++ ) {
            dataPoints += "" + points[cnt] + " ";
        }
        polyline.setAttribute("points", dataPoints);

        return polyline;
    }


    public Element makePolygon( Element parent, int[] points ) {
        Element polygon = new Element( "polygon" , ns );
        parent.addContent( polygon );
        polygon.setAttribute( "stroke", "black" );
        polygon.setAttribute( "stroke-width", "1" );
        polygon.setAttribute( "fill", "none" );

        StringBuilder dataPoints = new StringBuilder();

        // Values are separated by commas, so {0, 0, 10, 5} gives "0,0,10,5". This differs
        // from the space-separated form used by makePolyline.
        for ( int cnt = 0; cnt < points.length; cnt++ ) {
            // An empty array yields an empty points attribute; an odd count is passed through
            // unchecked.
            dataPoints.append( cnt > 0 ? "," : "" ).append( String.valueOf( points[cnt] ) );
        }

        polygon.setAttribute( "points", dataPoints.toString() );

        return polygon;
    }


    // A null font family or a font size of 0 selects the defaults (Verdana, 20).
    public Element makeText( Element parent, int x, int y, String txt, String fontFamily, int fontSize, String color ) {
        if ( fontFamily == null ) {
            fontFamily = "Verdana";
        }

        // Only fontFamily and fontSize get defaults; color is written as given.
        if ( fontSize == 0 ) {
            fontSize = 20;
        }

        Element text = new Element( "text", ns );
        parent.addContent( text );
        // In SVG, y is the baseline of the text, not its top edge.
        text.setAttribute( "x", String.valueOf(x) );
        text.setAttribute( "y", String.valueOf(y) );
        text.setAttribute( "font-family", fontFamily );
        text.setAttribute( "font-size", String.valueOf( fontSize ) );
        text.setAttribute( "fill", color );
        // The text is stored as element content, so XMLOutputter escapes characters such as < and
        // & when it writes the document.
        text.setText( txt );

        return text;
    }
}
