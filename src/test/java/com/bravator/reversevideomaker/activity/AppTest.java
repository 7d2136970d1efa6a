/*
 * Robolectric tests of the pick, trim and show flow, using a bundled clip. open() launches
 * TrimmerActivity and keeps its trimmer layout, whose children are reached by index: 1 is the info
 * text, 2 the save button, 3 the cancel button. save() clicks save and pumps the main looper until
 * the dialog closes, so results posted from the background trim thread get delivered. Every test
 * but the first calls open() before touching activity or trimmer.
 */
package com.bravator.reversevideomaker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravator.reversevideomaker.AdMobUtils;
import com.bravator.reversevideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	// 15 s long.
	private static final String CLIP = AppTest.class.getResource("/clip.mp4").toString();
	private TrimmerActivity activity;
	private ViewGroup trimmer;

	private void open(String video) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimmerActivity.class);
		// A null video leaves out the DATA extra, as when the screen opens with no clip.
		if (video != null) {
			intent.putExtra("DATA", video);
		}
		activity = Robolectric.buildActivity(TrimmerActivity.class, intent).setup().get();
		trimmer = activity.findViewById(R.id.timeLine);
	}

	// Saves, and waits for the trim to close the dialog.
	private void save() throws Exception {
		trimmer.getChildAt(2).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Polls at most 100 times 50 ms, about 5 s; idling the main looper runs the callbacks the
		// trim thread posts, and those close the dialog.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private String info() {
		return ((TextView) trimmer.getChildAt(1)).getText().toString();
	}

	@Test
	public void mainPicksAVideoTrimsItAndShowsTheResult() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		var shadow = shadowOf(main);
		main.findViewById(R.id.pick).performClick();
		var pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT + " video/*", pick.getAction() + " " + pick.getType());
		shadow.receiveResult(pick, MainActivity.RESULT_OK, new Intent().setData(Uri.parse("content://v/1")));
		var trim = shadow.getNextStartedActivity();
		assertEquals(TrimmerActivity.class.getName() + " content://v/1", trim.getComponent().getClassName() + " " + trim.getStringExtra("DATA"));
		shadow.receiveResult(trim, MainActivity.RESULT_OK, new Intent().putExtra("result", "file:///t.mp4"));
		assertEquals("file:///t.mp4", ((TextView) main.findViewById(R.id.result)).getText().toString());
	}

	@Test
	public void trimCutsAtMostTenSecondsAndBackOpensMainWithIt() throws Exception {
		open(CLIP);
		// With the 15 s clip and the start at 0, the cut ends at min(0 + 10, 15) = 10 s.
		assertEquals("Length 15.0 s, cut 0-10.0 s", info());
		save();
		assertTrue(shadowOf(activity).getResultCode() == TrimmerActivity.RESULT_OK && AdMobUtils.isTrim && activity.isFinishing());
		// Back after a saved trim must start MainActivity carrying the same URI string that was
		// returned as the result.
		activity.onBackPressed();
		String result = shadowOf(activity).getResultIntent().getStringExtra("result");
		assertEquals(result, shadowOf(activity).getNextStartedActivity().getStringExtra("DATA"));
		// Reopening on the written file checks that it really lasts 10 s.
		open(result);
		assertEquals("Length 10.0 s, cut 0-10.0 s", info());
	}

	@Test
	public void cancelFinishesWithNoResult() {
		open(CLIP);
		trimmer.getChildAt(3).performClick();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getResultIntent());
	}

	@Test
	public void opensWithoutAVideoAndUpOpensMainWithoutData() {
		open(null);
		assertFalse(activity.isFinishing());
		assertTrue(activity.getSupportActionBar().isShowing());
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)) && activity.isFinishing());
		var main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName() + " false", main.getComponent().getClassName() + " " + main.hasExtra("DATA"));
	}

	@Test
	public void aBrokenVideoClosesTheDialogAndStays() throws Exception {
		open(AppTest.class.getResource("/broken.mp4").toString());
		save();
		// The failed trim must close the dialog yet keep the screen open.
		assertFalse(activity.isFinishing());
	}
}
