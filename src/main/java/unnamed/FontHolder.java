/*
 * Wraps one lcdui Font, built from face, style and size through Font.getFont or taken as given,
 * and reports its line height and text widths for layout.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Encapsulates font design (size, typeface) to avoid ridiculously long calls
 * involving Font.getFont.
 */
public final class FontHolder
{
    static
    {
        String[] descriptions = new String[]
        {
            "MONOSPACE", "PROPORTIONAL", "SYSTEM"
        };
    }

    private Font font;

    FontHolder(int face, int style, int size)
    {
        this.font = Font.getFont(face, style, size);
    }

    FontHolder(Font aFont)
    {
        this.font = aFont;
    }

    final Font getFont()
    {
        return font;
    }

    public final int getHeight()
    {
        return font.getHeight();
    }

    public final int getTextWidth(String aString)
    {
        // Pixel width of aString when drawn in the wrapped font.
        return font.stringWidth(aString);
    }
}
