/*
 * Per-row delete handler: a click opens a Yes/No confirmation whose Yes runs ConfirmDeleteListener
 * with this listener's adapter and row position, while No only closes the dialog.
 */
package com.mitero.eyelashesphotoeditoreyebutification;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DeleteClickListener implements View.OnClickListener {
    final MyCreationActivity.GalleryAdapter galleryAdapter;
    /**
     * Row index fixed at bind time; ConfirmDeleteListener reads photoPaths at this index.
     */
    final int position;


    DeleteClickListener(MyCreationActivity.GalleryAdapter galleryAdapter, int position) {
        this.galleryAdapter = galleryAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.galleryAdapter.activity);
        builder.setMessage("Are you sure to delete?");
        builder.setPositiveButton("Yes", new ConfirmDeleteListener(this));
        builder.setNegativeButton("No", null);
        builder.show();
    }
}
