// Stand-in for the image preview library's builder (renamed): e(urls) starts it, a = the image
// loader, g = the start position, c = show the "n/N" indicator, i(activity, view) shows a
// full-screen dialog with the images in a ViewPager; tapping an image closes it.
package d.j.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import d.j.a.a.d.a_2;

public class b_2 {
    private final List<String> urls;
    private a_2 loader;
    private int position;
    private boolean showIndicator;

    private b_2(List<String> urls) {
        this.urls = urls;
    }

    public static b_2 e(List<String> urls) {
        return new b_2(urls);
    }

    public b_2 a(a_2 loader) {
        this.loader = loader;
        return this;
    }

    public b_2 g(int position) {
        this.position = position;
        return this;
    }

    public b_2 c(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    /** Shows the preview over activity; view is the image that was tapped. */
    public void i(Activity activity, View view) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(activity);
        TextView indicator = new TextView(activity);
        indicator.setTextColor(Color.WHITE);
        indicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View v, Object object) {
                return v == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int pos) {
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> dialog.dismiss());
                if (loader != null) loader.loadImage(image, urls.get(pos));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int pos, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                indicator.setText((pos + 1) + "/" + urls.size());
            }
        });
        pager.setCurrentItem(position, false);
        indicator.setText((pager.getCurrentItem() + 1) + "/" + urls.size());
        root.addView(pager);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        dialog.setContentView(root);
        dialog.show();
    }
}
