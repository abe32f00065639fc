/*
 * Handles the Yes button of the single-photo delete dialog. It looks up the path by the row
 * position its DeleteClickListener recorded, deletes the file and its media store row, shows the
 * outcome in a toast, and rescans the folder so the grid is rebuilt.
 */
package com.mitero.eyelashesphotoeditoreyebutification;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    /**
     * Gives access both to the row position and, through its adapter, to the activity's photo
     * list, context and loadPhotos.
     */
    final DeleteClickListener deleteClickListener;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The path is read when Yes is pressed, using the position captured when the row was
        // bound.
        File file = new File(this.deleteClickListener.galleryAdapter.activity.photoPaths.get(this.deleteClickListener.position));
        // Media store cleanup runs only when delete() returned true; a failed delete goes straight
        // to the toast.
        if (file.delete()) {
            ContentResolver cr = this.deleteClickListener.galleryAdapter.activity.getApplicationContext().getContentResolver();
            String canonicalPath;
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                // getCanonicalPath can throw IOException, in which case the absolute path becomes
                // the first key to match.
                canonicalPath = file.getAbsolutePath();
            }
            // Remove the media store entry; retry with the absolute path if the canonical one matched nothing
            Uri uri = MediaStore.Files.getContentUri("external");
            int deletedRows = cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[] {canonicalPath});
            if (deletedRows == 0) {
                final String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[] {absolutePath});
                }
            }
        }

        // The message comes from whether the file still exists, not from delete()'s result, so a
        // file that was already gone also reports Deleted.
        Toast.makeText(this.deleteClickListener.galleryAdapter.activity.getApplicationContext(), file.exists() ? "Try again" : "Deleted", Toast.LENGTH_SHORT).show();
        // Rescanning builds a new photoPaths and a new adapter, so the removed row disappears and
        // the remaining rows get fresh positions.
        this.deleteClickListener.galleryAdapter.activity.loadPhotos();
    }
}
