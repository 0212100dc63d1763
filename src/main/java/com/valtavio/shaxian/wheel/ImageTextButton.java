/*
 * A button that draws a bitmap icon centred at its top and shifts its text down below the icon.
 * The icon comes from an XML attribute or from setIcon, and both setIcon overloads invalidate the
 * view so it redraws.
 */
package com.valtavio.shaxian.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.valtavio.shaxian.R;

public class ImageTextButton extends Button {
	private Bitmap bitmap;
	private final String namespace = "http://www.javaeye.com/custom";
	private int resourceId = 0;

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);

		// Reads the "icon" attribute from the custom namespace and falls back to R.drawable.iconsy
		// when the attribute is absent.
		resourceId = attrs.getAttributeResourceValue(namespace, "icon", R.drawable.iconsy);
		bitmap = BitmapFactory.decodeResource(getResources(), resourceId);

		setTextSize(12f);
	}

	// Icon drawn centered at the top, text shifted down below it
	@Override
	protected void onDraw(Canvas canvas) {
		// For example, a width of 100 and an icon width of 40 give (100-40)>>1 = 30.
		int xAdjust = (getMeasuredWidth() - bitmap.getWidth()) >> 1;
		int yAdjust = 0;
		canvas.drawBitmap(bitmap, xAdjust, yAdjust, null);
		// getTextSize is in pixels. For example, a height of 80 and a text size of 24 px shift the
		// text by 40-24 = 16.
		int toYTranslate = getMeasuredHeight() >> 1;
		toYTranslate -= (int) getTextSize();
		canvas.translate(0, toYTranslate);
		super.onDraw(canvas);
	}

	public void setIcon(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.invalidate();
	}

	public void setIcon(int resourceId) {
		this.bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		this.invalidate();
	}
}
