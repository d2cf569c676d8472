// Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity). The engine, its GL
// surface and its native library are not rebuilt: the game's frame is an empty FrameLayout, and the GL
// thread is the main thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    public FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
