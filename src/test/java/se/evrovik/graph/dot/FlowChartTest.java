/*
 * Checks FlowChart's preset node builders against exact dot text, and where addDecision puts its
 * two labelled edges. The expected text shows a digraph with a grey background, node ids a, b, c
 * and so on in creation order, and all nodes listed before the edges.
 */
package se.evrovik.graph.dot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FlowChartTest {

    @Test
    public void presets() {
        FlowChart chart = new FlowChart("flow");
        Node start = chart.addStartNode();
        Node input = chart.addManualInput("Amount");
        Node data = chart.addData("File");
        Node end = chart.addEndNode();
        // With a null graph the yes and no edges go into the chart itself; they print before the
        // start-to-data edge because they were added first, and the diamond takes id e because it
        // is created after the end node.
        chart.addDecision("Ok?", "yes", end, "no", input, null);
        // These four presets get no relations and still appear in the node list, each with its own
        // fixed attributes.
        chart.addStartNodeClassic();
        chart.addEndNodeClasic();
        chart.addTrigger("Timer");
        chart.addDatabase("Db");
        chart.addRelation(start, data);

        assertEquals("digraph flow {\n"
                + "  charset=\"UTF-8\";\n"
                + "  graph [bgcolor=\"#777777\"];\n"
                + "\n"
                + "  a [label=\"Start\", fillcolor=\"#7FFF00\", shape=\"box\", style=\"filled, rounded\"];\n"
                + "  b [label=\"Amount\", fillcolor=\"#AAAAFF\", shape=\"rectangle\", style=\"filled\"];\n"
                + "  c [label=\"File\", fillcolor=\"#AAAAFF\", shape=\"parallelogram\", width=\"2.3\", style=\"filled\", fixedsize=\"true\", height=\"1\"];\n"
                + "  d [label=\"End\", fillcolor=\"#7FFF00\", shape=\"box\", style=\"filled, rounded\"];\n"
                + "  e [label=\"Ok?\", fillcolor=\"yellow\", shape=\"diamond\", style=\"filled\"];\n"
                + "  f [label=\"\", fillcolor=\"black\", shape=\"circle\", style=\"filled\"];\n"
                + "  g [label=\"\", fillcolor=\"black\", shape=\"doublecircle\", style=\"filled\"];\n"
                + "  h [label=\"Timer\", fillcolor=\"#AAAAFF\", shape=\"box\", style=\"filled, rounded\"];\n"
                + "  i [label=\"Db\", fillcolor=\"#DDDDFF\", shape=\"DatabaseShape\", style=\"filled\"];\n"
                + "\n"
                + "  e -> d [label=\" yes \"];\n"
                + "  e -> b [label=\" no \"];\n"
                + "  a -> c;\n"
                + "}", chart.toString());
    }

    @Test
    public void decisionEdgesGoIntoTheGivenGraph() {
        FlowChart chart = new FlowChart("flow");
        Graph sub = chart.addSubGraph("check");
        Node yes = sub.addNode("Yes");
        Node no = sub.addNode("No");
        // Passing sub puts the yes and no edges inside the subgraph, indented by four spaces,
        // while the diamond itself is listed in the top graph after the subgraph.
        chart.addDecision("Ok?", "yes", yes, "no", no, sub);
        String dot = chart.toString();
        // The ids show the diamond as a and the subgraph's nodes as b and c, although the
        // subgraph's nodes were created first.
        assertTrue(dot, dot.contains("    a -> b [label=\" yes \"];\n    a -> c [label=\" no \"];\n}"));
        assertTrue(dot, dot.endsWith("  a [label=\"Ok?\", fillcolor=\"yellow\", shape=\"diamond\", style=\"filled\"];\n\n}"));
    }
}
