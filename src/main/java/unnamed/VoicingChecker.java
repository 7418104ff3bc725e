package unnamed;

/**
 * Used in voicing search to determine whether voicings are valid.
 * A note value of -100 marks a muted string, 0 an open string.
 */
public final class VoicingChecker
{
	private int describeCount = 0;
	private ExerciseRules chord = null;
	private PitchSet pitchSet = null;
	private int rootPitchClass;

	private int validateCount = 0;

	public final int validate(int[] notes)
    {
		// Returns 0 when every enabled check passes, otherwise the negative code of the first
		// check that fails, so the order of the checks decides which code a caller sees.
		validateCount++;
        // normalize notes if necessary
        int[] normalized = chord.getTuning().addOpenPitches(notes);

        // --- Check that the lowest sounding note is the root ---
        if (!chord.allowsInversions())
        {
            boolean hasRootPitch = false;
            for (int i = 0, l = normalized.length; i < l; i++)
                if (normalized[i] != -100)
                {
                    // Only the first non-muted string is examined, taken from the normalized
                    // notes; an all-muted voicing leaves hasRootPitch false and returns -1.
                    hasRootPitch = normalized[i] % 12 == rootPitchClass;
                    break;
                }
            if (!hasRootPitch) return -1;
        }

        // --- Check number of notes ---
        int noteCount = 0;
        // Counts the raw notes, not the normalized ones, so a normalizer that mutes strings does
        // not change this count.
        for (int i = 0, l = notes.length; i < l; i++)
            if (notes[i] != -100) noteCount++;
        if (noteCount < chord.getMinNotes() || noteCount > chord.getMaxNotes())
            return -2;

        // --- Check span between high and low notes ---
        int highestFret = -1;
        // 50 sits above any fret, so the first sounding note always replaces it; if only open
        // strings sound under needsOpenString, both bounds stay unset and the span check compares
        // against 50 - -1.
        int lowestFret = 50;
        for (int i = 0, l = notes.length; i < l; i++)
        {
            if (notes[i] == -100)
                continue;
            // With an open-string chord, open strings are left out of the span so they do not
            // stretch the hand reach.
            if (chord.needsOpenString() && notes[i] == 0)
                continue;
            if (notes[i] < lowestFret) lowestFret = notes[i];
            if (notes[i] > highestFret) highestFret = notes[i];
        }
        // The span must be strictly below getMaxSpan; with max 4, frets 2 and 6 (span 4) fail.
        if (chord.getMaxSpan() <= (highestFret - lowestFret))
            return -3;

        // --- Check that none of the notes are muted within the chord ---
        if (!chord.allowsGaps())
        {
            // Once a note has sounded, any mute followed by another sounding note is a gap;
            // leading and trailing mutes are allowed.
            boolean foundFirstNon = false, foundMuteAfterLowest = false;
            for (int i = 0, l = notes.length; i < l; i++)
            {
                if (notes[i] != -100 && !foundFirstNon)
                    foundFirstNon = true;
                if (notes[i] == -100 && foundFirstNon)
                    foundMuteAfterLowest = true;
                if (notes[i] != -100 && foundMuteAfterLowest)
                    return -4;
            }
        }

        // --- Determine lowest note ---
        lowestFret = 50;
        // Tracks the first string holding the lowest fretted fret, which is taken as a candidate
        // for one barre finger.
        int highestStringLowestNoteIndex = -1; // quite a mouthful
        int lowestNoteCount = 0;
        for (int i = 0, l = notes.length; i < l; i++)
        {
            if (notes[i] == -100)
                continue;
            if (notes[i] != 0)
            {
                if (notes[i] < lowestFret)
                {
                    highestStringLowestNoteIndex = i;
                    lowestFret = notes[i];
                    lowestNoteCount = 1;
                }
                else if (notes[i] == lowestFret)
                    lowestNoteCount++;
            }
            else
            {
                // An open string above resets the run, so a shared lowest fret only counts when no
                // open string follows it.
                lowestNoteCount = 0;
                highestStringLowestNoteIndex = -1;
            }
        }
        // Two or more strings share the lowest fret with no open string after them, so they are
        // counted as one finger.
        boolean skipLowestBassNote = (lowestNoteCount > 1 && highestStringLowestNoteIndex > -1);

        // --- Number of distinct fretted notes is limited ---
        int lastFret = -1;
        int lowNoteCount = 0;
        // The barre finger is counted up front, and its frets are skipped in the loop below.
        if (skipLowestBassNote) lowNoteCount = 1;
        for (int i = 0, l = notes.length; i < l; i++)
        {
            if (notes[i] == -100)
            {
                lastFret = -1;
                continue;
            }
            // Notes on the barre fret from its first string onward are absorbed into the barre;
            // lastFret still updates so a repeat of that fret on the next string is not counted.
            if (skipLowestBassNote && notes[i] == lowestFret && i >= highestStringLowestNoteIndex)
            {
                lastFret = notes[i];
                continue;
            }
            // Adjacent strings on the same fret share one finger, and open strings need none; a
            // mute resets lastFret, so a repeat after it counts again.
            if (notes[i] != lastFret && notes[i] != 0)
            {
                lowNoteCount++;
                lastFret = notes[i];
            }
            else
                lastFret = notes[i];
        }
        // now errors...can never use chord without open string if more than 4 unique low-tones
        // if uses open-string chord, cannot have more than three low-notes, other than open string

        if (lowNoteCount > 4 || (chord.needsOpenString() && lowNoteCount > 3))
            return -5;

        // --- Pitches must be a part of the chord ---
        // dominant chord or altered (#9 for example) will allow slightly different pitch set
        boolean useAlternatePitchSet = chord.isDominant() || chord.isUpperStructure();

        // The set of pitches built from the normalized notes is tested, and reset() decides which
        // pitches are allowed.
        if (pitchSet.matches(PitchSet.maskOf(normalized), useAlternatePitchSet) == false)
            return -6;

        // --- Check that open string is included if required ---
        if (chord.needsOpenString())
        {
            int openStringCount = 0;
            for (int i = 0, l = notes.length; i < l; i++)
                if (notes[i] == 0) openStringCount++;
            // Inside this block needsOpenString is already true, so this is simply "no open string
            // found".
            if ((chord.needsOpenString() ? openStringCount > 0 : true) == false)
                return -7;
        }

        // --- Check that barre isn't required ---
        if (chord.requiresNoBarre())
        {
            boolean passes = true;
            int notesAfterFirst = 0; // notes after the first one, no more than 3
            int followed = 0; // set once a note follows the first one
            int firstFound = -1; // where did first note occur?
            boolean finishedNotes = false;
            // Past the first sounding note, at most three more may sound, and once a mute follows
            // them nothing else may sound.
            for (int i = 0, li = notes.length; i < li; i++)
            {
                if (notes[i] != -100 && firstFound == -1)
                    { firstFound = i; continue; }
                if (notes[i] != -100 && firstFound != -1)
                {
                    followed = 1;
                    notesAfterFirst++;
                    if (notesAfterFirst > 3) { passes = false; break; }
                }
                if (notes[i] == -100 && followed > 0)
                    { finishedNotes = true; continue; }
                if (notes[i] != -100 && finishedNotes)
                    { passes = false; break; }
            }
            if (!passes) return -8;
        }

        // --- Check for top note if needed ---
        if (chord.getTopNote() > 0)
        {
            // look for top note
            boolean foundTopNote = false;
            int topNote = chord.getTopNote();
            int treble = normalized.length - 1;
            // Walks down from the last string to the highest sounding one; only that note is
            // compared with the top note, and an all-muted voicing fails.
            while (treble > -1)
            {
                if (normalized[treble] == -100) { treble--; continue; }
                if (normalized[treble] == topNote)
                    { foundTopNote = true; break; }
                else
                    { foundTopNote = false; break; }
            }
            if (!foundTopNote) return -18;
        }

        // --- Check for inversion ---
        if (chord.isDrop2())
        {
            if (checkDropVoicing(normalized, 1) == false) return -11;
        }
        if (chord.isDrop3())
        {
            if (checkDropVoicing(normalized, 2) == false) return -12;
        }
        if (chord.isDrop23())
        {
            if (checkDropVoicing(normalized, 3) == false) return -13;
        }
        if (chord.isDrop24())
        {
            if (checkDropVoicing(normalized, 4) == false) return -14;
        }

        // --- check for low bass notes if needed ---
        if (chord.requiresLowBass())
        {
            // lowest allowed pitch for each interval (0 through 11) above the root
            int[] semitoneBoundaries = new int[] {0, 28, 27, 24, 23, 22, 21, 12, 17, 17, 17, 17};
            boolean meetsBassCriteria = true;
            // rootOffset turns each pitch into an interval 0..11 above the root, which indexes
            // semitoneBoundaries.
            int rootOffset = (chord.getRoot().toMidi() % 12);
            for (int i = 0; i < normalized.length; i++)
            {
                if (normalized[i] == -100) continue;
                int interval = normalized[i] % 12;
                interval -= rootOffset;
                if (interval < 0) interval += 12;
                // For example, a pitch 7 semitones above the root (boundary 12) fails if its
                // absolute value is below 12.
                if (normalized[i] < semitoneBoundaries[interval])
                {
                    meetsBassCriteria = false;
                    break;
                }
            }
            if (!meetsBassCriteria) return -15;
        }

        // --- check for minor 9ths if necessary ---
        if (!chord.allowsMinorNinth())
        {
            boolean noMinorNinth = true;
            ChordType chordType = chord.getChordType();
            // without a minor seventh in the chord, no two notes may be a minor ninth apart
            PitchSet pitchSet = chordType.toPitchClassSet(chord.getRoot());
            // The check runs only when the chord's pitch set lacks the note 10 semitones above the
            // root.
            if (!pitchSet.containsPitch(rootPitchClass + 10))
            {
                outer: for (int i = 0; i < normalized.length - 1; i++)
                {
                    if (normalized[i] == -100) continue;
                    for (int j = i + 1; j < normalized.length; j++)
                    {
                        if (normalized[j] == -100) continue;
                        // Only string i below string j is tested, and only at exactly 13
                        // semitones, so compound minor ninths (25 and up) are not caught.
                        if (normalized[j] - normalized[i] == 13)
                            { noMinorNinth = false; break outer; }
                    }
                }
            }
            if (!noMinorNinth) return -16;
        }

		return 0;
    }

