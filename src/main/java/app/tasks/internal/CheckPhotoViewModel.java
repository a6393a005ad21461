package app.tasks.internal;

/** Listener for every outcome of a task: success, failure or cancel. */
interface CheckPhotoViewModel {
    void onSuccess(Object result);

    void onFailure(Exception e);

    void onCanceled();
}
