/*
 * Builds Universal Image Loader display options as a new object on each call. Both sets scale to
 * the exact target size and cache in memory and on disk.
 */
package com.velrora.colorphone.utils;

import com.velrora.colorphone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DisplayImageOptionsUtils {
    public static DisplayImageOptions avatar() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.avatar) // resource or drawable
                .showImageForEmptyUri(R.drawable.avatar) // resource or drawable
                .showImageOnFail(R.drawable.avatar)     // resource or drawable
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }


    public static DisplayImageOptions background() {
        // Sets no placeholders, and honours the EXIF orientation stored in the image file.
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }
}
