package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The voicings of one search, in the order found. The search thread fills it while the canvas
 * reads it.
 */
public final class SearchResults {

	private Hashtable byDescription = new Hashtable();
	private Vector voicings = new Vector();

	/**
	 * The description is the key that tells voicings apart.
	 */
	public synchronized void put(String description, Voicing voicing) {
		// Synchronized so that close() can't run between the table and the list being updated.
		byDescription.put(description, voicing);
		// A description put twice keeps the later voicing in the table, but both stay in the list.
		voicings.addElement(voicing);
	}

	public boolean containsKey(String description) {
		return byDescription.containsKey(description);
	}

	/**
	 * Returns the voicing found at the given place, or null past the last one.
	 */
	public Object get(int index) {
		// A negative index is not caught here, so elementAt throws.
		if (index < voicings.size()) {
			return voicings.elementAt(index);
		}
		return null;
	}

	public int size() {
		return voicings.size();
	}

	/**
	 * Lets go of the voicings.
	 */
	public synchronized void close() {
		byDescription.clear();
		voicings.removeAllElements();
	}
}
