/*
 * Adds nothing to LinearLayout beyond the constructor that inflation from XML calls.
 */
package com.sohu.auto.complain.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Declared (never used) by ComplainDetailsActivity; no screen places it.
 */
public class FlatWorkspaceView extends LinearLayout {

	public FlatWorkspaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
