/*
 * Runs the launch screen. It shows the installed version, plays a bounce animation, stores the
 * Firebase instance token, and after three seconds reads the version published on the Play Store
 * page. If that version cannot be read or equals the installed one, it writes "case_splash" under
 * "from" and moves to HomeActivity. If the two differ, it shows an update card whose button opens
 * the store listing instead. onCreate reads currentVersion before the delayed check is scheduled,
 * because the comparison in onPostExecute needs it. The handler field is shared with onDestroy,
 * which drops the pending check.
 */
package com.evratia.fin_and_rib.Activities.Main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SplashActivity extends AppCompatActivity {
    Context context = this;
    CommonFunctions commonFunctions = new CommonFunctions();
    TextView tv_version_number, tv_update_ok, tv_content;
    String currentVersion;
    String storeVersion;
    ImageView iv_splash_img;
    Animation animation;
    RelativeLayout rl_glass_whole_update_container;
    CardView cv_update_availability;
    String current_date;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        viewInitializations();
        getCurrentVersion();
        initialWorks();
        onClickListener();
    }


    private void viewInitializations() {
        tv_version_number = findViewById(R.id.tv_version_number);
        iv_splash_img = findViewById(R.id.iv_splash_img);
        rl_glass_whole_update_container = findViewById(R.id.rl_glass_whole_update_container);
        cv_update_availability = findViewById(R.id.cv_update_availability);
        tv_content = findViewById(R.id.tv_content);
        tv_update_ok = findViewById(R.id.tv_update_ok);
    }

    private void initialWorks() {
        rl_glass_whole_update_container.setVisibility(View.GONE);
        cv_update_availability.setVisibility(View.GONE);

        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_btn);
        iv_splash_img.startAnimation(animation); // start the animation
        getCurrentDate();
        // Needs current_date, so getCurrentDate must run first. The date reads as day, month and
        // four-digit year joined by hyphens.
        tv_content.setText("This version of Fin & Rib became out of date on " + current_date + ".Tap \"Download\" below to get the latest version from the Google Play Store.");
        // The token arrives asynchronously and is stored under "sp_device_token". Passing the
        // activity ties the listener to this screen's lifecycle.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String token = instanceIdResult.getToken();
                Log.e("newToken", token);
                commonFunctions.set_shared_pref_str_func(context, "sp_device_token", token);
            }
        });

        // In onCreate the activity is normally not finishing, so the store check is queued after
        // 3000 ms. Otherwise the whole task is closed.
        if (!isFinishing()) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // AsyncTask runs the page fetch off the main thread and delivers onPostExecute
                    // back on it.
                    new GetStoreVersion().execute();
                }
            }, 3000);
        } else {
            finishAffinity();
            finish();
        }

    }

    private void getCurrentDate() {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Date.getTime() gives milliseconds, and DateFormat.format accepts that Number as an
        // instant.
        current_date = simpleDateFormat.format(c.getTime());

        Log.e(" currentDate : ", current_date);
    }

    private void onClickListener() {

        tv_update_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A market: URI opens the store app on this app's own package listing.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // No app on the device opens a market link.
                    e.printStackTrace();
                }
            }
        });
    }

    private void getCurrentVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName is both the on-screen label and the value compared with the store version.
        currentVersion = pInfo.versionName;
        Log.d("CurrentVersion", "" + currentVersion);
        tv_version_number.setText(currentVersion);
        // Saved under "sp_version_number" for other screens to read.
        commonFunctions.set_shared_pref_str_func(context, "sp_version_number", currentVersion);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Reads the version published on the store page to compare with the installed one
    private class GetStoreVersion extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("onPreExecute", "haiii");

        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=com.evratia.fin_and_rib&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                // The version is taken as the eighth match of this selector. Any exception,
                // including too few matches or no connection, is swallowed and leaves storeVersion
                // null.
                Elements available_versionData = document.select(".hAyfc .htlgb");
                Element version_number_Data = available_versionData.get(7);
                storeVersion = version_number_Data.ownText();
                Log.d("store version", "" + storeVersion);
                storeVersion = "" + storeVersion;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The returned object is always empty, and the result travels through storeVersion
            // instead.
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            // A null value means the store page could not be read or parsed. Startup then
            // continues to the home screen as if the app were current.
            if (storeVersion == null) {
                super.onPostExecute(jsonObject);
                commonFunctions.set_shared_pref_str_func(context, "from", "case_splash");
                startActivity(new Intent(context, HomeActivity.class));
                finish();

            } else {
                // Compared as text, ignoring case. For example, "1.0.3" against "1.0.4" differs,
                // so the update card slides up and the splash stays open with no navigation. Equal
                // strings lead to the home screen.
                if (!currentVersion.equalsIgnoreCase(storeVersion)) {
                    rl_glass_whole_update_container.setVisibility(View.VISIBLE);
                    cv_update_availability.setVisibility(View.VISIBLE);
                    Animation animSlideUp = AnimationUtils.loadAnimation(context,
                            R.anim.bottom_up_anim_1);
                    cv_update_availability.setAnimation(animSlideUp);
                } else {
                    commonFunctions.set_shared_pref_str_func(context, "from", "case_splash");
                    startActivity(new Intent(context, HomeActivity.class));
                    finish();
                }
            }


        }
    }

    /**
     * Leaving the splash before its delay is over cancels the store check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is null only when initialWorks found the activity already finishing and
        // scheduled nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes every activity of this task below the splash as well.
        finishAffinity();
        finish();
    }

}