	/**
	 * Resets the validator for the current chord
	 */
	public final void reset()
	{
		validateCount = 0;
        // The chord is kept as set by setChord; setChord must be called before reset, and reset
        // before validate, or chord and pitchSet are null.
        rootPitchClass = chord.getRoot().toMidi() % 12;
        describeCount = 0;
        pitchSet = chord.getChordType().toPitchClassSet(chord.getRoot());
        // adjust allowed pitches if this is a dominant chord
        if (chord.isDominant())
        {
            // This edits the pitch set from getPitchSet in place, using absolute semitones built
            // on the root semitone.
            PitchSet p = pitchSet;
            int i = chord.getRoot().toMidi();
            // Dominant voicings may leave out the note seven semitones above the root.
            if (p.containsPitch(i + 7)) p.addPitch(i + 7);
            // With a flat ninth the root, a minor ninth below it, may be left out; the minor
            // seventh stays.
            if (p.containsPitch(i + 10) && p.containsPitch(i + 1))
                p.addPitch(i); // FLAT_NINE
            if (p.containsPitch(i + 10) && p.containsPitch(i + 5))
                p.addPitch(i + 2); // SUS4
            if (p.containsPitch(i + 10) && p.containsPitch(i + 9))
            {
                p.addPitch(i + 2);
                p.addPitch(i + 5);
            }
        }
        if (chord.isUpperStructure()) // upper structures may leave out the root
        {
            // Runs after the dominant changes, so a chord that is both dominant and altered gets
            // both.
            pitchSet.addPitch(chord.getRoot().toMidi());
        }
	}

