/*
 * onCreate reads the stored user id and album entries, shows each album picture from its stored
 * address, and sets up the pager. onResume shows the profile picture from the shared file. A tap
 * on any of the four pictures opens the gallery with a request code that names its slot.
 * onActivityResult decodes the result at a reduced size and uploads it. A successful profile
 * upload writes the picture to the shared file and then reads the user info again. A successful
 * album upload stores the returned address and id under that slot's preference keys and shows the
 * new picture.
 */
package com.galbeto.chatoneplus.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.fragments.ProfileFragment;
import com.galbeto.chatoneplus.fragments.QuestionsFragment;
import com.galbeto.chatoneplus.models.AlbumModel;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.network.NetworkConstants;
import com.galbeto.chatoneplus.preferences.PreferenceConstants;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.utils.BitmapManager;
import com.galbeto.chatoneplus.utils.Constants;
import com.galbeto.chatoneplus.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The user's own profile: the profile picture and the three album pictures above two pages, the
 * questionnaire and the profile form. The questionnaire comes first until it has been submitted.
 * A picture picked from the gallery is uploaded as Base64 text, since the upload calls send no
 * file parts.
 */
public class UserProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * The codes are contiguous, 101 to 104; album two's code, 103, is computed as
     * REQUEST_ALBUM_ONE + 1 in onClick. Album codes map to slots by subtracting REQUEST_ALBUM_ONE:
     * 102 gives 0, 103 gives 1, 104 gives 2.
     */
    private static final int REQUEST_PROFILE_PIC = 101;
    private static final int REQUEST_ALBUM_ONE = 102;
    private static final int REQUEST_ALBUM_THREE = 104;
    /**
     * Pictures are decoded at most about this many pixels on their longer side.
     */
    private static final int MAX_IMAGE_SIZE = 640;
    /**
     * Form field of the album picture; the upload calls have no constant for it.
     */
    private static final String ALBUM_IMAGE = "albumimage";

    /**
     * Both arrays are indexed by slot, in the same order as albumPics, so one slot number selects
     * a picture's address key, its id key and its view.
     */
    private static final String[] ALBUM_IMAGE_KEYS = {PreferenceConstants.ALBUMIMG,
            PreferenceConstants.ALBUMIMGTWO, PreferenceConstants.ALBUMIMGTHREE};
    private static final String[] ALBUM_ID_KEYS = {PreferenceConstants.IDALBUMONE,
            PreferenceConstants.IDALBUMTWO, PreferenceConstants.IDALBUMTHREE};

    /**
     * The same file Welcome saves the Facebook picture to and HomeMain reads.
     */
    public static File fileProfilePic = getProfilePicFile();
    /**
     * Shows fileProfilePic, and holds no drawable while there is none.
     */
    public static ImageView profilePic;

    ImageView[] albumPics;
    ProgressBar progressBar;
    ViewPager pager;
    Activity activity;
    SharedPreferences pref;
    /**
     * A single editor serves all album writes; each put is committed on its own.
     */
    SharedPreferences.Editor editor;
    NetworkAPI networkAPI;
    String userId;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private static File getProfilePicFile() {
        // The folder constant is appended as text to the storage root, and the picture's name is
        // the file inside that folder.
        return new File(Environment.getExternalStorageDirectory() + Constants.APP_ROOT_FOLDER, Constants.PROFILE_PIC_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        activity = this;

        pref = PreferenceManager.getInstance(this);
        editor = pref.edit();
        userId = pref.getString("user_id", "");
        networkAPI = new NetworkAPI(this, this);
        imageLoader = ImageLoader.getInstance();
        options = Utils.getDisplayImageOption(R.drawable.feeds_image_bg);

        // Recomputed from the current storage root each time the screen is created, not only when
        // the class is loaded.
        fileProfilePic = getProfilePicFile();
        profilePic = (ImageView) findViewById(R.id.imageViewUserProfilePic);
        albumPics = new ImageView[]{(ImageView) findViewById(R.id.imageViewAlbumOne),
                (ImageView) findViewById(R.id.imageViewAlbumTwo), (ImageView) findViewById(R.id.imageViewAlbumThree)};
        progressBar = (ProgressBar) findViewById(R.id.progressBarUpload);

        profilePic.setOnClickListener(this);
        for (ImageView albumPic : albumPics) {
            albumPic.setOnClickListener(this);
        }
        for (int slot = 0; slot < albumPics.length; slot++) {
            // Before any upload, a slot's stored address is the empty string.
            imageLoader.displayImage(pref.getString(ALBUM_IMAGE_KEYS[slot], ""), albumPics[slot], options);
        }

        // A user who has not submitted the questionnaire sees it first, then the profile.
        boolean questionsFirst = !pref.getBoolean(PreferenceConstants.PREFERNCESEXIST, false);
        pager = (ViewPager) findViewById(R.id.pagerUserProfile);
        pager.setAdapter(new ProfilePagerAdapter(getSupportFragmentManager(), questionsFirst));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The picture may have been saved while this screen was away (Welcome saves the Facebook
        // one as it arrives).
        showProfilePic();
    }

    private void showProfilePic() {
        Bitmap bitmap = null;
        // decodeFile returns null for a file it cannot read, which clears the view the same way as
        // a missing file does.
        if (fileProfilePic.exists()) {
            bitmap = BitmapFactory.decodeFile(fileProfilePic.getAbsolutePath());
        }
        if (bitmap != null) {
            profilePic.setImageBitmap(bitmap);
        } else {
            // A picture shown earlier is removed rather than left in place once the file is gone.
            profilePic.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewUserProfilePic:
                pickImage(REQUEST_PROFILE_PIC);
                break;
            case R.id.imageViewAlbumOne:
                pickImage(REQUEST_ALBUM_ONE);
                break;
            case R.id.imageViewAlbumTwo:
                pickImage(REQUEST_ALBUM_ONE + 1);
                break;
            case R.id.imageViewAlbumThree:
                pickImage(REQUEST_ALBUM_THREE);
                break;
            default:
                break;
        }
    }

    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.user_profile_no_gallery, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results whose codes lie outside 101 to 104 are ignored here.
        if (requestCode < REQUEST_PROFILE_PIC || requestCode > REQUEST_ALBUM_THREE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = decodeImage(data.getData());
        if (bitmap == null) {
            Toast.makeText(activity, R.string.user_profile_unreadable_picture, Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_PROFILE_PIC) {
            uploadProfilePic(bitmap);
        } else {
            // Only album codes reach this branch, so the subtraction yields a slot from 0 to 2.
            uploadAlbumPic(requestCode - REQUEST_ALBUM_ONE, bitmap);
        }
    }

    /**
     * Decodes the picked picture, halving it until it fits MAX_IMAGE_SIZE; null if it can't be
     * read.
     */
    private Bitmap decodeImage(Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the picture's dimensions, so no pixel memory is allocated.
            bounds.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            // The stream is used up by the bounds pass, so it is closed and opened again for the
            // real decode.
            in.close();

            int sampleSize = 1;
            // Doubles the sample size until both sides fit. A 3000×2000 picture gives 1500 at 2
            // and 750 at 4, both still over 640, then 375×250 at 8, which stops the loop.
            while (bounds.outWidth / sampleSize > MAX_IMAGE_SIZE || bounds.outHeight / sampleSize > MAX_IMAGE_SIZE) {
                sampleSize *= 2;
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, decodeOptions);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void uploadProfilePic(final Bitmap bitmap) {
        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
        paramsHashMap.put(NetworkConstants.USER_ID, userId);
        // The bitmap is sent as Base64 text at JPEG-style quality 90.
        paramsHashMap.put(NetworkConstants.PROFILE_PIC, BitmapManager.toBase64(bitmap, 90));
        networkAPI.UploadProfilePic(paramsHashMap, new NetworkAPI.OnCompletecheckUploadProfilePic() {

            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(boolean result) {
                progressBar.setVisibility(View.GONE);
                if (result) {
                    // The file is written only after the server has accepted the picture, so the
                    // shared file never holds a picture that was refused.
                    saveProfilePic(bitmap);
                    profilePic.setImageBitmap(bitmap);
                    refreshUserInfo();
                } else {
                    Toast.makeText(activity, R.string.user_profile_upload_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void saveProfilePic(Bitmap bitmap) {
        // Creates the app's folder on the first save.
        if (!fileProfilePic.getParentFile().exists()) {
            fileProfilePic.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileProfilePic);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the user's info again, which stores the new picture's address under pic_url.
     */
    private void refreshUserInfo() {
        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
        paramsHashMap.put(NetworkConstants.USER_ID, userId);
        // The callbacks are empty: the outcome is not shown, and a failed refresh leaves the
        // stored address unchanged.
        networkAPI.getUserInfo(paramsHashMap, new NetworkAPI.OnCompleteGetUserInfo() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(boolean result) {
            }
        });
    }

    /**
     * Uploads one album slot (0 to 2); a slot that already holds a picture sends its id so the
     * server replaces that picture.
     */
    private void uploadAlbumPic(final int slot, Bitmap bitmap) {
        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
        paramsHashMap.put(NetworkConstants.USER_ID, userId);
        String albumId = pref.getString(ALBUM_ID_KEYS[slot], "");
        // An empty stored id means the slot holds no picture yet, so no album id is sent and the
        // upload adds a new picture.
        if (albumId.length() > 0) {
            paramsHashMap.put(NetworkConstants.ALBUMID, albumId);
        }
        paramsHashMap.put(ALBUM_IMAGE, BitmapManager.toBase64(bitmap, 90));
        networkAPI.uploadAlbumImages(paramsHashMap, new NetworkAPI.OnCompleteUploadGalleryPic() {

            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(AlbumModel result) {
                progressBar.setVisibility(View.GONE);
                // Only a non-empty address counts as success. A result without one leaves the
                // slot's stored keys and its picture unchanged.
                if (result != null && result.getImgUrl() != null && result.getImgUrl().length() > 0) {
                    editor.putString(ALBUM_IMAGE_KEYS[slot], result.getImgUrl()).commit();
                    // The address and the id are stored together, so a later upload to this slot
                    // sends the id of the picture it replaces.
                    editor.putString(ALBUM_ID_KEYS[slot], result.getId()).commit();
                    imageLoader.displayImage(result.getImgUrl(), albumPics[slot], options);
                } else {
                    Toast.makeText(activity, R.string.user_profile_upload_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The two pages; which one comes first is fixed when the screen opens.
     */
    private class ProfilePagerAdapter extends FragmentPagerAdapter {

        private final boolean questionsFirst;

        ProfilePagerAdapter(FragmentManager fm, boolean questionsFirst) {
            super(fm);
            this.questionsFirst = questionsFirst;
        }

        @Override
        public Fragment getItem(int position) {
            // Questions go on the page whose "is first" test equals questionsFirst. When
            // questionsFirst is true, position 0 gives Questions and position 1 gives Profile;
            // when it is false, the order is reversed.
            if ((position == 0) == questionsFirst) {
                return QuestionsFragment.newInstance(position, getString(R.string.user_profile_questions));
            }
            return ProfileFragment.newInstance(position, getString(R.string.user_profile_profile));
        }

        @Override
        public int getCount() {
            // Always two pages: the questionnaire and the profile form.
            return 2;
        }
    }
}
