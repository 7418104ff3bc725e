/*
 * Feeds fret lists straight to VoicingChecker.validate through an ExerciseRules set to root C,
 * changing one rule at a time, and checks the code returned: 0 keeps the voicing and each negative
 * code names the check that failed. Rules are changed in place, so later asserts in a test run
 * under every rule set earlier in it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The checks a voicing passes before the search keeps it, on standard tuning with root C.
 */
public class VoicingCheckerTest {

	private final ExerciseRules rules = new ExerciseRules();
	private final VoicingChecker checker = new VoicingChecker();

	public VoicingCheckerTest() {
		// The checker reads the rules, so a rule set after this changes what validate checks.
		rules.setChecker(checker);
		rules.setRoot(new Pitch("C1"));
	}

	private int check(String chordType, String frets) {
		// Looks the chord type up by name; an unknown name leaves the type as it was.
		for (int i = 0; i < ChordType.CHORD_TYPES.length; i++) {
			if (ChordType.CHORD_TYPES[i].getName().equals(chordType)) {
				rules.setChordType(ChordType.CHORD_TYPES[i]);
			}
		}
		checker.reset();
		String[] names = StringUtil.split(frets, " ");
		int[] notes = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			// A muted string, X, becomes -100, far below any fret.
			notes[i] = names[i].equals("X") ? -100 : Integer.parseInt(names[i]);
		}
		return checker.validate(notes);
	}

	@Test
	public void eachCheckRejectsItsOwnFault() {
		assertEquals(0, check("maj", "8 10 10 9 8 8"));
		assertEquals("bass is not the root", -1, check("maj", "0 3 2 0 1 0"));
		assertEquals("wider than the span", -3, check("maj", "8 10 10 9 8 12"));
		assertEquals("a muted string between", -4, check("maj", "8 X 10 9 8 8"));
		assertEquals("five fingers", -5, check("maj", "8 7 10 9 8 X"));
		assertEquals("C# is not in C maj", -6, check("maj", "8 10 10 9 8 9"));
		assertEquals("no third", -6, check("maj", "8 10 10 X X X"));

		// From here a voicing needs six sounding strings, so five strings of six fail with -2.
		rules.setMinNotes(6);
		assertEquals("five strings of six", -2, check("maj", "X 3 2 0 1 0"));
		rules.setNeedOpenString(true);
		assertEquals("no open string", -7, check("maj", "8 10 10 9 8 8"));
		rules.setNeedOpenString(false);
		rules.setRequireNoBarre(true);
		assertEquals("needs a barre", -8, check("maj", "8 10 10 9 8 8"));
	}

	@Test
	public void eachRuleLetsThroughWhatItAllows() {
		assertEquals("B in the bass", -1, check("maj7", "X 2 2 0 1 X"));
		rules.setAllowInversions(true);
		assertEquals("B under C a minor ninth apart", -16, check("maj7", "X 2 2 0 1 X"));
		rules.setAllowMinorNinth(true);
		assertEquals("minor ninths allowed", 0, check("maj7", "X 2 2 0 1 X"));

		assertEquals(-6, check("maj7", "X 7 5 4 5 X"));
		rules.setUpperStructure(true);
		assertEquals("an upper structure leaves out the root", 0, check("maj7", "X 7 5 4 5 X"));

		rules.setUpperStructure(false);
		rules.setAllowGaps(true);
		assertEquals("gaps allowed", 0, check("maj7", "8 X 5 X 5 7"));
	}

	@Test
	public void eachDropFindsItsOwnVoicingsOnly() {
		rules.setAllowInversions(true);
		rules.setAllowGaps(true);
		String[] voicings = { "3 3 2 4 X X", "X 7 10 X 8 7", "X 7 5 5 X 7", "8 X 5 X 5 7" };
		for (int drop = 0; drop < 4; drop++) {
			// One drop table at a time: the voicing that fits is kept with 0, and each other fails
			// with the code of the drop in use, -11 for drop 2 down to -14 for drop 2 and 4.
			rules.setDrop2(drop == 0);
			rules.setDrop3(drop == 1);
			rules.setDrop23(drop == 2);
			rules.setDrop24(drop == 3);
			for (int i = 0; i < voicings.length; i++) {
				assertEquals(voicings[i] + " in drop table " + drop, i == drop ? 0 : -11 - drop,
						check("maj7", voicings[i]));
			}
		}
		// a triad has no drop voicings
		rules.setDrop2(true);
		// The loop left drop 2 and 4 on, so it is turned off to test drop 2 alone.
		rules.setDrop24(false);
		assertEquals(-11, check("maj", "X 3 5 5 5 X"));
	}
}
