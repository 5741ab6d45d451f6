/*
 * Models a graph edge between two nodes and renders it as one Graphviz DOT edge statement through
 * toString. The string constants are attribute names and arrow shape values that callers store
 * through the inherited setAttribute, as setLabel does for LABEL. toString joins the two node ids
 * with "->" or "--" depending on isDirected, then appends the inherited attribute string in
 * brackets. Both nodes must be set before toString is called, because it calls getId on them
 * directly.
 */
package se.evrovik.graph.dot;

public class Relation extends Attributes {
    /**
     * These keys go to setAttribute; the ARROWTYPE strings below are shape names that fit as
     * values for ARROWHEAD or ARROWTAIL.
     */
    public static final String LABEL      = "label";
    public static final String WEIGHT     = "weight";
    public static final String CONSTRAINT = "constraint";
    public static final String ARROWHEAD  = "arrowhead";
    public static final String ARROWTAIL  = "arrowtail";

    public static final String ARROWTYPE_NORMAL    = "normal";
    public static final String ARROWTYPE_INV       = "inv";
    public static final String ARROWTYPE_DOT       = "dot";
    public static final String ARROWTYPE_INVDOT    = "invdot";
    public static final String ARROWTYPE_ODOT      = "odot";
    public static final String ARROWTYPE_INVODOT   = "invodot";
    public static final String ARROWTYPE_NONE      = "none";
    public static final String ARROWTYPE_TEE       = "tee";
    public static final String ARROWTYPE_EMPTY     = "empty";
    public static final String ARROWTYPE_INVEMPTY  = "invempty";
    public static final String ARROWTYPE_DIAMOND   = "diamond";
    public static final String ARROWTYPE_ODIAMOND  = "odiamond";
    public static final String ARROWTYPE_EDIAMOND  = "ediamond";
    public static final String ARROWTYPE_CROW      = "crow";
    public static final String ARROWTYPE_BOX       = "box";
    public static final String ARROWTYPE_OBOX      = "obox";
    public static final String ARROWTYPE_OPEN      = "open";
    public static final String ARROWTYPE_HALFOPEN  = "halfopen";
    public static final String ARROWTYPE_VEE       = "vee";
    public static final String ARROWTYPE_CIRCLE    = "circle";

    private Node    node1;
    private Node    node2;
    /**
     * Starts false, so a relation renders with the undirected "--" operator until
     * setIsDirected(true) is called.
     */
    private boolean isDirected = false;


    public Relation() {
    }


    /**
     * The nodes are stored without a null check, so a null node only fails later, when toString
     * calls getId on it.
     */
    public Relation( Node node1, Node node2 ) {
        this.node1 = node1;
        this.node2 = node2;
    }


    public Node getStartNode() {
        return node1;
    }


    public void setStartNode( Node node ) {
        this.node1 = node;
    }


    public Node getEndNode() {
        return node2;
    }


    public void setEndNode( Node node ) {
        this.node2 = node;
    }


    public void setIsDirected( boolean directed ) {
        this.isDirected = directed;
    }


    public void setLabel( String label ) {
        setAttribute( LABEL, label );
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder( 256 );

        sb.append( this.node1.getId() );
        if ( this.isDirected ) {
            sb.append( " -> " );
        } else {
            sb.append( " -- " );
        }
        sb.append( this.node2.getId() );

        // The attribute text is only wrapped as " [" + text + "]" when it is non-empty, so a bare
        // relation renders as just "a -- b".
        String attr = getAttributeString();
        if ( attr.length() > 0 ) {
            sb.append( " [" ).append( attr ).append( "]" );
        }

        return sb.toString();
    }
}
