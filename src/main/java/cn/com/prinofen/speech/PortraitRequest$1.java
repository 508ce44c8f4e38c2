package cn.com.prinofen.speech;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Applies a loaded portrait to the request's view.
 */
final class PortraitRequest$1 implements Runnable {
    final PrinofenImageLoader.PortraitRequest request;

    final Bitmap loaded;

    final String url;

    final int position;

    PortraitRequest$1(final PrinofenImageLoader.PortraitRequest request,
            int position, String url,
            Bitmap loaded) {
        this.request = request;
        this.position = position;
        this.url = url;
        this.loaded = loaded;
    }

    @Override
    public void run() {
        // Does nothing unless PrinofenImageLoader.isRequestValid still accepts this position and
        // url.
        if (PrinofenImageLoader.isRequestValid(position, url)) {
            if (loaded != null) {
                if (request.callback != null) {
                    PrinofenImageLoader.ImageCallback callback = request.callback;
                    Bitmap bitmap = loaded;
                    ImageView view = request.imageView;
                } else {
                    request.imageView.setImageBitmap(loaded);
                }
            } else {
                // A null bitmap shows the request's default resource.
                request.imageView.setImageResource(request.defaultResId);
            }
        }
    }
}
