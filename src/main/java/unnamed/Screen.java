package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;

import com.calmelor.mobileguitartutor.BasicMIDlet;

/**
 * Dispatcher that shows the application's screens by the names they were registered under.
 */
public class Screen {

	private BasicMIDlet application;
	private Hashtable screens = new Hashtable();

	public Screen(BasicMIDlet application) {
		this.application = application;
	}

	public void register(String name, Displayable screen) {
		// A name registered twice keeps the later screen. Hashtable throws on a null name or a
		// null screen.
		screens.put(name, screen);
	}

	/**
	 * Makes the screen registered under the given name current.
	 */
	public void navigate(String name) {
		// A name that was never registered looks up as null.
		application.getDisplay().setCurrent((Displayable) screens.get(name));
	}

	public BasicMIDlet getApplication() {
		return application;
	}
}
