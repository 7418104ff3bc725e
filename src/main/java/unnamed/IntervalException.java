package unnamed;

/**
 * Thrown for a pitch or an interval that can't be written.
 */
public class IntervalException extends RuntimeException {

	/**
	 * Unchecked, so no caller has to declare or catch it.
	 */
	public IntervalException(String message) {
		super(message);
	}
}
