/*
 * Closes the adapter's current delete dialog without touching files; it serves as the No button.
 */
package app.gallery.list;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final MyImageAdapter adapter;

    public DismissClickListener(MyImageAdapter myImageAdapter) {
        adapter = myImageAdapter;
    }

    @Override
    public void onClick(View view) {
        adapter.deleteDialog.dismiss();
    }
}
