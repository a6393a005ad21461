/*
 * Bridges the platform ActionMode.Callback2 to an ActionModeDelegate: each menu callback is
 * forwarded with its boolean returned unchanged, and content-rect queries are answered by
 * converting the delegate's floating-point rect into the supplied integer Rect.
 */
package menu.actions;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Adapter for {@link ActionMode.Callback2}
 *
 * Forwards all callbacks to an {@link ActionModeDelegate} and reports its content frame.
 */
public final class ActionModeCallbackAdapter extends ActionMode.Callback2 {

    private final ActionModeDelegate delegate;


    public ActionModeCallbackAdapter(ActionModeDelegate delegate) {
        this.delegate = delegate;
    }


    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        return delegate.onCreateActionMode(mode, menu);
    }


    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        return delegate.onPrepareActionMode(mode, menu);
    }


    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        return delegate.onActionItemClicked(mode, item);
    }


    @Override
    public void onDestroyActionMode(ActionMode mode) {

        // The ActionMode argument is not passed on, because the delegate's destroy hook takes no
        // arguments.
        delegate.onDestroyActionMode();
    }


    @Override
    public void onGetContentRect(ActionMode mode, View view, Rect outRect) {

        androidx.compose.ui.geometry.Rect contentRect = delegate.getContentRect();

        if (outRect != null) {
            // Casting float to int truncates toward zero, so a left of 10.7 becomes 10 and a right
            // of 99.9 becomes 99.
            outRect.set((int)contentRect.getLeft(),
                (int)contentRect.getTop(),
                (int)contentRect.getRight(),
                (int)contentRect.getBottom());
        }
    }
}
