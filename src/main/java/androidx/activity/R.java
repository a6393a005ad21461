package androidx.activity;

/** Resource ids. */
public abstract class R {
    public abstract static class id {
        /**
         * These fields are static but not final, so they can be reassigned while the app runs.
         */
        public static int report_drawn = pear.artificialintelligence.R.id.report_drawn;
        public static int view_tree_on_back_pressed_dispatcher_owner =
                pear.artificialintelligence.R.id.view_tree_on_back_pressed_dispatcher_owner;
    }
}
