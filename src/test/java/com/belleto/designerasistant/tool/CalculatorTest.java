/*
 * Checks the six toolbox calculators with Robolectric. fill opens one calculator from a
 * ToolBoxActivity handler and fills its fields. It checks that the calculate button stays disabled
 * until the last field has text, then clicks it. calculate expects the click to start
 * ResultActivity and builds that screen. refuses expects the click to start nothing and show an
 * error toast. Expected values are worked by hand in comments beside each test.
 */
package com.belleto.designerasistant.tool;

import static com.belleto.designerasistant.TestUtil.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.ui.tool.ResultActivity;
import com.belleto.designerasistant.ui.tool.ToolBoxActivity;

import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each calculator, opened from the toolbox, reaches the result screen with a hand-worked value. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	/** Opens a calculator through a toolbox handler, fills the fields (button disabled until the last), calculates. */
	private Activity fill(Consumer<ToolBoxActivity> click, int[] ids, String... values) {
		// A new toolbox per call, so no started intent from an earlier calculator is left in its
		// queue.
		ToolBoxActivity box = Robolectric.buildActivity(ToolBoxActivity.class).setup().get();
		click.accept(box);
		Intent next = shadowOf(box).getNextStartedActivity();
		// The calculator's class comes from the started intent, so one helper serves every
		// calculator.
		Activity calc = Robolectric.buildActivity(classOf(next), next).setup().get();
		TextView button = calc.findViewById(R.id.calculate_btn);
		for (int i = 0; i < ids.length; i++) {
			// The check runs before field i is set, so the button must still be disabled with i
			// fields filled, for i from 0 up to the count minus one.
			assertFalse(button.isEnabled());
			((EditText) calc.findViewById(ids[i])).setText(values[i]);
		}
		assertTrue(button.isEnabled());
		button.performClick();
		return calc;
	}

	private ResultActivity calculate(Consumer<ToolBoxActivity> click, int[] ids, String... values) {
		// The result screen is built from the intent the calculator started, so it reads the
		// values exactly as they were passed.
		Intent result = shadowOf(fill(click, ids, values)).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		return Robolectric.buildActivity(ResultActivity.class, result).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> classOf(Intent intent) {
		try {
			// A class name that does not load fails the test as an AssertionError rather than a
			// checked exception.
			return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void assertShows(Activity result, String title, String value) {
		assertEquals(title, ((TextView) result.findViewById(R.id.title_text)).getText().toString());
		assertEquals(value, ((TextView) result.findViewById(R.id.result)).getText().toString());
	}

	/** A lone "." passes the emptiness check: refused with a toast, no result and no crash. */
	private void refuses(Consumer<ToolBoxActivity> click, int[] ids) {
		String[] points = new String[ids.length];
		// Every field is set to "." so each one is non-empty and the button enables; only parsing
		// the number can fail.
		Arrays.fill(points, ".");
		assertNull(shadowOf(fill(click, ids, points)).getNextStartedActivity());
		assertEquals("请输入正确的数字！", toast());
	}

	/**
	 * GROUND serves both the tile and the board calculators, which have the same four fields.
	 */
	private static final int[] GROUND = { R.id.length_edit, R.id.width_edit, R.id.tile_length, R.id.tile_width };
	private static final int[] BRICK = { R.id.room_length, R.id.room_width, R.id.room_height, R.id.window_length,
			R.id.window_width, R.id.window_amount, R.id.door_length, R.id.door_width, R.id.door_amount, R.id.brick_length,
			R.id.brick_width };
	private static final int[] PAINT = { R.id.room_length, R.id.room_width, R.id.room_height, R.id.window_length,
			R.id.window_width, R.id.window_amount, R.id.door_length, R.id.door_width, R.id.door_amount, R.id.rate_per };

	@Test
	public void lonePointIsRefused() {
		refuses(b -> b.groundTileClick(null), GROUND);
		refuses(b -> b.floorBoardClick(null), GROUND);
		refuses(b -> b.wallBrickClick(null), BRICK);
		refuses(b -> b.curtainClick(null), new int[] { R.id.length_edit, R.id.width_edit, R.id.default_width });
		refuses(b -> b.wallPaperClick(null), new int[] { R.id.room_length, R.id.room_width, R.id.room_height, R.id.roll_area });
		refuses(b -> b.paintClick(null), PAINT);
	}

	@Test
	public void groundTile() {
		// 3/600*1000 * 2/500*1000 = 20 tiles, plus 5% = 21
		assertShows(calculate(b -> b.groundTileClick(null), GROUND, "3", "2", "600", "500"), "地砖计算结果", "21块");
	}

	@Test
	public void floorBoard() {
		// 3/1000*1000 * 2/200*1000 = 30 boards
		assertShows(calculate(b -> b.floorBoardClick(null), GROUND, "3", "2", "1000", "200"), "地板计算结果", "30块");
	}

	@Test
	public void wallBrick() {
		// (4+3)/0.5 * 2.5/0.25 * 2 = 280, less window 3*4 = 12 and door 4*4 = 16: 252 * 1.06 = 267.12
		assertShows(calculate(b -> b.wallBrickClick(null), new int[] { R.id.room_length, R.id.room_width, R.id.room_height,
				R.id.window_length, R.id.window_width, R.id.window_amount, R.id.door_length, R.id.door_width, R.id.door_amount,
				R.id.brick_length, R.id.brick_width }, "4", "3", "2.5", "1.5", "1", "1", "2", "1", "1", "0.5", "0.25"),
				"墙砖计算结果", "267块");
	}

	@Test
	public void curtain() {
		// (0.3+1.7)/1 * (0.85+1.15) * 2 = 8
		assertShows(calculate(b -> b.curtainClick(null), new int[] { R.id.length_edit, R.id.width_edit, R.id.default_width },
				"1.15", "1.7", "1"), "窗帘计算结果", "8米");
	}

	@Test
	public void wallPaperThenBackToToolBox() {
		// (4+3)*2*2.5 = 35 / 5 = 7 * 1.1 = 7.7
		ResultActivity result = calculate(b -> b.wallPaperClick(null),
				new int[] { R.id.room_length, R.id.room_width, R.id.room_height, R.id.roll_area }, "4", "3", "2.5", "5");
		// 7.7 is shown as 8, and 267.12 in wallBrick as 267, which fits rounding to the nearest
		// whole number.
		assertShows(result, "壁纸计算结果", "8卷");
		// OK returns to the toolbox with FLAG_ACTIVITY_CLEAR_TOP set, so calculator screens above
		// an existing toolbox can be cleared.
		result.doOK(null);
		Intent next = shadowOf(result).getNextStartedActivity();
		assertEquals(ToolBoxActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void paint() {
		// 2*(4+3)*2.5 + 4*3 = 47, less windows 1.5*1*2 = 3 and door 2*1*1 = 2: 42 / 10 = 4.2
		assertShows(calculate(b -> b.paintClick(null), new int[] { R.id.room_length, R.id.room_width, R.id.room_height,
				R.id.window_length, R.id.window_width, R.id.window_amount, R.id.door_length, R.id.door_width, R.id.door_amount,
				R.id.rate_per }, "4", "3", "2.5", "1.5", "1", "2", "2", "1", "1", "10"), "涂料计算结果", "4.2升");
	}
}
