package se.evrovik.util.macosx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AccentComposerTest {

    @Test
    public void composesDecomposedAccents() {
        // A combining mark after its base letter is merged into one character: A + U+0308 gives Ä.
        assertEquals("Ärlig åsikt, été", AccentComposer.composeAccents("A\u0308rlig a\u030asikt, e\u0301te\u0301"));
        // a mark without a matching base, or at the start, is dropped
        assertEquals("xy", AccentComposer.composeAccents("\u0301x\u030ay"));
    }
}
