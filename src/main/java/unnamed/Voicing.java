package unnamed;

/**
 * The voicing class provides frets for chord shapes
 */
public final class Voicing {
    private FretNote[] strings = null;
    private Pitch root;
    private ChordType chordType;
    private Tuning tuning;

    /**
     * Stores chord shape for MobileGuitarChords
     *
     * @param type Chord type
     * @param root Root pitch
     * @param tuning Guitar tuning
     */
    public Voicing(ChordType type, Pitch root, Tuning tuning) {
        // Every string starts as -100, so an unset voicing is fully muted rather than all open.
        this.strings = new FretNote[tuning.getStringCount()];
        for (int i = 0; i < tuning.getStringCount(); i++)
            strings[i] = new FretNote(-100, i);

        this.chordType = type;
        this.root = root;
        this.tuning = tuning;
    }

    /**
     * Sets the value of each fret
     *
     * @param frets Fret numbers, -100 equals 'not sounding'
     */
    public final void setFrets(int[] frets) {
        // Only the first frets.length strings are replaced; extra entries past the string count
        // throw.
        for (int i = 0; i < frets.length; i++)
            strings[i] = new FretNote(frets[i], i);
    }

    /**
     * Gets FretNote class of given string number
     *
     * @return FretNote of guitar string
     * @see FretNote
     */
    public final FretNote getString(int s) {
        return strings[s];
    }

    /**
     * Gets collection of FretNote's for chord shape
     *
     * @return FretNote[] of chord shape
     * @see FretNote
     */
    public final FretNote[] getStrings() {
        // The internal array is returned, so changes by the caller alter this voicing.
        return strings;
    }

    /**
     * Gets root pitch of this chord
     *
     * @return root of chord
     */
    public final Pitch getRoot() {
        return root;
    }

    /**
     * Gets chord type of this chord
     *
     * @return ChordType of chord
     */
    public final ChordType getChordType() {
        return chordType;
    }

    /**
     * Gets tuning type
     *
     * @return Tuning type
     */
    public final Tuning getTuning() {
        return tuning;
    }

    /**
     * Gets friendly text of chord shape: root, chord type and the fret of each string, X for not sounding strings
     *
     * @return String
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer(root.toNameWithoutOctave());
        sb.append(" ").append(chordType.getName()).append(" [");
        String fretString;
        int numStrings = strings.length;
        for (int i = 0; i < numStrings; i++) {
            // The number is formatted first and then replaced by "X" for muted strings, e.g. frets
            // {-100,3,2,0,1,0} give "[X 3 2 0 1 0]".
            fretString = new Integer(strings[i].getColumn()).toString();
            if (strings[i].getColumn() == -100) {
                fretString = "X";
            }
            // A space separates entries but none follows the last one.
            if (i < numStrings - 1) {
                sb.append(fretString + " ");
            } else {
                sb.append(fretString);
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Gets lowest fret number, excludes -100 and 0 values
     *
     * @return Lowest fret number, 100 if cannot be found
     */
    public final int getLowestFret() {
        // 100 is the result when every string is muted or open; open strings are skipped because
        // they don't mark a hand position.
        int fret = 100;
        int rv = 0;
        for (int i = 0; i < this.strings.length; i++) {
            rv = this.strings[i].getColumn();
            if (rv != -100 && rv != 0 && rv < fret)
                fret = rv;
        }
        return fret;
    }

    /**
     * Gets highest fret number, excludes -100
     *
     * @return Highest fret number, -100 if cannot be found
     */
    public final int getHighestFret() {
        // Open strings count here, so a shape of only open strings returns 0, and only an
        // all-muted shape returns -100.
        int fret = -100;
        int rv = 0;
        for (int i = 0; i < this.strings.length; i++) {
            rv = this.strings[i].getColumn();
            if (rv != -100 && rv > fret)
                fret = rv;
        }
        return fret;
    }

    /**
     * Gets note on specified string of selected chord shape
     *
     * @param stringIndex String index, 0 lowest string
     * @return Note at that fret
     */
    public final Pitch getNoteOnString(int stringIndex) {
        // Any negative fret, including -100, is treated as not sounding.
        if (strings[stringIndex].getColumn() < 0) {
            // Does not sound
            return null;
        }
        int fretNum = tuning.getFretPitch(stringIndex, strings[stringIndex].getColumn());
        // Pitches are compared by pitch class, ignoring octave: E2 and E4 match the same chord
        // tone.
        int fretPitch = fretNum % 12;

        // Get chord pitches
        Pitch[] chordPitches = chordType.toNotes(root);
        // Find the pitch
        int pitchIndex = 0;
        while (pitchIndex < chordPitches.length && fretPitch != chordPitches[pitchIndex].toMidi() % 12)
            pitchIndex++;

        // A fretted note outside the chord's pitch classes also returns null, just like a muted
        // string.
        if (pitchIndex >= chordPitches.length) {
            // Not part of this chord
            return null;
        }

        return chordPitches[pitchIndex];
    }

    /**
     * Gets pitches of each string, the open string pitch plus the fret number
     *
     * @return Pitches
     */
    public final int[] getStringPitches() {
        int[] s = new int[strings.length];
        for (int i = 0; i < strings.length; i++)
            s[i] = tuning.getFretPitch(i, strings[i].getColumn());

        return s;
    }
}
