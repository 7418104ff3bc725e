/*
 * Drives the chord tutor end to end through Phone: each test gets a freshly started MIDlet, then
 * moves through the menu, chord types and tunings with key presses and soft-key commands. Results
 * are read two ways: Phone.search waits for the search's end marker in the log and returns the
 * frets of each voicing logged, while Phone.screen paints the current canvas and collects the
 * texts it draws. All tests but the first begin from pick, which needs the menu current and
 * returns the voicings of the search it starts.
 */
package com.calmelor.mobileguitartutor;

import static com.calmelor.mobileguitartutor.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.ChordListCanvas;
import unnamed.SplashCanvas;

/**
 * One test for each thing the app does, each on a freshly started MIDlet with tracing on, driven
 * by its keys and commands.
 */
public class MobileChordTutorTest {

	private Phone phone;

	@Before
	public void start() throws Exception {
		// The "true" replaces the JAD's tracing value, so each voicing found and the search's end
		// are printed to the log that search() reads.
		phone = new Phone("true");
	}

	/**
	 * Waits for the menu and picks the entry that many places down.
	 */
	private List<String> pick(int entry) throws Exception {
		// Keys sent before the menu is current would be lost; each DOWN moves one entry, so entry
		// 0 is the first.
		phone.waitFor(ChordListCanvas.class);
		for (int i = 0; i < entry; i++) {
			phone.press(DOWN);
		}
		phone.press(FIRE);
		// Waiting for the search canvas makes the log read next belong to the picked entry's
		// search.
		phone.waitFor(ChordSearchCanvas.class);
		return phone.search();
	}

	@Test
	public void startShowsTheSplashThenTheMenuOfThirteenModes() throws Exception {
		phone.waitFor(SplashCanvas.class);
		assertEquals(Arrays.asList("Guitar Chord Tutor", "1.0", "Fretline", "fretline.example"), phone.screen());

		ChordListCanvas menu = phone.waitFor(ChordListCanvas.class);
		// A set joins the first and last pages without counting an entry shown on both twice.
		Set<String> entries = new LinkedHashSet<String>(phone.screen());
		phone.press(UP); // wraps to the last entry and shows the last page
		entries.addAll(phone.screen());
		// UP scrolls inside the menu and does not leave it.
		assertSame(menu, phone.current());
		assertEquals(13, entries.size());
		assertTrue(entries.contains("Basic Chord Finder"));
		assertTrue(entries.contains("Pattern2 Chords"));
	}

	@Test
	public void aMenuEntryFindsTheVoicingsItsRulesAllow() throws Exception {
		List<String> found = pick(0);

		// Root C with the chord type maj gives three voicings on the first entry.
		assertEquals(3, found.size());
		assertTrue(found.contains("8 10 10 9 8 8"));
		// the first one found, 8 7 5 5 5 8: position, strings, notes, intervals, name, counter
		assertEquals(Arrays.asList("V", "E", "A", "D", "G", "B", "E", "C", "E", "G", "C", "E", "C",
				"T", "3", "5", "T", "3", "T", "C maj", "1/3"), phone.screen());
	}

	@Test
	public void everyMenuEntryFindsTheVoicingsOfItsKind() throws Exception {
		// Entry 0 is searched on maj7: STAR opens the chord types and six DOWNs from the first
		// type reach the seventh.
		pick(0);
		phone.press(STAR);
		for (int i = 0; i < 6; i++) {
			phone.press(DOWN);
		}
		phone.press(FIRE); // maj7
		int[] counts = new int[13];
		counts[0] = phone.search().size();
		for (int entry = 1; entry < 13; entry++) {
			// Back returns to the menu with the last entry still selected, so one DOWN reaches the
			// next entry.
			phone.command("Back");
			phone.waitFor(ChordListCanvas.class);
			phone.press(DOWN);
			phone.press(FIRE);
			List<String> found = phone.search();
			counts[entry] = found.size();
			for (String frets : found) {
				if (entry == 1) {
					// Padding with spaces makes " 0 " match only a whole fret 0, so a fret 10 is
					// not taken for an open string.
					assertTrue("open: " + frets, (" " + frets + " ").contains(" 0 "));
				}
				if (entry == 11) {
					// Pattern 1 voicings mute the two lowest strings; pattern 2 ones mute the
					// lowest and the highest.
					assertTrue("pattern 1: " + frets, frets.startsWith("X X "));
				}
				if (entry == 12) {
					assertTrue("pattern 2: " + frets, frets.startsWith("X ") && frets.endsWith(" X"));
				}
			}
		}
		assertArrayEquals(new int[] { 4, 8, 27, 5, 9, 7, 7, 5, 5, 16, 56, 4, 3 }, counts);
	}

