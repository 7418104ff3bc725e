package unnamed;

/**
 * Contains the rules for a search and keeps track of the search state between
 * runs of the search.
 * <p>
 * This is the 'hub' class where elements within a search are related of kept
 * together.
 * 
 */
public final class ExerciseRules {

	/**
	 * The fewest sounding strings a voicing may have; clear() sets it back to 0.
	 */
	private int minNotes = 0;
	private int maxFret = 13;
	private int maxSpan = 4;
	private ChordType chordType = ChordType.CHORD_TYPES[0];
	private Pitch root = new Pitch("C1");
	private int windowSpan = 4;
	private int maxNotes = 10;
	private boolean needOpenString = false;
	private boolean spread = true;
	private boolean drop2 = false;
	private boolean drop3 = false;
	private Tuning tuning = Tuning.STANDARD;
	private boolean lowBass = true;
	private boolean dominant = false;
	private boolean drop24 = false;
	private boolean allowGaps = false;
	private boolean upperStructure = false;
	private boolean requireNoBarre = false;
	private boolean allowInversions = false;
	private boolean allowMinorNinth = false;
	private Pitch lowestNote = null;
	private Pitch highestNote = null;
	private boolean drop23 = false;
	/**
	 * The pitch the highest sounding string must have, -1 for any; clear() sets topNote back to -1
	 * and no other method here changes it.
	 */
	private int topNote = -1;
	/**
	 * One entry per string of the tuning, and -100 marks a muted string. The array is all zeros at
	 * first, so every string is played; setTuning and clear replace it with a fresh array.
	 */
	private int[] fixedFrets = new int[tuning.getStringCount()];
	private SplashListener listener = null;
	private int[] candidate;
	private VoicingChecker checker = null;
	private SearchResults results = null;
	private int voiceCount = 6;
	/**
	 * 0 means idle, 1 running and -1 means a stop was requested. search() refuses to start unless
	 * this is 0.
	 */
	private int state = 0;

	/**
	 * Reset the object to its initiate state.
	 */
	public void clear() {
		// chordType, root, tuning, listener and checker are kept. fixedFrets is reallocated
		// for the current tuning, so any muted strings are cleared.
		minNotes = 0;
		maxFret = 13;
		maxSpan = 4;
		windowSpan = 4;
		maxNotes = 10;
		needOpenString = false;
		spread = true;
		drop2 = false;
		drop3 = false;
		lowBass = true;
		dominant = false;
		drop24 = false;
		allowGaps = false;
		upperStructure = false;
		requireNoBarre = false;
		allowInversions = false;
		allowMinorNinth = false;
		lowestNote = null;
		highestNote = null;
		drop23 = false;
		topNote = -1;
		fixedFrets = new int[tuning.getStringCount()];
	}

	/**
	 * Run the search.
	 * 
	 * @return results from this run of the search
	 */
	public SearchResults search() {
		// Returns null rather than results while a run is in progress or a stop is pending.
		if (state != 0) {
			Log.logClassMessage("Already Running...", getClass());
			return null;
		}
		// setChecker must have been called first, otherwise this throws a NullPointerException.
		checker.reset();
		state = 1;
		results = new SearchResults();
		if (listener != null) {
			listener.onStart(results);
		}

		// fixedFrets must have at least as many entries as the tuning has strings.
		voiceCount = tuning.getStringCount();
		candidate = new int[voiceCount];
		for (int i = 0; i < voiceCount; i++) {
			// -100 marks a string that is not played
			if (fixedFrets[i] != -100) {
				// Each played string starts at the lowest fret from 0 to 11 whose pitch the
				// checker accepts. The checker must accept at least one of these, or this
				// loop never ends.
				candidate[i] = 0;
				while (!checker.hasPitch(tuning.getFretPitch(i,
						candidate[i]))) {
					candidate[i] = (candidate[i] + 1) % 12;
				}
			} else {
				candidate[i] = -100;
			}
		}

		// Every step advances the candidate before it is checked, so the arrangement built above
		// only seeds the first advance.
		while (advanceString(0)) {
			// The stop request is checked once per candidate. An interrupted run skips onEnd.
			if (state == -1) {
				// Interrupted
				state = 0;
				return results;
			}
			if (spread) {
				// iterate through all window spans within this candidate
				int[] frets = candidate;

				boolean foundInWindowSpan = false;
				// determine the left and right bounds of where we need to search
				// to scan all necessary fret spans
				int lowestFret = 50;
				int highestFret = -1;
				int length = frets.length;
				for (int i = 0; i < length; i++) {
					lowestFret = Math.min(lowestFret, frets[i]);
					highestFret = Math.max(highestFret, frets[i]);
				}
				// The windows reach span-1 frets beyond the candidate on each side. Example: frets
				// 3..7 with span 4 give minFret 0 and maxFret 10, and maxFret is capped at
				// this.maxFret (13).
				int minFret = (lowestFret - getMaxSpan()) + 1;
				// This local maxFret shadows the field; this.maxFret is the cap.
				int maxFret = (highestFret + getMaxSpan()) - 1;
				if (minFret < 0) {
					minFret = 0;
				}
				if (maxFret > this.maxFret) {
					maxFret = this.maxFret;
				}

				// try all fret spans within the range
				int[] vector = new int[frets.length];
				// Each window covers cursorPosition..cursorPosition+span inclusive. Example:
				// cursor 2 and span 4 cover frets 2..6.
				for (int cursorPosition = minFret; cursorPosition <= maxFret; cursorPosition++) {
					for (int i = 0; i < vector.length; i++) {
						if (frets[i] >= cursorPosition
								&& frets[i] <= (cursorPosition + getMaxSpan())) {
							vector[i] = frets[i];
						} else {
							// Open strings outside the window are kept only when open strings are
							// allowed. Any other string outside the window is muted (-100).
							if (frets[i] == 0
									&& needsOpenString()) {
								vector[i] = frets[i];
							} else {
								vector[i] = -100;
							}
						}
					}
					// The same vector array is refilled for every window.
					if (recordCandidate(vector, results)) {
						foundInWindowSpan = true;
					}
				}
			} else {
				recordCandidate(candidate, results);
			}
		}

		state = 0;
		if (listener != null) {
			listener.onEnd(results);
		}

		return results;
	}

