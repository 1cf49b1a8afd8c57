/*
 * Info screen whose buttons open a social page and the website in a browser, or compose a support
 * email. The email is prefilled with the device model, OS release and app version.
 */
package com.velvavan.VelvaVan;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }

    public void onClickTwitterBtn(View view) {
        String url = "https://twitter.com/PhotoAnimator";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    public void onClickMailBtn(View view) {

        boolean mailSent = false;

        // SENDTO with a bare mailto: URI matches only apps that handle email.
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        String[] to = {"apps@photoanimator.example"};
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, "PhotoAnimator");
        intent.putExtra(Intent.EXTRA_TEXT, getDeviceInfo());

        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        // Prefers the first activity whose class name contains android.gm and launches it directly
        // with a launcher category and new-task flags. If none matches, a chooser is shown
        // instead.
        for(ResolveInfo info : resInfo){
            if(info.activityInfo.name.contains("android.gm")){
                ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName,
                        info.activityInfo.name);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(cn);
                startActivity(intent);
                mailSent = true;
                break;
            }
        }

        if(!mailSent)
            startActivity(Intent.createChooser(intent, "Send Email"));
    }

    public void onClickWebsiteBtn(View view) {
        String url = "https://www.photoanimator.example";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private String getDeviceInfo(){

        String versionName = getVersionName();

        // The body starts with blank lines so the user types above a dashed block. The block holds
        // brand, model, hardware, OS release and the app name.
        String deviceInfo =  "\n\n\n----------\n" +
                "Device:\n" + String.format("%s %s(%s)", Build.BRAND, Build.MODEL, Build.HARDWARE) + "\n\n" +
                "OS:\n" + "Android " + Build.VERSION.RELEASE + "\n\n" +
                "App:\n" + "PhotoAnimator ";

        // The version is appended only when getVersionName found the package.
        if(versionName != null)
            deviceInfo += versionName;

        deviceInfo += "\n----------\n";

        return deviceInfo;
    }

    private String getVersionName(){
        // Returns null when the package lookup throws NameNotFoundException, after printing the
        // stack trace.
        PackageInfo packageInfo =null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(packageInfo == null)
            return null;

        return packageInfo.versionName;
    }

}
