/*
 * Converts between Interval objects and strings made of an optional accidental prefix and a
 * diatonic size, such as "b3". The prefix is a half-step offset from the neutral quality, mapped
 * through qualityTable and back through getQualityIndex.
 */
package unnamed;

/**
 * Note interval to string and vice versa.
 */
public final class IntervalNotation
{
    public static final String[] romanNumerals =
        {"I","II","III","IV","V","VI","VII","VIII","IX","X","XI","XII","XIII","XIV","XV"};

	private static String[] accidentals = new String[] {"bb", "b", "", "#", "x"};

	private static final int[][] qualityTable = new int[][]
	{
		{0, 1, 2, 3, 4},
		{1, 5, 6, 3, 4},
		{1, 5, 6, 3, 4},
		{0, 1, 2, 3, 4},
		{0, 1, 2, 3, 4},
		{1, 5, 6, 3, 4},
		{1, 5, 6, 3, 4},
	};

    public static Interval parseInterval(String note)
    {
		int quality = 0;

		for (int i = 0, l = accidentals.length; i < l; i++)
			if (i != 2 && note.indexOf(accidentals[i]) == 0)
			{
				quality = i - 2;
				break;
			}

		int size = Integer.parseInt(note.substring(accidentals[quality + 2].length()));
        // Example: "b3" gives offset -1, size 3, qualityTable[2][1] = 5.
        quality = qualityTable[(size - 1) % 7][quality + 2];

        return new Interval(size, quality);
    }

    public static String formatInterval(Interval interval)
    {
		return accidentals[interval.getQualityIndex() + 2] +
			interval.getSize();
	}
}
