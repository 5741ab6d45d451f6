/*
 * Tests ConfigProperties, which loads a .properties file and evaluates values that start with '$'.
 * Such a value is either a built-in function or a call on a registered function provider. The
 * first test covers finding the file from a folder, a category and an application name, then the
 * built-ins, method chains, reverse lookup, defaults that save writes back, and merging in extra
 * properties. The second test covers save writing only after a change, refused setter calls and
 * unknown functions, with the errors logged to error.log in the folder.
 */
package se.evrovik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigPropertiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Provider's public methods are called by name from values that start with "$p.". name starts
	 * non-empty, so a refused setter leaves it unchanged, which the test can detect.
	 */
	public static class Provider {
		String name = "evrovik";
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String greet(String who) { return "hej " + who; }
	}

	private String dir() {
		return tmp.getRoot().getPath();
	}

	@Test
	public void readsComputesAndSaves() throws Exception {
		// The name "My App" maps to my_app.properties in the cat subfolder: lower-cased, with the
		// space turned into an underscore.
		FileUtils.setFileContent(dir() + "/cat/my_app.properties", "name=Evrovik\n"
				+ "left=$Left(abcdef,3)\n"
				+ "word=$Word(a-b-c,-,2)\n"
				+ "replace=$Replace(hello world,o,0,l,1)\n"
				+ "if=$If(a=A,yes,no)\n"
				+ "choose=$Choose(1,x,y,z)\n"
				+ "fix=$Fix(5,3)\n"
				+ "date=$date()\n"
				+ "time=$time()\n"
				+ "chain=$p.getName().toUpperCase()\n"
				+ "quoted=$p.greet(\"a.b\")\n");
		ConfigProperties cp = new ConfigProperties(dir(), "cat", "My App");
		// The provider is registered as "P" but the file refers to "$p.", so the prefix matches
		// regardless of case.
		cp.setFunctionProvider("P", new Provider());

		assertEquals("Evrovik", cp.getValue("name", null));
		assertEquals("abc", cp.getValue("left", null));
		assertEquals("b", cp.getValue("word", null));
		// After the text, $Replace takes pairs of old and new strings. o becomes 0 and l becomes
		// 1, so "hello world" gives "he110 w0r1d".
		assertEquals("he110 w0r1d", cp.getValue("replace", null));
		// "a=A" counts as true, so the comparison ignores case.
		assertEquals("yes", cp.getValue("if", null));
		// $Choose picks by a 0-based index: 1 gives the second option, y.
		assertEquals("y", cp.getValue("choose", null));
		// $Fix(5,3) pads 5 on the left with zeros to a width of 3.
		assertEquals("005", cp.getValue("fix", null));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), cp.getValue("date", null));
		assertTrue(cp.getValue("time", null).matches("\\d\\d:\\d\\d:\\d\\d"));
		// The chain calls getName on the provider and then toUpperCase on the String it returns.
		assertEquals("EVROVIK", cp.getValue("chain", null));
		// The quotes keep the dot in "a.b" from being read as a chain separator.
		assertEquals("hej a.b", cp.getValue("quoted", null));
		// getKey searches by value and returns the key whose value matches.
		assertEquals("name", cp.getKey("Evrovik"));

		// A missing key gives the default, and save then writes answer=42, so the default is
		// stored as well.
		assertEquals(42, cp.getIntValue("answer", 42));
		cp.save();
		ConfigProperties saved = new ConfigProperties(new File(dir() + "/cat/my_app.properties"));
		assertEquals("42", saved.getProperty("answer"));

		Properties more = new Properties();
		more.setProperty("extra", "1");
		// populate accepts both a Properties object and properties text, and both add values that
		// getValue can read.
		saved.populate(more);
		saved.populate("other=2\n");
		assertEquals("1", saved.getValue("extra", null));
		assertEquals("2", saved.getValue("other", null));
	}

	@Test
	public void savesOnlyChangesAndRefusesBadCalls() throws Exception {
		String file = dir() + "/rules.properties";
		FileUtils.setFileContent(file, "a=1\nset=$p.setName(x)\nSet=$p.SetName(x)\nunknown=$nope()\n");
		// With a null category, rules.properties is read straight from the folder.
		ConfigProperties cp = new ConfigProperties(dir(), null, "rules");

		// save writes nothing unless a value changed; forceSave does
		assertEquals("1", cp.getValue("a", "0"));
		// The file is overwritten on disk after loading. No value has changed, so save leaves the
		// file alone, while forceSave writes the values held in memory.
		FileUtils.setFileContent(file, "changed=on disk\n");
		cp.save();
		assertEquals("changed=on disk\n", FileUtils.getFileContent(file));
		cp.forceSave();
		assertEquals("1", new ConfigProperties(new File(file)).getProperty("a"));

		// a "set..." call is refused
		Provider provider = new Provider();
		cp.setFunctionProvider("p", provider);
		// Calls starting with both "set" and "Set" are refused and give an empty string. The
		// provider's name is still the same afterwards, so setName never ran.
		assertEquals("", cp.getValue("set", null));
		assertEquals("", cp.getValue("Set", null));
		assertEquals("evrovik", provider.getName());

		// an unknown function gives "?"
		assertEquals("?", cp.getValue("unknown", null));
		String log = FileUtils.getFileContent(dir() + "/error.log");
		assertTrue(log.contains("Calls to set functions are not allowed"));
		// The logged message names the expression and the hashCode of the function name.
		assertTrue(log.contains("computeLocal($nope()):  with hashCode " + "nope".hashCode() + " is not yet implemented."));
	}
}
