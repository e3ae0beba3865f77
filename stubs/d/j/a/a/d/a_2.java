// Stand-in for the image preview library's image loader (renamed): loads a URL into an ImageView
// through the app's own app.image.ImageLoader.
package d.j.a.a.d;

import android.widget.ImageView;

import app.image.ImageLoader;

public class a_2 {
    public void loadImage(ImageView imageView, String url) {
        ImageLoader.load(imageView, url);
    }
}
