package com.galbeto.chatoneplus.appcontroller;

import com.galbeto.chatoneplus.quickbloxhandler.App;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps its own instance for code that needs a Context outside an activity and
 * sets up the image loader the screens share. App's start of the call listener stays.
 */
public class AppController extends App {

    private static AppController mInstance;

    @Override
    public void onCreate() {
        // The instance is set before super.onCreate, so code run from App's onCreate can already
        // reach getInstance.
        mInstance = this;
        super.onCreate();
        initImageLoader();
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    private void initImageLoader() {
        // Loading threads run below normal priority so they compete less with the UI thread.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .build();
        // This runs before any activity starts, so the adapters calling ImageLoader.getInstance
        // find it ready.
        ImageLoader.getInstance().init(config);
    }
}
