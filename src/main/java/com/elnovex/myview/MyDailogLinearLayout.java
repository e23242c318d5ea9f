/*
 * Subclasses build their content in onCreate, which runs inside this constructor, before the
 * subclass's own field initializers.
 */
package com.elnovex.myview;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class MyDailogLinearLayout extends LinearLayout {

	public MyDailogLinearLayout(Context context) {
		super(context);
		onCreate();
	}

	protected abstract void onCreate();
}
