/*
 * Runs the home screen: it takes a photo with the camera or picks one from the gallery, then sends
 * it through crop, sticker-edit and editor screens by chaining startActivityForResult request
 * codes into onActivityResult. Three option panels (blend, mix, mirror) are shown one at a time,
 * and each camera or gallery button hides them before leaving the screen. Picked images reach
 * later screens through static fields such as mFileTemp, Neev_Utils.stickerdummy, Neev_Utils.pth
 * and Neev_Utils.selectedImageUri; only small flags travel as intent extras. Banner, native and
 * interstitial ads load in onCreate. A background task fills static lists in Java_Grid_Utils, and
 * OtherAppsAdapter reads them to show a strip of other apps.
 */
package neev.infotech.photoblenderphotomixer;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.onlineicon.Java_AppStatusBanner;
import com.onlineicon.Java_ConstantsBanner;
import com.onlineicon.Java_Grid_Utils;
import com.onlineicon.Java_Request_clickcounter;
import com.onlineicon.Java_URLsearchBanner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Lifecycle: onCreate wires every button and starts ad and app-list loading, and onActivityResult
 * moves a picked image to its next screen. onStop and onDestroy clear the keep-screen-on flag, and
 * onDestroy also frees the ad objects and the image-loader caches.
 */
public class Neev_MainActivity extends Activity {

    ImageView StartPIP, btnCamera, btnCamera1, btnGallery, btnGallery1, startCreation, btnMix,
            btnBlend, btn_editorArt, btn_editor3Dframe, btnCameraMirror, btnGalleryMirror, btn_MirrorMagic;
    /**
     * Every click handler keeps one rule for the three rl_ panels: at most one of rl_blend, rl_mix
     * and rl_Mirror is visible at a time. The camera and gallery buttons hide all three before
     * leaving the screen, and add_scroll holds the other-apps strip.
     */
    RelativeLayout add_scroll, rl_blend, rl_mix, rl_Mirror;

    ImageView iv_rate, iv_share, privacy;
    LinearLayout laybtm, ll_addlayout;


    /**
     * Request codes passed to startActivityForResult, which onActivityResult switches on to pick
     * the next step. The camera-sticker and gallery-sticker codes start the sticker chain,
     * RESULT_CROP and RESULT_STICKER continue it, and the two INSTA codes lead to the crop screen.
     */
    public static final int RESULT_FROM_PIP_CAMERA = 1;
    public static final int RESULT_FROM_PIP_GALLERY = 2;
    public static final int RESULT_FROM_INSTA_CAMERA = 3;
    public static final int RESULT_FROM_INSTA_GALLERY = 4;
    public static final int RESULT_FROM_ART_CAMERA = 5;
    public static final int RESULT_FROM_ART_GALLERY = 6;
    public static final int RESULT_FROM_CAMERA_STICKER = 7;
    public static final int RESULT_FROM_GALLERY_STICKER = 8;
    public static final int RESULT_CROP = 9;
    Uri selectedImageUri;
    public static boolean tranpernt;

    private FrameLayout adContainerView;
    AdView adView;
    private AdLoader adLoader;
    InterstitialAd interstitialAd;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    /**
     * Static. The native loader callback stores the ad here before binding it to nativeAdView, and
     * onDestroy destroys it and resets it to null.
     */
    public static UnifiedNativeAd unifiedNativeAd1;

    private FrameLayout flNativeAds;

    /**
     * All three are requested together under request code 1 when any one is missing, and
     * isStoragePermissionGranted reuses the same code.
     */
    String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    OtherAppsAdapter adapter;
    Context ctx;
    public static final int RESULT_STICKER = 20;
    /**
     * Screen size in pixels, read once in onCreate and passed to Neev_AdjustBitmap.decodeFile when
     * a camera sticker photo is decoded.
     */
    int screenHeight;
    int screenWidth;

    Bitmap bmp;
    Bitmap OrientationImage;
    ArrayList<String> imgList;
    GridView lvImageList;
    /**
     * Static camera output file shared by every camera button and read back in onActivityResult.
     * It is assigned near the end of onCreate, which is enough because the click handlers read it
     * only when tapped, after onCreate has returned.
     */
    public static File mFileTemp;