	public final String describe(int[] notes)
    {
		// describeCount counts describe calls and is cleared by reset.
		describeCount++;
		StringBuffer sb = new StringBuffer("");
		for (int i = 0, li = notes.length; i < li; i++)
        {
            // Muted strings print as X; the output ends with a trailing space, for example "X 3 2
            // 0 1 0 ".
            String s = new Integer(notes[i]).toString();
            if (notes[i] == -100) s = "X";
			sb.append(s + " ");
        }
		return sb.toString();
	}

	public final boolean hasPitch(int absPitch)
    {
        return pitchSet.containsPitch(absPitch);
    }

	/**
	 * Checks this chord for drop voicings in any inversion
	 * @param dropKind 1 drop 2, 2 drop 3, 3 drop 2+3, 4 drop 2+4
	 */
	private boolean checkDropVoicing(int[] notes, int dropKind)
    {
		Pitch[] pitches = chord.getChordType().toNotes(chord.getRoot());
		// Only four-note chords can match an inversion pattern; any other size fails the check.
		if (pitches.length != 4) return false;

        // pitches as semitones, up one octave
        int[] semitones = new int[4];
        // Raising every pitch an octave keeps the "- 12" entries in the tables from going below
        // the chord tones.
        semitones[0] = pitches[0].toMidi() + 12;
        semitones[1] = pitches[1].toMidi() + 12;
        semitones[2] = pitches[2].toMidi() + 12;
        semitones[3] = pitches[3].toMidi() + 12;

        // absolute pitches to search for
        int[][] drop2Voicings = new int[][]
		{
			{semitones[2] - 12, semitones[0],      semitones[1],       semitones[3]},
			{semitones[3] - 12, semitones[1],      semitones[2],       semitones[0] + 12},
			{semitones[0],      semitones[2],      semitones[3],       semitones[1] + 12},
            {semitones[1] - 12, semitones[3] - 12, semitones[0],       semitones[2]},
		};
		int[][] drop3Voicings = new int[][]
		{
            {semitones[0] - 12, semitones[3] - 12, semitones[1],       semitones[2]},
			{semitones[1] - 12, semitones[0],      semitones[2],       semitones[3]},
			{semitones[2] - 12, semitones[1],      semitones[3],       semitones[0] + 12},
			{semitones[3] - 12, semitones[2],      semitones[0] + 12,  semitones[1] + 12},
		};
		int[][] drop23Voicings = new int[][]
		{
            {semitones[1] - 12, semitones[2] - 12, semitones[0],       semitones[3]},
			{semitones[2] - 12, semitones[3] - 12, semitones[1],       semitones[0] + 12},
			{semitones[3] - 12, semitones[0],      semitones[2],       semitones[1] + 12},
			{semitones[0],      semitones[1],      semitones[3],       semitones[2] + 12},
        };
		int[][] drop24Voicings = new int[][]
		{
            {semitones[0] - 12, semitones[2] - 12, semitones[1],       semitones[3]},
			{semitones[1] - 12, semitones[3] - 12, semitones[2],       semitones[0] + 12},
			{semitones[2] - 12, semitones[0],      semitones[3],       semitones[1] + 12},
			{semitones[3] - 12, semitones[1],      semitones[0] + 12,  semitones[2] + 12},
		};

        boolean validInversion = false;
        switch (dropKind)
        {
            case 1: validInversion = matchesPattern(notes, drop2Voicings); break;
            case 2: validInversion = matchesPattern(notes, drop3Voicings); break;
            case 3: validInversion = matchesPattern(notes, drop23Voicings); break;
            case 4: validInversion = matchesPattern(notes, drop24Voicings); break;
        }

		return validInversion;
    }

