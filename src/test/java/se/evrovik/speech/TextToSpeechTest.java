/*
 * Starts a local server process once for the whole class, then checks what TextToSpeech produces
 * for a phrase and how it handles language codes. startStandIn picks a free port, launches the
 * server program on it, waits until the port accepts connections and then sets tts.host to
 * localhost and that port. stopStandIn destroys the process after all tests have run.
 */
package se.evrovik.speech;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TextToSpeechTest {

    static Process server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        int port;
        // Binding port 0 lets the operating system choose a free port. The socket is closed right
        // away so that the child process can bind that port itself.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String java = System.getProperty("java.home") + "/bin/java";
        // Uses the java launcher of the running JVM, so the child runs on the same Java. Given a
        // .java file, the launcher compiles and runs it from source, with the port as its
        // argument. inheritIO sends the child's output to this console.
        server = new ProcessBuilder(java, "stubs/TtsServer.java", String.valueOf(port)).inheritIO().start();
        // Tries to connect up to 300 times, 100 ms apart, which is about 30 seconds in all. The
        // first connect that succeeds ends the wait.
        for (int i = 0; i < 300; i++) {
            try (Socket probe = new Socket("localhost", port)) {
                break;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        System.setProperty("tts.host", "localhost:" + port);
    }

    @AfterClass
    public static void stopStandIn() {
        server.destroy();
    }

    @Test
    public void speaksAPhraseAsMp3() throws Exception {
        File mp3 = new TextToSpeech().toMp3("Hej världen");
        byte[] bytes = Files.readAllBytes(mp3.toPath());
        // An MP3 file starts either with an ID3 tag header or with an MPEG frame sync. The frame
        // sync is eleven set bits: all of byte 0 and the top three bits (mask 0xe0) of byte 1.
        boolean id3 = bytes.length > 3 && bytes[0] == 'I' && bytes[1] == 'D' && bytes[2] == '3';
        boolean frameSync = bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xe0) == 0xe0;
        assertTrue(id3 || frameSync);

        File longer = new TextToSpeech().toMp3("Hej världen, här kommer en betydligt längre mening att läsa upp");
        // A longer phrase must give a larger file, which shows that the text reaches the output.
        assertTrue(longer.length() > mp3.length());
        mp3.delete();
        longer.delete();
    }

    @Test
    public void refusesBadLanguages() {
        TextToSpeech tts = new TextToSpeech();
        try {
            tts.setLang("swe");
            fail("a three-letter language must throw");
        } catch (RuntimeException expected) {
        }
        // A two-letter code passes setLang even when it is unknown, but toMp3 then returns null
        // instead of throwing.
        tts.setLang("xx");
        assertNull(tts.toMp3("Hej"));
    }
}
