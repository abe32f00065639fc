/*
 * The dialog opens on the main thread, and the copy and extraction run in the background.
 * onPostExecute then closes the dialog and reports the result. AppHelper.dataDir must be set
 * before execute, since the background step reads it.
 */
package com.mitero.eyelashesphotoeditoreyebutification.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import net.lingala.zip4j.ZipFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a password-protected zip out of the assets and extracts it into AppHelper.dataDir while
 * a progress dialog shows; the callback runs only when extraction succeeded.
 */
public class ZipUnpackTask extends AsyncTask<Void, Void, Boolean> {

    public interface UnpackCallback {
        void onUnpacked();
    }

    private final Context context;
    private final String assetName, password;
    private final UnpackCallback callback;
    private ProgressDialog progressDialog;

    public ZipUnpackTask(Context context, String assetName, String password, UnpackCallback callback) {
        this.context = context;
        this.assetName = assetName;
        this.password = password;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File zip = new File(context.getCacheDir(), assetName);
        try {
            // ZipFile is given a File, so the asset is first copied out to the cache directory
            // under its own name.
            try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which stops the loop.
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            }
            new ZipFile(zip, password.toCharArray()).extractAll(AppHelper.dataDir.getPath());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // This removes the temporary copy whether the extraction succeeded or failed.
            zip.delete();
        }
    }

    @Override
    protected void onPostExecute(Boolean unpacked) {
        progressDialog.dismiss();
        // On failure the dialog still closes, but the error is only printed and the callback is
        // skipped.
        if (unpacked)
            callback.onUnpacked();
    }
}
