package unnamed;

/**
 * Interval is described as a size and a quality.
 */
public final class Interval
{
	// ----------------------------------------------------
	// STATIC DEFINITIONS
	// ----------------------------------------------------
	private static String[] qualityNames = new String[]
    { "moredim", "dim", "per", "aug", "moreaug", "min", "maj" };
	/**
	 * Table for determining quality names...covers a range of 0-4 intervals past maj-min/perfect:
	 * un,2,3,4,5,6,7,8,9,10,11,12,13,14,15
	 * </br>note that rows 1,2,5,6 are identical -- covering major or minor intervals
	 * </br>see http://en.wikipedia.org/wiki/Interval_(music)#Main_intervals_.281st.E2.80.9315th.29
	 * for interval name reference
	 */
	private static int[][] qualityTable = new int[][]
	{
		{0, 1, 2, 3, 4},
		{1, 5, 6, 3, 4},
		{1, 5, 6, 3, 4},
		{0, 1, 2, 3, 4},
		{0, 1, 2, 3, 4},
		{1, 5, 6, 3, 4},
		{1, 5, 6, 3, 4},
	};
	// based on major scale increments
	private static final int[] semitoneOffsets =
    {
		0, 2, 4, 5, 7, 9, 11, 12, 14, 16, 17, 19, 21, 23, 24
	};

	static
	{
		String[] qualityLingo = new String[]
	    { "more diminished", "diminished", "perfect", "augmented", "more augmented", "minor", "major" };
		int[] invertedQualities = new int[] { 4, 3, 2, 1, 0, 6, 5 };
	}

	// ----------------------------------------------------
	// CLASS ATTRIBUTES
	// ----------------------------------------------------
    private int size;
    private int quality;

    // ----------------------------------------------------
    // CONSTRUCTORS
    // ----------------------------------------------------
	public Interval(Pitch aPitch1, Pitch aPitch2)
    {
		// Need to have lower pitch first, bigger pitch second
		Pitch p1 = aPitch1, p2 = aPitch2;
		// Order is decided by diatonic position, step + 7 * octave, not by semitone.
		if (aPitch1.getLetter() + (aPitch1.getOctave() * 7) >
			aPitch2.getLetter() + (aPitch2.getOctave() * 7))
				{ p2 = aPitch1; p1 = aPitch2; }

		// diatonic size, counting both ends: a unison is 1
		this.size = p2.getLetter() + (p2.getOctave() * 7) -
					p1.getLetter() - (p1.getOctave() * 7) + 1;
		// For example, C up to E is size 3 and 4 semitones; offset 4 gives 0 past, index 2, which
		// is quality 6 (major).
		int semitoneDiff = p2.toMidi() - p1.toMidi();
		// semitones past the major scale step of this size
		int positionsPastMajorOrMinor = semitoneDiff -
											semitoneOffsets[this.size - 1];
		// Throws ArrayIndexOutOfBounds for sizes over 15, or when the result is more than 2
		// semitones from the table row.
		this.setQuality(qualityTable[(this.size - 1) % 7]
										[positionsPastMajorOrMinor + 2]);
	}

	public Interval(int size, int aQuality)
    {
		this.size = size;
		this.setQuality(aQuality);
	}

	// ----------------------------------------------------
	// ACCESSORS/ATTRIBUTE MUTATORS
	// ----------------------------------------------------
    public final int getSize() { return size; }
	private void setQuality(int quality)
	{
		if ((quality >= 0) && (quality <= 6))
			this.quality = quality;
		else
			throw new IntervalException("Unknown interval quality: " + quality);
	}

	/** Returns 0 if it is neutral. -1 if a half-step down neutral. 1
	 * would be a half-step up. etc. */
	public final int getQualityIndex()
	{
		int j = 0;
		while ((j < qualityTable[(this.size -1) % 7].length)
			&& (qualityTable[(this.size -1) % 7][j] != this.quality))
			j++;

		// Returns 3 when the quality is not in the row for this size, for example "per" on a
		// third.
		return j - 2;
	}

	// ----------------------------------------------------
	// OPERATIONS
	// ----------------------------------------------------
    /**
     * Adding this interval to a pitch results in a new pitch, n semitones and
     * n diatonic tones up.
     */
	public final Pitch addTo(Pitch aPitch)
	{
		int absPitch = aPitch.toMidi();
		// decide what quality we are
		int j = 0;
		while ((j < qualityTable[(this.size -1) % 7].length)
				&& (qualityTable[(this.size -1) % 7][j] != this.quality))
			j++;

		// Works only for sizes 1..15, limited by semitoneOffsets.
		int numSteps = semitoneOffsets[this.size - 1];
		// so now index by quality number
		numSteps += (j - 2);
		// return a new pitch who's semitone distance is
		// based on adding this tonal quality to the old pitch
		return Pitch.fromLetterAndPitch((aPitch.getLetter() + (aPitch.getOctave() * 7) +
			this.size - 1), absPitch + numSteps);
	}

	public final String toString()
	{
		return this.size + qualityNames[this.quality];
	}
}
