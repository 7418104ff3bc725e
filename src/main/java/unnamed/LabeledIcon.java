package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Used to add additional value to a core label object, in the form of an image
 * file that is helpful in rendering the core value. Analogous to a menu item.
 */
public final class LabeledIcon
{
	private String label;
	private Image icon;

    public LabeledIcon(String label, Image icon)
    {
        this.label = label;
        this.icon = icon;
    }

	public final String getLabel() { return label; }
	public final Image getIcon() { return icon; }
	public final boolean hasIcon() { return icon != null; }
    public final int getIconHeight()
    {
        int h = 0;
        // Returns 0 when there is no icon, so layouts can add this height without a null check.
        if (icon != null) h = icon.getHeight();
        return h;
    }
}
