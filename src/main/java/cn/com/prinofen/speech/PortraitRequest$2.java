package cn.com.prinofen.speech;

final class PortraitRequest$2 implements Runnable {
    final PrinofenImageLoader.PortraitRequest request;

    final String url;

    final int position;

    PortraitRequest$2(final PrinofenImageLoader.PortraitRequest request,
            int position, String url) {
        this.request = request;
        this.position = position;
        this.url = url;
    }

    @Override
    public void run() {
        // Shows the default resource only if PrinofenImageLoader.isRequestValid still accepts this
        // position and url.
        if (PrinofenImageLoader.isRequestValid(position, url)) {
            request.imageView.setImageResource(request.defaultResId);
        }
    }
}
