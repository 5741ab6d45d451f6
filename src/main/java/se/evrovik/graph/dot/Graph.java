package se.evrovik.graph.dot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dot graph or cluster; toString renders nodes, relations and nested subgraphs.
 */
public class Graph extends Attributes {
    
    /**
     * Top to bottom is also what dot does when direction is left null.
     */
    public static final String DIRECTION_TOP_BOTTOM = "TB";
    public static final String DIRECTION_LEFT_RIGHT = "LR";
    public static final String DIRECTION_RIGHT_LEFT = "RL";
    
    /**
     * attributes for tuning the graph appearance
     */
    public static final String GRAPH = "graph";
    public static final String GRAPH_LABEL = "label";
    public static final String GRAPH_BGCOLOR = "bgcolor";
    public static final String SPLINES = "splines";
    public static final String SPLINES_NONE = "none";
    public static final String SPLINES_LINE = "line";
    public static final String SPLINES_POLYLINE = "polyline";
    public static final String SPLINES_CURVED = "curved";
    public static final String SPLINES_ORTHO = "ortho";
    public static final String SPLINES_SPLINES = "splines";
    public static final String SPLINES_COMPOUND = "compound";
    public static final String NODESEP = "nodesep";
    public static final String COLOR = "color";
    public static final String STYLE = "style";
    public static final String STYLE_FILLED = "filled";
    public static final String FILLCOLOR = "fillcolor";
    
    /**
     * Indent; toString of a parent widens this on each subgraph before rendering it.
     */
    String TAB = "  ";
    
    private String name;
    private boolean isDirected = false;
    boolean isSubGraph = false;
    private String direction;
    private String size;
    private List<Node> nodes;
    private List<Relation> relations;
    private List<Graph> subgraphs;
    
    public Graph (String name) {
        this.name = name;
        nodes = new ArrayList<Node>();
        relations= new ArrayList<Relation>();
        subgraphs = new ArrayList<Graph>();
    }

    public Graph (String name, boolean directed) {
        this (name);
        this.isDirected = directed;
    }

    public Graph addSubGraph (String name) {
        // The "cluster_" prefix makes dot draw the subgraph as a boxed cluster.
        Graph g = new Graph ("cluster_"+name, isDirected);
        g.isSubGraph = true;
        subgraphs.add(g);
        return g;
    }
    
    public Node addNode () {
        return addNode(null);
    }
   
    public Node addNode (String label) {
        Node node = new Node(label);
        nodes.add (node);
        return node;
    }

    /**
     * Add the default node definition
     * @return the Node
     */
    public Node addNodeDefaultFormat () {
        Node node = addNode(null);
        // The id "node" makes this entry set defaults for all nodes; computeNodeId keeps it.
        node.setId("node");
        return node;
    }

    /**
     * Add the default edge definition
     * @return the Edge
     */
    public Node addEdgeDefaultFormat () {
        Node node = addNode(null);
        // Returns a Node whose id "edge" makes its attributes defaults for all edges.
        node.setId("edge");
        return node;
    }
    
    /**
     * Reassigns the short ids as a side effect, as toString does.
     */
    public Map<String, Node> getNodes () {
        return computeNodeId (nodes);
    }
    
    public Relation addRelation () {
        Relation relation = new Relation ();
        relation.setIsDirected(isDirected);
        relations.add(relation);
        return relation;
    }

    public Relation addRelation (Node node1, Node node2) {
        Relation relation = new Relation (node1, node2);
        relation.setIsDirected(isDirected);
        relations.add(relation);
        return relation;
    }

    
    public Relation addRelation (Node node1, Node node2, String label) {
        Relation relation = new Relation (node1, node2);
        // Label is padded with spaces; a null label renders as " null ".
        relation.setLabel (" "+ label +" ");
        relation.setIsDirected(isDirected);
        relations.add(relation);
        return relation;
    }

    /**
     * Add a relation between node1 and node2;
     * @param node1
     * @param node2
     * @param label
     * @param weight (1 -> infinity);
     * @return
     */
    public Relation addRelation (Node node1, Node node2, String label, int weight) {
        Relation relation = new Relation (node1, node2);
        if (label!= null) {
            relation.setLabel (" "+ label +" ");
        }
        // Zero or negative weight leaves dot's default weight.
        if (weight > 0) {
            relation.setAttribute (Relation.WEIGHT, String.valueOf(weight));
        }
        relation.setIsDirected(isDirected);
        relations.add(relation);
        return relation;
    }
    
