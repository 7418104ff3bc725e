package unnamed;

/**
 * Represents a chord as a list of intervals above a root note.
 * <p>
 * A chord can be transposed to other root notes, since the intervals between
 * the root and the chord tones stay the same.
 * 
 */
public class Chord {

	private Interval[] degrees = null;
	private String name = "";

	static {
		// Any exception from parsing the built-in patterns is swallowed, so class loading still
		// succeeds.
		try {
			Chord[] builtInChords = { new Chord("Major", "1,2,3,4,5,6,7"), new Chord("Lydian", "1,2,3,#4,5,6,7"),
					new Chord("Mixolydian", "1,2,3,4,5,6,b7"), new Chord("Natural Minor", "1,2,b3,4,5,b6,b7"),
					new Chord("Major Pentatonic b3", "1,2,b3,5,6"), new Chord("Enigmatic", "1,b2,3,#4,#5,#6,7") };
		} catch (Exception e) {
		}
	}

	/**
	 * pattern is a comma-separated list of degrees such as "1,b3,5", one interval per token.
	 */
	public Chord(String name, String pattern) {

		this.name = name;
		String[] tokens = StringUtil.split(pattern, ",");
		degrees = new Interval[tokens.length];
		for (int k = 0; k < degrees.length; k++) {
			degrees[k] = IntervalNotation.parseInterval(tokens[k]);
		}
	}

	public final Pitch[] toNotes(Pitch root) {
		Pitch[] ret = new Pitch[degrees.length];
		for (int k = 0; k < degrees.length; k++) {
			ret[k] = degrees[k].addTo(root);
		}
		return ret;
	}

	private int[] toPitchClasses(Pitch root) {
		int[] classes = new int[degrees.length];
		for (int k = 0; k < degrees.length; k++) {
			// % 12 folds each tone to its pitch class, so matching ignores octave.
			classes[k] = degrees[k].addTo(root).toMidi() % 12;
		}
		return classes;
	}

	/**
	 * Each call builds a new PitchSet, so added pitches and the cached mask are not shared between
	 * calls.
	 */
	public final PitchSet toPitchClassSet(Pitch root) {
		return new PitchSet(toPitchClasses(root));
	}

	public final String getName() {
		return name;
	}
}
