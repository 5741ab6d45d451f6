/*
 * Pins down how Graph renders dot text: a graph or digraph header with -- or -> edges, graph-level
 * settings, subgraph clusters written before the parent's own nodes, then the node and edge
 * defaults, then the relations in insertion order. Further tests cover how node ids are formed,
 * how setIsDirected changes edges that already exist, and how a subgraph's ids avoid its parent's
 * ids.
 */
package se.evrovik.graph.dot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GraphTest {

    @Test
    public void rendersAGraphWithAttributesDefaultsAndACluster() {
        Graph g = new Graph("g");
        Node one = g.addNode("One");
        Node two = g.addNode("Two");
        // The edge attributes come out as color, weight, label, whatever the argument order, and
        // the label text is padded with a space on each side.
        g.addRelation(one, two, "ab", 3, "red");
        g.addRelation(two, one, 2);
        g.setDirection(Graph.DIRECTION_LEFT_RIGHT);
        g.setSize("4,4");
        g.setAttribute(Graph.GRAPH_LABEL, "Title");
        // The node and edge default lines print after the nodes, not before them.
        g.addNodeDefaultFormat().setAttribute(Node.SHAPE, Node.SHAPE_BOX);
        g.addEdgeDefaultFormat().setAttribute(Node.COLOR, "blue");
        one.setAttribute(Node.STYLE, Node.STYLE_FILLED);
        // Setting STYLE again adds to the value rather than replacing it, and a repeated value is
        // kept once, giving "filled, rounded".
        one.setAttribute(Node.STYLE, Node.STYLE_ROUNDED);
        one.setAttribute(Node.STYLE, Node.STYLE_FILLED);
        // The subgraph is written as a cluster named cluster_ plus its name, ahead of the parent's
        // nodes.
        Graph sub = g.addSubGraph("db");
        sub.setAttribute(Graph.GRAPH_LABEL, "Database");
        // An edge from a parent node to a subgraph node is listed with the parent's edges, and the
        // subgraph's node takes id c after a and b.
        g.addRelation(two, sub.addNode("x"), "to x");

        assertEquals("graph g {\n"
                + "  charset=\"UTF-8\";\n"
                + "  rankdir=LR;\n"
                + "  size=\"4,4\";\n"
                + "  graph [label=\"Title\"];\n"
                + "\n"
                + "subgraph cluster_db {\n"
                + "    label=\"Database\"\n"
                + "\n"
                + "    c [label=\"x\"];\n"
                + "\n"
                + "}\n"
                + "\n"
                + "  a [label=\"One\", style=\"filled, rounded\"];\n"
                + "  b [label=\"Two\"];\n"
                + "  node [shape=\"box\"];\n"
                + "  edge [color=\"blue\"];\n"
                + "\n"
                + "  a -- b [color=\"red\", weight=\"3\", label=\" ab \"];\n"
                + "  b -- a [weight=\"2\"];\n"
                + "  b -- c [label=\" to x \"];\n"
                + "}", g.toString());

        // The second argument true makes a directed graph, printed as digraph with -> edges.
        Graph d = new Graph("d", true);
        d.addRelation(d.addNode("p"), d.addNode("q"));
        assertEquals("digraph d {\n  charset=\"UTF-8\";\n\n  a [label=\"p\"];\n  b [label=\"q\"];\n\n  a -> b;\n}",
                d.toString());
    }

    @Test
    public void nodeIds() {
        // letters up to 26 nodes, n1.. from 27
        Graph g = new Graph("g");
        Node first = g.addNode("first");
        // Twenty-five more nodes make 27, which switches every id to the n-number form, the first
        // node included (n1).
        for (int i = 2; i <= 26; i++) g.addNode("node " + i);
        Node last = g.addNode("last");
        g.addRelation(first, last);
        String dot = g.toString();
        assertTrue(dot.contains("  n1 [label=\"first\"];\n"));
        assertTrue(dot.contains("  n27 [label=\"last\"];\n"));
        assertTrue(dot.contains("  n1 -- n27;\n"));
        g = new Graph("g");
        // Exactly 26 nodes still fit the letter form, the 26th being z.
        for (int i = 1; i <= 26; i++) g.addNode("node " + i);
        assertTrue(g.toString().contains("  z [label=\"node 26\"];\n"));

        // setIsDirected changes the relations added before it
        g.addRelation(g.addNode(), g.addNode());
        g.setIsDirected(true);
        // The two added nodes are the 27th and 28th, so the ids switch to the n form.
        assertTrue(g.toString().contains("  n27 -> n28;\n"));

        // a subgraph's nodes never take the ids of its parent's nodes
        FlowChart chart = new FlowChart("flow");
        Node start = chart.addStartNode();
        chart.addManualInput("in");
        chart.addTrigger("go");
        chart.addEndNode();
        // The parent's four nodes take a to d, so the subgraph's first node becomes e.
        Node x = chart.addSubGraph("db").addNode("x");
        chart.addRelation(start, x);
        dot = chart.toString();
        assertTrue(dot.contains("    e [label=\"x\"];\n"));
        assertTrue(dot.contains("  a -> e;\n"));
    }

    @Test
    public void subgraphKeepsCommasInValuesAndFollowsTheKind() {
        Graph net = new Graph("net");
        Graph lab = net.addSubGraph("lab");
        lab.setAttribute(Graph.STYLE, Graph.STYLE_FILLED);
        // The comma inside "filled, rounded" stays within one quoted value, and color prints
        // before style although it was set after.
        lab.setAttribute(Graph.STYLE, "rounded");
        lab.setAttribute(Graph.COLOR, "grey");
        lab.addRelation(lab.addNode("p"), lab.addNode("q"));
        // Making the parent directed after the subgraph's edge was added also writes that edge
        // with ->.
        net.setIsDirected(true);
        assertEquals("digraph net {\n"
                + "  charset=\"UTF-8\";\n"
                + "\n"
                + "subgraph cluster_lab {\n"
                + "    color=\"grey\";\n"
                + "    style=\"filled, rounded\"\n"
                + "\n"
                + "    a [label=\"p\"];\n"
                + "    b [label=\"q\"];\n"
                + "\n"
                + "    a -> b;\n"
                + "}\n"
                + "\n"
                + "\n"
                + "}", net.toString());
    }
}
