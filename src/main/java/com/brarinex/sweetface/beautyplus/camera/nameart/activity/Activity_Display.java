/*
 * Shows the entered name, and an optional second name, as draggable text blocks with matching
 * mirrored copies. The user can restyle the text with gradient, font, color and background pickers
 * and add stickers from tabbed categories. onCreate reads the text from the "real_txt" and
 * "real_txt2" intent extras and binds views into the public static fields, which onDestroy clears
 * again. The download button asks for storage permissions, draws mainSaveLayout into a bitmap and
 * hands it to saveBitmap. saveBitmap writes a PNG, registers it with the media scanner and opens
 * the share screen. Each tool button shows one of three horizontal recyclers, and colorRecycler is
 * shared by the color and background adapters.
 */
package com.brarinex.sweetface.beautyplus.camera.nameart.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brarinex.sweetface.beautyplus.camera.activities.Activity_Main;
import com.brarinex.sweetface.beautyplus.camera.activities.Activity_SaveAndShare;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;
import com.brarinex.sweetface.beautyplus.camera.utils.MyApplication;

import app.base.BaseActivity;
import app.dialog2.CancelClickListener;
import app.dialog2.ConfirmClickListener;
import app.gradient.fragment.StickerFragment;
import app.gradient.text.BackgroundAdapter;
import app.gradient.text.ColorAdapter;
import app.gradient.text.FontAdapter;
import app.gradient.text.GradientAdapter;
import app.gradient.text.StickerAdapter;
import app.gradient.touch.DragTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Text, image and layout fields are static and reassigned in every onCreate, so they always point
 * at the views of the most recently created instance of this screen, until that one is destroyed.
 */
public class Activity_Display extends BaseActivity {
   public static ImageView shadowImage;
   public static ImageView shadowImage2;
    /**
     * realText and flippedText always receive the same trimmed first name together in onCreate;
     * the "2" variants do the same for the second name.
     */
    public static TextView realText;
    public static TextView flippedText;
    public static TextView flippedText2;
    public static TextView realText2;
    public static RelativeLayout stickerContainer;
    public static RelativeLayout mainSaveLayout;

    public LinearLayout textBackgroundButton;
    public LinearLayout textColorButton;
    public LinearLayout fontButton;
   public LinearLayout gradientButton;
    public LinearLayout stickerButton;
    public LinearLayout stickerCategoryLayout;

    public static ConstraintLayout shadowLayout1;
    public static ConstraintLayout shadowLayout2;

    /**
     * Recreated empty on every onCreate and set to null in onDestroy.
     */
    public static ArrayList<View> viewList;
   public ViewPager viewPager;

    public LinearLayout touchLayout1;
    public LinearLayout touchLayout2;
    public ImageView closeStickerButton;
    /**
     * These defaults are overwritten in onCreate by getStringExtra, which gives null when the
     * extra is absent.
     */
    public String inputText = "", inputText2 = "";
    public TabLayout stickerTabs;
    public static RecyclerView gradientRecycler;
    public static RecyclerView fontRecycler;
    public static RecyclerView colorRecycler;
   public BackgroundAdapter backgroundAdapter;
    public ColorAdapter colorAdapter;
    public TextView downloadText;
    /**
     * Category names, one per sticker tab and per StickerFragment page. Index i pairs with
     * stickerIcons[i], so both arrays must keep the same order and length (28 each). The tab loop
     * in onCreate reads stickerIcons[i] for every i below stickerNames.length, so a shorter icon
     * array would throw.
     */
    public static final String[] stickerNames = {"hipster", "king", "love", "feather", "angle", "devil",
            "smily","lion","flower","butterfly","star","panda","micky_mouse","ear","city","cat"
            ,"cheek","diadem","emoji","eye","giddy","glasses","heard","muscle","other","tatoo","text","tie"
    };

    /**
     * Tab icon for the category at the same index in stickerNames.
     */
    public static final Integer[] stickerIcons = {
        R.drawable.hipster_1,R.drawable.king_4,R.drawable.love_1,R.drawable.feather_7,R.drawable.angel_1,R.drawable.devil_1
            ,R.drawable.smily_1,R.drawable.lion_1,R.drawable.flower_5,R.drawable.butterfly_1,
            R.drawable.star_3,R.drawable.panda_12,R.drawable.micky_mouse_4,R.drawable.ear_2,R.drawable.photography_13,R.drawable.cat
            ,R.drawable.cheek,R.drawable.diadem,R.drawable.emoij,R.drawable.eye
            ,R.drawable.giddy,R.drawable.glasses,R.drawable.heard,R.drawable.muscle,R.drawable.other,R.drawable.tatoo
            ,R.drawable.text,R.drawable.tie
    };

