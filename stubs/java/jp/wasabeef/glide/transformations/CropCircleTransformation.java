// Working stand-in for the Glide 3 circle-crop transformation the app names (jp.wasabeef
// glide-transformations; only its Glide-4 versions are served): crops the centre square of the
// picture into a circle. Written from the app's calls.
package jp.wasabeef.glide.transformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropCircleTransformation implements Transformation<Bitmap> {

    private static final String ID = "brivirio.stubs.CropCircleTransformation.v1";

    private final BitmapPool pool;

    /**
     * This stub offers only the BitmapPool constructor, while the library's Glide 3 class also has
     * one that takes a Context.
     */
    public CropCircleTransformation(BitmapPool pool) {
        this.pool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int size = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - size) / 2;
        int top = (source.getHeight() - size) / 2;

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } else {
            result.eraseColor(Color.TRANSPARENT);
        }

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (left != 0 || top != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-left, -top);
            shader.setLocalMatrix(matrix);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);

        return BitmapResource.obtain(result, pool);
    }

    @Override
    public String getId() {
        // This stub's cache key is its own fixed string, unlike the library, which returns
        // "CropCircleTransformation()".
        return ID;
    }
}
