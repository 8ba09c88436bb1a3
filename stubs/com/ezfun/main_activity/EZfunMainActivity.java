// Stand-in for the game's own activity (the engine's player activity): a plain activity that makes
// itself UnityPlayer.currentActivity when created, as the engine's player activity does.
package com.ezfun.main_activity;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class EZfunMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