    /**
     * Goes through the discard dialog in onBackPressed rather than closing the screen directly.
     */
    public void back(View view) {
        onBackPressed();
    }
    /**
     * Builds the folder from the external storage root plus two string resources, creating it if
     * absent, and names the file by the current time in milliseconds, as in IMG_<millis>.png.
     * Returns the written file, or null on any exception; in that case the share screen is not
     * started.
     */
    public File saveBitmap(Bitmap bmp) {
        File directory = new File(Environment.getExternalStorageDirectory().toString() + "/" + MyApplication.appContext.getString(R.string.app_name) + "/" + MyApplication.appContext.getString(R.string.name_directory));
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File image = new File(directory, "IMG_" + Calendar.getInstance().getTimeInMillis() + ".png");
        // A second save within the same millisecond replaces the earlier file.
        if (image.exists())    image.delete();
        // The stream is closed again on leaving the try, which also covers a throwing write.
        try (FileOutputStream out = new FileOutputStream(image))
        {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Closing here makes the file complete before the media scanner reads it; the later
            // automatic close changes nothing.
            out.flush(); out.close();
            // Null MIME types and a null callback mean the scan is requested without waiting for
            // its result.
            MediaScannerConnection.scanFile(Activity_Display.this, new String[]{image.getAbsolutePath()}, null, null);


            // The share screen receives the absolute path under the "path" extra, and
            // MyApplication.returnToMain is set to true just before it starts.
            Intent shareIntent = new Intent(Activity_Display.this, Activity_SaveAndShare.class);
            shareIntent.putExtra("path", image.getAbsolutePath());
            MyApplication.returnToMain = true;
            startActivity(shareIntent);
            return image;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }  }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly. Discard opens the main
        // screen and finishes this one; Cancel only dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(R.string.dialog_discard_title).setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                startActivity(new Intent(Activity_Display.this, Activity_Main.class));
                finish();
                dialogInterface.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static views so they do not keep this finished screen alive, unless a newer
        // instance has already put its own views there.
        if (mainSaveLayout == findViewById(R.id.main_save_layout)) {
            shadowImage = shadowImage2 = null;
            realText = flippedText = flippedText2 = realText2 = null;
            stickerContainer = mainSaveLayout = null;
            shadowLayout1 = shadowLayout2 = null;
            gradientRecycler = fontRecycler = colorRecycler = null;
            viewList = null;
            StickerAdapter.currentSticker = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById calls below, each of which
        // overwrites a static field with this instance's view.
        setContentView(R.layout.activity_display);

        viewList=new ArrayList<View>();
        flippedText=findViewById(R.id.flipedtext);
        flippedText2=findViewById(R.id.flipedtext2);
        realText=findViewById(R.id.realtext);
        realText2=findViewById(R.id.realtext2);
        gradientRecycler = findViewById(R.id.recycle_gradient);
        fontRecycler = findViewById(R.id.recycle_font);
        colorRecycler = findViewById(R.id.recycle_color);

        shadowImage = findViewById(R.id.shadow_img);
        shadowImage2 = findViewById(R.id.shadow_img2);
        touchLayout1 = findViewById(R.id.ll_view1);
        touchLayout2 = findViewById(R.id.ll_view2);
        closeStickerButton = findViewById(R.id.close_sticker_btn);
        shadowLayout1 = findViewById(R.id.shadowlayout1);
       shadowLayout2 = findViewById(R.id.shadowlayout2);

         stickerTabs = findViewById(R.id.stickertabs);
         viewPager=findViewById(R.id.viewpager);
        touchLayout1.setOnTouchListener(new DragTouchListener());
        touchLayout2.setOnTouchListener(new DragTouchListener());
        stickerCategoryLayout = findViewById(R.id.sticker_category_ll);
        gradientButton = findViewById(R.id.gradient);
        fontButton = findViewById(R.id.font);
        stickerButton = findViewById(R.id.sticker);
        textColorButton = findViewById(R.id.text_color);
        downloadText = findViewById(R.id.download);
        textBackgroundButton = findViewById(R.id.text_background);
        stickerContainer = findViewById(R.id.contain_sticker);
        mainSaveLayout = findViewById(R.id.main_save_layout);
        // If "real_txt" is absent, inputText is null and trim throws; the catch below only logs
        // it. The second name has already been handled by then, and realText keeps its layout
        // text.
        try {
            inputText = getIntent().getStringExtra("real_txt");
            inputText2 = getIntent().getStringExtra("real_txt2");

            // The entry screen only sends "real_txt2" when its second field is non-empty;
            // otherwise the whole second draggable block is hidden.
            if (inputText2 == null){
                touchLayout2.setVisibility(View.GONE);
            }
            else {
                realText2.setText(inputText2.trim());
                flippedText2.setText(inputText2.trim());
            }

            realText.setText(inputText.trim());
            flippedText.setText(inputText.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

         final CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(categoryPagerAdapter);
        viewPager.setCurrentItem( 0);
        // setupWithViewPager creates one tab per adapter page, which is why getTabAt(i) in the
        // loop below finds a tab for every category; the loop must run after this call.
        stickerTabs.setupWithViewPager(viewPager);
        for (int i = 0; i < stickerNames.length; i++){
            View view = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.custom_tablayout, null);
            TextView stickerText = view.findViewById(R.id.tabTextView);
            ImageView stickerImage = view.findViewById(R.id.cat_img);
            // Glide loads the icon resource into the tab image asynchronously.
            Glide.with(view).load(stickerIcons[i]).into(stickerImage);
            stickerText.setText(stickerNames[i]);
            stickerText.setSelected(true);
            TabLayout.Tab tab = stickerTabs.getTabAt(i);
            tab.setCustomView(view);
        }

        // Keeps up to three pages on each side of the current one alive, so nearby sticker
        // fragments are not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);

        gradientRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        fontRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        colorRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // Both adapters are created once and swapped into colorRecycler by the text color and
        // background buttons, so switching back and forth reuses them.
        backgroundAdapter = new BackgroundAdapter(this, "bg");
        colorAdapter = new ColorAdapter(this, "t_color");
        // The gradient and font adapters receive the text as a string copied after the intent text
        // was set above.
        gradientRecycler.setAdapter(new GradientAdapter(this, realText.getText().toString()));
        fontRecycler.setAdapter(new FontAdapter(this, realText.getText().toString()));

        closeStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerCategoryLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            }
        });

        // Tapping the save layout itself takes the current sticker out of edit mode.
        mainSaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StickerAdapter.currentSticker!=null)
                    StickerAdapter.currentSticker.setInEdit(false);
            }
        });

        // This and the buttons below each show one recycler and hide the others. The sticker
        // button hides all three and opens the category tabs and pages instead.
        gradientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gradientRecycler.setVisibility(View.VISIBLE);
                fontRecycler.setVisibility(View.GONE);
                colorRecycler.setVisibility(View.GONE);
            }
        });

         textBackgroundButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // The background adapter replaces whatever adapter colorRecycler held before, so
                 // the text color list is no longer shown.
                 colorRecycler.setAdapter(backgroundAdapter);
                 colorRecycler.setVisibility(View.VISIBLE);
                 fontRecycler.setVisibility(View.GONE);
                 gradientRecycler.setVisibility(View.GONE);
             }
         });

        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontRecycler.setVisibility(View.VISIBLE);
                colorRecycler.setVisibility(View.GONE);
                gradientRecycler.setVisibility(View.GONE);

            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 stickerCategoryLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                fontRecycler.setVisibility(View.GONE);
                colorRecycler.setVisibility(View.GONE);
                gradientRecycler.setVisibility(View.GONE);


            }
        });

        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorRecycler.setAdapter(colorAdapter);
                colorRecycler.setVisibility(View.VISIBLE);
                fontRecycler.setVisibility(View.GONE);
                gradientRecycler.setVisibility(View.GONE);
            }
        });

        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both storage permissions are requested together. onSameThread delivers the
                // callbacks on the calling thread, which is the UI thread here, as the rendering
                // below requires.
                Dexter.withActivity(Activity_Display.this)
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE

                        ).withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.areAllPermissionsGranted()) {

                            try {
                                // Done before drawing, so the saved image shows the current
                                // sticker in its non-edit state.
                                if (StickerAdapter.currentSticker != null)
                                    StickerAdapter.currentSticker.setInEdit(false);

                                // render the save layout into a bitmap
                                View saveView = mainSaveLayout;
                                // The bitmap uses the layout's current on-screen size, for example
                                // 1080×1080 at 4 bytes per pixel, which is about 4.7 MB. A zero
                                // size makes createBitmap throw, and the catch below only logs it.
                                int height = mainSaveLayout.getHeight();
                                int width = mainSaveLayout.getWidth();
                                Bitmap bitmap = Bitmap.createBitmap(width, height,
                                        Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                // The background is drawn onto the canvas first, then the view and
                                // its children on top.
                                Drawable bgDrawable = saveView.getBackground();
                                if (bgDrawable != null) {
                                    bgDrawable.draw(canvas);
                                }
                                saveView.draw(canvas);
                                saveBitmap(bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // Shown whenever any permission is permanently denied, whether or not
                            // a save happened above, because the system prompt no longer appears
                            // in that case.
                            showSettingsDialog(Activity_Display.this);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes on to the system permission prompt without showing an explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // A request error only shows a short toast; no save is attempted.
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                }).onSameThread()
                        .check();

            }
        });

    }
    /**
     * Inner class with one StickerFragment page per category. FragmentPagerAdapter keeps created
     * fragments in the manager, so getItem runs only when a page is first needed.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the sticker fragment for the category name at this position.
            return StickerFragment.newInstance(stickerNames[position]);
        }

        @Override
        public int getCount() {
            return stickerNames.length;
        }
    }
    /**
     * Offers the user the settings screen through ConfirmClickListener or a cancel through
     * CancelClickListener, both built with the given activity.
     */
    public static void showSettingsDialog(Activity_Display context) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new ConfirmClickListener(context));
        builder.setNegativeButton("Cancel", new CancelClickListener(context));
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    // navigating user to app settings
    public static void openAppSettings(Activity_Display context) {
        // Opens the system app-details page for this package, identified by a "package" URI built
        // from the package name, using request code 101.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivityForResult(intent, 101);
    }

}
