package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas for screens using navigation input
 */
public abstract class NavigationCanvas extends Canvas implements CommandListener {
    private static RenderFactory renderer;

    static {
        // One shared renderer is set up once when the class loads and used by every instance.
        renderer = RenderFactory.getInstance();
    }

    /**
     * Creates new instance of canvas
     */
    public NavigationCanvas() {
        // The Command is created but not added to the canvas, so it never appears.
        Command c = new Command("Exit", Command.EXIT, 60);
    }

    protected final void paint(Graphics g) {
        // Subclasses draw through Painter rather than the raw Graphics.
        drawScene(renderer.wrapGraphics(g));
    }

    /**
     * Paints the scene. This method is similar to the Canvas paint method.
     *
     * @param g Painter object
     */
    protected abstract void drawScene(Painter g);

    /**
     * Gets game action associated to key, for UP, DOWN, LEFT, RIGHT keys.
     *
     * @param keyCode Key code of key, see Canvas class
     * @return Game action
     */
    public final int getGameAction(int keyCode) {
        return super.getGameAction(keyCode);
    }

    /**
     * Handles key presses
     *
     * @param keyCode Key code of pressed key
     */
    protected final void keyPressed(int keyCode) {
        try {
            int ga = getGameAction(keyCode);
            if (ga == RIGHT) {
                onRight();
            } else if (ga == UP) {
                onUp();
            } else if (ga == DOWN) {
                onDown();
            } else if (ga == LEFT) {
                onLeft();
            } else if (ga == FIRE) {
                onFire();
            } else {
                // Keys without a mapped game action get the raw key code rather than the action.
                onOtherKey(keyCode);
            }
        } catch (Exception e) {
            Log.logError(e);
        }
    }

    /**
     * Callback method when user presses UP button
     */
    public abstract void onUp();

    /**
     * Callback method when user presses DOWN button
     */
    public abstract void onDown();

    /**
     * Callback method when user presses LEFT button
     */
    public abstract void onLeft();

    /**
     * Callback method when user presses RIGHT button
     */
    public abstract void onRight();

    /**
     * Callback method when user presses FIRE button
     */
    public abstract void onFire();

    /**
     * Callback method when user presses any other key
     *
     * @param keyCode Code of key pressed
     */
    public abstract void onOtherKey(int keyCode);
}