	/**
	 * Determine the fret-positions for the next candidate. This is like
	 * incrementing a number. The digits of this "number" are the fret positions
	 * for each string.
	 * 
	 * @param stringIndex
	 *            index of string to advance
	 * @return true if there is another candidate to try
	 */
	private boolean advanceString(int stringIndex) {
		// A muted string is a digit that never changes, so the increment moves on to the next
		// string.
		if (candidate[stringIndex] == -100) {
			if (stringIndex + 1 < voiceCount) {
				return advanceString(stringIndex + 1);
			}
			return false;
		}

		// The next fret above the current one whose absolute pitch (open pitch + fret) the
		// checker accepts. This loop is not bounded by maxFret.
		int fret = candidate[stringIndex] + 1;
		int openPitch = tuning.getOpenPitch(stringIndex);
		while (!checker.hasPitch(fret + openPitch)) {
			fret++;
		}

		// Past maxFret this string restarts at fret 0, not at its first accepted fret, and the
		// carry moves to the next string.
		if (fret <= maxFret) {
			candidate[stringIndex] = fret;
			return true;
		}

		candidate[stringIndex] = 0;
		if (stringIndex + 1 < voiceCount) {
			return advanceString(stringIndex + 1);
		}

		// Overflow of the last string means every combination has been visited.
		return false;
	}

	/**
	 * Record this candidate if it satisfies the predefined constraints (e.g.
	 * contains the desired number of distinct chord tones in a voicing of a
	 * certain spread).
	 * 
	 * @param frets
	 *            an array of frets, corresponding to the voices the search is
	 *            using
	 * @param results
	 *            list of results form this search
	 * @return true if the given frets were valid and not yet recorded, false
	 *         otherwise
	 */
	private boolean recordCandidate(int[] frets, SearchResults results) {
		// A negative score rejects the frets. The description is the deduplication key, so frets
		// with equal descriptions yield a single result.
		int score = checker.validate(frets);
		if (score >= 0) {
			String description = checker.describe(frets);
			if (!results.containsKey(description)) {
				// Create a voicing from this set of frets and add it to the
				// known voicings list
				Voicing voicing = new Voicing(chordType, root, tuning);
				voicing.setFrets(frets);
				results.put(description, voicing);
				if (listener != null) {
					listener.onUpdate(results);
				}
				Log.logClassMessage(description, getClass());
				return true;
			}
		}

		return false;
	}

	/**
	 * Return true if the chord type set for this search has more than four
	 * notes, so the checker treats it as a dominant chord.
	 * 
	 * @return the dominant flag
	 */
	public boolean isDominant() {
		return dominant;
	}

	/**
	 * Return true if this search looks for drop 2+4 voicings.
	 * 
	 * @return true if this search looks for drop 2+4 voicings
	 */
	public boolean isDrop24() {
		return drop24;
	}

