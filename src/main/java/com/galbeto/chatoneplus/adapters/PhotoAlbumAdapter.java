/*
 * Pages through album pictures, one full-size ImageView per AlbumModel, each loaded asynchronously
 * by Universal Image Loader's shared ImageLoader. instantiateItem builds a page's view, starts its
 * load and adds it to the ViewPager. destroyItem removes that same view. The view itself is the
 * page key, so isViewFromObject compares by identity.
 */
package com.galbeto.chatoneplus.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.models.AlbumModel;
import com.galbeto.chatoneplus.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class PhotoAlbumAdapter extends PagerAdapter {

    Activity act;
    ArrayList<AlbumModel> albums;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private DisplayImageOptions profileOptions;

    /**
     * The album list is kept by reference. ImageLoader.getInstance returns the library's
     * singleton, and displayImage needs ImageLoader.init to have run before it is called.
     */
    public PhotoAlbumAdapter(Activity act, ArrayList<AlbumModel> albums) {
        this.albums = albums;
        this.act = act;


        imageLoader = ImageLoader.getInstance();
        profileOptions = Utils.getRoundedDisplayImageOption(R.drawable.default_profile_ico, 64);

    }

    @Override
    public int getCount() {

        return albums.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {

        final ImageView viewimg = new ImageView(act);
        final ProgressBar progressBar = new ProgressBar(act);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
        viewimg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // CENTER_INSIDE shrinks a large picture to fit the page without cropping, and never
        // enlarges a small one.
        viewimg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The listener shows the progress bar when loading starts and hides it on failure,
        // completion or cancellation. On completion it also sets the bitmap onto the view itself.
        imageLoader.displayImage(albums.get(position).getImgUrl(), viewimg, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                viewimg.setImageBitmap(loadedImage);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);


            }
        });


        ((ViewPager) container).addView(viewimg, 0);

        // The returned view is the page key that destroyItem removes and isViewFromObject matches.
        return viewimg;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

}
