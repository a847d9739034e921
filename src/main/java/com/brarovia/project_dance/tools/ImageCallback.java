/*
 * Callback through which a finished download hands the picture's file path to the view that asked
 * for it.
 */
package com.brarovia.project_dance.tools;

import android.widget.ImageView;

/**
 * Told on the main thread when ImageAsyncLoader has saved a picture; filePath ends in the name of
 * the saved file under imgdown.
 */
public interface ImageCallback {
	void setImage(ImageView imageView, String filePath);
}
