package com.game.fruit.FruitPuzzles;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
