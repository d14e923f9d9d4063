/*
 * Before each test, System.out is pointed at an autoflushing UTF-8 buffer and Unity's activity is
 * started; after each test, the console stream is restored. Each test instance gets a new buffer,
 * so printed() returns only that test's output; without the restore, later code would keep
 * printing into a stale buffer.
 */
package com.solmenia.adapter;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Starts Unity's activity, as the engine does before the scripts call the plug-in, and keeps what is printed. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase {

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	private PrintStream out;

	@Before
	public void startUnity() throws Exception {
		out = System.out;
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	}

	@After
	public void restoreOut() {
		System.setOut(out);
	}

	protected String printed() throws Exception {
		return printed.toString("UTF-8");
	}
}
