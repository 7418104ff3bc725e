package unnamed;

/**
 * An object that represents a musical note in the western system.
 * <p>
 * Note objects are responsible for converting string reps to pitches and vice
 * versa.
 * 
 */
public final class Pitch
{
  private static String[] LETTERS =
    { "C", "D", "E", "F", "G", "A", "B"
    };

  private static String[] ACCIDENTALS =
    { "bb", "b", "", "#", "x"
    };

  // half steps above zero for each note letter
  private static int[] SEMITONES =
    { 0, 2, 4, 5, 7, 9, 11
    };

  private static int LETTER_COUNT = LETTERS.length;

  private static int ACCIDENTAL_COUNT = ACCIDENTALS.length;

  private int letter;

  private int octave;

  private int alteration;

  private Pitch(int letter, int alteration, int octave)
  {
    if (letter < 0 || letter > 7)
    {
      throw new IntervalException("Incorrect note: " + letter);
    }
      this.letter = letter;

      if (alteration < -2 || alteration > 2)
      {
        throw new IntervalException("Incorrect alteration: " + alteration);
      }
      this.alteration = alteration;

      if (octave < 0 || octave > 7)
      {
        throw new IntervalException("Incorrect octave: " + octave);
     }
        this.octave = octave;
  }

  /**
   * Create a new Note object from a string representation of a musical pitch
   * (e.g. C2, A5, B0).
   * 
   * @param pitch
   *          string representation of the musical pitch
   */
  public Pitch(String pitch)
  {
    // find the letter note to start with
    int k = 0;
    String token = null;
    // Only a letter at the very start of the string counts. Example: "F#3" reads F, then "#3".
    for (; k < LETTER_COUNT; k++)
    {
      token = LETTERS[k];
      if (pitch.indexOf(token) == 0)
      {
        this.letter = k;
        pitch = pitch.substring(token.length());
        break;
      }
    }
    // k reaches LETTER_COUNT only when no letter matched.
    if (k == LETTER_COUNT)
    {
      throw new IntervalException("Unable to decode note name");
    }

    // check for alterations
    for (k = 0; k < ACCIDENTAL_COUNT; k++)
    {
      // Index k maps to alteration k-2: "bb" -2, "b" -1, "" 0, "#" +1, "x" +2. "bb" is tried
      // before "b", so "Bbb2" reads as a double flat.
      int altValue = k - 2;

      if (altValue < -2 || altValue > 2)
      {
        throw new IntervalException("Incorrect alteration: " + altValue);
      }

      token = ACCIDENTALS[altValue + 2];
      // The empty token is skipped, so a missing accidental falls through to the default below.
      if (pitch.indexOf(token) == 0 && token.length() > 0)
      {
        this.alteration = k - 2;
        pitch = pitch.substring(token.length());
        break;
	    }
    }
    if (k == ACCIDENTAL_COUNT)
    {
      this.alteration = 0;
    }

    // read the octave
    try
    {
      // A missing or unparsable octave becomes 0, so "C" reads as C0.
      this.octave = Integer.parseInt(pitch);
    }
    catch (Exception ex)
    {
      this.octave = 0;
    }
  }

  /**
   * Return the index for the letter of this note in the list of letters (e.g.
   * "E" is 2, "B" is 6, etc.).
   * 
   * @return Returns the letter.
   */
  public int getLetter()
  {
    return letter;
  }

  /**
   * Return the octavator for this note (i.e. which octave this note is in).
   * 
   * @return octave for this note
   */
  public int getOctave()
  {
    return octave;
  } 

  /**
   * Return a string representation of this note.
   * 
   * @return string representation of this note
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(LETTERS[letter]).append(ACCIDENTALS[alteration + 2]).append(octave);
    return buffer.toString();
  }

  /**
   * Return this note in absolute terms of chromatic units where 0 is C0.
   * 
   * @return midi representation of this note
   */
  public int toMidi()
  {
    int midi = 0;
    // Example: C#4 gives 0 + 48 + 1 = 49, and C5 gives 60.
    midi = SEMITONES[letter];
    midi += (octave * 12);
    midi += alteration;
    return midi;
  }

  /**
   * Return a Note object with the given attributes.
   * 
   * @param letterDiff
   *          note letter difference relative to C0
   * @param absOffset
   *          note's absolute pitch in semitones above C0
   * @return a note with the given attributes
   */
  public static Pitch fromLetterAndPitch(int letterDiff, int absOffset)
  {
    // letterDiff counts letter steps above C0. Example: 9 gives letter 2 in octave 1, and
    // absOffset 17 against the unaltered 16 gives alteration +1.
    int letter = letterDiff % 7;
    int octave = letterDiff / 7;

    Pitch nonBent = new Pitch(letter, 0, octave);
    return new Pitch(letter, absOffset - nonBent.toMidi(), octave);
  }

  /**
   * Build a Note object based on a MIDI value (e.g. if val = 60 the note is C5).
   * 
   * @param val
   *          the pitch value
   * @return a note object based on a MIDI value 
   */
  public static Pitch fromMidi(int val)
  {
    if (val < 0)
      throw new IntervalException("Illegal pitch: " + val);

    // the octave
    int oct = val / 12;
    val = val % 12;

    // the letter
    int letter = 0;
    // A pitch class between two letters takes the lower letter with a sharp. Example: 61 gives
    // octave 5, class 1, letter C and alteration +1.
    for (int k = 0; k < SEMITONES.length; k++)
    {
      if (SEMITONES[k] == val)
      { // exact match for this letter
        letter = k;
        break;
      }
      else if (SEMITONES[k] > val)
      { // find the letter below
        letter = k - 1;
        break;
      }
    }

    // create a new note object
    return new Pitch(letter, (val - new Pitch(letter, 0, 0).toMidi()), oct);
  }
  
  /**
   * Return the string representation of this note without its octavator.
   * 
   * @return string representation of this note without its octavator
   */
  public String toNameWithoutOctave()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(LETTERS[letter]).append(ACCIDENTALS[alteration + 2]);
    return buf.toString();
  }
  
}
