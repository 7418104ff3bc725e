/*
 * Shows a full-screen list of labelled items, each with an optional icon, over a fill colour and
 * an optional centred background image. The selected row is highlighted. Arrow keys move the
 * selection and scroll the window of visible rows, wrapping at both ends. Each selection change
 * and each FIRE press is reported to the listener. Back returns to the given screen, or Exit ends
 * the application when no screen is given.
 */
package unnamed;

import com.calmelor.mobileguitartutor.MobileChordTutor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChordListCanvas extends Canvas implements CommandListener {

    private Command backCommand = new Command("Back", Command.BACK, 30);
    private Command exitCommand = new Command("Exit", Command.EXIT, 30);

    /**
     * paint draws the items only while this is 0, and nothing here changes it from 0.
     */
    private int state = 0;
    private Font font = Font.getDefaultFont();

    private int selectedIndex = 0;
    private int itemHeight = 0;
    private int width = 0;
    private int height = 0;                        // Height of screen

    private int topIndex = 0;                    // Item in first list position
    private int visibleRows = 0;                // Number of visible rows

    /**
     * Bit 8 fills the selected row's box and bit 4 outlines it; the constructor sets 4, so the
     * selected row gets only an outline.
     */
    private int highlightFlags = 0;
    private Displayable returnTo = null;
    private Image background = null;
    private MobileChordTutor listener = null;
    private LabeledIcon[] items = null;
    /**
     * Index 0 is normal text, 1 the screen fill, 2 selected text and 3 the selection box; the
     * constructor replaces these with the caller's array.
     */
    private int[] colors = {0x000000, 0xFFFFFF, 0x00FF00, 0xFF0000};

    public ChordListCanvas(int flags, LabeledIcon[] items, int[] colors, int backgroundAverage, Displayable returnTo) {
        this.returnTo = returnTo;
        this.highlightFlags = 4;
        this.colors = colors;
        this.items = items;
        this.width = this.getWidth();

        // Determine item height
        this.itemHeight = this.font.getHeight() + 2 + 2;
        // When items is non-null it must have at least one element. A nonzero icon height of the
        // first item sets every row's height; otherwise a 14-pixel font gives 14 + 2 + 2 = 18.
        if (items != null && items[0].getIconHeight() != 0)
            this.itemHeight = items[0].getIconHeight();

        this.state = 0;
        this.height = this.getHeight();
        // Integer division drops a partial row: with a height of 180 and rows of 18, this gives 10
        // rows.
        this.visibleRows = this.height / this.itemHeight;

        if (returnTo == null) {
            this.addCommand(exitCommand);
        } else {
            this.addCommand(backCommand);
        }
        this.setCommandListener(this);
    }

    protected final void paint(Graphics g) {
        // The caller's colour is restored at the end, so painting leaves the Graphics colour
        // unchanged.
        int prevColor = g.getColor();

        g.setColor(colors[1]);
        g.fillRect(0, 0, this.width, this.height);

        // Draw background
        if (this.background != null) {
            g.drawImage(this.background, (this.width - this.background.getWidth()) / 2,
                (this.height - this.background.getHeight()) / 2,
                Graphics.TOP | Graphics.LEFT);
        }

        // Draw the list items
        if (state == 0) {
            // len is the index after the last item shown: topIndex + visibleRows capped at
            // items.length, so no row repeats an item.
            int len = topIndex + visibleRows;
            if (len > items.length)
                len = items.length;
            // i is the screen row and a is the item index, offset by the scroll position.
            for (int a = 0, i = 0; i + topIndex < len; i++) {
                a = i + topIndex;
                try {
                    g.setColor(colors[0]);
                    if (topIndex + i == selectedIndex) {
                        g.setColor(colors[3]);

                        if ((highlightFlags & 8) > 0)
                            g.fillRect(0, i * itemHeight, width, itemHeight);
                        if ((highlightFlags & 4) > 0)
                            g.drawRect(0, i * itemHeight, width, itemHeight);

                        g.setColor(colors[2]);
                    }
                    if (items[a].hasIcon()) {
                        g.drawImage(items[a].getIcon(), 1, i * itemHeight + 1, Graphics.TOP | Graphics.LEFT);
                        g.drawString(items[a].getLabel(), items[a].getIcon().getWidth() + 3,
                            i * itemHeight + (itemHeight - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawString(items[a].getLabel(), 1,
                            i * itemHeight + (itemHeight - this.font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    }
                } catch (Exception e) {
                    Log.logError(e);
                }
            }
        }

        g.setColor(prevColor);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            Screen disp = MobileChordTutor.getSecuredDispatcher();
            disp.getApplication().getDisplay().setCurrent(returnTo);
        }
        if (c == exitCommand) {
            Screen disp = MobileChordTutor.getSecuredDispatcher();
            disp.getApplication().exitMIDlet();
        }
    }

    public final void setFont(Font f) {
        font = f;
    }

    protected final void keyPressed(int keyCode) {
        int ga = getGameAction(keyCode);
        if (ga == DOWN || ga == RIGHT) {
            selectedIndex++;
            // Moving past the last item wraps to the first and scrolls back to the top.
            if (selectedIndex >= items.length) {
                selectedIndex = 0;
                topIndex = 0;
            }
            // This scrolls one row once the selection leaves the window. With 12 items and 10
            // rows, moving from 9 to 10 sets topIndex to 1.
            if (selectedIndex > topIndex + visibleRows - 1)
                topIndex++;

            repaint();
            // The listener is told after the repaint is requested, with the new index.
            if (listener != null)
                listener.changeSelection(this, selectedIndex);
        }
        if (ga == LEFT || ga == UP) {
            selectedIndex--;
            if (selectedIndex < 0) {
                // Wrapping to the last item scrolls so that it sits on the bottom row. For 12
                // items and 10 rows that gives 2, clamped to 0 when all items fit.
                selectedIndex = items.length - 1;
                topIndex = items.length - visibleRows;
                if (topIndex < 0)
                    topIndex = 0;
            }
            if (selectedIndex < topIndex)
                topIndex--;

            repaint();
            if (listener != null)
                listener.changeSelection(this, selectedIndex);
        }
        if (ga == FIRE) {
            if (listener != null)
                listener.onSelect(this, selectedIndex);
        }

        // Each key is also passed to the Canvas implementation after the list's own handling.
        super.keyPressed(keyCode);
    }

    /**
     * Sets listener of the ChordListCanvas
     *
     * @param list Listener object of this ChordListCanvas
     */
    public final void setListener(MobileChordTutor list) {
        listener = list;
    }

    /**
     * Set background image of this list
     *
     * @param back Background image
     */
    public final void setBackground(Image back) {
        background = back;
    }
}
