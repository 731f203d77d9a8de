package app.editor.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class FragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SavedCreationsFragment fragment;

    public FragmentRefreshListener(SavedCreationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // The reload is synchronous, so the spinner is stopped right away.
        fragment.swipeRefresh.setRefreshing(false);
        fragment.loadCreations();
        fragment.adapter.notifyDataSetChanged();
    }
}
