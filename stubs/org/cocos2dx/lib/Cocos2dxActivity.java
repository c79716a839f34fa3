// Stand-in for the Cocos2d-x engine's Java activity (the engine and its renderer are not here):
// a plain Activity, so that the game's activity starts; the game's native part is an empty library.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