	/**
	 * Tests a voicing against several valid patterns sequentially. Pass if at
	 * least one of the patterns match exactly, starting from some offset.
	 */
	private static boolean matchesPattern(int[] notes, int[][] oneOfTheseVoicings)
    {
		// offset shifts the voicing onto the octave of the matched pattern, so patterns are
		// compared at any octave.
		int offset, startAtPattern = -1, startAtChordIndex = -1;
        offset = -1;

		for (int i = 0; i < notes.length; i++)
        {
			try
			{
                // lock in after we start tracing pattern
				if (startAtPattern != -1)
				{
					if (notes[i] == -100) continue;
					// more chord notes than pattern...not a match
					if (startAtChordIndex > 3) return false;
					// now start matching at the next offsets in the pattern array
					// from our found location
					if (oneOfTheseVoicings[startAtPattern][startAtChordIndex] != (notes[i] + offset))
						return false;
					startAtChordIndex++; // next note
					continue;
				}
				// no pattern found yet, so look for
				if (startAtPattern == -1)
				{
					if (notes[i] == -100) continue;
					// does the current front of the pattern have this note's pitch class?
					for (int j = 0; j < 4; j++)
					{
						// The first sounding note chooses the first pattern whose bass has the
						// same pitch class, and no other pattern is tried.
						if ((oneOfTheseVoicings[j][0] % 12) == (notes[i] % 12))
						{
							startAtPattern = j;
							startAtChordIndex = 1; // already found 0 index, match with 1 next
							// octave difference between pattern and notes
							offset = oneOfTheseVoicings[j][0] - notes[i];
							break;
						}
					}
				}
			}
			catch (Exception e)
			{
				Log.debug("inversion:" + startAtPattern +
						" voicingNote:" + startAtChordIndex);
			}
		}
        // A match needs exactly four sounding notes; fewer leave the index below 4, and a fifth
        // returns false.
        if (startAtChordIndex != 4)
            return false;
        else
            return true;
    }

    final void setChord(ExerciseRules aChord)
    {
        this.chord = aChord;
    }
}
