package unnamed;

/**
 * Receives the start, the progress and the end of a splash screen or of a search.
 */
public interface SplashListener {

	/**
	 * What the data and the returned objects mean is left to each implementer.
	 */
	public Object onStart(Object data);

	public Object onUpdate(Object data);

	public Object onEnd(Object data);
}
