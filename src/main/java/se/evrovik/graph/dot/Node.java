/*
 * Models one dot node: an id used in edges, a display label, an optional raw HTML label and
 * inherited attributes, rendered by toString as id [attrs]. The id is either set explicitly or
 * derived from the label. Graph.toString sets an explicit id on every node except the "node" and
 * "edge" defaults before rendering. The constants name dot shapes, styles and attribute keys to
 * pass to setAttribute.
 */
package se.evrovik.graph.dot;

public class Node extends Attributes {

    /**
     * Values for the SHAPE attribute, written as they are into the dot output.
     */
    public final static String SHAPE_BOX = "box";
    public static final String SHAPE_POLYGON = "polygon";
    public static final String SHAPE_POLYGON_SIDES = "sides";
    public static final String SHAPE_POLYGON_SKEW = "skew";
    public static final String SHAPE_POLYGON_DISTORTION = "distortion";
    public static final String SHAPE_DIAMOND = "diamond";
    public static final String SHAPE_RECORD = "record";
    public static final String SHAPE_ELLIPSE = "ellipse";
    public static final String SHAPE_OVAL = "oval";
    public static final String SHAPE_CIRCLE = "circle";
    public static final String SHAPE_POINT = "point";
    public static final String SHAPE_EGG = "egg";
    public static final String SHAPE_TRIANGLE = "triangle";
    public static final String SHAPE_PLAINTEXT = "plaintext";
    public static final String SHAPE_TRAPEZIUM = "trapezium";
    public static final String SHAPE_PARALLELOGRAM = "parallelogram";
    public static final String SHAPE_HOUSE = "house";
    public static final String SHAPE_PENTAGON = "pentagon";
    public static final String SHAPE_HEXAGON = "hexagon";
    public static final String SHAPE_SEPTAGON = "septagon";
    public static final String SHAPE_OCTAGON = "octagon";
    public static final String SHAPE_DOUBLECIRCLE = "doublecircle";
    public static final String SHAPE_DOUBLEOCTAGON = "doubleoctagon";
    public static final String SHAPE_TRIPLEOCTAGON = "tripleoctagon";
    public static final String SHAPE_INVTRIANGLE = "invtriangle";
    public static final String SHAPE_INVTRAPEZIUM = "invtrapezium";
    public static final String SHAPE_INVHOUSE = "invhouse";
    public static final String SHAPE_MDIAMOND = "Mdiamond";
    public static final String SHAPE_MSQUARE = "Msquare";
    public static final String SHAPE_MCIRCLE = "Mcircle";
    public static final String SHAPE_RECTANGLE = "rectangle";
    public static final String SHAPE_SQUARE = "square";
    public static final String SHAPE_STAR = "star";
    public static final String SHAPE_NONE = "none";
    public static final String SHAPE_NOTE = "note";
    public static final String SHAPE_TAB = "tab";
    public static final String SHAPE_FOLDER = "folder";
    public static final String SHAPE_BOX3D = "box3d";
    public static final String SHAPE_COMPONENT = "component";
    

    /**
     * Values for STYLE; several can be combined, because Attributes merges style values into one
     * comma-separated list.
     */
    public static final String STYLE_ROUNDED = "rounded";
    public static final String STYLE_FILLED = "filled";
    public static final String STYLE_INVISIBLE = "invisible";
    public static final String STYLE_DIAGONALS = "diagonals";
    public static final String STYLE_DASHED = "dashed";
    public static final String STYLE_DOTTED = "dotted";
    public static final String STYLE_SOLID = "solid";
    public static final String STYLE_BOLD = "bold";

    

    /**
     * Attribute names; the LABEL attribute is written by toString itself from the label field.
     */
    public static final String LABEL = "label";
    public static final String SHAPE = "shape";
    
    public static final String COLOR = "color";
    public static final String FILLCOLOR = "fillcolor";
    public static final String STYLE = "style";
    public static final String PENWIDTH = "penwidth";
    public static final String IMAGE = "image";
    public static final String FIXEDSIZE = "fixedsize";
    public static final String HEIGHT = "height";
    public static final String WIDTH = "width";
    
    /**
     * Null until setId; getId then falls back to a name built from the label.
     */
    private String id;
    private String label;
    /**
     * Written without added quotes, so the string must already be a complete dot label value.
     */
    private String html;
    
    public Node () {}
    public Node (String label) {
        this.label = label;
    }

    public String getId() {
        // The derived id turns spaces into underscores and letters into lower case, e.g. "Start
        // Here" gives "start_here"; it is null when there is no label either.
        if (id == null) {
            return (label == null) ? null : label.replace(" ", "_").toLowerCase();
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
        // A node without a label shows its id. E.g. setId("node") on an unlabelled node makes the
        // label "node", so toString emits no label attribute and the line becomes a dot
        // default-node statement.
        if (label == null) {
            label = id;
        }
    }
    
    public String getLabel() {
        return label;
    }
    
    public void setLabel (String label) {
        this.label = label;
    }
    
    public void setHtml (String html) {
        this.html = html;
    }

    @Override
    public String toString () {
        String sId = getId();
        
        StringBuilder attr = new StringBuilder (128);
        // if label is the same as the id, don't specify it in attributes
        if (!sId.equals(label)) {
            attr = appendAttribue(attr, LABEL, label);
        }
        // Other attributes follow the label, e.g. a [label="Start", shape="box"] for id "a" with a
        // shape set.
        String attributes = getAttributeString (attr);
        // The HTML label is added after all other attributes.
        if (html != null) {
            if (attributes.length() > 0) {
                attributes += ", ";
            }
            attributes += LABEL+"="+ html;
        }
        String s = sId;
        // With no attributes the node is just its id, e.g. "b".
        if (attributes.length() > 0) {
            s += " ["+ attributes +"]";
        }
        return s;
    }

}
