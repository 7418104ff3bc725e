package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Painter object used to draw a scene
 */
public final class Painter {
    private Graphics graphics;
    /**
     * Text is positioned by its top-left corner.
     */
    private int anchor = Graphics.TOP | Graphics.LEFT;

    Painter(Graphics g) {
        graphics = g;
    }

    /**
     * Draws semicircle on drawing area
     *
     * @param x      x position
     * @param y      y position
     * @param width  Width
     * @param height Height
     * @param startA Start angle of arc (ignored, always 0)
     * @param arcA   Angle of arc (ignored, always 180)
     */
    public final void drawSemicircle(int x, int y, int width, int height, int startA, int arcA) {
        // The angle arguments are ignored; always the upper half from 0 to 180 degrees.
        graphics.drawArc(x, y, width, height, 0, 180);
    }

    /**
     * Draw a circle
     *
     * @param x      x position
     * @param y      y position
     * @param radius Width and height of circle
     */
    public final void drawCircle(int x, int y, int radius) {
        // The radius is used as the full width and height, so it acts as the diameter; x and y are
        // the top-left of the bounding box.
        graphics.drawArc(x, y, radius, radius, 0, 360);
    }

    /**
     * Draw text
     *
     * @param s Text
     * @param x x position
     * @param y y position
     */
    public final void drawText(final String s, int x, int y) {
        graphics.drawString(s, x, y, anchor);
    }

    /**
     * Fills circle
     *
     * @param x      x position
     * @param y      y position
     * @param radius Width and height of circle
     */
    public final void fillCircle(int x, int y, int radius) {
        graphics.fillArc(x, y, radius, radius, 0, 360);
    }

    /**
     * Fills rectangle area
     *
     * @param x      x position
     * @param y      y position
     * @param width  Width
     * @param height Height
     */
    public final void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    /**
     * Gets rendering color
     *
     * @return Color of rendering
     */
    public final int getColor() {
        return graphics.getColor();
    }

    /**
     * Gets font used in this renderer
     *
     * @return FontHolder class containing font
     */
    public final FontHolder getFont() {
        // A new holder wraps the current font on every call.
        return new FontHolder(graphics.getFont());
    }

    /**
     * Moves the origin of the drawing area
     *
     * @param x x offset
     * @param y y offset
     */
    public final void translate(int x, int y) {
        graphics.translate(x, y);
    }

    /**
     * Sets color to rendering
     *
     * @param color Color to set
     */
    public final void setColor(int color) {
        graphics.setColor(color);
    }

    /**
     * Sets font of renderer
     *
     * @param font Font holder object
     */
    public final void setFont(FontHolder font) {
        graphics.setFont(font.getFont());
    }
}
