package com.mitero.eyelashesphotoeditoreyebutification;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the image behind the Uri as a device does; Robolectric's own shadow of
 * MediaStore.Images.Media.getBitmap answers a blank 100x100 bitmap. Named in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class MediaShadow {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // The stream closes on return. An image that cannot be decoded gives null rather than an
        // exception, and a Uri with no content makes openInputStream throw.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
