/*
 * Shows one picture full screen: onCreate reads the image address from the "feedImg" extra, loads
 * it into the main image view through the shared ImageLoader, and shows a progress bar while it
 * loads. The close icon and the back key both end the screen through onBackPressed.
 */
package com.galbeto.chatoneplus.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galbeto.chatoneplus.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ZoomImage extends AppCompatActivity {

	ImageView feedImage, closeImg;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.adapter_image_fullscreen);
		// The returned action bar is used directly, so the theme must supply one or this call
		// throws.
		getSupportActionBar().hide();

		progressBar = (ProgressBar) findViewById(R.id.progressBarFeedImage);
		feedImage = (ImageView) findViewById(R.id.imgfullscreen);
		closeImg = (ImageView) findViewById(R.id.closeimg);

		Intent i = getIntent();
		if (i != null) {
			String imageurl = i.getStringExtra("feedImg");

			// The ImageLoader singleton must already be configured before displayImage is called
			// on it.
			imageLoader = ImageLoader.getInstance();

			imageLoader.displayImage(imageurl, feedImage,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
							feedImage.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		}

		closeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the close icon down the same path as the back key, which finishes this
				// activity.
				onBackPressed();
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
