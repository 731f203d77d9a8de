/*
 * Handles Yes in the adapter's delete dialog for one row. It deletes that item's file, and only
 * when the delete succeeds does it close the dialog, drop the item from items and refresh the
 * whole list.
 */
package app.gallery.list;

import android.view.View;

import java.io.File;

public class DeleteClickListener implements View.OnClickListener {

    public final MyImageAdapter adapter;
    public final int position;

    public DeleteClickListener(MyImageAdapter myImageAdapter, int pos) {
        adapter = myImageAdapter;
        position = pos;
    }

    @Override
    public void onClick(View view) {
        try {
            if (adapter.items.get(position) != null && !adapter.items.get(position).file.getAbsolutePath().trim().isEmpty()
                    && adapter.items.get(position).file.exists()) {
                File file = adapter.items.get(position).file;

                if (file.exists()) {
                    // If the delete fails, the dialog stays open and the path is printed to
                    // stdout.
                    if (file.delete()) {
                        adapter.deleteDialog.dismiss();
                        adapter.items.remove(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        System.out.println("file not Deleted :" + adapter.items.get(position).file.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here, such as a position no longer in items, is printed and leaves the
            // dialog open.
            e.printStackTrace();
        }

    }
}
