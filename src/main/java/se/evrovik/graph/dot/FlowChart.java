/*
 * Builds a directed dot graph on a grey background, with helpers that each add one node styled as
 * a flowchart symbol and return it so callers can link nodes with addRelation. Each helper adds
 * its node through addNode and sets shape, style and fill colour. Only addDecision also draws
 * edges, one to each of its two targets.
 */
package se.evrovik.graph.dot;

public class FlowChart extends Graph {
    

    public FlowChart (String name) {
        super(name, true);
        setAttribute (GRAPH_BGCOLOR, "#777777");
    }

    public Node addStartNodeClassic() {
        // An empty label, so the node shows only as a black filled circle.
        Node node = addNode("");
        node.setAttribute(Node.SHAPE, Node.SHAPE_CIRCLE);
        node.setAttribute(STYLE, STYLE_FILLED);
        node.setAttribute(FILLCOLOR, "black");
        return node;
    }
    
    public Node addEndNodeClasic() {
        Node node = addNode("");
        node.setAttribute(Node.SHAPE, Node.SHAPE_DOUBLECIRCLE);
        node.setAttribute(STYLE, STYLE_FILLED);
        node.setAttribute(FILLCOLOR, "black");
        return node;
    }
    
    public Node addStartNode() {
        Node node = addNode("Start");
        node.setAttribute(Node.SHAPE, Node.SHAPE_BOX);
        node.setAttribute(STYLE, STYLE_FILLED);
        // STYLE goes through setAttribute's style merging, so this second call gives
        // style="filled, rounded" instead of replacing filled.
        node.setAttribute(STYLE, Node.STYLE_ROUNDED);
        node.setAttribute(FILLCOLOR, "#7FFF00");
        return node;
    }
    
    public Node addEndNode() {
        Node node = addNode("End");
        node.setAttribute(Node.SHAPE, Node.SHAPE_BOX);
        node.setAttribute(STYLE, STYLE_FILLED);
        node.setAttribute(STYLE, Node.STYLE_ROUNDED);
        node.setAttribute(FILLCOLOR, "#7FFF00");
        return node;
    }
    
    public Node addManualInput (String label) {
        Node node = addNode(label);
        node.setAttribute(Node.SHAPE, Node.SHAPE_RECTANGLE);
        node.setAttribute(STYLE, STYLE_FILLED);
        node.setAttribute(FILLCOLOR, "#AAAAFF");
        return node;
    }
    
    public Node addAutoInput (String label) {
        // Fixed size 2.3 by 1 keeps every input node the same size, whatever the length of its
        // label.
        Node node = addNode(label);
        node.setAttribute(Node.SHAPE, Node.SHAPE_PARALLELOGRAM);
        node.setAttribute(STYLE, STYLE_FILLED);
        node.setAttribute(FILLCOLOR, "#AAAAFF");
        node.setAttribute(Node.FIXEDSIZE, "true");
        node.setAttribute(Node.WIDTH, "2.3");
        node.setAttribute(Node.HEIGHT, "1");
        return node;
    }
    
    public Node addTrigger (String label) {
        Node node = addNode(label);
        node.setAttribute(Node.SHAPE, Node.SHAPE_BOX);
        node.setAttribute(STYLE, STYLE_FILLED);
        node.setAttribute(STYLE, Node.STYLE_ROUNDED);
        node.setAttribute(FILLCOLOR, "#AAAAFF");
        return node;
    }
    
    public Node addDatabase (String label) {
        Node node = addNode(label);
        node.setAttribute(Node.SHAPE, "DatabaseShape");
        node.setAttribute(STYLE, STYLE_FILLED);
        node.setAttribute(FILLCOLOR, "#DDDDFF");
        return node;
    }

    /**
     * Both edges are added to graph, or to this chart when graph is null.
     */
    public Node addDecision (String label, String firstLabel, Node firstNode, String secondLabel, Node secondNode, Graph graph) {
        Node node = addNode(label);
        node.setAttribute(Node.SHAPE, Node.SHAPE_DIAMOND);
        node.setAttribute(STYLE, STYLE_FILLED);
        node.setAttribute(FILLCOLOR, "yellow");
        if (graph == null) {
            graph = this;
        }
        // addRelation pads each label with a space on both sides, e.g. "yes" becomes " yes ", and
        // each edge runs from the decision node to its target.
        graph.addRelation (node, firstNode, firstLabel);
        graph.addRelation (node, secondNode, secondLabel);
        return node;
    }

    public Node addData(String label) {
        // Same look as addAutoInput; only the name differs.
        return addAutoInput(label);
    }
    
}
