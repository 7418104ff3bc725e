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
	 * cursor is never read here; reset() sets it back to 0.
	 */
	private int cursor = 0;
	private int maxFret = 13;
	private int span = 4;
	private ChordType tuning = ChordType.CHORD_TYPES[0];
	private Pitch rootNote = new Pitch("C1");
	private int windowSpan = 4;
	private int limit = 10;
	private boolean allowOpenStrings = false;
	private boolean batchMode = true;
	private boolean ignoreOctave = false;
	private boolean skipDuplicates = false;
	private Tuning scale = Tuning.C_STANDARD;
	private boolean showLabels = true;
	private boolean solved = false;
	private boolean cancelled = false;
	private boolean includeRests = false;
	private boolean showAlternatives = false;
	private boolean strictRange = false;
	private boolean mutedStrings = false;
	private boolean lockFrets = false;
	private Pitch lowestNote = null;
	private Pitch highestNote = null;
	private boolean ordered = false;
	/**
	 * reset() sets bestIndex back to -1; no other method here changes it.
	 */
	private int bestIndex = -1;
	/**
	 * One entry per string of the scale, and -100 marks a muted string. The array is all zeros at
	 * first, so every string is played; setScale and reset replace it with a fresh array.
	 */
	private int[] stringFrets = new int[scale.getStringCount()];
	private SplashListener listener = null;
	private int[] candidate;
	private VoicingChecker constraint = null;
	private SearchResults results = null;
	private int voiceCount = 6;
	/**
	 * 0 means idle and -1 means a stop was requested. search() refuses to start unless this is 0.
	 */
	private int state = 0;

	/**
	 * Reset the object to its initiate state.
	 */
	public void reset() {
		// tuning, rootNote, scale, listener and constraint are kept. stringFrets is reallocated
		// for the current scale, so any muted strings are cleared.
		cursor = 0;
		maxFret = 13;
		span = 4;
		windowSpan = 4;
		limit = 10;
		allowOpenStrings = false;
		batchMode = true;
		ignoreOctave = false;
		skipDuplicates = false;
		showLabels = true;
		solved = false;
		cancelled = false;
		includeRests = false;
		showAlternatives = false;
		strictRange = false;
		mutedStrings = false;
		lockFrets = false;
		lowestNote = null;
		highestNote = null;
		ordered = false;
		bestIndex = -1;
		stringFrets = new int[scale.getStringCount()];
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
		// setConstraint must have been called first, otherwise this throws a NullPointerException.
		constraint.reset();
		results = new SearchResults();
		if (listener != null) {
			listener.onStart(results);
		}

		// stringFrets must have at least as many entries as the scale has strings.
		voiceCount = scale.getStringCount();
		candidate = new int[voiceCount];
		for (int i = 0; i < voiceCount; i++) {
			// -100 marks a string that is not played
			if (stringFrets[i] != -100) {
				// Each played string starts at the lowest fret from 0 to 11 whose pitch the
				// constraint accepts. The constraint must accept at least one of these, or this
				// loop never ends.
				candidate[i] = 0;
				while (!constraint.hasPitch(scale.getFretPitch(i,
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
			if (batchMode) {
				// iterate through all window spans within this candidate
				int[] frets = candidate;

				SearchResults resultsLocal = results;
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
				int minFret = (lowestFret - getSpan()) + 1;
				// This local maxFret shadows the field; this.maxFret is the cap.
				int maxFret = (highestFret + getSpan()) - 1;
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
					for (int zz = 0; zz < vector.length; zz++) {
						if (frets[zz] >= cursorPosition
								&& frets[zz] <= (cursorPosition + getSpan())) {
							vector[zz] = frets[zz];
						} else {
							// Open strings outside the window are kept only when open strings are
							// allowed. Any other string outside the window is muted (-100).
							if (frets[zz] == 0
									&& isAllowOpenStrings()) {
								vector[zz] = frets[zz];
							} else {
								vector[zz] = -100;
							}
						}
					}
					// The same vector array is refilled for every window.
					if (recordCandidate(vector, resultsLocal)) {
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
		// constraint accepts. This loop is not bounded by maxFret.
		int fret = candidate[stringIndex] + 1;
		int openPitch = scale.getOpenPitch(stringIndex);
		while (!constraint.hasPitch(fret + openPitch)) {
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
		int score = constraint.validate(frets);
		if (score >= 0) {
			String description = constraint.describe(frets);
			if (!results.containsKey(description)) {
				// Create a voicing from this set of frets and add it to the
				// known voicings list
				Voicing voicing = new Voicing(tuning, rootNote, scale);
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
	 * notes.
	 * 
	 * @return the solved flag
	 */
	public boolean isSolved() {
		return solved;
	}

	/**
	 * Return true if the search has been cancelled.
	 * 
	 * @return true if the search has been cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Mark this search as cancelled.
	 * 
	 * @param cancelled
	 *            ignored; the search is always marked as cancelled
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = true;
	}

	/**
	 * Return the limit for this search.
	 * 
	 * @return limit for this search
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * Set the limit for this search.
	 * 
	 * @param limit
	 *            limit for this search
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Set the constraint for this exercise.
	 * 
	 * @param constraint
	 *            the constraint for this search to use
	 */
	public void setConstraint(VoicingChecker constraint) {
		this.constraint = constraint;
		// Links the constraint back to these rules. A null constraint throws a
		// NullPointerException here.
		constraint.setChord(this);
	}

	/**
	 * Return the span for this chord.
	 * 
	 * @return span for this chord
	 */
	public int getSpan() {
		return span;
	}

	/**
	 * Set the span for this chord.
	 * 
	 * @param span
	 *            span for this chord
	 */
	public void setSpan(int span) {
		this.span = span;
	}

	/**
	 * Get the ChordType for this chord.
	 * 
	 * @return chord type for this chord
	 */
	public ChordType getTuning() {
		return tuning;
	}

	/**
	 * Set the ChordType for this chord.
	 * 
	 * @param ChordType
	 *            for this chord
	 */
	public void setTuning(ChordType ChordType) {
		this.tuning = ChordType;

		// solved is only ever set to true here, and only reset() clears it.
		Pitch notat = new Pitch("C2");
		Pitch[] notes = ChordType.toNotes(notat);
		if(notes.length > 4){
			solved = true;
		}
	}

	/**
	 * Return the root note for this chord.
	 * 
	 * @return root note for this chord
	 */
	public Pitch getRootNote() {
		return rootNote;
	}

	/**
	 * Set the root note for this chord.
	 * 
	 * @param rootNote
	 *            root note for this chord
	 */
	public void setRootNote(Pitch rootNote) {
		this.rootNote = rootNote;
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
	 * Return true if this search is using open strings.
	 * 
	 * @return true if this search is using open strings
	 */
	public boolean isAllowOpenStrings() {
		return allowOpenStrings;
	}

	/**
	 * Determine whether the search is using open strings.
	 * 
	 * @param allowOpenStrings
	 *            true if the search is using open strings, false otherwise
	 */
	public void setAllowOpenStrings(boolean allowOpenStrings) {
		this.allowOpenStrings = allowOpenStrings;
	}

	/**
	 * Turn on batch mode for this search.
	 * 
	 * @param batchMode
	 *            ignored; batch mode is always enabled
	 */
	public void enableBatchMode(boolean batchMode) {
		this.batchMode = true;
	}

	/**
	 * Return true if the search is ignoring octaves.
	 * 
	 * @return true if the search is ignoring octaves
	 */
	public boolean isIgnoreOctave() {
		return ignoreOctave;
	}

	/**
	 * Set whether this search considers octaves (i.e. E5 and E6 are the same if
	 * ignoreOctave is set to true).
	 * 
	 * @param ignoreOctave
	 *            whether this search is considering octaves
	 */
	public void setIgnoreOctave(boolean ignoreOctave) {
		this.ignoreOctave = ignoreOctave;
	}

	/**
	 * Return this search's setting for skipping duplicates.
	 * 
	 * @return this search's setting for skipping duplicates
	 */
	public boolean isSkipDuplicates() {
		return skipDuplicates;
	}

	/**
	 * Set whether this search skips over duplicate pitches.
	 * 
	 * @param skipDuplicates
	 *            true if duplicate pitches are skipped in this search
	 */
	public void setSkipDuplicates(boolean skipDuplicates) {
		this.skipDuplicates = skipDuplicates;
	}

	/**
	 * Return true if this search is displaying fret labels.
	 * 
	 * @return true if this search is displaying fret labels
	 */
	public boolean isShowLabels() {
		return showLabels;
	}

	/**
	 * Set the scale for this search.
	 * 
	 * @param scale
	 *            for this search
	 */
	public void setScale(Tuning scale) {
		this.scale = scale;
		// Discards any array given to setStringFrets, so call setStringFrets after setScale.
		stringFrets = new int[scale.getStringCount()];
	}

	/**
	 * Return the tuning for this search.
	 * 
	 * @return tuning or this search
	 */
	public Tuning getScale() {
		return scale;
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
	public void requestStop() {
		// Has no effect while no search is running.
		if (state != 0) {
			state = -1;
		}
	}

	/**
	 * Return whether this search is allowing "rests".
	 * 
	 * @return whether this search is allowing "rests"
	 */
	public boolean isIncludeRests() {
		return includeRests;
	}

	/**
	 * Turn on "rests" for this search.
	 * 
	 * @param includeRests
	 *            ignored; rests are always turned on
	 */
	public void setIncludeRests(boolean includeRests) {
		this.includeRests = true;
	}

	/**
	 * Return true if this search is showing alternatives for results.
	 * 
	 * @return true if this search is showing alternatives for results
	 */
	public boolean isShowAlternatives() {
		return showAlternatives;
	}

	/**
	 * Turn on showing alternatives for results.
	 * 
	 * @param showAlternatives
	 *            ignored; alternatives are always turned on
	 */
	public void setShowAlternatives(boolean showAlternatives) {
		this.showAlternatives = true;
	}

	/**
	 * Return true if frets are being locked for this search.
	 * 
	 * @return true if frets are being locked for this search
	 */
	public boolean isLockFrets() {
		return lockFrets;
	}

	/**
	 * Turn on locking of frets for this search.
	 * 
	 * @param lockFrets
	 *            ignored; fret locking is always turned on
	 */
	public void setLockFrets(boolean lockFrets) {
		this.lockFrets = true;
	}

	/**
	 * Return whether this search is set to strict range.
	 * 
	 * @return true if this search is set to strict range
	 */
	public boolean isStrictRange() {
		return strictRange;
	}

	/**
	 * Turn on strict range for this search.
	 * 
	 * @param strictRange
	 *            ignored; strict range is always turned on
	 */
	public void setStrictRange(boolean strictRange) {
		this.strictRange = true;
	}

	/**
	 * Return whether this search is set to allow muted strings.
	 * 
	 * @return true if this search is set to allow muted strings
	 */
	public boolean isMutedStrings() {
		return mutedStrings;
	}

	/**
	 * Turn on muted strings for this search.
	 * 
	 * @param mutedStrings
	 *            ignored; muted strings are always turned on
	 */
	public void setMutedStrings(boolean mutedStrings) {
		this.mutedStrings = true;
	}

	/**
	 * Return true if this search is set for closed chords only.
	 * 
	 * @return true if this search is set for closed chords only
	 */
	public boolean isOrdered() {
		return ordered;
	}

	/**
	 * Set this search for closed chords only.
	 * 
	 * @param ordered
	 *            ignored; the search is always set for closed chords
	 */
	public void setOrdered(boolean ordered) {
		this.ordered = true;
	}

	/**
	 * Return the locus of interest.
	 * 
	 * @return Returns the locus of interest
	 */
	public int getBestIndex() {
		return bestIndex;
	}

	/**
	 * Set the array of frets to which the search is bound to.
	 * 
	 * @param stringFrets
	 *            the array of frets to which the search shall be bound
	 */
	public void setStringFrets(int[] stringFrets) {
		// The array is stored as given, so later changes by the caller affect the next search. Use
		// -100 for a muted string.
		this.stringFrets = stringFrets;
	}
}
