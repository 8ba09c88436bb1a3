/*
 * Draggable floating button shown as a WindowManager overlay. The constructors inflate a layout
 * resource found by name into this view and look up its children the same way. The owner must call
 * setParams with the window's LayoutParams before any touch, because moves and releases write into
 * those params. During a drag the window follows the finger; on release it snaps to the left or
 * right screen edge at the finger's height. Inflation also stores the float_lin child in a static
 * field that FloatWindowService reads.
 */
package com.gv.flaot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gv.utils.GameResUtils;
import com.gv.utils.ScreenUtils;

public class GameViewFloatButton extends LinearLayout {

    private float xInView;
    private float yInView;
    private float xInScreen;
    private float yInScreen;
    private float xDownInScreen;
    private float yDownInScreen;
    private WindowManager windowManager;
    private WindowManager.LayoutParams mParams;
    /**
     * Static, so each new button overwrites it and it points at the most recently inflated
     * button's child.
     */
    public  static LinearLayout float_lin;
    private ImageView floatbutton;
    private LinearLayout right, left;
    private ImageView right_wefare, left_wefare;
    private ImageView right_close, left_close;

    protected View root;

    public GameViewFloatButton(Context context, AttributeSet attrs){
	    super(context, attrs);
	    InflaterView(context);
    }

    public GameViewFloatButton(Context context){
	    super(context);
	    InflaterView(context);
    }

    public View InflaterView(Context context){
	    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    LayoutInflater inflater = LayoutInflater.from(context);
	    // Inflating with this as the parent attaches the layout's views to this button, and the
	    // returned root is the button itself.
	    root = inflater.inflate(GameResUtils.getResId(context, "gameview_float_button", "layout"), this);
	    left = (LinearLayout) root.findViewById(GameResUtils.getResId(context, "left", "id"));
	    right = (LinearLayout)root.findViewById(GameResUtils.getResId(context, "right", "id"));
	    float_lin = (LinearLayout)root.findViewById(GameResUtils.getResId(context, "float_lin", "id"));
	    left_wefare = (ImageView)root.findViewById(GameResUtils.getResId(context, "left_float_weafer", "id"));
	    left_close = (ImageView) root.findViewById(GameResUtils.getResId(context, "left_float_close", "id"));
	    right_wefare = (ImageView) root.findViewById(GameResUtils.getResId(context, "right_float_weafer", "id"));
	    right_close = (ImageView)root.findViewById(GameResUtils.getResId(context, "right_float_close", "id"));
	    return root;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
		    // The grab point inside the view and the finger's screen position are both kept;
		    // screen y drops the status bar height so it is measured from below the bar.
		    xInView = event.getX();
		    yInView = event.getY();
		    xDownInScreen = event.getRawX();
		    yDownInScreen = event.getRawY() - ScreenUtils.getStatusBarHeight();
		    xInScreen = event.getRawX();
		    yInScreen = event.getRawY() - ScreenUtils.getStatusBarHeight();
		    break;
	    case MotionEvent.ACTION_MOVE:
		    xInScreen = event.getRawX();
		    yInScreen = event.getRawY() - ScreenUtils.getStatusBarHeight();
		    // Each move keeps the finger over the same point of the view it first touched.
		    updateViewPosition();
		    break;
	    case MotionEvent.ACTION_UP:
		    xInView = event.getX();
		    yInView = event.getY();
		    xInScreen = event.getRawX();
		    yInScreen = event.getRawY() - ScreenUtils.getStatusBarHeight();
		    // Release snaps by halves of the screen width: with width 1080, x=300 goes to x=0 and
		    // x=800 to x=1080; a release at exactly 540 matches neither branch and leaves the
		    // window where it is.
		    if(xInScreen < ScreenUtils.getScreenW()/2){    //gameview float button left
			    mParams.x = 0;
			    // Keeps the view's top where it was under the finger, e.g. finger y 500 grabbed 40
			    // px down gives y 460.
			    mParams.y = (int)(yInScreen - yInView);
			    if (!(xInView == 0 && yInView == 0) && mParams.x==0) {
				    if(yInView - xInView >15){
				    }
			    }
			    windowManager.updateViewLayout(this, mParams);
			    if(xDownInScreen == xInScreen && yDownInScreen==yInScreen){
			    }
		    }else if(xInScreen > ScreenUtils.getScreenW()/2){    //gameview float button right
			    if (!(xInView == 0 && yInView == 0)) {
				    if(xInView - yInView >8){

				    }
			    }
			    mParams.x = ScreenUtils.getScreenW();
			    mParams.y = (int)(yInScreen - yInView);
			    windowManager.updateViewLayout(this, mParams);
			    if(xDownInScreen == xInScreen && yDownInScreen==yInScreen){
			    }
		    }
		    break;
	    default:
		    break;
	    }
	    // Consuming every event, including the down, is what keeps the move and up events coming
	    // to this view.
	    return true;
    }

    private void updateViewPosition() {
	    // Finger at screen (400, 600) grabbed at (20, 30) inside the view puts the window at (380,
	    // 570).
	    mParams.x = (int) (xInScreen - xInView);
	    mParams.y = (int) (yInScreen - yInView);
	    windowManager.updateViewLayout(this, mParams);
    }

    /**
     * Every updateViewLayout call in this class uses this object, so it has to be set before the
     * first move or release.
     */
    public void setParams(WindowManager.LayoutParams params){
	    this.mParams = params;
    }
}
