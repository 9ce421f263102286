/*
 * A vertical layout whose detail child is hidden with GONE, so when collapsed it takes no space.
 * After inflation the first child gets the toggle click and the layout starts collapsed; a tap
 * flips the state and then tells the listener.
 */
package com.weather.live.weather.update.forecast.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Child 0 is always shown; a tap on it toggles child 1, the detail.
 */
public class ExpandableLayout extends LinearLayout {

	public interface OnExpandListener {
		void onExpand(boolean expanded);
	}

	private OnExpandListener onExpandListener;
	private boolean expanded;

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Needs at least two children after inflation, and a listener set before the first tap,
		// since the listener is called without a null check.
		getChildAt(0).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setExpand(!expanded);
				onExpandListener.onExpand(expanded);
			}
		});
		setExpand(false);
	}

	public void setOnExpandListener(OnExpandListener onExpandListener) {
		this.onExpandListener = onExpandListener;
	}

	// Sets the state without calling the listener.
	public void setExpand(boolean expand) {
		expanded = expand;
		getChildAt(1).setVisibility(expand ? View.VISIBLE : View.GONE);
	}
}
