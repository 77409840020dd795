/*
 * Shows album images in a swipeable pager. If the launching intent carries "CurrentUserId", that
 * user's images are fetched over the network and the pager is filled from the callback. Otherwise
 * the pager is built from up to three image URLs stored in preferences. An empty result shows a
 * toast, and in the network case the screen also closes.
 */
package com.galbeto.chatoneplus.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.adapters.PhotoAlbumAdapter;
import com.galbeto.chatoneplus.models.AlbumModel;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.preferences.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoAlbum extends AppCompatActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        con = this;
        activity=this;
        getSupportActionBar().hide();
        myPager = (ViewPager)findViewById(R.id.albumPager);

        progressBar=(ProgressBar)findViewById(R.id.progressalbumload);
        pref = PreferenceManager.getInstance(PhotoAlbum.this);

        networkAPI = new NetworkAPI(this, activity);
        userId = pref.getString("user_id", "");

        Intent intent = getIntent();
        // An id in the intent means another user's album is being viewed; without it the signed-in
        // user's own stored images are shown.
        if(intent.getStringExtra("CurrentUserId")!=null){

            String curr_uid=intent.getStringExtra("CurrentUserId");
            hitfetchalbumimages(curr_uid);
        }else{

            galleryAlbums = new ArrayList<>();
            // Slots 0, 1 and 2 read the keys imgone, imgtwo and imgthree, and setImgUrl is called
            // only for a non-empty value. A model joins the list when getImgUrl then returns
            // non-null. Example: only imgone and imgthree set gives two pages in that order.
            for (int i = 0; i < 3; i++) {
                albumModel = new AlbumModel();
                if(i==0 && pref.getString("imgone","")!=null && pref.getString("imgone","").length()>0)
                    albumModel.setImgUrl(pref.getString("imgone",""));
                if(i==1&& pref.getString("imgtwo","")!=null && pref.getString("imgtwo","").length()>0)
                    albumModel.setImgUrl(pref.getString("imgtwo",""));
                if(i==2&& pref.getString("imgthree","")!=null && pref.getString("imgthree","").length()>0)
                    albumModel.setImgUrl(pref.getString("imgthree",""));

                if (albumModel.getImgUrl() != null)
                    galleryAlbums.add(albumModel);
            }

            if (galleryAlbums != null && galleryAlbums.size()>0) {

                PhotoAlbumAdapter adapter = new PhotoAlbumAdapter(activity, galleryAlbums);
                myPager.setAdapter(adapter);
                myPager.setCurrentItem(0);
            } else {
                Toast.makeText(activity, "No image available", Toast.LENGTH_SHORT).show();
            }
        }

    }

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Activity activity;
    private String userId;
    NetworkAPI networkAPI;
    ViewPager   myPager;
    AlbumModel albumModel;
    ArrayList<AlbumModel> galleryAlbums;
    ProgressBar progressBar;
    private Context con;
    /**
     * Sends the id under the "userid" key. The progress bar shows in onStart and is hidden when
     * the result arrives, whatever its outcome. An empty or null result toasts and leaves through
     * onBackPressed.
     */
    public void hitfetchalbumimages(String userId) {
        Log.e("hitfetchalbumimages", "USER_ID = " + userId);
        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
        paramsHashMap.put("userid", userId);
        networkAPI.fetchAlbumImages(paramsHashMap, new NetworkAPI.OnCompleteFetchGallery() {
            @Override
            public void onComplete(ArrayList<AlbumModel> result) {
                progressBar.setVisibility(View.GONE);

                if (result != null && result.size()>0) {
                    Log.e("list size", "AlbumModel=" + result.size());

                    PhotoAlbumAdapter adapter = new PhotoAlbumAdapter(activity, result);
                    myPager.setAdapter(adapter);
                    myPager.setCurrentItem(0);
                } else {
                    Toast.makeText(activity, "No image available", Toast.LENGTH_SHORT).show();
                    onBackPressed();

                }
            }

            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
