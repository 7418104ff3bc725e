package com.calmelor.mobileguitartutor;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.ChordListCanvas;

/**
 * Runs in a JVM of its own: once tracing is on, it stays on for the whole JVM.
 */
public class TracingOffTest {

	@Test
	public void withoutTracingASearchLogsNothing() throws Exception {
		// "off" leaves the JAD line unchanged.
		Phone phone = new Phone("off");
		phone.waitFor(ChordListCanvas.class);
		phone.press(Phone.FIRE);
		phone.waitFor(ChordSearchCanvas.class);
		// The screen's counter is watched instead of the log, because nothing should be logged.
		for (int i = 0; i < 500 && !phone.screen().contains("1/3"); i++) {
			Thread.sleep(20);
		}

		assertTrue(phone.screen().contains("1/3"));
		// No line from any class in the unnamed package may appear.
		assertFalse(phone.unread(), phone.unread().contains("unnamed."));
		assertFalse(phone.unread().contains("Search ended"));
	}
}
