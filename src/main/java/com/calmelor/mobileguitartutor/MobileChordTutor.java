/*
 * Application entry. It builds the shared screen dispatcher and shows a splash screen; when the
 * splash starts, it creates the chord finder and three lists (search presets, chord types,
 * tunings) and registers them by name with the dispatcher. A choice in any list changes the
 * finder's ExerciseRules: a preset clears the rules and sets them anew, while a chord-type or
 * tuning choice calls a single setter. Every selection restarts the search and shows the finder,
 * and the end of the splash goes to the menu.
 */
package com.calmelor.mobileguitartutor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import unnamed.ChordListCanvas;
import unnamed.ChordType;
import unnamed.ExerciseRules;
import unnamed.ImageLoader;
import unnamed.LabeledIcon;
import unnamed.Log;
import unnamed.Screen;
import unnamed.Settings;
import unnamed.SplashCanvas;
import unnamed.SplashListener;
import unnamed.TextEntryForm;
import unnamed.Tuning;

public class MobileChordTutor extends BasicMIDlet implements SplashListener {

	private ChordSearchCanvas chordFinder = null;
	private ChordListCanvas menuList = null;
	private ChordListCanvas chordList = null;
	private ChordListCanvas tuningList = null;
	private SplashCanvas splashScreen = null;
	private Form registrationForm = null;
	private TextField nameField = null;
	private Command saveCommand = new Command("Save", Command.ITEM, 30);

	private static int securityKey = 0xbf3fffff;

	// Commands
	private String chordAction = "chord";
	private String exitAction = "exit";
	private String tuningAction = "tuning";
	/**
	 * Public so ChordSearchCanvas can navigate by index; entries 0 and 1 must stay equal to the
	 * names onStart registers, "chords" and "tunings".
	 */
	public static String[] securedActions = new String[] {
		"chords", "tunings", "position", "fret" };

	public MobileChordTutor() {
		super();
		// getSecuredDispatcher casts the shared dispatcher back, so it must stay a TextEntryForm.
		sharedDispatcher = new TextEntryForm(this, chordAction, exitAction, tuningAction, securityKey, securedActions);
	};

	public static TextEntryForm getSecuredDispatcher() {
		return (TextEntryForm)sharedDispatcher;
	}	
	
	public static Screen getDispatcher() {
		return getSecuredDispatcher();
	}
	
	/**
	 * A tracing setting longer than three characters turns on logging. The splash screen gets this
	 * object as its listener, so its onStart and onEnd callbacks drive the rest of start-up.
	 */
	public void run() {
		
		String val = Settings.get("tracing");
		if (val.length() > 3) {
			Log.setEnabled(true);
		}
		
		splashScreen = new SplashCanvas("/Splash.jpg", 2000L, 0,
				this, "Guitar Chord Tutor", "1.0", 
				"Fretline", "fretline.example", 0xffffff);
	
	}

	
	/**
	 * data is the splash displayable, which is shown first. The finder is built before the chord
	 * and tuning lists because both take it as an argument. An exception stops the remaining setup
	 * and is only logged, so any screens after it stay unregistered.
	 */
	public Object onStart(Object data) {
		try {
			
			TextEntryForm dispatcher = getSecuredDispatcher();
			
			getDisplay().setCurrent((Displayable) data);			
			chordFinder = new ChordSearchCanvas();

			// Set canvas data
			int colors[] = {0xffffff, 0x000000, 0x1fe5e3, 0xd0d0d0 };
			String options[] = {
				"Basic Chord Finder",
				"Open Chord Finder", 
				"Basic Inversion Finder",
				"4 note Chords",
				"4 note Chord Inversions",
				"Drop 2 Chords",
				"Drop 3 Chords",
				"Drop 2+3 Chords",
				"Drop 2+4 Chords",
				"Upper Structure Chords",
				"Upper Structure Chord Inversion",
				"Pattern1 Chords",
				"Pattern2 Chords"};

			LabeledIcon items[] = new LabeledIcon[options.length];
			
			for (int idx = 0 ; idx < options.length; idx++) {
				items[idx] = new LabeledIcon(options[idx], null);
			}
			
			// One image, the same file as the splash, serves as background for all three lists.
			Image bg = ImageLoader.loadImage("/Splash.jpg");
			menuList = new ChordListCanvas(0, items, colors, 4, null);
			menuList.setBackground(bg);
			menuList.setListener(this);
			menuList.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
					Font.STYLE_BOLD, Font.SIZE_LARGE));
			dispatcher.register("menu", menuList);

			// The array is rebuilt in CHORD_TYPES order, so a list index maps directly to a chord
			// type in onSelect.
			items = new LabeledIcon[ChordType.CHORD_TYPES.length];
			for (int idx = 0; idx  < ChordType.CHORD_TYPES.length; idx++) {
				items[idx] = new LabeledIcon(ChordType.CHORD_TYPES[idx].getName(), null);
			}
			chordList = new ChordListCanvas(0, items, colors, 4, chordFinder);
			chordList.setBackground(bg);
			chordList.setListener(this);
			chordList.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
					Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			dispatcher.register("chords", chordList);

			// Entries follow TUNING_NAMES order, and onSelect passes the chosen index straight to
			// new Tuning.
			items = new LabeledIcon[Tuning.TUNING_NAMES.length];
			for (int idx = 0; idx  < Tuning.TUNING_NAMES.length; idx++) {
				items[idx] = new LabeledIcon(Tuning.TUNING_NAMES[idx], null);
			}
			tuningList = new ChordListCanvas(0, items, colors, 4, chordFinder);
			tuningList.setBackground(bg);
			tuningList.setListener(this);
			tuningList.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
					Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			dispatcher.register("tunings", tuningList);

			registrationForm = new Form("Registration");
			nameField = null;
			
