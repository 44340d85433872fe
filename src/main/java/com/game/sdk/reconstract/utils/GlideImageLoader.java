package com.game.sdk.reconstract.utils;

import android.content.Context;

import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * The image loader handed to the customer-service library (its stand-in loads no images).
 */
public class GlideImageLoader implements UnicornImageLoader {

    /**
     * The context argument is not kept.
     */
    public GlideImageLoader(Context context) {
    }
}
