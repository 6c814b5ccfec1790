/*
 * Looks up a sound file on the classpath through this class's getResource and prints its file
 * path, or a message when it is absent.
 */
package biz.telrozo;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * some
 * class
 * for testing.
 */
public class NewMain
{
    // <editor-fold defaultstate="collapsed" desc="main">
    /**
     * cmd line main
     * @param args the command line arguments
     */
    public static void main(String[] args)
    {
        try
        {
            String audioFilePath = "/biz/misara/sounds/DispatchAlert.wav";
            // The leading slash in the path makes the lookup start at the classpath root rather
            // than this class's package.
            URL aFileLoc = Class.forName("biz.telrozo.NewMain").getResource(audioFilePath);
            if(aFileLoc == null)
                System.out.println("URL is null for resrouce path " + audioFilePath);
            else 
            {
                // getFile gives the path part of the URL; inside a jar this includes the jar
                // location.
                String name = aFileLoc.getFile();
                System.out.println("found " + name);
            }
        } catch (ClassNotFoundException ex) {Logger.getLogger(NewMain.class.getName()).log(Level.SEVERE, null, ex);}
    }
// </editor-fold>
}
