/*
 * A LinearLayout with only the two standard constructors and no behaviour of its own, usable from
 * code or XML.
 */
package com.gv.flaot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GameViewFlaotsButton extends LinearLayout{

	public GameViewFlaotsButton(Context context) {
		super(context);
	}
	
	public GameViewFlaotsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
