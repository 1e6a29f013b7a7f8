/*
 * Plugs Glide into the PictureSelector library as its image loader, with one shared instance from
 * createGlideEngine. Thumbnails for the folder list and the grid are decoded at fixed small sizes
 * and center-cropped. The preview loader decodes a full bitmap and then chooses between the
 * ordinary ImageView and the zoomable long-image view. The preview path also drives the caller's
 * loading indicator through OnImageCompleteCallback.
 */
package com.sydedex.gfqy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector's image loading through Glide.
 */
public class GFGlideEngine implements ImageEngine {

    /**
     * Created on the first createGlideEngine call and reused afterwards.
     */
    private static GFGlideEngine instance;

    public static GFGlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GFGlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    // Preview: a long image goes to the scalable view, any other to the ImageView.
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull final ImageView imageView,
                          final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // Loaded as a Bitmap so its width and height can be measured before a view is chosen.
        Glide.with(context).asBitmap().load(url).into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // The callback may be null, so every call on it is guarded.
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    // A failed load only hides the indicator and leaves both views unchanged.
                    callback.onHideLoading();
                }
            }

            @Override
            protected void setResource(@Nullable Bitmap resource) {
                if (callback != null) {
                    // The indicator is hidden before the null check, so it also stops when no
                    // bitmap arrives.
                    callback.onHideLoading();
                }
                if (resource == null) {
                    return;
                }
                // Without a long-image view, every image takes the ordinary path; MediaUtils
                // decides from the pixel size whether an image counts as long.
                boolean longImg = longImageView != null && MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                if (longImg) {
                    // Only one of the two views stays visible, so a reused preview does not keep
                    // showing the view used for the previous image.
                    longImageView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    longImageView.setQuickScaleEnabled(true);
                    longImageView.setZoomEnabled(true);
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                } else {
                    if (longImageView != null) {
                        longImageView.setVisibility(View.GONE);
                    }
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Folder covers are decoded at 180×180 px and grid cells at 200×200, cropped to fill, so
        // many small tiles are not decoded at full size.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
