package unnamed;

/**
 * Contains data for a given tuning
 * <p>
 * The constructor takes the string name and a string defining pitches of each string, separated by commas. Example:
 * E2 - E pitch, octave 2
 * Eb2 - E flat pitch, octave 2
 * E#2 - E sharp pitch, octave 2
 * </p>
 */
public final class Tuning {

    /**
     * Open-string pitch numbers, index 0 is the lowest string; the array length is the string
     * count for this tuning.
     */
    private int[] openPitches;

    /**
     * Name for each tuning, must match indexes of TUNING_STRINGS
     */
    public static final String[] TUNING_NAMES = {"Standard", "Drop D (D A D G B E)", "Mandolin (G D A E)"};

    /**
     * String list of tuning pitches, must match indexes of TUNING_NAMES
     */
    private static String[] TUNING_STRINGS = {"E2,A2,D3,G3,B3,E4", "D2,A2,D3,G3,B3,E4", "G3,D4,A4,E5",};

    // Must be declared after the tables above, which it reads while being created
    public static final Tuning STANDARD = new Tuning(0);

    /**
     * Creates Standard tuning
     */
    public Tuning() {
        this(0);
    }

    /**
     * Creates new tuning based of predefined tuning index
     *
     * @param tuningIndex Index of tuning
     */
    public Tuning(int tuningIndex) {
        // The index must be valid for both tables, so TUNING_NAMES and TUNING_STRINGS must stay
        // the same length and order.
        this(TUNING_NAMES[tuningIndex], TUNING_STRINGS[tuningIndex]);
    }

    /**
     * Creates new tuning, each string can be modified
     * Example:
     * E2 - E pitch, octave 2
     * Eb2 - E flat pitch, octave 2
     * E#2 - E sharp pitch, octave 2
     *
     * @param name     Name of tuning
     * @param tunePtch Pitch list of each string
     */
    private Tuning(String name, String tunePtch) {
        // One pitch per comma-separated token, so "E2,A2,D3,G3,B3,E4" gives six strings and
        // "G3,D4,A4,E5" gives four.
        String[] tunePtchArr = StringUtil.split(tunePtch, ",");
        Pitch p = null;

        openPitches = new int[tunePtchArr.length];
        for (int i = 0; i < tunePtchArr.length; i++) {
            p = new Pitch(tunePtchArr[i]);
            // Only the numeric pitch is kept; the name argument is not stored.
            openPitches[i] = p.toMidi();
        }
    }

    /**
     * Returns number of strings
     *
     * @return Number of strings
     */
    public final int getStringCount() {
        return openPitches.length;
    }

    /**
     * Gets pitch of given fret and string
     *
     * @param stringIndex String index, 0 lowest string
     * @param fretNumber  Fret number. Open string is fret 0.
     * @return Pitch of fret
     */
    public final int getFretPitch(int stringIndex, int fretNumber) {
        // Each fret adds one semitone; no range check, so -100 passed through here yields a large
        // negative value.
        return openPitches[stringIndex] + fretNumber;
    }

    /**
     * Adds openPitches to an array of pitches from a chord shape
     *
     * @param shape Fret numbers of chord shape, -100 = not sounding
     * @return Pitches
     */
    public final int[] addOpenPitches(int shape[]) {
        // The result follows the tuning's string count, so shape must have at least that many
        // entries or indexing throws.
        int[] pitches = new int[openPitches.length];

        for (int i = 0, len = openPitches.length; i < len; i++) {
            // The -100 marker is copied unchanged so muted strings stay distinguishable from real
            // pitches.
            if (shape[i] == -100)
                pitches[i] = -100;
            else
                pitches[i] = shape[i] + openPitches[i];
        }

        return pitches;
    }

    /**
     * Gets pitch of specified string
     *
     * @param stringNumber Open string number. 0 for lowest string.
     * @return Pitch of string
     */
    public final Pitch getStringNote(int stringNumber) {
        return Pitch.fromMidi(openPitches[stringNumber]);
    }

    /**
     * Gets pitch of specified string
     *
     * @param stringNumber Open string number. 0 for lowest string.
     * @return Pitch of string
     */
    public final int getOpenPitch(int stringNumber) {
        return openPitches[stringNumber];
    }
}
