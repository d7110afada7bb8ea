// Stand-in for the game's own application, which Entry extends.
package com.lv4games.metroidprimeorigins;

import android.app.Application;

public class RunnerApplication extends Application {}
