package com.game.fruit.FruitPuzzles;

import android.content.Context;

public class MResource {
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
