/*
 * Shows guitar chord voicings found by a background search and lets the user step through them,
 * change the root note and hear the current voicing as MIDI. The constructor makes this canvas the
 * search engine's listener. restart runs the engine's search on a worker thread, and the engine's
 * onStart, onUpdate and onEnd callbacks publish the growing result set and the searching flag that
 * drawScene reads. Up and down cycle the root through the note-name table and restart the search,
 * left and right wrap through the results, and fire builds a strummed MIDI sequence from the
 * voicing's string pitches and plays it.
 */
package com.calmelor.mobileguitartutor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import unnamed.ExerciseRules;
import unnamed.Log;
import unnamed.MidiBuilder;
import unnamed.MidiPlayer;
import unnamed.NavigationCanvas;
import unnamed.Painter;
import unnamed.Pitch;
import unnamed.SearchResults;
import unnamed.SplashListener;
import unnamed.StaffRenderer;
import unnamed.Voicing;
import unnamed.VoicingChecker;

public final class ChordSearchCanvas extends NavigationCanvas
		implements Runnable, SplashListener {

	private Command chordsCommand = new Command("Chords", Command.ITEM, 30);
	private Command tuningsCommand = new Command("Tunings", Command.ITEM, 40);
	private Command backCommand = new Command("Back", Command.BACK, 40);
	/**
	 * Root cycle order for onUp and onDown: 21 spellings with enharmonics listed separately, so
	 * stepping visits both C# and Db; indexOfNote matches a pitch's octave-less name against this
	 * table.
	 */
	private static String[] noteNames = { "C", "C#", "Db", "D", "D#", "Eb",
			"E", "Fb", "E#", "F", "F#", "Gb", "G", "G#", "Ab", "A", "A#", "Bb",
			"B", "Cb", "B#" };
	private SearchResults searchResults;
	private int resultCount = 0;
	private int selectedIndex = 0;
	/**
	 * The size is read once when the object is built, and drawScene always uses these stored
	 * values.
	 */
	private int width = this.getWidth();
	private int height = this.getHeight();
	private Voicing currentResult = null;
	private int resultIndex = 0;
	private ExerciseRules searchEngine = new ExerciseRules();
	private VoicingChecker checker = new VoicingChecker();
	private Pitch rootNote = new Pitch("C2");
	private int rootIndex = 0;
	private StaffRenderer renderer = new StaffRenderer();
	private Thread worker;
	private boolean searching = false;

	public ChordSearchCanvas() {

		this.searchEngine = new ExerciseRules();
		this.checker = new VoicingChecker();
		this.searchEngine.setChecker(this.checker);
		this.searchEngine.setListener(this);
		this.searchEngine.setRoot(rootNote);
		this.addCommand(this.backCommand);
		this.setCommandListener(this);
		// Keeps the cycle position in line with the starting root, so the first up or down press
		// moves to that root's neighbour in noteNames.
		this.rootIndex = indexOfNote(rootNote);

		this.addCommand(tuningsCommand);
		this.addCommand(chordsCommand);

		renderer.setShowShadows(true);
		renderer.setShowNoteNames(true);
		renderer.setShowStringLabels(true);
		renderer.setShowNoteLabels(true);

	};

	/**
	 * The earlier search is cancelled and waited for, and its result set closed, before a new
	 * background search starts on a fresh thread.
	 */
	public final void restart() {

		System.gc();
		// Cancelling must come before join, otherwise join would wait for the old search to run to
		// its end.
		searchEngine.cancel();
		if (worker != null) {
			try {
				worker.join();
			} catch (InterruptedException ex) {
				Log.logError(ex);
			}
		}
		if (searchResults != null) {
			searchResults.close();
		}
		// With the results and current voicing cleared, the first onUpdate of the new search loads
		// result 0 as the shown voicing.
		searchResults = null;
		resultIndex = 0;
		currentResult = null;
		worker = new Thread(this);
		worker.start();

	}

	/**
	 * With a voicing to show, the renderer fills the screen and a counter such as 3/12 is drawn at
	 * the top left; otherwise the screen is cleared to white and a status line says whether the
	 * search is running or found nothing.
	 */
	protected final void drawScene(Painter g) {

		if (currentResult != null && searchResults != null) {
			try {

				renderer.render(currentResult, g, 0, 0, this.width, this.height);

				if (searching) {
					g.drawText((resultIndex + 1) + "/" + searchResults.size()
							+ " Running...", 0, 0);
				} else {
					g.drawText((resultIndex + 1) + "/" + searchResults.size(),
							0, 0);
				}

			} catch (Exception ex) {
				Log.logError(ex);
			}
		} else {

			// The painter's colour is saved and restored so the white fill and black text do not
			// carry over into later drawing.
			int currentColor = g.getColor();
			g.setColor(0xffffff);
			g.fillRect(0, 0, this.width, this.height);
			g.setColor(0);
			if (searching) {
				if (searchResults != null) {
					g.drawText((resultIndex + 1) + "/" + searchResults.size()
							+ " Searching...", 0, 0);
				} else {
					g.drawText("Searching...", 0, 0);
				}
			} else {
				if (searchResults != null && searchResults.size() > 0) {
					g.drawText((resultIndex + 1) + "/" + searchResults.size(),
							0, 0);
				} else if (searching) {
					g.drawText("Searching...", 0, 0);
				} else {
					g.drawText("Nothing was found!", 0, 0);
				}
			}
			g.setColor(currentColor);
		}

	}

	/**
	 * Body of the worker thread: search blocks until it finishes or is cancelled, and its final
	 * set replaces whatever onUpdate stored during the run.
	 */
	public final void run() {
		searchResults = this.searchEngine.search();
		System.gc();
	}

	/**
	 * Returns null before any results exist; otherwise the index goes straight to get, so callers
	 * keep it within 0 to size-1.
	 */
	private Voicing getResult(int index) {
		
		if (this.searchResults == null) {
			return null;
		}
		return (Voicing) this.searchResults.get(index);
		
	}

	public final Object onStart(Object data) {

		this.repaint();
		searching = true;
		return null;
	}

	public final Object onEnd(Object data) {
		Log.info("Search ended");
		searching = false;
		this.repaint();
		return null;
	}

	/**
	 * Each partial result set replaces the stored one, but a voicing is picked only while none is
	 * shown, so a user who is already browsing stays on the same voicing.
	 */
	public final Object onUpdate(Object data) {

		searching = true;
		this.searchResults = (SearchResults) data;
		if (currentResult == null) {
			this.currentResult = this.getResult(this.resultIndex);
			this.repaint();
		}
		return null;
	}

	/**
	 * Linear scan that returns the first matching spelling; a name not in the table yields 0,
	 * which is C.
	 */
	private static int indexOfNote(Pitch note) {
		int index = 0;
		for (int idx = 0; idx < ChordSearchCanvas.noteNames.length; idx++) {
			if (ChordSearchCanvas.noteNames[idx].equals(note.toNameWithoutOctave())) {
				index = idx;
				break;
			}
		}
		return index;
	}

	public final ExerciseRules getSearchEngine() {
		return this.searchEngine;
	}

	// Sends note-on (144) for every sounding note, then releases them
	private static void sendChord(MidiBuilder midi, int[] notes, int strumDelta,
			int holdDelta) {

		// Each attack waits strumDelta, which spaces the notes into a strum. Notes are released by
		// note-on with velocity 0, and only the first sounding note waits holdDelta, so all notes
		// stop together. Example with three notes, strum 32 and hold 128: attacks at 32, 64 and
		// 96, release of all at 224.
		boolean bassPlayed = false;

		for (int idx = 0; idx < notes.length; idx++) {
			if (notes[idx] > -1) {
				midi.shortMessage(strumDelta, 144, 0,
						notes[idx], 127);
			}
		}

		bassPlayed = false;
		for (int idx = 0; idx < notes.length; idx++) {

			if (bassPlayed && notes[idx] > -1) {
				midi.shortMessage(0, 144, 0, notes[idx], 0);
			} else {
				if (notes[idx] > -1) {
					midi.shortMessage(holdDelta, 144, 0,
							notes[idx], 0);
					bassPlayed = true;
				}
			}
		}

	}

	public final void onUp() {

		// Adding 1 modulo 21 wraps from B# at index 20 back to C.
		rootIndex = (rootIndex + 1) % ChordSearchCanvas.noteNames.length;
		// The new root is placed in octave 1, while the constructor starts from C2.
		rootNote = new Pitch(ChordSearchCanvas.noteNames[rootIndex] + "1");
		this.searchEngine.cancel();
		this.searchEngine.setRoot(rootNote);
		restart();
		// restart has just cleared the results, so this is normally null until onUpdate supplies a
		// voicing.
		currentResult = getResult(resultIndex);
		this.repaint();
	}

	public final void onDown() {
		// Adding length-1 instead of subtracting 1 keeps the value non-negative: from 0 it gives
		// 20, which is B#.
		rootIndex = (rootIndex + ChordSearchCanvas.noteNames.length - 1)
				% ChordSearchCanvas.noteNames.length;
		rootNote = new Pitch(ChordSearchCanvas.noteNames[rootIndex] + "1");
		this.searchEngine.cancel();
		this.searchEngine.setRoot(rootNote);
		restart();
		currentResult = getResult(resultIndex);

		this.repaint();
	}

	public final void onLeft() {
		// From the first result, left wraps to the last; with no results the index stays 0.
		if (resultIndex > 0) {
			resultIndex--;
		} else if (this.searchResults != null
				&& this.searchResults.size() > 0) {
			resultIndex = this.searchResults.size() - 1;
		}

		currentResult = getResult(resultIndex);
		this.repaint();
	}

	public final void onRight() {
		// At the last result, or with no results, right goes back to 0.
		if (this.searchResults != null
				&& resultIndex < this.searchResults.size() - 1) {
			resultIndex++;
		} else {
			resultIndex = 0;
		}

		currentResult = getResult(resultIndex);
		this.repaint();
	}

	public final void onFire() {
	
		if (this.currentResult != null) {

			MidiBuilder midi = new MidiBuilder(1024);
			midi.reset();

			// Program change
			midi.shortMessage(0, 192, 0, 25);

			// Sounding pitches are packed to the front; the unused tail is -1, which sendChord
			// skips.
			int[] notes = new int[currentResult.getStrings().length];
			int[] pitches = currentResult.getStringPitches();
			// Writing -1 before copying is safe because pidx never exceeds idx, so each slot is
			// cleared before it can be filled. Example: pitches {-1, 40, 45, -1} become notes {40,
			// 45, -1, -1}.
			for (int idx = 0, pidx = 0; idx < notes.length; idx++) {
				notes[idx] = -1;
				if (pitches[idx] > -1) {
					notes[pidx] = pitches[idx];
					pidx++;
				}
			}

			// The chord is sent twice each with three strum and hold settings, giving six passes.
			sendChord(midi, notes, 32, 128);
			sendChord(midi, notes, 32, 128);

			sendChord(midi, notes, 16, 128);
			sendChord(midi, notes, 16, 128);

			sendChord(midi, notes, 0, 64);
			sendChord(midi, notes, 0, 64);

			// finish completes the byte sequence, and only after that is it handed to a new
			// player.
			midi.finish();
			MidiPlayer player = new MidiPlayer();
			player.play(midi.getBytes());
		}

	}

	public final void onOtherKey(int key) {

		// # opens the tuning list and * the chord list, using the names stored in securedActions.
		if (key == Canvas.KEY_POUND) {
			MobileChordTutor.getSecuredDispatcher().navigate(MobileChordTutor.securedActions[1]);
		}
		if (key == Canvas.KEY_STAR) {
			MobileChordTutor.getSecuredDispatcher().navigate(MobileChordTutor.securedActions[0]);
		}

	}

	public final void commandAction(Command cmd, Displayable screen) {

		// Every command first stops any running search, and then navigates by screen name.
		if (searchEngine != null) {
			searchEngine.cancel();
		}
		if (cmd.equals(backCommand)) {
			MobileChordTutor.getSecuredDispatcher().navigate("menu");
		}
		if (cmd.equals(chordsCommand)) {
			MobileChordTutor.getSecuredDispatcher().navigate(MobileChordTutor.securedActions[0]);
		}

		if (cmd.equals(tuningsCommand)) {
			MobileChordTutor.getSecuredDispatcher().navigate(MobileChordTutor.securedActions[1]);
		}

	}

}
