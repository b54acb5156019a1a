/*
 * Lets Picasso load installed-app icons like any other image. canHandleRequest claims URIs with
 * the pname scheme. load asks PackageManager for that package's icon and converts it into a Bitmap
 * for Picasso to cache and display.
 */
package com.pelreno.rambooster.process;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Picasso handler for "pname:&lt;package&gt;" URIs: answers with that package's icon.
 */
public class AppIconRequestHandler extends RequestHandler {

    public static final String SCHEME_PNAME = "pname";

    private final PackageManager mPackageManager;

    public AppIconRequestHandler(Context context) {
        mPackageManager = context.getPackageManager();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return data.uri != null && SCHEME_PNAME.equals(data.uri.getScheme());
    }

    /**
     * Throws IOException for a package that is not installed, so Picasso shows the error image.
     */
    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // For "pname:com.example.notes" the scheme-specific part is "com.example.notes".
        String packageName = request.uri.getSchemeSpecificPart();
        Drawable icon;
        try {
            icon = mPackageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("No package " + packageName);
        }
        // LoadedFrom tells Picasso where the bitmap came from; DISK marks it as not fetched over
        // the network.
        return new Result(toBitmap(icon), Picasso.LoadedFrom.DISK);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // The bitmap of a BitmapDrawable is returned as it is, without drawing a new one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so each side is clamped to at least 1 px,
        // because Bitmap.createBitmap rejects sizes of zero or less.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