	/**
	 * Set whether this search looks for drop 2+4 voicings.
	 * 
	 * @param drop24
	 *            true to look for drop 2+4 voicings
	 */
	public void setDrop24(boolean drop24) {
		this.drop24 = drop24;
	}

	/**
	 * Return the most sounding strings a voicing may have.
	 * 
	 * @return most sounding strings for this search
	 */
	public int getMaxNotes() {
		return maxNotes;
	}

	/**
	 * Set the most sounding strings a voicing may have.
	 * 
	 * @param maxNotes
	 *            most sounding strings for this search
	 */
	public void setMaxNotes(int maxNotes) {
		this.maxNotes = maxNotes;
	}

	/**
	 * Return the fewest sounding strings a voicing may have.
	 * 
	 * @return fewest sounding strings for this search
	 */
	public int getMinNotes() {
		return minNotes;
	}

	/**
	 * Set the fewest sounding strings a voicing may have.
	 * 
	 * @param minNotes
	 *            fewest sounding strings for this search
	 */
	public void setMinNotes(int minNotes) {
		this.minNotes = minNotes;
	}

	/**
	 * Set the checker for this exercise.
	 * 
	 * @param checker
	 *            the checker for this search to use
	 */
	public void setChecker(VoicingChecker checker) {
		this.checker = checker;
		// Links the checker back to these rules. A null checker throws a
		// NullPointerException here.
		checker.setChord(this);
	}

	/**
	 * Return the fret span that a voicing must stay under, and the width of each window.
	 * 
	 * @return span for this chord
	 */
	public int getMaxSpan() {
		return maxSpan;
	}

	/**
	 * Set the fret span that a voicing must stay under, and the width of each window.
	 * 
	 * @param maxSpan
	 *            span for this chord
	 */
	public void setMaxSpan(int maxSpan) {
		this.maxSpan = maxSpan;
	}

	/**
	 * Get the ChordType for this chord.
	 * 
	 * @return chord type for this chord
	 */
	public ChordType getChordType() {
		return chordType;
	}

	/**
	 * Set the ChordType for this chord.
	 * 
	 * @param chordType
	 *            for this chord
	 */
	public void setChordType(ChordType chordType) {
		this.chordType = chordType;

		// dominant is only ever set to true here, and only clear() clears it.
		Pitch[] notes = chordType.toNotes(new Pitch("C2"));
		if(notes.length > 4){
			dominant = true;
		}
	}

	/**
	 * Return the root note for this chord.
	 * 
	 * @return root note for this chord
	 */
	public Pitch getRoot() {
		return root;
	}

	/**
	 * Set the root note for this chord.
	 * 
	 * @param root
	 *            root note for this chord
	 */
	public void setRoot(Pitch root) {
		this.root = root;
	}

	/**
	 * Return the window size for this search.
	 * 
	 * @return window size for this search
	 */
	public int getWindowSpan() {
		return windowSpan;
	}

	/**
	 * Set the window size for this search; it is always set to 4.
	 * 
	 * @param windowSpan
	 *            ignored
	 */
	public void setWindowSpan(int windowSpan) {
		this.windowSpan = 4;
	}

	/**
	 * Return true if a voicing must include an open string; open strings outside a window are
	 * kept in it.
	 * 
	 * @return true if this search is using open strings
	 */
	public boolean needsOpenString() {
		return needOpenString;
	}

	/**
	 * Determine whether the search is using open strings.
	 * 
	 * @param needOpenString
	 *            true if the search is using open strings, false otherwise
	 */
	public void setNeedOpenString(boolean needOpenString) {
		this.needOpenString = needOpenString;
	}

	/**
	 * Set whether the search scans each candidate in windows of frets.
	 * 
	 * @param spread
	 *            true to scan each candidate window by window
	 */
	public void setSpread(boolean spread) {
		this.spread = spread;
	}

	/**
	 * Return true if this search looks for drop 2 voicings.
	 * 
	 * @return true if this search looks for drop 2 voicings
	 */
	public boolean isDrop2() {
		return drop2;
	}

	/**
	 * Set whether this search looks for drop 2 voicings.
	 * 
	 * @param drop2
	 *            true to look for drop 2 voicings
	 */
	public void setDrop2(boolean drop2) {
		this.drop2 = drop2;
	}

	/**
	 * Return true if this search looks for drop 3 voicings.
	 * 
	 * @return true if this search looks for drop 3 voicings
	 */
	public boolean isDrop3() {
		return drop3;
	}

