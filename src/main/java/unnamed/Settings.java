package unnamed;

import com.calmelor.mobileguitartutor.MobileChordTutor;

/**
 * The application's settings: its properties from the JAD or the manifest.
 */
public final class Settings {

	private Settings() { }

	/**
	 * Returns the application property of the given name, "" when there is none.
	 */
	public static String get(String name) {
		String value = MobileChordTutor.getDispatcher().getApplication().getAppProperty(name);
		// A missing property comes back as "", so callers compare without a null check.
		if (value == null) {
			return "";
		}
		return value;
	}
}
