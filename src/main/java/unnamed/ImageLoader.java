package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Static builder utility for loading images from local storage
 */
public final class ImageLoader
{
    /**
     * Loads image given path, returns null on IOException
     */
    public static Image loadImage(String aPath)
    {
        Image image = null;
        try
        {
            // Image.createImage takes a resource path inside the application archive.
            image = Image.createImage(aPath);
        }
        catch (IOException e)
        {
            // Returns null on failure, so callers must check before drawing.
            Log.logError(e);
        }
        return image;
    }
}