			dispatcher.register("registration", registrationForm);
			
			System.gc();
		
		} catch (Exception ex) {
			Log.logError(ex);
		}
		
		return null;
	}

	public Object onEnd(Object data) {
		TextEntryForm dispatcher = getSecuredDispatcher();
		// Once the splash finishes, the menu becomes the first interactive screen.
		dispatcher.navigate("menu");
		return null;
	}

	public Object onUpdate(Object data) {
		return null;
	}

	public void changeSelection(Object screen, int index) {
		
	}

	public void onSelect(Object screen, int index) {

		// The finder exists only after onStart has run, so selections depend on the splash having
		// started.
		ExerciseRules rules = chordFinder.getSearchEngine();
		
		if (screen == menuList) {
			// Case numbers follow the order of the options array in onStart: 0 is Basic Chord
			// Finder and 12 is Pattern2 Chords. Each case calls clear before its setters.
			switch (index) {
			case 0:
				// Basic
				rules.clear();
				rules.setMinNotes(6);
				rules.setMaxSpan(4);
				rules.setSpread(true);
				rules.setAllowMinorNinth(true);
				break;
			case 1:				
				// Open
				rules.clear();
				rules.setMinNotes(6);
				rules.setMaxSpan(4);
				rules.setNeedOpenString(true);
				rules.setSpread(true);
				rules.setAllowGaps(false);
				rules.setAllowInversions(false);
				rules.setAllowMinorNinth(true);
				break;
			case 2:
				// Inversion
				rules.clear();
				rules.setMinNotes(6);
				rules.setMaxSpan(4);
				rules.setAllowInversions(true);
				rules.setNeedOpenString(false);
				rules.setAllowMinorNinth(true);
				break;
			case 3:
				// Chords
				rules.clear();
				rules.setMaxNotes(4);
				rules.setMinNotes(4);
				rules.setMaxSpan(4);
				break;
			case 4:
				// Inversion
				rules.clear();
				rules.setMaxNotes(5);
				rules.setMinNotes(4);
				rules.setMaxSpan(4);
				rules.setAllowInversions(true);
				rules.setRequireNoBarre(true);
				break;
			case 5:
				// Drop 2
				rules.clear();
				rules.setMaxNotes(4);
				rules.setMinNotes(4);
				rules.setMaxSpan(4);
				rules.setAllowInversions(true);
				rules.setAllowGaps(false);
				rules.setDrop2(true);
				break;
			case 6:
				// Drop 3
				rules.clear();
				rules.setMaxNotes(4);
				rules.setMinNotes(4);
				rules.setMaxSpan(4);
				rules.setAllowInversions(true);
				rules.setAllowGaps(true);
				rules.setDrop3(true);
				break;
			case 7:
				// Drop 2+3
				rules.clear();
				rules.setMaxNotes(4);
				rules.setMinNotes(4);
				rules.setMaxSpan(4);
				rules.setAllowInversions(true);
				rules.setAllowGaps(true);
				rules.setDrop23(true);
				break;
			case 8:
				// Drop 2+4
				rules.clear();
				rules.setMaxNotes(4);
				rules.setMinNotes(4);
				rules.setMaxSpan(4);
				rules.setAllowInversions(true);
				rules.setAllowGaps(true);
				rules.setDrop24(true);
				break;
			case 9:
				// Upper Structure
				rules.clear();
				rules.setMaxNotes(4);
				rules.setMinNotes(4);
				rules.setMaxSpan(4);
				rules.setAllowInversions(false);
				rules.setAllowGaps(true);
				rules.setUpperStructure(true);
				break;
			case 10:
				// Upper Structure Inversion
				rules.clear();
				rules.setMaxNotes(4);
				rules.setMinNotes(4);
				rules.setMaxSpan(4);
				rules.setAllowInversions(true);
				rules.setAllowGaps(true);
				rules.setRequireNoBarre(true);
				rules.setUpperStructure(true);
				break;
			case 11:
				// Pattern
				rules.clear();
				rules.setMaxNotes(4);
				rules.setMinNotes(4);
				rules.setMaxSpan(4);
				rules.setAllowInversions(true);
				rules.setRequireNoBarre(true);
				// The two pattern presets differ only in which strings receive -100 in the
				// fixed-fret array: the first two strings, or the first and the last.
				int[] fixed = { -100, -100, 0, 0, 0, 0 };
				rules.setFixedFrets(fixed);
				break;
			case 12:
				// Pattern
				rules.clear();
				rules.setMaxNotes(4);
				rules.setMinNotes(4);
				rules.setMaxSpan(4);
				rules.setAllowInversions(true);
				rules.setRequireNoBarre(true);
				int[] fixed2 = { -100, 0, 0, 0, 0, -100 };
				rules.setFixedFrets(fixed2);
				break;
			}
		}

		if (screen == chordList) {
			// Chord type
			rules.setChordType(ChordType.CHORD_TYPES[index]);
		}

		if (screen == tuningList) {
			// Set tuning
			rules.setTuning(new Tuning(index));
		}
		
		System.gc();

		// restart cancels and joins any earlier search, so the changed rules apply only to a fresh
		// run.
		chordFinder.restart();
		getDisplay().setCurrent(chordFinder);
	}

	public void commandAction(Command cmd, Displayable screen) {
		
		try {
			TextEntryForm dispatcher = getSecuredDispatcher();
    		// Save returns to the menu without calling the parent handler; every other command
    		// goes to the base class, and any exception is logged.
    		if (cmd == saveCommand) {
    			nameField.getString().toLowerCase();

    			dispatcher.navigate("menu");
    			return;
    		}
    		
    		super.commandAction(cmd, screen);
			
		} catch (Exception ex) {
			Log.logError(ex);
		}
	}
	
}
