/*
 * InitAfterCreate makes a new UnityPlayer the activity's content and keeps it in mUnityPlayer,
 * where subclasses can reach it.
 */
package com.ty.fishing;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class MainActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    public void InitAfterCreate() {
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        Log.d("MainActivity", "InitAfterCreate: the game's view is the content");
    }
}
