package com.valtavio.shaxian.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Gallery adapter over prebuilt ImageViews. Each one holds a scaled bitmap with a fading mirrored
 * reflection below it.
 */
public class ImageAdapter extends BaseAdapter {
	private ArrayList<Bitmap> loadImg=new ArrayList<Bitmap>();
	    private Context mContext;
	    private ImageView[] mImages;

	    public ImageAdapter(Context c,ArrayList<Bitmap> loadImg) {
	        mContext = c;
	        this.loadImg=loadImg;
	        // There is one slot per bitmap. Slots stay null until createReflectedImages runs, and
	        // getView returns them directly, so that method must run before the gallery draws.
	        mImages = new ImageView[this.loadImg.size()];
	    }

	    /**
	     * Builds one reflected ImageView per bitmap, in list order. Each source bitmap is
	     * recycled once scaled (one already 250 px tall may come back as itself and is kept), so
	     * loadImg entries cannot be drawn again afterwards. The result is always true.
	     */
	    public boolean createReflectedImages() {
	        //The gap we want between the reflection and the original image
	        final int reflectionGap = 4;

	  
	       
	        int index = 0;

	        for (int i = 0; i < loadImg.size(); i++) {
	        	int width;
	            int height;
	            Bitmap originalImage=loadImg.get(i);
	           Log.i("12-31=3-1=-3=1", originalImage+"");
	            width = originalImage.getWidth();
	            height = originalImage.getHeight();
	            // Both factors use the height, so every image becomes 250 px tall and keeps its
	            // aspect ratio. A 500x1000 bitmap becomes 125x250.
	            float scaleWidth=250/(float)height;
	            float scaleHeight=250/(float)height;
	            Matrix sMatrix = new Matrix(); 
	            sMatrix.postScale(scaleWidth, scaleHeight); 
				Bitmap miniBitmap=Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), sMatrix, true);
			    if (miniBitmap != originalImage) {
			    	originalImage.recycle();
			    }
	            int mwidth = miniBitmap.getWidth();
	            int mheight = miniBitmap.getHeight();
	            Matrix matrix = new Matrix();

	            // A vertical flip, so the lower half appears upside down under the image.
	            matrix.preScale(1, -1);

	            //Create a Bitmap with the flip matrix applied to it.
	            //We only want the bottom half of the image
	            Bitmap reflectionImage = Bitmap.createBitmap(miniBitmap, 0, mheight/2, mwidth, mheight/2, matrix, false);

	            //Create a new bitmap with same width but taller to fit reflection
	            Bitmap bitmapWithReflection = Bitmap.createBitmap(mwidth, (mheight + mheight/2), Bitmap.Config.ARGB_8888);

	            //Create a new Canvas with the bitmap that's big enough for
	            //the image plus gap plus reflection
	            Canvas canvas = new Canvas(bitmapWithReflection);
	            //Draw in the original image
	            canvas.drawBitmap(miniBitmap, 0, 0, null);
	            //Draw in the gap
	            Paint defaultPaint = new Paint();
	            canvas.drawRect(0, mheight, mwidth, mheight + reflectionGap, defaultPaint);
	            //Draw in the reflection
	            canvas.drawBitmap(reflectionImage,0, mheight + reflectionGap, null);
	            //Create a shader that is a linear gradient that covers the reflection
	            Paint paint = new Paint();
	            // The reflection's alpha starts at 0x70 and fades to 0. DST_IN keeps the
	            // reflection pixels and multiplies their alpha by the gradient.
	            LinearGradient shader = new LinearGradient(0, miniBitmap.getHeight(), 0, 
	                + bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff, 
	                Shader.TileMode.CLAMP);

	            //Set the paint to use this shader (linear gradient)
	            paint.setShader(shader);
	            //Set the Transfer mode to be porter duff and destination in
	            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	            //Draw a rectangle using the paint with our linear gradient
	            canvas.drawRect(0, mheight, mwidth, 
	                bitmapWithReflection.getHeight() + reflectionGap, paint);

	            ImageView imageView = new ImageView(mContext);
	            imageView.setImageBitmap(bitmapWithReflection);
	            // The width equals the scaled bitmap width. The height covers the image,
	            // half-height reflection and the 4 px gap, so a 250 px image gives 379.
	            imageView.setLayoutParams(new Gallery.LayoutParams(
	                  (int)(width * scaleWidth * 1), (int)((mheight * 1.5) + 4)));
	            imageView.setScaleType(ImageView.ScaleType.MATRIX);
	            mImages[index++] = imageView;
	        }
	        return true;
	    }

	    public int getCount() {
	        // The count comes from loadImg, so it matches mImages only while that list keeps its
	        // construction size.
	        return loadImg.size();
	    }

	    public Object getItem(int i) {
	        return mImages[i];
	    }

	    public long getItemId(int i) {
	        return i;
	    }

	    public View getView(int i, View view, ViewGroup viewGroup) {
	       return mImages[i];
	    }

	    public float getScale(boolean focused, int offset) {
	        // The scale halves with each step from the centre: offset 0 gives 1, offset 1 gives
	        // 0.5, offset 2 gives 0.25.
	        return Math.max(0, 1f / (float)Math.pow(2, Math.abs(offset)));
	    }
	    
	}
