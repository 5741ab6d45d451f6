import se.evrovik.graph.dot.FlowChart;
import se.evrovik.graph.dot.Node;

/**
 * Builds a small flow chart and prints its dot text; run after the build with
 * java -cp target/classes example/Example.java
 */
public class Example {
    public static void main (String[] args) {
        FlowChart chart = new FlowChart("example");
        Node start = chart.addStartNode();
        Node input = chart.addManualInput("Enter a number");
        Node end = chart.addEndNode();
        // The decision's two edges are added here, before the relations below, so they print
        // first; null puts them in the chart itself.
        Node decision = chart.addDecision("Is it even?", "yes", end, "no", input, null);
        chart.addRelation(start, input);
        chart.addRelation(input, decision);
        System.out.println(chart);
    }
}
