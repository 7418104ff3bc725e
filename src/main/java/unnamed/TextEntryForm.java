package unnamed;

import com.calmelor.mobileguitartutor.BasicMIDlet;

import javax.microedition.lcdui.TextField;

/**
 * A form allowing the user to enter a value, optionally from a list of
 * options.
 */
public final class TextEntryForm extends Screen
{
	private TextField input = null;

	public TextEntryForm(BasicMIDlet parent,
			String title, String message, final String defaultValue,
			int allowedCharacters, String[] options)
	{
        // The title, message, default value, character filter and options are not used here, and
        // the input field stays null.
        super(parent);
	} 
}
