/*
 * Handles a pull-to-refresh on the saved creations screen by reloading the fragment's list and
 * redrawing it at once.
 */
package app.editor.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class FragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SavedCreationsFragment fragment;

    public FragmentRefreshListener(SavedCreationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // The spinner can be stopped first because the reload runs synchronously on this thread
        // and ends before the method returns.
        fragment.swipeRefresh.setRefreshing(false);
        fragment.loadCreations();
        // loadCreations builds a new list: the adapter gets it, and the empty view follows it.
        fragment.adapter.items = fragment.files;
        fragment.emptyView.setVisibility(fragment.files.isEmpty() ? View.VISIBLE : View.GONE);
        fragment.recyclerView.setVisibility(fragment.files.isEmpty() ? View.GONE : View.VISIBLE);
        fragment.adapter.notifyDataSetChanged();
    }
}
