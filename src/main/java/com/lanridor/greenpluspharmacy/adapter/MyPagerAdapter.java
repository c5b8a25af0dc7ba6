/*
 * Supplies the pages of an image slider for a ViewPager, one page per ImageSliderObject. Each page
 * inflates row_image_slider, sets its image height to 27% of the screen height, and loads the
 * image from imagePath with Picasso, showing the app logo while loading and on error. Pages are
 * added to the container on creation and removed on destruction.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanridor.greenpluspharmacy.R;
import com.lanridor.greenpluspharmacy.objects.ImageSliderObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyPagerAdapter extends PagerAdapter {

    LayoutInflater layoutInflater;
    private Context context;
    int NumberOfPages = 4;
    ArrayList<ImageSliderObject> arrayList;
    private DisplayMetrics metrics;

    public MyPagerAdapter(Context context, ArrayList<ImageSliderObject> arrayList) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {

        // A null list gives zero pages instead of throwing.
        if(arrayList!=null){
            return arrayList.size();
        }else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem; the cast requires
        // row_image_slider's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = layoutInflater.inflate(R.layout.row_image_slider, container,
                false);

        ImageView imgHome = (ImageView) itemView.findViewById(R.id.viewPager_image);
        DisplayMetrics metrics = imgHome.getResources().getDisplayMetrics();
        double screenHeight = metrics.heightPixels;
        // The height is 27% of the screen height in pixels, truncated: 1920 px gives 27*1920/100 =
        // 518.4, so 518 px.
        int finalHeight = (int) ((27*screenHeight)/100);
        imgHome.getLayoutParams().height = finalHeight;
        Picasso.with(context)
                .load(String.valueOf(arrayList.get(position).imagePath))
                .placeholder(R.drawable.ic_gpp_logo)
                .error(R.drawable.ic_gpp_logo)
                .into(imgHome);

        // The ViewPager only shows the page once it is added here, and the returned view is the
        // key later passed to isViewFromObject and destroyItem.
        container.addView(itemView);

        return itemView;
    }

    /**
     * Removes the page view the pager passes back; the container must be a ViewPager and the page
     * root a LinearLayout.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);

    }
}