    public UnifiedNativeAdView nativeAdView;


    ImageLoader imageLoader;

    //////HORIZONTAL GRID VIEW///
    Neev_HorizontalListView1 gridViewapps;
    DisplayImageOptions imgoptions;
    /**
     * Set by initImageLoader to the ImageLoader singleton; OtherAppsAdapter displays icons through
     * it and onDestroy clears its caches. imgoptions is filled by the OtherAppsAdapter
     * constructor.
     */
    ImageLoader imgLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because loadBanner and initNativeAdvanceAds look up their
        // containers in it.
        setContentView(R.layout.neev_main_activity);
        loadBanner();
        initNativeAdvanceAds();
        loadInterstitial();



        iv_rate = (ImageView) findViewById(R.id.btnrate);
        iv_share = (ImageView) findViewById(R.id.btnshare);
        privacy = (ImageView) findViewById(R.id.btnprivacy);
        laybtm = (LinearLayout) findViewById(R.id.laybtm);

        // Help.setSize is applied to the three bottom buttons with the same 100 by 100 arguments.
        Help.setSize(iv_rate, 100, 100, false);
        Help.setSize(iv_share, 100, 100, false);
        Help.setSize(privacy, 100, 100, false);


        iv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Shares a plain-text message with the store link through the system chooser;
                    // any failure is only printed.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Dj Name Mixer");
                    String shareText = "Hey please check this application\n\n ";
                    shareText = shareText + "https://play.google.com/store/apps/details?id=neev.infotech.photoblenderphotomixer" + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        iv_rate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens a market: URI for this app's own package; if no activity handles it,
                // ActivityNotFoundException is caught and a toast is shown instead.
                Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Neev_MainActivity.this, "couldn't launch the market", Toast.LENGTH_LONG).show();
                }
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intentPrivacy = new Intent(Neev_MainActivity.this, PrivacyPolicyActivity.class);
                startActivity(intentPrivacy);
            }
        });


        // Asks for all three permissions at once, but only if at least one is not yet granted.
        // hasPermissions returns true below Android M, so nothing is requested there.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        // Keeps the screen on from creation onward; onStop and onDestroy clear the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initImageLoader(Neev_MainActivity.this);
        // Checks write storage on its own; on M and above with that permission missing it issues a
        // second request with the same code 1.
        isStoragePermissionGranted();
        // Application display metrics give the full width and height in pixels, which are later
        // handed to the sticker decoder.
        DisplayMetrics displaymetrics = getApplicationContext().getResources().getDisplayMetrics();
        this.screenWidth = displaymetrics.widthPixels; //get screen width
        this.screenHeight = displaymetrics.heightPixels;//get screen height

        Typeface.createFromAsset(getApplicationContext().getAssets(), "HelveticaRoundedLTStd-BdCn_0.otf");
        btnCamera = (ImageView) findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides whichever option panel is open before the camera starts, keeping the
                // one-panel-at-a-time rule.
                if (rl_blend.getVisibility() == View.VISIBLE) {
                    rl_blend.setVisibility(View.GONE);
                }
                if (rl_mix.getVisibility() == View.VISIBLE) {
                    rl_mix.setVisibility(View.GONE);
                }
                if (rl_Mirror.getVisibility() == View.VISIBLE) {
                    rl_Mirror.setVisibility(View.GONE);
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The camera writes its photo into mFileTemp through a FileProvider content URI
                // whose authority is the package name plus ".provider". A provider must be
                // declared with that authority and cover that path, or getUriForFile throws.
                final Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                in.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                        Neev_MainActivity.this,
                        getApplicationContext().getPackageName() + ".provider", mFileTemp));
                // Grant flags apply to URIs held in the intent's data and ClipData, so on these
                // versions the output URI is also copied into ClipData to be covered by the read
                // and write grants.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    in.setClipData(ClipData.newRawUri("", FileProvider.getUriForFile(
                            Neev_MainActivity.this,
                            getApplicationContext().getPackageName() + ".provider", mFileTemp)));
                }
                in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The result returns to onActivityResult under RESULT_FROM_INSTA_CAMERA, which
                // sends the shot to the crop screen.
                startActivityForResult(in, RESULT_FROM_INSTA_CAMERA);

            }
        });


        btnGallery = (ImageView) findViewById(R.id.btnGallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (rl_blend.getVisibility() == View.VISIBLE) {
                    rl_blend.setVisibility(View.GONE);
                }
                if (rl_mix.getVisibility() == View.VISIBLE) {
                    rl_mix.setVisibility(View.GONE);
                }
                if (rl_Mirror.getVisibility() == View.VISIBLE) {
                    rl_Mirror.setVisibility(View.GONE);
                }
                // Gallery pick; the chosen content URI arrives in onActivityResult under
                // RESULT_FROM_INSTA_GALLERY.
                Intent in = new Intent(Intent.ACTION_PICK);
                in.setType("image/*");
                startActivityForResult(in, RESULT_FROM_INSTA_GALLERY);
            }
        });




        // Second camera button with the same behaviour and request code as btnCamera, so both lead
        // to the same crop flow.
        btnCamera1 = (ImageView) findViewById(R.id.btnCamera1);
        btnCamera1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_blend.getVisibility() == View.VISIBLE) {
                    rl_blend.setVisibility(View.GONE);
                }
                if (rl_mix.getVisibility() == View.VISIBLE) {
                    rl_mix.setVisibility(View.GONE);
                }
                if (rl_Mirror.getVisibility() == View.VISIBLE) {
                    rl_Mirror.setVisibility(View.GONE);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                final Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                in.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                        Neev_MainActivity.this,
                        getApplicationContext().getPackageName() + ".provider", mFileTemp));
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    in.setClipData(ClipData.newRawUri("", FileProvider.getUriForFile(
                            Neev_MainActivity.this,
                            getApplicationContext().getPackageName() + ".provider", mFileTemp)));
                }
                in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(in, RESULT_FROM_INSTA_CAMERA);

            }
        });
        // Same as btnGallery, including the request code.
        btnGallery1 = (ImageView) findViewById(R.id.btnGallery1);
        btnGallery1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rl_blend.getVisibility() == View.VISIBLE) {
                    rl_blend.setVisibility(View.GONE);
                }
                if (rl_mix.getVisibility() == View.VISIBLE) {
                    rl_mix.setVisibility(View.GONE);
                }
                if (rl_Mirror.getVisibility() == View.VISIBLE) {
                    rl_Mirror.setVisibility(View.GONE);
                }
                Intent in = new Intent(Intent.ACTION_PICK);
                in.setType("image/*");
                startActivityForResult(in, RESULT_FROM_INSTA_GALLERY);

            }
        });

        // Camera for the sticker chain. The capture setup is the same, but
        // RESULT_FROM_CAMERA_STICKER sends the photo to the sticker crop screen instead.
        btnCameraMirror = (ImageView) findViewById(R.id.btnCameraMirror);
        btnCameraMirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_blend.getVisibility() == View.VISIBLE) {
                    rl_blend.setVisibility(View.GONE);
                }
                if (rl_mix.getVisibility() == View.VISIBLE) {
                    rl_mix.setVisibility(View.GONE);
                }
                if (rl_Mirror.getVisibility() == View.VISIBLE) {
                    rl_Mirror.setVisibility(View.GONE);
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                final Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                in.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                        Neev_MainActivity.this,
                        getApplicationContext().getPackageName() + ".provider", mFileTemp));
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    in.setClipData(ClipData.newRawUri("", FileProvider.getUriForFile(
                            Neev_MainActivity.this,
                            getApplicationContext().getPackageName() + ".provider", mFileTemp)));
                }
                in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(in, RESULT_FROM_CAMERA_STICKER);

            }
        });

        // Gallery for the sticker chain; RESULT_FROM_GALLERY_STICKER decodes the picked image into
        // Neev_Utils.stickerdummy.
        btnGalleryMirror = (ImageView) findViewById(R.id.btnGalleryMirror);
        btnGalleryMirror.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (rl_blend.getVisibility() == View.VISIBLE) {
                    rl_blend.setVisibility(View.GONE);
                }
                if (rl_mix.getVisibility() == View.VISIBLE) {
                    rl_mix.setVisibility(View.GONE);
                }
                if (rl_Mirror.getVisibility() == View.VISIBLE) {
                    rl_Mirror.setVisibility(View.GONE);
                }
                Intent in = new Intent(Intent.ACTION_PICK);
                in.setType("image/*");
                startActivityForResult(in, RESULT_FROM_GALLERY_STICKER);

            }
        });


        // Temp file for camera captures
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Falls back to the app's private files directory when external storage is not
            // mounted. Either way the name is fixed, so each capture overwrites the previous one.
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        } else {
            mFileTemp = new File(getFilesDir(), "temp.jpg");
        }
        ctx = Neev_MainActivity.this;


        startCreation = (ImageView) findViewById(R.id.btn_creation);
        startCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splash.checkAds equal to 0 enables the interstitial; any other value opens the
                // creation screen directly.
                if (Splash.checkAds == 0) {
                    if (interstitialAd.isLoaded()) {
                        // The listener is set just before showing. Closing the ad opens the
                        // creation screen, then loadInterstitial replaces interstitialAd with a
                        // newly loading one for the next tap.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent in = new Intent(Neev_MainActivity.this, Neev_MyCreationActivity.class);
                                startActivity(in);

                                // load the new Interstitial ad.
                                loadInterstitial();
                            }
                        });
                        interstitialAd.show();
                    } else {
                        Intent in = new Intent(Neev_MainActivity.this, Neev_MyCreationActivity.class);
                        startActivity(in);
                    }
                } else {
                    Intent in = new Intent(Neev_MainActivity.this, Neev_MyCreationActivity.class);
                    startActivity(in);
                }


            }
        });

        btnBlend = findViewById(R.id.btnBlend);
        btnMix = findViewById(R.id.btnMix);
        btn_MirrorMagic = findViewById(R.id.btn_MirrorMagic);
        rl_blend = findViewById(R.id.rl_blend);
        rl_mix = findViewById(R.id.rl_mix);
        rl_Mirror = findViewById(R.id.rl_Mirror);
        // All three panels start hidden. Each toggle button below opens its own panel and hides
        // the other two, or closes its panel if it is already open.
        rl_blend.setVisibility(View.GONE);
        rl_mix.setVisibility(View.GONE);
        rl_Mirror.setVisibility(View.GONE);
        btn_MirrorMagic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (rl_Mirror.getVisibility() == View.GONE) {
                    // Neev_Utils.hold is set each time a panel opens: false for the mirror and mix
                    // panels, true for the blend panel.
                    Neev_Utils.hold = false;
                    rl_Mirror.setVisibility(View.VISIBLE);
                    if (rl_blend.getVisibility() == View.VISIBLE) {
                        rl_blend.setVisibility(View.GONE);
                    }
                    if (rl_mix.getVisibility() == View.VISIBLE) {
                        rl_mix.setVisibility(View.GONE);
                    }

                } else {
                    rl_Mirror.setVisibility(View.GONE);
                }
            }
        });

        btnBlend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_blend.getVisibility() == View.GONE) {
                    Neev_Utils.hold = true;
                    rl_blend.setVisibility(View.VISIBLE);
                    if (rl_mix.getVisibility() == View.VISIBLE) {
                        rl_mix.setVisibility(View.GONE);
                    }
                    if (rl_Mirror.getVisibility() == View.VISIBLE) {
                        rl_Mirror.setVisibility(View.GONE);
                    }

                } else {
                    rl_blend.setVisibility(View.GONE);
                }

            }
        });

        btnMix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_mix.getVisibility() == View.GONE) {
                    Neev_Utils.hold = false;
                    rl_mix.setVisibility(View.VISIBLE);
                    if (rl_blend.getVisibility() == View.VISIBLE) {
                        rl_blend.setVisibility(View.GONE);
                    }
                    if (rl_Mirror.getVisibility() == View.VISIBLE) {
                        rl_Mirror.setVisibility(View.GONE);
                    }
                } else {

                    rl_mix.setVisibility(View.GONE);
                }

            }
        });


        add_scroll = (RelativeLayout) findViewById(R.id.add_scroll);
        // Hidden until the online check below finds a connection.
        add_scroll.setVisibility(View.GONE);

        gridViewapps = (Neev_HorizontalListView1) findViewById(R.id.gridViewapps);
        // Tapping an item opens the store page for the package at that position in
        // Java_Grid_Utils.packArr. It first reports the click through Java_Request_clickcounter
        // with this app's package and the tag "icon". Any exception, such as no store app being
        // present, is swallowed.
        gridViewapps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long l) {

                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id="
                            + Java_Grid_Utils.packArr.get(position)));
                    new Java_Request_clickcounter(Java_Grid_Utils.packArr
                            .get(position), getPackageName(), "icon").execute();
                    startActivity(intent);

                } catch (Exception e) {
                }
            }
        });

        // check for an internet connection
        if (Java_AppStatusBanner.getInstance(Neev_MainActivity.this).isOnline(Neev_MainActivity.this)) {

            add_scroll.setVisibility(View.VISIBLE);
            try {
                // Java_Grid_Utils.load is static, so only the first creation in a process runs
                // LoadOtherAppsTask; later ones build the adapter straight from the lists that
                // task filled. The flag is set as soon as the task starts, not when it finishes.
                if (Java_Grid_Utils.load) {

                    adapter = new OtherAppsAdapter();
                    gridViewapps.setAdapter(adapter);

                } else {

                    new LoadOtherAppsTask().execute();
                    Java_Grid_Utils.load = true;

                }

                initImageLoader(Neev_MainActivity.this);


            } catch (Exception e) {
            }
        } else {

            // Offline: the strip stays hidden and a short toast asks for a connection.
            add_scroll.setVisibility(View.GONE);
            Toast.makeText(Neev_MainActivity.this, "Please connect to Internet",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true below Android M or when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it
     * requests that permission with code 1 and returns false at once, before the user answers.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                Log.d("TAG", "Permission is granted");
                return true;
            } else {

                Log.d("tag", "Permission is revoked");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            Log.d("TAG", "Permission allredy granted");
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera, gallery or sub-screen ends the chain
        // with nothing started.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_FROM_CAMERA_STICKER:
                    // Decodes the captured file using the screen height and width and adjusts its
                    // orientation. It then copies the result to a mutable ARGB_8888 bitmap so
                    // later screens can draw on it, and hands it over through the static
                    // Neev_Utils.stickerdummy.
                    bmp = Neev_AdjustBitmap.decodeFile(mFileTemp, screenHeight, screenWidth);
                    bmp = Neev_AdjustBitmap.adjustImageOrientation(mFileTemp, bmp);
                    bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    Neev_Utils.stickerdummy = bmp;
                    Intent i = new Intent(this, Neev_StickerCropActivity.class);
                    startActivityForResult(i, RESULT_CROP);
                    break;
                case RESULT_FROM_GALLERY_STICKER:
                    // The gallery sticker image is decoded at full size. decodeUriToBitmap returns
                    // null if the stream cannot be opened or decoded, and that null is passed on
                    // as stickerdummy.
                    Neev_Utils.stickerdummy = decodeUriToBitmap(this, data.getData());
                    Intent g = new Intent(this, Neev_StickerCropActivity.class);
                    startActivityForResult(g, RESULT_CROP);
                    break;
                case RESULT_FROM_INSTA_CAMERA:
                    // Clearing selectedImageUri, together with the "cameraimage" extra, marks the
                    // crop input as the camera photo rather than a gallery pick.
                    Neev_Utils.selectedImageUri = null;
                    Intent intent = new Intent(Neev_MainActivity.this, Neev_CropImageActivity.class);
                    intent.putExtra("isFromMain", true);
                    intent.putExtra("camera", "cameraimage");
                    startActivity(intent);
                    break;
                case RESULT_CROP:
                    // The sticker crop finished with OK, so the sticker edit screen opens next;
                    // its own OK result arrives as RESULT_STICKER.
                    startActivityForResult(new Intent(this, Neev_StickerEditActivity.class),
                            RESULT_STICKER);
                    break;
                case RESULT_STICKER:
                    // Neev_Utils.stickerb is the sticker edit screen's output, and the editor
                    // opens only when it is non-null.
                    if (Neev_Utils.stickerb != null) {
                        startActivity(new Intent(this, Neev_EditorActivity.class));
                    }

                    break;
                case RESULT_FROM_INSTA_GALLERY:
                    // Turns the picked content URI into a file path by reading the first row of
                    // the MediaStore DATA column. The path goes to Neev_Utils.pth and the URI to
                    // Neev_Utils.selectedImageUri before the crop screen opens with the "gallery"
                    // extra.
                    Uri selectedImage = data.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, projection, null,
                            null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    Neev_Utils.pth = picturePath;
                    Neev_Utils.selectedImageUri = selectedImage;

                    Intent crop = new Intent(Neev_MainActivity.this, Neev_CropImageActivity.class);
                    crop.putExtra("isFromMain", true);
                    crop.putExtra("camera", "gallery");
                    startActivity(crop);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decodes the image behind a content URI at full resolution; any failure is printed and null
     * is returned instead of throwing.
     */
    public static Bitmap decodeUriToBitmap(Context context, Uri imageUri) {
        Bitmap bitmap = null;
        try {
            InputStream image_stream;
            try {
                image_stream = context.getContentResolver().openInputStream(imageUri);
                bitmap = BitmapFactory.decodeStream(image_stream);
                image_stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Ending any action mode finishes this activity.
     */
    @Override
    public void onActionModeFinished(ActionMode mode) {
        finish();
    }


    /**
     * Back does not call super, so this activity is not closed here and ExitActivity opens
     * instead. When an interstitial is loaded, ExitActivity opens only after the ad is closed, and
     * a new interstitial then starts loading.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Intent in = new Intent(Neev_MainActivity.this, ExitActivity.class);
                    startActivity(in);

                    // load the new Interstitial ad.
                    loadInterstitial();
                }
            });
            interstitialAd.show();
        } else {
            startActivity(new Intent(Neev_MainActivity.this, ExitActivity.class));
        }

    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    /**
     * Besides clearing the screen flag, it clears both image-loader caches, destroys the banner,
     * and releases the static native ad so a later instance starts without it.
     */
    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        if (imgLoader != null) {
            imgLoader.clearDiscCache();
            imgLoader.clearMemoryCache();
        }
        adView.destroy();
        if (unifiedNativeAd1 != null) {
            unifiedNativeAd1.destroy();
            unifiedNativeAd1 = null;
        }
    }

    /**
     * Reports whether a package is installed by asking PackageManager for its info; any exception,
     * including NameNotFoundException, counts as not installed.
     */
    private boolean checkPackageExist(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Configures the shared ImageLoader with lower-priority worker threads, one cached size per
     * image in memory, and MD5 file names for the disc cache. Tasks run last-in-first-out, so the
     * most recently requested icons load first.
     */
    public void initImageLoader(Context context) {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Initialize ImageLoader with configuration.
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    /**
     * Returns false at the first permission that is not granted. Below Android M, or when context
     * or permissions is null, it returns true without checking anything.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The banner is created in code, added to ad_view_container and sized to the screen width
     * before the request is sent.
     */
    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_main_id));
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the width from pixels to density-independent pixels, the unit the adaptive
        // banner size expects. For example, 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        // Return the ad size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Hides the native ad container until an ad arrives and registers each asset view with
     * nativeAdView so the SDK can track it, then starts loading.
     */
    private void initNativeAdvanceAds() {
        flNativeAds = findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);
        nativeAdView = (UnifiedNativeAdView) findViewById(R.id.ad_view);

        // The MediaView will display a video asset if one is present in the ad, and the
        // first image asset otherwise.
        MediaView mediaView = nativeAdView.findViewById(R.id.ad_media);
        nativeAdView.setMediaView(mediaView);

        // Set other ad assets.
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        loadNativeAds();
    }

    /**
     * Fills the registered asset views from the ad. Icon, star rating and advertiser are set
     * INVISIBLE rather than GONE when absent, so the layout keeps their space. setNativeAd comes
     * last, after every view holds its content.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        VideoController vc = nativeAd.getVideoController();

        // The callback only forwards onVideoEnd to the default implementation.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    private void loadNativeAds() {
        // Video in native ads starts with sound.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        adLoader = new AdLoader.Builder(this, getString(R.string.admob_native_main_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // Binds the ad only once the loader has stopped loading. llEditor1 then gets
                    // the bg colour, the container is shown, and the ad is kept in the static
                    // unifiedNativeAd1.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Show the ad.
                        if (adLoader.isLoading()) {
                            // The AdLoader is still loading ads.
                            // Expect more adLoaded or onAdFailedToLoad callbacks.
                        } else {
                            // The AdLoader has finished loading ads.
                            findViewById(R.id.llEditor1).setBackgroundResource(R.color.bg);
                            flNativeAds.setVisibility(View.VISIBLE);
                            unifiedNativeAd1 = unifiedNativeAd;
                            populateNativeAdView(unifiedNativeAd1, nativeAdView);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        String TAG = "StartPage";
                        Log.e(TAG, "The previous native ad failed to load. Attempting to"
                                + " load another.");
                        adLoader.isLoading();
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        // One native request is made per activity creation, using the request from
        // ConsentSDK.getAdRequest.
        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Builds a new InterstitialAd on each call; the previous object and its listener are dropped,
     * and the field points at the one now loading.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_main_id));

        // Start loading the ad in the background.
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }


    //Horizontal View List Apps work
    public class LoadOtherAppsTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            // Sets the shared package-name constant from resources on the UI thread before the
            // background fetch starts.
            Java_ConstantsBanner.PACKAGE_NAME = getResources().getString(R.string.packagename2);
        }

        @Override
        public Boolean doInBackground(Void... params) {

            // Fetches two lists from Java_URLsearchBanner on the background thread: package names,
            // and app names at matching positions.
            Java_URLsearchBanner parser = new Java_URLsearchBanner();
            Java_ConstantsBanner.apppackagtenamelistbenner = parser
                    .get_app_packagename_listbanner_icon();
            Java_ConstantsBanner.appnamelistbanner = parser
                    .get_app_packagename_listbanner();

            // Each run replaces the static lists that OtherAppsAdapter reads, so the adapter is
            // only rebuilt after the run finishes, in onPostExecute.
            Java_Grid_Utils.namearr = new ArrayList<String>();
            Java_Grid_Utils.packArr = new ArrayList<String>();
            Boolean result = false;
            if (Java_ConstantsBanner.apppackagtenamelistbenner != null) {

                // Keeps only packages not installed on this device, so packArr holds the apps
                // still to be offered.
                for (int i = 0; i < Java_ConstantsBanner.apppackagtenamelistbenner.length; i++) {

                    if (checkPackageExist(Java_ConstantsBanner.apppackagtenamelistbenner[i])) {

                    } else {
                        Java_Grid_Utils.packArr
                                .add(Java_ConstantsBanner.apppackagtenamelistbenner[i]);

                    }
                }
                // Filters each name by the package at the same index, which keeps namearr parallel
                // to packArr; this needs the name array to be no longer than the package array.
                // For example, packages a, b, c with names A, B, C and b installed give packArr a,
                // c and namearr A, C.
                for (int i = 0; i < Java_ConstantsBanner.appnamelistbanner.length; i++) {

                    if (checkPackageExist(Java_ConstantsBanner.apppackagtenamelistbenner[i])) {

                    } else {

                        Java_Grid_Utils.namearr
                                .add(Java_ConstantsBanner.appnamelistbanner[i]);
                    }
                }
                // The result is true only when at least one uninstalled app remains. It is false
                // when the fetch returned null or every listed app is installed.
                if (Java_Grid_Utils.packArr.size() > 0) {

                    result = true;

                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Stores the outcome in the static packageisLoad; when it is false the strip gets no
            // adapter.
            Java_Grid_Utils.packageisLoad = result;
            if (result) {
                adapter = new OtherAppsAdapter();
                gridViewapps.setAdapter(adapter);
            }
        }
    }


    /**
     * Shows one row per entry of the static Java_Grid_Utils.packArr and reads the name at the same
     * position from namearr, so both lists must be filled before it is attached.
     */
    class OtherAppsAdapter extends BaseAdapter {

        int width = 0;

        private class ViewHolder {

            ImageView imageView, img;
            TextView tvTitle;
            Button btndownload;
            LinearLayout ll_row;
        }

        private OtherAppsAdapter() {
            // Sets the outer imgoptions: a transparent placeholder while loading, memory and disc
            // caching, and RGB_565 bitmaps, which use two bytes per pixel instead of four.
            imgoptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(android.R.color.transparent)
                    .cacheInMemory().cacheOnDisc()
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            DisplayMetrics dm = getResources().getDisplayMetrics();
            // One third of the screen width in pixels; for example, 1080 / 3 = 360.
            width = dm.widthPixels / 3;
        }

        @Override
        public int getCount() {

            // Counts the static list directly, so the row count follows whatever LoadOtherAppsTask
            // last stored there.
            return Java_Grid_Utils.packArr.size();
        }

        @Override
        public Object getItem(int position) {

            return Java_Grid_Utils.packArr.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            Random rand = new Random();

            int random = rand.nextInt(3); // one of 3 frames

            String pname = getPackageName();
            // Looks up drawable frm0, frm1 or frm2 by name and decodes it on every call, even for
            // a recycled row, so each redraw may show a different frame.
            int id = getResources().getIdentifier(
                    pname + ":drawable/frm" + random, null,
                    null);
            Bitmap bFrame = BitmapFactory
                    .decodeResource(getResources(), id);

            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated once, starts the icon animation and caches its child views in
            // a ViewHolder tag; recycled rows reuse that holder.
            if (view == null) {

                view = mInflater.inflate(
                        R.layout.java_row_online_applist_home, null);
                holder = new ViewHolder();

                Animation anm = AnimationUtils.loadAnimation(Neev_MainActivity.this,
                        R.anim.imageanimation);

                holder.imageView = (ImageView) view.findViewById(R.id.icon);

                holder.imageView.startAnimation(anm);

                holder.img = (ImageView) view.findViewById(R.id.img);
                holder.tvTitle = (TextView) view.findViewById(R.id.title);
                holder.tvTitle.setSelected(true);
                holder.btndownload = (Button) view.findViewById(R.id.btn_install);
                holder.ll_row = (LinearLayout) view.findViewById(R.id.ll_row);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The icon URL is the addUrl1icon string followed by the package name and ".png",
            // loaded through imgLoader with imgoptions.
            String iconUrl = getResources().getString(R.string.addUrl1icon)
                    + Java_Grid_Utils.packArr.get(position) + ".png";
            imgLoader.displayImage(iconUrl, holder.imageView, imgoptions);
            holder.tvTitle.setText("" + Java_Grid_Utils.namearr.get(position));
            holder.img.setImageBitmap(bFrame);
            // Set a click listener for the Install button
            holder.btndownload.setOnClickListener(new View.OnClickListener() {

                // The install button opens the same store page and sends the same click report as
                // tapping the row. A new listener is set on each getView, so a recycled row uses
                // its current position.
                @Override
                public void onClick(View v) {
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("market://details?id="
                                + Java_Grid_Utils.packArr.get(position)));
                        new Java_Request_clickcounter(Java_Grid_Utils.packArr
                                .get(position), getPackageName(), "icon").execute();
                        startActivity(intent);

                    } catch (Exception e) {
                    }


                }
            });

            return view;
        }

    }

    class ViewHolder2 {

        ImageView ivVideoThumb;
        RelativeLayout ll;
    }

}
