/*
 * Checks NetworkChart's preset nodes against exact dot text, and that addDecision puts its
 * labelled edges into the graph it is given. Like the flow chart, the output is a digraph with a
 * grey background whose nodes take ids a, b, c and so on in creation order.
 */
package se.evrovik.graph.dot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NetworkChartTest {

    @Test
    public void presets() {
        NetworkChart chart = new NetworkChart("net");
        Node start = chart.addStartNodeClassic();
        Node input = chart.addAutoInput("Feed");
        Node end = chart.addEndNodeClasic();
        // addDatabase runs as an argument, before addDecision builds the diamond, so the Log node
        // is d and the diamond is e.
        chart.addDecision("Up?", "yes", end, "no", chart.addDatabase("Log"), null);
        // This edge is added after the decision's two edges, so it prints last.
        chart.addRelation(start, input);

        assertEquals("digraph net {\n"
                + "  charset=\"UTF-8\";\n"
                + "  graph [bgcolor=\"#777777\"];\n"
                + "\n"
                + "  a [label=\"\", fillcolor=\"black\", shape=\"circle\", style=\"filled\"];\n"
                + "  b [label=\"Feed\", fillcolor=\"#AAAAFF\", shape=\"parallelogram\", width=\"2.3\", style=\"filled\", fixedsize=\"true\", height=\"1\"];\n"
                + "  c [label=\"\", fillcolor=\"black\", shape=\"doublecircle\", style=\"filled\"];\n"
                + "  d [label=\"Log\", fillcolor=\"#DDDDFF\", shape=\"DatabaseShape\", style=\"filled\"];\n"
                + "  e [label=\"Up?\", fillcolor=\"yellow\", shape=\"diamond\", style=\"filled\"];\n"
                + "\n"
                + "  e -> c [label=\" yes \"];\n"
                + "  e -> d [label=\" no \"];\n"
                + "  a -> b;\n"
                + "}", chart.toString());
    }

    @Test
    public void decisionEdgesGoIntoTheGivenGraph() {
        NetworkChart chart = new NetworkChart("net");
        Graph sub = chart.addSubGraph("check");
        Node yes = sub.addNode("Yes");
        Node no = sub.addNode("No");
        // The subgraph's nodes end up as b and c and the diamond as a; only the edges go inside
        // the subgraph.
        chart.addDecision("Ok?", "yes", yes, "no", no, sub);
        String dot = chart.toString();
        assertTrue(dot, dot.contains("    a -> b [label=\" yes \"];\n    a -> c [label=\" no \"];\n}"));
        assertTrue(dot, dot.endsWith("  a [label=\"Ok?\", fillcolor=\"yellow\", shape=\"diamond\", style=\"filled\"];\n\n}"));
    }
}
