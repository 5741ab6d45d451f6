/*
 * Stand-in for the online text-to-speech service that se.evrovik.speech.TextToSpeech calls.
 * Run: java stubs/TtsServer.java PORT  (listens on localhost:PORT)
 *
 * GET /translate_tts?ie=UTF-8&q=TEXT&tl=LANG&textlen=N speaks TEXT in language LANG with
 * espeak-ng, encodes the sound as MP3 with lame and answers 200 with Content-Type audio/mpeg.
 * A language that espeak-ng does not know gets 404.
 */
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves GET /translate_tts on localhost by running espeak-ng on the q text with the tl voice,
 * converting the WAV to MP3 with lame and answering with audio/mpeg; if either tool fails, it
 * answers 404 with no body.
 */
public class TtsServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/translate_tts", TtsServer::speak);
        server.start();
        System.out.println("TtsServer listening on localhost:" + args[0]);
    }

    static void speak(HttpExchange exchange) {
        File wav = null, mp3 = null;
        try {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            wav = File.createTempFile("tts_", ".wav");
            mp3 = File.createTempFile("tts_", ".mp3");
            byte[] body = new byte[0];
            int status = 404;
            if (run("espeak-ng", "-v", query.getOrDefault("tl", "en"), "-w", wav.getPath(), "--", query.getOrDefault("q", ""))
                    && run("lame", "--quiet", wav.getPath(), mp3.getPath())) {
                body = Files.readAllBytes(mp3.toPath());
                status = 200;
                exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
            if (wav != null) wav.delete();
            if (mp3 != null) mp3.delete();
        }
    }

    static boolean run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        return p.waitFor() == 0;
    }
}
