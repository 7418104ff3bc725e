/*
 * Shows a splash screen. paint fills the clip area black, centers the logo image and draws up to
 * four optional text lines, two at one third of the height and two at two thirds. The constructor
 * loads the logo, copies its arguments and starts a thread. That thread's run calls the listener's
 * onStart, sleeps for the delay and then calls onEnd.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen for display on startup of every BasicMIDlet.
 */
public final class SplashCanvas extends Canvas implements Runnable
{
    private SplashListener listener;
    private Image logo;
    private String titleText;
    private String subtitle;
    private String caption;
    private String footnote;

    // always black; the background color argument is not used
    private int backgroundColor = 0;
    private int textColor;

    /**
     * Time run sleeps between onStart and onEnd; whatever time onStart itself takes is added on
     * top.
     */
    private long delayMillis;

    public SplashCanvas(String imagePath, long minimumDelayMillis, int bgColor,
        SplashListener listener, String title, String subtitle, String caption,
        String footnote, int fontColor)
    {
        try
        {
            this.logo = Image.createImage(imagePath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
		this.delayMillis = minimumDelayMillis;
		this.listener = listener;
		this.backgroundColor = 0;
        this.titleText = title;
        this.subtitle = subtitle;
        this.caption = caption;
        this.footnote = footnote;
        this.textColor = fontColor;
		// Started after every field is set, since run reads listener and delayMillis on the new
		// thread.
		Thread t = new Thread(this);
		t.start();
	}

    protected final void paint(Graphics graphics)
    {
        int w = graphics.getClipWidth();
        int h = graphics.getClipHeight();

        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, w, h);
        // Centered by halving the leftover space: a 240-pixel clip and a 100-pixel logo give x =
        // 70.
        graphics.drawImage(logo, 
            (w - logo.getWidth()) / 2, (h - logo.getHeight()) /2,
                Graphics.TOP | Graphics.LEFT);
        int fontHeight = 0;
        graphics.setColor(textColor);
        if (titleText != null)
        {
            graphics.setFont(Font.getFont(
                Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            graphics.drawString(titleText, w/2, h/3,
                Graphics.TOP | Graphics.HCENTER);
            // Height of the large title font. The subtitle and the footnote are offset by it, so
            // with no title both sit at exactly h/3 and 2h/3.
            fontHeight = graphics.getFont().getHeight();
        }
        if (subtitle != null)
        {
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
                    Font.SIZE_SMALL));
            graphics.drawString(subtitle, w/2, h/3 + fontHeight,
                Graphics.TOP | Graphics.HCENTER);
        }
        if (caption != null)
        {
            graphics.setFont(Font.getFont(
                Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            graphics.drawString(caption, w/2, 2*h/3,
                Graphics.TOP | Graphics.HCENTER);
        }
        if (footnote != null)
        {
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
                    Font.SIZE_SMALL));
            graphics.drawString(footnote, w/2, 2*h/3 + fontHeight,
                Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void run()
    {
        // Both callbacks run on the splash thread, not the UI thread. onStart gets this splash,
        // which its builder may not have stored yet, and onEnd gets null.
        if (listener != null) listener.onStart(this);
        try
        {
            Thread.sleep(this.delayMillis);
        }
        catch (InterruptedException e)
        {
            // An interrupt cuts the wait short; the stack trace is printed and onEnd is still
            // called.
            e.printStackTrace();
        }
        if (listener != null) listener.onEnd(null);
    }
}
