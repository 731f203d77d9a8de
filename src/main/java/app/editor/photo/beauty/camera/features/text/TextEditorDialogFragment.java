/*
 * Runs a full-screen, transparent dialog whose edit field is also the preview. It works on a copy
 * of textAttributes, or on defaults, made in onViewCreated, and every control changes that copy
 * and then calls applyPreview. Done, the Cancel button, a system cancel and setEditMode all go
 * through the reported flag, so the listener hears onDone or onCancel at most once. setNotchOffset
 * may arrive before the view exists; the value is stored and applied in onViewCreated.
 */
package app.editor.photo.beauty.camera.features.text;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.brarinex.sweetface.beautyplus.camera.editingfeatures.addtext.CustomEditText;
import com.brarinex.sweetface.beautyplus.camera.photoeditor.R;

/**
 * The text dialog: type a text, choose its colour, font, size, alignment, plate and weight; Done hands the
 * result to actionListener.onDone, Cancel or back to onCancel. Opened with textAttributes it edits that text.
 */
public class TextEditorDialogFragment extends DialogFragment {
    public static final String TAG = "TextEditorDialogFragment";
    /**
     * ARGB colour ints offered as swatches, in display order.
     */
    public static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50,
            0xFF00BCD4, 0xFF2196F3, 0xFF9C27B0, 0xFFE91E63, 0xFF795548, 0xFF9E9E9E};
    /**
     * Family names for Typeface.create, the same set as TextAttributes.fontName.
     */
    public static final String[] FONTS = {"sans-serif", "serif", "monospace", "sans-serif-condensed", "cursive"};

    /**
     * Null for a new text; after a successful done it is replaced by the edited copy.
     */
    public TextAttributes textAttributes;
    public StickerActionListener actionListener;
    /** The attributes being edited (a copy, so a cancel leaves the sticker's own untouched). */
    public TextAttributes working;
    public CustomEditText editText;
    public TextView alignButton;
    public int notchOffset;
    /**
     * Once true, reportCancel does nothing.
     */
    public boolean reported;

    public interface StickerActionListener {
        void onDone(TextAttributes textAttributes);

        void onCancel();
    }

    public static TextEditorDialogFragment newInstance(AppCompatActivity activity) {
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        // show commits asynchronously, so the caller can set textAttributes and actionListener on
        // the returned fragment before onViewCreated reads them.
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TransDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.text_editor_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // ADJUST_RESIZE shrinks the window for the keyboard, and STATE_VISIBLE opens the
            // keyboard with the dialog.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        working = textAttributes != null ? textAttributes.copy() : new TextAttributes();
        editText = view.findViewById(R.id.text_input);
        editText.setDialogFragment(this);
        editText.setText(working.text);
        // Puts the cursor after any existing text.
        editText.setSelection(editText.getText().length());
        editText.requestFocus();

        LinearLayout colors = view.findViewById(R.id.text_colors);
        int size = dp(32);
        for (int color : COLORS) {
            View swatch = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            circle.setStroke(dp(1), Color.GRAY);
            swatch.setBackground(circle);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(dp(6), 0, dp(6), 0);
            // Each lambda captures its own colour from the loop.
            swatch.setOnClickListener(v -> {
                working.textColor = color;
                applyPreview();
            });
            colors.addView(swatch, lp);
        }

        LinearLayout fonts = view.findViewById(R.id.text_fonts);
        for (String font : FONTS) {
            TextView item = new TextView(getContext());
            item.setText("Aa");
            item.setTextColor(Color.WHITE);
            item.setTextSize(18);
            item.setTypeface(Typeface.create(font, Typeface.NORMAL));
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp(12), 0, dp(12), 0);
            item.setOnClickListener(v -> {
                working.fontName = font;
                applyPreview();
            });
            fonts.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        alignButton = view.findViewById(R.id.text_align);
        alignButton.setOnClickListener(v -> {
            // Cycles left, centre, right: from ALIGN_RIGHT (2), (2 + 1) % 3 gives ALIGN_LEFT (0).
            working.textAlign = (working.textAlign + 1) % 3;
            applyPreview();
        });
        view.findViewById(R.id.text_background).setOnClickListener(v -> {
            // Toggles between no plate and translucent black; any other plate colour also becomes
            // transparent on the first tap.
            working.backgroundColor = working.backgroundColor == Color.TRANSPARENT ? 0x99000000 : Color.TRANSPARENT;
            applyPreview();
        });
        view.findViewById(R.id.text_bold).setOnClickListener(v -> {
            working.bold = !working.bold;
            applyPreview();
        });
        SeekBar sizeBar = view.findViewById(R.id.text_size);
        // Progress 0 stands for 12sp, so the default 32 sets progress 20. The listener is attached
        // afterwards, so this call never changes working.textSize, even if the bar clamps the
        // value.
        sizeBar.setProgress(working.textSize - 12);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                working.textSize = 12 + progress;
                applyPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.text_done).setOnClickListener(v -> done());
        view.findViewById(R.id.text_cancel).setOnClickListener(v -> {
            reportCancel();
            dismiss();
        });
        // One preview pass after every control exists, then any offset received before the view
        // was created.
        applyPreview();
        setNotchOffset(notchOffset);
    }

    /** Shows the chosen look on the edit field itself. */
    public void applyPreview() {
        editText.setTextColor(working.textColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, working.textSize);
        editText.setTypeface(Typeface.create(working.fontName, working.bold ? Typeface.BOLD : Typeface.NORMAL));
        editText.setBackgroundColor(working.backgroundColor);
        // Maps ALIGN_* to horizontal gravity; the text is always vertically centred.
        editText.setGravity((working.textAlign == TextAttributes.ALIGN_LEFT ? Gravity.START
                : working.textAlign == TextAttributes.ALIGN_RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL)
                | Gravity.CENTER_VERTICAL);
        alignButton.setText(working.textAlign == TextAttributes.ALIGN_LEFT ? R.string.text_align_left
                : working.textAlign == TextAttributes.ALIGN_RIGHT ? R.string.text_align_right : R.string.text_align_center);
    }

    /** Done: an empty text adds nothing and counts as a cancel. */
    public void done() {
        working.text = editText.getText().toString();
        // Only the emptiness test trims; a non-blank text keeps its spaces and line breaks as
        // typed.
        if (working.text.trim().isEmpty()) {
            reportCancel();
        } else {
            reported = true;
            // The listener receives this same instance, which is now also textAttributes.
            textAttributes = working;
            if (actionListener != null) actionListener.onDone(working);
        }
        dismiss();
    }

    /** Leaving edit mode (the edit field's back key) closes the dialog; the caller has told the listener. */
    public void setEditMode(boolean editing, boolean keyboardShown) {
        if (!editing) {
            // Marks the outcome decided without notifying anyone, so a later cancel stays silent.
            // isAdded skips a detached fragment, and the state-loss variant can dismiss after the
            // activity has saved its state.
            reported = true;
            if (isAdded()) dismissAllowingStateLoss();
        }
    }

    /** Lifts the dialog's content by n px (the keyboard / notch offset the screen measures). */
    public void setNotchOffset(int n) {
        notchOffset = n;
        View view = getView();
        // Negative values give no padding; with no view yet, only the stored value changes.
        if (view != null) view.setPadding(0, 0, 0, Math.max(0, n));
    }

    public void reportCancel() {
        if (reported) return;
        reported = true;
        if (actionListener != null) actionListener.onCancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Covers system cancels such as the back key; the flag keeps this silent once an outcome
        // is reported.
        reportCancel();
    }

    public int dp(int v) {
        // Truncates: 6dp at density 2.75 is 16.5, giving 16px.
        return (int) (v * getResources().getDisplayMetrics().density);
    }
}
