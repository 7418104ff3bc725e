package unnamed;

/**
 * Extends chord class and declares each predefined chord type
 */
public final class ChordType extends Chord {

    /**
     * Intervals are written as degrees from the root with b and # for flat and sharp, e.g.
     * "1,b3,5" for minor.
     */
    public static final ChordType[] CHORD_TYPES = {
        new ChordType("maj", "1,3,5"),
        new ChordType("min", "1,b3,5"),
        new ChordType("aug", "1,3,#5"),
        new ChordType("dim", "1,b3,b5"),
        new ChordType("sus2", "1,2,5"),
        new ChordType("sus4", "1,4,5"),
        new ChordType("maj7", "1,3,5,7"),
        new ChordType("7", "1,3,5,b7"),
        new ChordType("7/b5", "1,3,b5,b7"),
        new ChordType("aug7", "1,3,#5,b7"),
        new ChordType("min7", "1,b3,5,b7")
    };

    /**
     * Creates new ChordType with name and intervals from root
     *
     * @param name      Name of chord
     * @param intervals List of intervals from root, each interval seperated by a comma
     */
    private ChordType(String name, String intervals) {
        // Parsing of the name and interval list is done by Chord; this class only supplies the
        // fixed set.
        super(name, intervals);
    }
}