    /**
     * Add a relation between node1 and node2;
     * @param node1
     * @param node2
     * @param label
     * @param weight (1 -> infinity);
     * @param color (color of the relation, green, red, blue);
     * @return
     */
    public Relation addRelation (Node node1, Node node2, String label, int weight, String color) {
        Relation relation = new Relation (node1, node2);
        if (label!= null) {
            relation.setLabel (" "+ label +" ");
        }
        if (weight > 0) {
            relation.setAttribute (Relation.WEIGHT, String.valueOf(weight));
        }
        relation.setAttribute(COLOR, color);
        relation.setIsDirected(isDirected);
        relations.add(relation);
        return relation;
    }

    /**
     * Add a relation between node1 and node2;
     * @param node1
     * @param node2
     * @param weight (1 -> infinity);
     * @return
     */
    public Relation addRelation (Node node1, Node node2, int weight) {
        Relation relation = new Relation (node1, node2);
        if (weight > 0) {
            relation.setAttribute (Relation.WEIGHT, String.valueOf(weight));
        }
        relation.setIsDirected(isDirected);
        relations.add(relation);
        return relation;
    }

    @Override
    public String toString () {
        
        // compute internal keys once for the graph and all its subgraphs, so no two nodes share
        // an id; a subgraph is rendered by its parent and keeps the ids given there.
        if (!isSubGraph) {
            computeNodeId(getAllNodes());
        }

        StringBuilder sb = new StringBuilder();
        if (isSubGraph) {
            sb.append("subgraph ");
        } else if (isDirected) {
            sb.append("digraph ");
        } else {
            sb.append("graph ");
        }
        sb.append(name);
        sb.append(" {\n");
        if (!isSubGraph) {
            // Only the top graph declares the charset; dot rejects it inside a subgraph.
            sb.append(TAB).append("charset=\"UTF-8\";\n");
        }
        if (direction != null) {
            sb.append(TAB).append("rankdir=").append(direction).append(";\n");
        }

        if (size != null) {
            sb.append(TAB).append("size=\"").append(size).append("\";\n");
        }
        String attrs = getAttributeString ();
        if (attrs.length() > 0) {
            
            if (isSubGraph) {
                // Inside a subgraph attributes are separate statements, so the comma after each
                // closing quote becomes ";" plus newline, e.g. bgcolor="x";. Commas inside a value stay.
                attrs = attrs.replace("\", ", "\";\n"+ TAB);
                sb.append (TAB).append (attrs).append("\n");
            } else {
                sb.append(TAB).append("graph [").append(attrs).append("];\n");
            }
        }
        
        if (subgraphs.size() > 0) {
            sb.append("\n");
            for (Graph g: subgraphs) {
                // Nested output indents two more spaces per level.
                g.TAB = this.TAB +"  ";
                sb.append(g.toString()).append("\n");
            }
        }

        sb.append("\n");
        for (Node node: nodes) {
            sb.append(TAB).append(node.toString()).append(";\n");
        }

        sb.append("\n");
        for (Relation relation: relations) {
            sb.append(TAB).append(relation.toString()).append(";\n");
        }
        sb.append("}");
        return sb.toString();
    }
    
    /**
     * The nodes of this graph followed by those of its subgraphs, depth first
     */
    private List<Node> getAllNodes () {
        List<Node> all = new ArrayList<Node>(nodes);
        for (Graph g: subgraphs) {
            all.addAll(g.getAllNodes());
        }
        return all;
    }

    /**
     * Assign internal key to nodes
     * @param nodes list of non unique nodes
     * @return Map<String,Node> map with internal id as key and related node as value
     */
    Map<String, Node> computeNodeId (List<Node> nodes) {
        Map<String, Node> map = new HashMap<String,Node>(nodes.size());
        String id;
        int n = 0;
        // Up to 26 nodes get letter ids; the count includes "node"/"edge" entries, so those push a
        // graph into numbered ids sooner.
        boolean simple = nodes.size() < 27;
        for (Node node: nodes) {
            if ("edge".equals(node.getId()) || "node".equals(node.getId())) {
                map.put(node.getId(), node);
            } else {
                n++;
                if (simple) {
                    // n + 96 maps 1 to 'a' and 26 to 'z'.
                    id = Character.toString ((char) (n + 96));
                } else {
                    // Numbered form, e.g. the 27th node gets "n27".
                    id = "n" + String.valueOf(n);
                }
                // Any id set by the caller is overwritten; only "node" and "edge" survive.
                node.setId(id);
                map.put(id, node);
            }
        }
        return map;
    }

    public boolean isIsDirected() {
        return isDirected;
    }

    /**
     * Already added relations and subgraphs are updated so edge operators match the graph kind.
     */
    public void setIsDirected(boolean isDirected) {
        if (this.isDirected != isDirected) {
            // change inside previously defined relations;
            this.isDirected = isDirected;
            for (Relation rel: relations) {
                rel.setIsDirected(isDirected);
            }
            for (Graph g: subgraphs) {
                g.setIsDirected(isDirected);
            }
        }
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setSize (String size) {
        this.size = size;
    }

}
