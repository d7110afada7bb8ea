// Stand-in for the game's own activity, the one Entry watches.
package com.lv4games.metroidprimeorigins;

import android.app.Activity;

public class RunnerActivity extends Activity {}
