/*
 * Implements Glide's BitmapPool as a pool that holds nothing. put refuses every bitmap, both get
 * and getDirty return null so each request needs a new bitmap, and the size, clear and trim calls
 * do nothing.
 */
package com.brivirio.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * A Glide 3 BitmapPool that keeps nothing: every get misses, so transformations make new bitmaps.
 */
public class CustomBitmapPool implements BitmapPool {
    @Override
    public int getMaxSize() {
        return 0;
    }

    @Override
    public void setSizeMultiplier(float sizeMultiplier) {
    }

    @Override
    public boolean put(Bitmap bitmap) {
        return false;
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return null;
    }

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        return null;
    }

    @Override
    public void clearMemory() {
    }

    @Override
    public void trimMemory(int level) {
    }
}
