package unnamed;

/**
 * Represents a set of distinct pitches.
 * <p>
 * Individual pitch sets can be compared between other pitches sets to
 * understand the relationship between the two. Typical operations are
 * determining whether the pitch set contains a particular pitch and
 * determining whether the given set of pitches shares a particular pitch
 * relationship with the pitches.
 * 
 */
public final class PitchSet
{
  private int[] pitches;

  private int addedMask = 0;

  /**
   * Bit k stands for pitch class k (0..11).
   */
  private static final int[] PITCH_BITS = { 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048
  };

  private static int bitFor(int pitch)
  {
    // A negative pitch gives a negative index and throws; maskOf skips negatives before calling
    // this. Example: pitch 14 is class 2, which gives bit 4.
    return PITCH_BITS[pitch % 12];
  }

  /**
   * -1 means not yet computed; a real mask uses only the low 12 bits, so it can never be -1. The
   * mask is computed once from the stored array.
   */
  private int cachedMask = -1;

  /**
   * Create a pitch set with the given pitches.
   */
  public PitchSet(int[] chordTones)
  {
    this.pitches = chordTones;
  }

  /**
   * Return true if this set contains the given pitch.
   * 
   * @param pitch
   *          pitch to test for
   * @return true if this set contains the given pitch
   */
  public boolean containsPitch(int pitch)
  {
    return (computeMask() & bitFor(pitch)) > 0;
  }

  /**
   * Returns true if this pitch set matches the given mask, with optional support
   * for added pitches.
   * 
   * @param mask
   *          pitch class mask to compare with
   * @param withAddedNotes
   *          true to also include the added pitches in the comparison
   * @return true if the masks are equal
   */
  public boolean matches(int mask, boolean withAddedNotes)
  {
    boolean ret = (computeMask() == mask);

    if (withAddedNotes)
    {
      // With added notes the set must equal mask plus every added pitch exactly. Example: mask
      // 0b10001 with added bit 0b100 requires 0b10101.
      ret = (computeMask() == (mask | addedMask));
    }

    return ret;
  }

  private int computeMask()
  {
    if (cachedMask == -1)
    {
      cachedMask = 0;

      for (int k = 0; k < pitches.length; k++)
      {
        cachedMask = cachedMask | bitFor(pitches[k]);
      }
    }

    return cachedMask;
  }

  public static int maskOf(int[] notes)
  {
    int ret = 0;

    for (int k = 0; k < notes.length; k++)
    {
      // Negative entries, such as -100 for a muted string, contribute no bit.
      if (notes[k] >= 0)
      {
        ret = ret | bitFor(notes[k]);
      }
    }

    return ret;
  }

  /**
   * Add an optional pitch that is taken into account when matching with added
   * notes.
   * 
   * @param note
   *          pitch to add
   */
  public void addPitch(int note)
  {
    // Only matches(mask, true) looks at added pitches; containsPitch ignores them.
    addedMask = (addedMask | bitFor(note));
  }

}
