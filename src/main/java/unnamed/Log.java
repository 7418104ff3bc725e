package unnamed;

/**
 * Utility for debugging information to the console. Anything that would result
 * in a call to System.out should go through this class.
 */
public final class Log
{
	private static boolean enabled = false;

	private Log() { }

	public static void setEnabled(boolean b)
    {
        enabled = b;
    }

	public static void logError(Throwable anError)
    {
        // Error messages always print, and the stack trace prints only when logging is enabled.
        System.out.println("ERROR: " + anError.getMessage());
        if (enabled == false) return;
		anError.printStackTrace();
	}

	/**
	 * Writes a message to the console if it is in debug mode
	 */
	public static void info(String message)
    {
        if (enabled == false) return;
		System.out.println(message);
	}

	public static void logClassMessage(String aMessage, Class theClass)
    {
        if (enabled == false) return;
		System.out.println(theClass.getName() + ": " + aMessage);
	}

	/**
	 * Writes a message to the console if it is in debug mode
	 * @param s The message to print
	 */
	public static void debug(String s)
    {
        if (enabled == false) return;
        System.out.println(s);
    }

	public static void logMemory()
	{
        if (enabled == false) return;
		Log.info("Memory: used=" +
				(Runtime.getRuntime().totalMemory() -
				Runtime.getRuntime().freeMemory()) + " of " + "total=" +
				Runtime.getRuntime().totalMemory());
	}
}