	/**
	 * Set whether this search looks for drop 3 voicings.
	 * 
	 * @param drop3
	 *            true to look for drop 3 voicings
	 */
	public void setDrop3(boolean drop3) {
		this.drop3 = drop3;
	}

	/**
	 * Return true if no chord tone may sound below its lowest allowed pitch.
	 * 
	 * @return true if this search checks low bass notes
	 */
	public boolean requiresLowBass() {
		return lowBass;
	}

	/**
	 * Set the tuning for this search.
	 * 
	 * @param tuning
	 *            for this search
	 */
	public void setTuning(Tuning tuning) {
		this.tuning = tuning;
		// Discards any array given to setFixedFrets, so call setFixedFrets after setTuning.
		fixedFrets = new int[tuning.getStringCount()];
	}

	/**
	 * Return the tuning for this search.
	 * 
	 * @return tuning or this search
	 */
	public Tuning getTuning() {
		return tuning;
	}

	/**
	 * Register an SplashListener with this search.
	 * 
	 * @param listener
	 *            the SplashListener that will receive messages from this search
	 */
	public void setListener(SplashListener listener) {
		this.listener = listener;
	}

	/**
	 * Request that the search stop.
	 */
	public void cancel() {
		// Has no effect while no search is running.
		if (state != 0) {
			state = -1;
		}
	}

	/**
	 * Return whether a muted string may stand between sounding strings.
	 * 
	 * @return whether this search is allowing gaps
	 */
	public boolean allowsGaps() {
		return allowGaps;
	}

	/**
	 * Set whether a muted string may stand between sounding strings.
	 * 
	 * @param allowGaps
	 *            true to allow gaps
	 */
	public void setAllowGaps(boolean allowGaps) {
		this.allowGaps = allowGaps;
	}

	/**
	 * Return true if this search looks for upper structures, which may leave out the root.
	 * 
	 * @return true if this search looks for upper structures
	 */
	public boolean isUpperStructure() {
		return upperStructure;
	}

	/**
	 * Set whether this search looks for upper structures.
	 * 
	 * @param upperStructure
	 *            true to look for upper structures
	 */
	public void setUpperStructure(boolean upperStructure) {
		this.upperStructure = upperStructure;
	}

	/**
	 * Return true if two notes may lie a minor ninth apart.
	 * 
	 * @return true if this search allows minor ninths
	 */
	public boolean allowsMinorNinth() {
		return allowMinorNinth;
	}

	/**
	 * Set whether two notes may lie a minor ninth apart.
	 * 
	 * @param allowMinorNinth
	 *            true to allow minor ninths
	 */
	public void setAllowMinorNinth(boolean allowMinorNinth) {
		this.allowMinorNinth = allowMinorNinth;
	}

	/**
	 * Return whether voicings must be playable without a barre.
	 * 
	 * @return true if this search rules out barre voicings
	 */
	public boolean requiresNoBarre() {
		return requireNoBarre;
	}

	/**
	 * Set whether voicings must be playable without a barre.
	 * 
	 * @param requireNoBarre
	 *            true to rule out barre voicings
	 */
	public void setRequireNoBarre(boolean requireNoBarre) {
		this.requireNoBarre = requireNoBarre;
	}

	/**
	 * Return whether a note other than the root may sound in the bass.
	 * 
	 * @return true if this search allows any bass note
	 */
	public boolean allowsInversions() {
		return allowInversions;
	}

	/**
	 * Set whether a note other than the root may sound in the bass.
	 * 
	 * @param allowInversions
	 *            true to allow any bass note
	 */
	public void setAllowInversions(boolean allowInversions) {
		this.allowInversions = allowInversions;
	}

	/**
	 * Return true if this search looks for drop 2+3 voicings.
	 * 
	 * @return true if this search looks for drop 2+3 voicings
	 */
	public boolean isDrop23() {
		return drop23;
	}

	/**
	 * Set whether this search looks for drop 2+3 voicings.
	 * 
	 * @param drop23
	 *            true to look for drop 2+3 voicings
	 */
	public void setDrop23(boolean drop23) {
		this.drop23 = drop23;
	}

	/**
	 * Return the pitch the highest sounding string must have.
	 * 
	 * @return the top note, -1 for any
	 */
	public int getTopNote() {
		return topNote;
	}

	/**
	 * Set the array of frets to which the search is bound to.
	 * 
	 * @param fixedFrets
	 *            the array of frets to which the search shall be bound
	 */
	public void setFixedFrets(int[] fixedFrets) {
		// The array is stored as given, so later changes by the caller affect the next search. Use
		// -100 for a muted string.
		this.fixedFrets = fixedFrets;
	}
}
