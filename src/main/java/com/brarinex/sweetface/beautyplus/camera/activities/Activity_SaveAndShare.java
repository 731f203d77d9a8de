/*
 * Preview-and-share screen for one saved image. The file path comes from the "path" extra and is
 * shown through Glide. Each share button wraps the file in a FileProvider content URI. WhatsApp
 * (or its business variant), Facebook and Instagram are targeted by package, and the more button
 * offers any app through a chooser. When a targeted app is not installed, its store page opens
 * instead. Back returns to the home screen or to the creations screen depending on the shared
 * MyApplication.returnToMain flag.
 */
package com.brarinex.sweetface.beautyplus.camera.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;
import com.brarinex.sweetface.beautyplus.camera.utils.MyApplication;

import app.base.BaseActivity;

import java.io.File;

public class Activity_SaveAndShare extends BaseActivity {

    public ImageView whatsAppButton;
    public ImageView facebookButton;
    public ImageView instagramButton;
    public ImageView moreButton;
    public String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_and_share_layout);
        // The activity must be started with extras holding "path". With no extras, or no such key,
        // this line or the File constructor below throws NullPointerException.
        imagePath = getIntent().getExtras().getString("path");
        File imgFile = new File(imagePath);
        // The image is loaded as a bitmap from the file with the application context, into the
        // preview view.
        RequestBuilder<Bitmap> builder = Glide.with(getApplicationContext()).asBitmap();
        builder = builder.load(imgFile);
        builder.into((ImageView) findViewById(R.id.preview));
        whatsAppButton = findViewById(R.id.ivwhatsapp);
        facebookButton = findViewById(R.id.ivfacebook);
        instagramButton = findViewById(R.id.ivinsta);
        moreButton = findViewById(R.id.ivmore);

        findViewById(R.id.img_iconback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getLaunchIntentForPackage returns null when the app is not installed. WhatsApp
                // is tried first, then the business variant, and if neither is present the store
                // page for com.whatsapp opens.
                if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null)
                {
                    shareImageTo("com.whatsapp");
                }
                else if(getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b") != null)
                {
                    shareImageTo("com.whatsapp.w4b");
                }
                else
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=com.whatsapp"));
                    startActivity(intent);
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareOrInstall("com.facebook.katana");
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareOrInstall("com.instagram.android");
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // The authority is the package name plus ".provider" and must match a provider
                // declared for the app. A file outside that provider's configured paths makes
                // getUriForFile throw IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(imagePath));
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "share an Video");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Share your Image with friends..." + "http://bit.ly/" + getPackageName());
                startActivityForResult(Intent.createChooser(shareIntent, "Share File Using!"), 123);
            }
        });
    }

    public void shareOrInstall(String app)
    {
        if (getApplicationContext().getPackageManager().getLaunchIntentForPackage(app) != null) {
            shareImageTo(app);
        }
        else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + app));
            startActivity(intent);
        }
    }


    public void shareImageTo(String app)
    {
        // The URI is built before the install check, and outside the try block, so a FileProvider
        // error is not caught below.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(imagePath));
        if (getPackageManager().getLaunchIntentForPackage(app) != null)
        {
            try
            {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // setPackage limits the send to the given app, so the chooser lists only that
                // app's share targets.
                shareIntent.setPackage(app);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Share your Image with friends..." + "http://bit.ly/" + getPackageName());
                shareIntent.setType("image/*");
                startActivityForResult(Intent.createChooser(shareIntent, "Share File Using!"), 123);
            }
            catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        // returnToMain is static and shared across screens. It is cleared before leaving, so the
        // next back from this screen goes to the creations list instead.
        if (MyApplication.returnToMain)
        {
            MyApplication.returnToMain = false;
            startActivity(new Intent(Activity_SaveAndShare.this, Activity_Main.class));
            finish();
            return;
        }
        startActivity(new Intent(Activity_SaveAndShare.this, Activity_MyCreation.class));
        finish();
    }
}
