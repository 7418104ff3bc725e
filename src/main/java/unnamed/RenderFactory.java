package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Factory for creating Painter objects which wrap
 * graphics.
 */
public final class RenderFactory
{
    private static final RenderFactory instance = new RenderFactory();

    /**
     * The one factory that the canvases and the renderer share.
     */
    public static RenderFactory getInstance()
    {
        return instance;
    }

    public final Painter wrapGraphics(Graphics aGraphics)
    {
        return new Painter(aGraphics);
    }

    /**
     * Creates a bold proportional font of the given size; face and style
     * are ignored.
     */
    public final FontHolder createFont(int face, int style, int size)
    {
        return new FontHolder(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, size);
    }
}
