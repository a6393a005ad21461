package app.tasks.internal;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/** Listener for every outcome of a task: success, failure or cancel. */
interface TaskCallback extends OnSuccessListener, OnFailureListener, OnCanceledListener {
    void onSuccess(Object result);

    void onFailure(Exception e);

    /**
     * A cancelled task reports here rather than through onFailure.
     */
    void onCanceled();
}
