/*
 * Runs the app's first launch inside Robolectric as a command-line program: main runs the single
 * start test through JUnit and exits with 0 or 1. The test starts the backend, opens the launcher,
 * waits for a city to be stored, jumps the guide to its last page and taps through to the menu. It
 * then waits for that city's roles to load. show prints each screen's visible texts and saves a
 * drawing of it as a PNG.
 */
package com.ralrovel.platformapp;

import static com.ralrovel.platformapp.TestSupport.open;
import static com.ralrovel.platformapp.TestSupport.waitForStarted;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.ralrovel.platformapp.ui.skip.SkipActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's runner (build/start.sh): Robolectric is the app's host here. Starts the
 * stand-in backend, launches the launcher as on a new phone, and for the guide and the main menu it
 * leads to prints the visible texts and writes a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

	public static void main(String[] args) {
		// Request.method limits the run to the start test alone; each failure's stack trace is
		// printed before the process exits.
		Result result = new JUnitCore().run(Request.method(StartScreen.class, "start"));
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// The explicit exit code lets the calling script tell success (0) from failure (1).
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		TestSupport.backend();
		SkipActivity skip = open(SkipActivity.class, new Intent(Intent.ACTION_MAIN));
		show(skip, "target/start-1-launcher.png");
		// The guide is advanced only once the launcher has stored a city name, because the menu
		// later loads roles for that city.
		TestSupport.waitFor("the city", () -> !skip.getSharedPreferences("cityinfor", 0).getString("cityname", "").isEmpty());
		((ViewPager) skip.findViewById(R.id.viewPager)).setCurrentItem(3);
		// The pager was jumped to index 3, its last guide page; this wait makes sure the start
		// button exists before it is tapped.
		TestSupport.waitFor("the guide's last page", () -> skip.findViewById(R.id.btn_now_use) != null);
		skip.findViewById(R.id.btn_now_use).performClick();
		MenuActivity menu = open(MenuActivity.class, waitForStarted(MenuActivity.class));
		TestSupport.waitFor("the city's roles", () -> !com.ralrovel.platformapp.application.ExitApplication.getInstance().getRoleDataList().isEmpty());
		show(menu, "target/start-2-menu.png");
	}

	private static void show(Activity activity, String png) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + TestSupport.texts(root));
		// The bitmap takes the decor view's laid-out size, so the activity must already be set up
		// (open does this); a zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + png);
	}
}
