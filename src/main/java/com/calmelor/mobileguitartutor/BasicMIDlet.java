package com.calmelor.mobileguitartutor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.Screen;

/**
 * Base of the application's MIDlet: holds the shared dispatcher and hands the first start to the
 * subclass.
 */
public abstract class BasicMIDlet extends MIDlet implements CommandListener {

	/**
	 * The shared dispatcher; the subclass stores it here when it is built.
	 */
	protected static Screen sharedDispatcher = null;

	/**
	 * Set once, on the first start, and never cleared.
	 */
	private boolean started = false;

	/**
	 * Builds the first screen; called once, on the first start.
	 */
	public abstract void run();

	protected void startApp() {
		// startApp runs again after a pause, and the screens are built only once.
		if (!started) {
			// Set before run(), so a run() that throws is not tried again on the next start.
			started = true;
			run();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public Display getDisplay() {
		return Display.getDisplay(this);
	}

	public void exitMIDlet() {
		// notifyDestroyed does not call destroyApp, so the cleanup runs here first.
		destroyApp(true);
		notifyDestroyed();
	}

	public void commandAction(Command cmd, Displayable screen) {
		// Only EXIT is handled here; any other command does nothing.
		if (cmd.getCommandType() == Command.EXIT) {
			exitMIDlet();
		}
	}
}
