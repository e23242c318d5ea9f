/*
 * Progress bar that draws a text label centred over itself; setText2 stores the label as the
 * content description and redraws, while setWColor and setBColor only change the paint colour,
 * which shows at the next draw.
 */
package com.elnovex.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DownLoadBar extends ProgressBar {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DownLoadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 14);
		paint.setTextAlign(Paint.Align.CENTER);
		setWColor();
	}

	public void setText2(String text) {
		setContentDescription(text);
		invalidate();
	}

	public void setWColor() {
		paint.setColor(Color.WHITE);
	}

	public void setBColor() {
		paint.setColor(Color.BLACK);
	}

	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			// Baseline example: height 40, ascent -13 and descent 3 give (40 + 13 - 3) / 2 = 25,
			// which centres the glyph box vertically.
			canvas.drawText(getContentDescription().toString(), getWidth() / 2, (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
		}
	}
}
