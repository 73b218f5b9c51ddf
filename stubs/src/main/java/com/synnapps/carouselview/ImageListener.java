/* Stand-in for the CarouselView library (not served by any registry): fills a page's image. */
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
