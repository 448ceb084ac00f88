/*
 * Background task that empties three DAO tables taken from the application's DAO session and
 * reports the outcome to an optional listener. doInBackground delegates to initAll on the worker
 * thread, and onPostExecute then hands the boolean to the listener on the main thread. The
 * listener is read only in onPostExecute, so it may be set any time before the task completes; a
 * cancelled task goes to onCancelled and never calls it.
 */
package com.valdalix.gtbluetooth.task;

import android.os.AsyncTask;

import com.valdalix.gtbluetooth.other.MyApplication;

public class InitTask extends AsyncTask<Void, Integer, Boolean> {

    private MyApplication application;
    private OnResultListener listener;
 
    public InitTask(MyApplication application) {
        this.application = application;
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    public interface OnResultListener {
        void onResult(boolean success);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return initAll(params);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (listener != null) {
            listener.onResult(success);
        }
    }

    @Override
    protected void onCancelled(Boolean success) {
        super.onCancelled(success);
    }

    // Returns false as soon as one of the DAO calls throws.
    protected Boolean initAll(Void... params) {
        try {
            application.getDaoSession().getBleRecordDeviceDao().deleteAll();
            application.getDaoSession().getBleSaveDataDao().deleteAll();
            // The deletes run one after another with no transaction in this code, so a failure on
            // a later table leaves the earlier tables already emptied.
            application.getDaoSession().getBleShowDeviceDao().deleteAll();
        } catch (Exception e) {
            return false;
        }
        return true;
    }


}
