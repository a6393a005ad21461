/*
 * Enumerates four edit actions, each carrying one integer that is stored twice and mapped to a
 * platform string resource for its label.
 */
package menu.actions;

import kotlin.NoWhenBranchMatchedException;

public enum EditAction {
    Copy(0),
    Paste(1),
    Cut(2),
    SelectAll(3);

    private final int value;
    private final int code;

    private EditAction(int value) {
        // value and code always hold the same number, so Cut gives 2 for both.
        this.value = value;
        this.code = value;
    }

    public final int getValue() {
        return this.value;
    }

    public final int getCode() {
        return this.code;
    }

    public final int getLabelResId() {
        switch(this) {
            case Copy:
                return android.R.string.copy;
            case Paste:
                return android.R.string.paste;
            case Cut:
                return android.R.string.cut;
            case SelectAll:
                return android.R.string.selectAll;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