	@Test
	public void leftAndRightStepThroughTheResultsAndWrap() throws Exception {
		pick(0);

		// With three results, two more RIGHTs from 2/3 wrap past 3/3 to 1/3, and LEFT from 1/3
		// wraps to 3/3.
		phone.press(RIGHT);
		assertEquals("2/3", last(phone.screen()));
		phone.press(RIGHT);
		phone.press(RIGHT);
		assertEquals("1/3", last(phone.screen()));
		phone.press(LEFT);
		assertEquals("3/3", last(phone.screen()));
	}

	@Test
	public void upAndDownChangeTheRootAndSearchAgain() throws Exception {
		List<String> onC = pick(0);

		// UP moves the root one name up, C to C#, and starts a new search whose voicings share
		// none with C's first.
		phone.press(UP);
		List<String> onCSharp = phone.search();
		assertEquals("C# maj", title(phone.screen()));
		assertFalse(onCSharp.isEmpty());
		assertFalse(onCSharp.contains(onC.get(0)));

		// DOWN back to C repeats C's search and finds the same list in the same order.
		phone.press(DOWN);
		assertEquals(onC, phone.search());
		// down from the first name wraps to the last, B#, which sounds as C
		phone.press(DOWN);
		assertEquals(onC, phone.search());
		assertEquals("B# maj", title(phone.screen()));
	}

	@Test
	public void aNewRootCancelsTheSearchStillRunning() throws Exception {
		pick(1);

		// Each UP starts a new search while the one before may still run; twelve steps up from C
		// land on G.
		for (int i = 0; i < 12; i++) {
			phone.press(UP);
		}
		// Waits for a counter of the form 1/n, which shows only once a search has found its first
		// voicing.
		for (int i = 0; i < 500 && !last(phone.screen()).matches("1/\\d+"); i++) {
			Thread.sleep(20);
		}
		assertEquals("G maj", title(phone.screen()));
		// G maj's three voicings alone are counted, with nothing from an earlier root's search.
		assertEquals("1/3", last(phone.screen()));
	}

	@Test
	public void aRootWhoseChordCantBeSpelledLeavesTheNextSearchFree() throws Exception {
		pick(0);
		phone.press(STAR);
		phone.press(DOWN);
		phone.press(DOWN);
		phone.press(FIRE); // aug
		phone.search();

		phone.press(DOWN); // B# aug needs F###, which can't be written, so its search throws
		// System.err is routed into the log, so the search thread's uncaught exception shows up
		// there.
		for (int i = 0; i < 500 && !phone.unread().contains("Incorrect alteration"); i++) {
			Thread.sleep(20);
		}
		// The search before ended with the exception and no "Search ended" marker, yet the search
		// back on C must still run to the end.
		phone.press(UP);
		assertEquals(Arrays.asList("8 11 10 9 9 8"), phone.search());
		assertEquals("C aug", title(phone.screen()));
	}

	@Test
	public void starOrTheChordsCommandOpensTheChordTypes() throws Exception {
		pick(0);

		// The Chords command and STAR open the same chord types screen, the very same object both
		// times.
		phone.command("Chords");
		ChordListCanvas chords = phone.waitFor(ChordListCanvas.class);
		assertEquals("maj", phone.screen().get(0));
		phone.command("Back");
		phone.waitFor(ChordSearchCanvas.class);

		phone.press(STAR);
		assertSame(chords, phone.waitFor(ChordListCanvas.class));
		for (int i = 0; i < 6; i++) {
			phone.press(DOWN);
		}
		phone.press(FIRE);
		List<String> found = phone.search();
		// C maj7 gives these four voicings, in this order.
		assertEquals(Arrays.asList("8 7 5 5 5 7", "8 7 9 9 8 7", "8 7 9 9 8 8", "8 10 9 9 8 8"), found);
		assertEquals("C maj7", title(phone.screen()));

		// a type picked while a search runs cancels it: the search on B# maj7 waits for the
		// console at its first voicing until maj is picked
		synchronized (System.out) {
			// DOWN from C wraps to B#, starting a B# maj7 search that blocks on the held console
			// lock.
			phone.press(DOWN);
			phone.press(STAR);
			// Six UPs go from maj7 back to maj, the first type.
			for (int i = 0; i < 6; i++) {
				phone.press(UP);
			}
			// send goes on at once instead of waiting for the key to be handled.
			phone.send(FIRE);
			Thread.sleep(500);
		}
		found = phone.search();
		// containsAll, not equals, leaves room for a voicing the cancelled search may log once the
		// lock is let go.
		assertTrue(found.toString(), found.containsAll(Arrays.asList("8 7 5 5 5 8", "8 10 10 9 8 8")));
		assertEquals("B# maj", title(phone.screen()));
	}

