/*
 * Collects a first name and an optional second name and opens the display screen with them. The
 * trimmed first name is always sent as "real_txt". The second is added as "real_txt2" only when
 * its raw text is non-empty, which is what lets Activity_Display hide its second text block.
 */
package com.brarinex.sweetface.beautyplus.camera.nameart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brarinex.sweetface.beautyplus.camera.activities.Activity_Main;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

import app.base.BaseActivity;

public class Activity_Entername extends BaseActivity {

    public ImageView nextButton;
    public EditText nameInput, secondNameInput;
    public Context context; //context = this

    /**
     * Back opens the main screen instead of the default behavior; this screen is not finished
     * here.
     */
    @Override
    public void onBackPressed() {
                startActivity(new Intent(Activity_Entername.this, Activity_Main.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_name);
        context = this;
        nameInput = findViewById(R.id.inputtext);
        secondNameInput = findViewById(R.id.inputtext2);
        nextButton = findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String firstName = nameInput.getText().toString();
                    String secondName = secondNameInput.getText().toString();
                    Intent displayIntent = new Intent(Activity_Entername.this, Activity_Display.class);
                    displayIntent.putExtra("real_txt", firstName.trim());
                    // The length check uses the untrimmed text, so a second name of only spaces is
                    // sent as an empty string, and the display screen shows an empty second block
                    // instead of hiding it.
                    if (secondName.length() > 0) {
                        displayIntent.putExtra("real_txt2", secondName.trim());
                    }
                    startActivity(displayIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }
}
