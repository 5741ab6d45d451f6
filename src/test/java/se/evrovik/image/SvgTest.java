package se.evrovik.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SvgTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawsShapesOnTheCanvas() throws Exception {
        // Drawn at 400 by 200 over a 200 by 100 view box, one unit spans two pixels; aspect ratio
        // is not kept.
        Svg svg = new Svg(400, 200, 200, 100);
        Element canvas = svg.getCanvas();
        svg.makeRect(canvas, 1, 2, 30, 40);
        svg.makeEllipse(canvas, 50, 50, 20, 10);
        svg.makeLine(canvas, 0, 0, 10, 10);
        svg.makeCircle(canvas, 5, 5, 3);
        // The polyline lists its points with spaces and a trailing space, the polygon with commas,
        // as the expected strings below show.
        svg.makePolyline(canvas, new int[] { 0, 0, 10, 5 });
        svg.makePolygon(canvas, new int[] { 0, 0, 10, 5, 3, 8 });
        // A null font and size 0 come out as Verdana at 20; the '&' is escaped as &amp;.
        svg.makeText(canvas, 10, 20, "Hej & då", null, 0, "red");

        String xml = svg.toString();
        String[] expected = {
            "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">",
            "<svg xmlns=\"http://www.w3.org/2000/svg\" version=\"1.1\" preserveAspectRatio=\"none\" width=\"400\" height=\"200\" viewBox=\"0 0 200 100\">",
            "  <desc>The basic SVG shapes.</desc>\r\n  <!-- Show outline of canvas. -->\r\n  <rect ",
            "<rect fill=\"none\" stroke=\"black\" stroke-width=\"1\" x=\"1\" y=\"2\" width=\"30\" height=\"40\" />",
            "<ellipse fill=\"none\" stroke=\"black\" stroke-width=\"1\" cx=\"50\" cy=\"50\" rx=\"20\" ry=\"10\" />",
            "<line stroke=\"black\" stroke-width=\"1\" x1=\"0\" y1=\"0\" x2=\"10\" y2=\"10\" />",
            "<circle fill=\"none\" stroke=\"black\" stroke-width=\"1\" cx=\"5\" cy=\"5\" r=\"3\" />",
            "<polyline stroke=\"black\" stroke-width=\"1\" fill=\"none\" points=\"0 0 10 5 \" />",
            "<polygon stroke=\"black\" stroke-width=\"1\" fill=\"none\" points=\"0,0,10,5,3,8\" />",
            "<text x=\"10\" y=\"20\" font-family=\"Verdana\" font-size=\"20\" fill=\"red\">Hej &amp; då</text>" };
        for (String part : expected) {
            assertTrue(part, xml.contains(part));
        }

        File file = new File(tmp.getRoot(), "shapes.svg");
        svg.save(file.getPath());
        // The saved file and getInputStream both give the bytes of toString in UTF-8.
        assertEquals(xml, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals(xml, new String(svg.getInputStream().readAllBytes(), "UTF-8"));

        // the DOCTYPE names the DTD by a web address: parse without loading it
        SAXBuilder parser = new SAXBuilder();
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document parsed = parser.build(svg.getInputStream());
        assertEquals("svg", parsed.getDocType().getElementName());
        Element root = parsed.getRootElement();
        assertEquals(8, root.getChildren().size());
        // The text is a direct child of the root, in the SVG namespace, and reads back unescaped.
        assertEquals("Hej & då", root.getChild("text", root.getNamespace()).getText());
    }
}
