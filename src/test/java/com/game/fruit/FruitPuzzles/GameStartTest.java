package com.game.fruit.FruitPuzzles;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the manifest's launcher activity as Android does, and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	@Test
	public void startsTheLauncherActivity() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, main).setup().get();
		System.out.println("started " + activity.getComponentName().getClassName() + " \"" + activity.getTitle() + "\"");
		Body[] bodies = FruitActivity.getObject("level1.txt");
		System.out.println("level1.txt: background " + FruitActivity.getMyString() + ", " + bodies.length + " bodies");
		for (Body b : bodies) {
			System.out.println("  " + b.picName + (b.type == 0 ? " box " : " circle ") + b.positionX + "," + b.positionY
					+ (b.dynamic ? " dynamic" : " static"));
		}
		assertEquals(FruitActivity.class, activity.getClass());
	}
}
