/*
 * Edit text that, on a back-key release, closes the keyboard and takes the owning text editor
 * dialog out of edit mode, reporting a cancel first.
 */
package com.brarinex.sweetface.beautyplus.camera.editingfeatures.addtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import app.editor.photo.beauty.camera.features.text.TextEditorDialogFragment;

public class CustomEditText extends AppCompatEditText {
    public TextEditorDialogFragment dialogFragment;
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Runs before the input method sees the key, and only when back is released;
        // setDialogFragment must have been called first, since the fragment is used without a null
        // check.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);

            if(this.dialogFragment.actionListener  != null )
                this.dialogFragment.actionListener.onCancel();
            this.dialogFragment.setEditMode(false,false);
        }
        // Returning false lets the back key go on through normal dispatch after this handling.
        return false;
    }

    public void setDialogFragment(TextEditorDialogFragment dialogFragment)
    {
        this.dialogFragment = dialogFragment;
    }
}
