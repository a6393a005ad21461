package menu.actions;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.compose.ui.geometry.Rect;

/** Receives the text action mode's callbacks and supplies the bounds of the content it acts on. */
public interface ActionModeDelegate {
    boolean onCreateActionMode(ActionMode mode, Menu menu);

    boolean onPrepareActionMode(ActionMode mode, Menu menu);

    boolean onActionItemClicked(ActionMode mode, MenuItem item);

    /**
     * Takes no ActionMode, unlike onDestroyActionMode of the platform callback.
     */
    void onDestroyActionMode();

    /**
     * Returns a Compose geometry Rect, not android.graphics.Rect.
     */
    Rect getContentRect();
}