	@Test
	public void poundOrTheTuningsCommandOpensTheTunings() throws Exception {
		pick(0);

		phone.press(POUND);
		phone.waitFor(ChordListCanvas.class);
		// POUND opens the tunings; one DOWN picks Drop D, which gives two voicings and relabels
		// the strings.
		assertEquals(Arrays.asList("Standard", "Drop D (D A D G B E)", "Mandolin (G D A E)"), phone.screen());
		phone.press(DOWN);
		phone.press(FIRE);
		phone.waitFor(ChordSearchCanvas.class);
		assertEquals(2, phone.search().size());
		assertEquals(Arrays.asList("D", "A", "D", "G", "B", "E"), phone.screen().subList(1, 7));

		// The Tunings command opens the same list with Drop D still selected, so one DOWN picks
		// Mandolin.
		phone.command("Tunings");
		phone.waitFor(ChordListCanvas.class);
		phone.press(DOWN);
		phone.press(FIRE);
		phone.waitFor(ChordSearchCanvas.class);
		// six sounding strings can't be had on four
		assertEquals(0, phone.search().size());
		assertEquals(Arrays.asList("Nothing was found!"), phone.screen());
	}

	@Test
	public void fireOnAVoicingPlaysIt() throws Exception {
		// The file is deleted first so only sound from this play counts; the loop polls up to ten
		// seconds for any nonzero sample.
		File speaker = new File("target/sound.raw");
		speaker.delete();
		pick(0);

		phone.press(FIRE);
		boolean heard = false;
		for (int i = 0; i < 100 && !heard; i++) {
			Thread.sleep(100);
			if (speaker.exists()) {
				for (byte sample : Files.readAllBytes(speaker.toPath())) {
					heard |= sample != 0;
				}
			}
		}
		assertTrue("no sound in " + speaker, heard);
	}

	@Test
	public void backReturnsAndExitEndsTheMidlet() throws Exception {
		ChordListCanvas menu = phone.waitFor(ChordListCanvas.class);
		pick(0);
		ChordSearchCanvas canvas = phone.waitFor(ChordSearchCanvas.class);

		// Back from the chord types returns to the very canvas they were opened from, and Back
		// from there to the menu.
		phone.press(STAR);
		phone.waitFor(ChordListCanvas.class);
		phone.command("Back");
		assertSame(canvas, phone.waitFor(ChordSearchCanvas.class));

		phone.command("Back");
		assertSame(menu, phone.waitFor(ChordListCanvas.class));
		MobileChordTutor tutor = (MobileChordTutor) phone.midlet();
		phone.command("Exit");
		// After Exit the current MIDlet is no longer this one.
		assertNotSame(tutor, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void tracingLogsEachVoicingAndTheEndOfTheSearch() throws Exception {
		// Entry 11 is pattern 1, so every voicing has the two lowest strings muted.
		List<String> found = pick(11);

		// The counter's total must match the number of voicings logged.
		assertEquals("1/" + found.size(), last(phone.screen()));
		for (String frets : found) {
			assertTrue(frets, frets.startsWith("X X "));
		}
	}

	private static String last(List<String> texts) {
		// The counter, such as "1/3", is the last text the search canvas draws.
		return texts.get(texts.size() - 1);
	}

	private static String title(List<String> texts) {
		// The chord's name, such as "C maj", is drawn just before the counter.
		return texts.get(texts.size() - 2);
	}
}
