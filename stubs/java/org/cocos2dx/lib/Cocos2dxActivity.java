// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not rebuilt): a plain Activity
// that shows nothing; the game's engine, scripts and art are not part of this project.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
