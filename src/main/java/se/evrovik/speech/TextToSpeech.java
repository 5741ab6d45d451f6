package se.evrovik.speech;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import se.evrovik.net.WebClient;
import se.evrovik.util.StringUtil;

public class TextToSpeech
{
    // The host, or host:port, comes from the system property tts.host
    final String baseurl = "http://" + System.getProperty("tts.host", "translate.google.se") + "/translate_tts?ie=UTF-8&q=###text###&tl=###lang###&textlen=###len###";

    /**
     * Two-letter language code sent as the tl parameter.
     */
    private String          lang  = "sv";
    private WebClient       wc    = null;

    public TextToSpeech()
    {
        // Create a WebClient instance
        wc = new WebClient();
    }
    
    public void setLang(String lang)
    {       
        // Only the length is checked, and a null language throws.
        if (lang.length() != 2)
            throw new RuntimeException("Lang must be 2 char long");
        this.lang = lang;
    }
    
    public File toMp3(String phrase)
    {
        File tmp = null;
        
        // Clean up the phrase
        phrase = StringUtil.cleanUp(phrase);
        
        try
        {
            // Length of the phrase 
            String len = String.valueOf(phrase.length());
            // Encode all unsafe characters
            phrase = URLEncoder.encode(phrase,"UTF-8");
            
            String url = baseurl.replace("###text###", phrase);
            url = url.replace("###lang###", lang);
            url = url.replace("###len###", len);
            
            // Create a temporary file with an mp3 extension
            tmp = File.createTempFile("m3_", ".mp3");
            // Null is returned when the download fails or an exception is thrown; the empty temp
            // file stays on disk.
            if (!wc.download(url, tmp.getAbsolutePath()))
                tmp = null;
        }
        catch (IOException ex)
        {
            Logger.getLogger(TextToSpeech.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tmp;
    }
}
