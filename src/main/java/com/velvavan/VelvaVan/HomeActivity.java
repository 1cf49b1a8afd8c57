/*
 * Home screen with start and info buttons, a horizontal row of other app icons and a banner ad.
 * Tapping an icon opens its store page after confirmation, and back must be pressed twice to exit.
 * On the first creation in a process it sets child-directed treatment and initialises the Mobile
 * Ads SDK. It then sets sInitialized, which the other activities check to detect a process started
 * without this screen.
 */
package com.velvavan.VelvaVan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.velvavan.VelvaVan.Adapter.MPAppAdapter;
import com.velvavan.VelvaVan.CustomView.HorizontalSpaceItemDecoration;
import com.velvavan.VelvaVan.Util.AdUtils;
import com.velvavan.VelvaVan.Util.MPAdListener;
import com.velvavan.VelvaVan.Util.MPUtils;
import com.velvavan.customView.MPAlertDialog;

public class HomeActivity extends AppCompatActivity
        implements MPAppAdapter.OnClickMpAppListener {
    private MPAppAdapter mAppAdapter;
    /**
     * Static, so it is false again whenever the process restarts; set at the end of onCreate.
     */
    public static boolean sInitialized = false;
    private boolean mIsShowingExitAppMsg = false;
    /**
     * Icons and links are paired by index, and onMpAppClick ignores any index outside mAppLinks.
     */
    private String[] mAppIcons = {
            "apps/08thejapan/icon.png",
            "apps/09hourface/icon.png"
    };
    private String[] mAppLinks = {
            "https://play.google.com/store/apps/details?id=com.example.thejapan",
            "https://play.google.com/store/apps/details?id=com.example.HourFace"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        View bottomView = findViewById(R.id.bottomView);
        // App icons are square and 32px smaller than the bottom bar's layout height.
        int size = bottomView.getLayoutParams().height - 32;

        mAppAdapter = new MPAppAdapter(this);
        mAppAdapter.setOnMpAppClickListerner(this);
        mAppAdapter.setData(mAppIcons);
        mAppAdapter.setSize(size, size);

        RecyclerView rv = findViewById(R.id.appsRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(mAppAdapter);
        rv.addItemDecoration(new HorizontalSpaceItemDecoration(64, 16));

        // Ads setup runs once per process; later recreations of this screen skip it.
        if(!sInitialized) {
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete( InitializationStatus initializationStatus) {
                }
            });
        }

        AdView adView  = findViewById(R.id.adsBar);
        // The banner is requested only when the network is ready; otherwise it is GONE and takes
        // no space.
        if (MPUtils.isNetworkReady(this)){
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = AdUtils.createAdRequest();
            adView.loadAd(adRequest);

            // ad event listener
            adView.setAdListener(new MPAdListener());
        }else{
            // hide banner ads when the network is unavailable
            adView.setVisibility(View.GONE);
        }

        sInitialized = true;
    }

    public void onClickStartBtn(View view) {
        Intent intent = new Intent(this, PhotoActivity.class);
        startActivity(intent);
    }

    public void onClickInfoBtn(View view) {
        Intent intent = new Intent(this, InfoActivity.class);
        startActivity(intent);
    }

    public void onMpAppClick(View v, final int index){
        if(index < 0 || index >= mAppLinks.length)
            return;

        final String url = mAppLinks[index];
        MPAlertDialog.showOkCancelMessage(this, null, getString(R.string.ConfirmToGoToPlayStore),
                new MPAlertDialog.OnClickMPAlertDialog() {
                    @Override
                    public void onClickPositiveButton() {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }

                    @Override
                    public void onClickNegativeButton() {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // A second back press within 2 seconds of the toast exits. The first press shows the toast
        // and sets the flag, and a delayed Handler clears it after 2000 ms.
        if(mIsShowingExitAppMsg) {
            super.onBackPressed();
            return;
        }

        Toast.makeText(getApplication(), getString(R.string.ExitApp), Toast.LENGTH_SHORT).show();
        mIsShowingExitAppMsg = true;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsShowingExitAppMsg = false;
            }
        }, 2000);
    }
}
