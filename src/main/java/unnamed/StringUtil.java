/*
 * Splits source at each occurrence of delim in two passes over the same indexOf scan. The first
 * pass counts the pieces to size the array, and the second fills it with the substrings between
 * delimiters.
 */
package unnamed;

/**
 * Helper class for bulk operations on the String class.
 */
public final class StringUtil
{
    private StringUtil() { }

	/**
	 * String.split excluded even from newest MIDP2.0, so here ya go.
	 */
	public static String[] split(String source, String delim)
    {
		int marker = 0;
		int delimIndex = 0;
		int counter = 1;
		boolean unfinished = true;
		while (unfinished)
        {
			if (source.indexOf(delim, marker) >= 0)
            {
				counter++;
				marker = source.indexOf(delim, marker) + delim.length();
				// A delimiter ending the source adds no empty last piece: "a,b," counts 3, then 2,
				// giving {"a","b"}; leading or doubled delimiters still give empty strings.
				if (marker == source.length())
                {
					counter--;
					unfinished = false;
				}
			}
			else
            {
				unfinished = false;
            }
		}
		final String[] rv = new String[counter];
		marker = 0;
		delimIndex = 0;
		unfinished = true;
		while (unfinished)
        {
			if (source.indexOf(delim, marker) >= 0)
            {
                rv[delimIndex] = source.substring(marker,
                    source.indexOf(delim, marker));
                delimIndex++;
				marker = source.indexOf(delim, marker) + delim.length();
				if (marker == source.length())
					unfinished = false;
			}
			else
            {
				rv[delimIndex] = source.substring(marker, source.length());
				unfinished = false;
			}
		}
		return rv;
	}
}
