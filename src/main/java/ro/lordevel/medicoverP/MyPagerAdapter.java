/*
 * Shows 27 image pages in a ViewPager. The constructor loads all drawables into carouselImages
 * once, and instantiateItem then inflates a page layout for a position and shows the drawable at
 * that index. Each page's view is also the key object handed back to the pager, so destroyItem
 * removes it directly and isViewFromObject matches it by reference. getCount must stay equal to
 * the number of slots filled in initCarouselImages.
 */
package ro.lordevel.medicoverP;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class MyPagerAdapter extends PagerAdapter
{
    Context context;
    public Drawable[] carouselImages;
    
    public MyPagerAdapter(Context ctx)
    {
        super();
        // Sized to match getCount. initCarouselImages fills every slot, so positions 0 to 26
        // always find a drawable.
        this.carouselImages = new Drawable[27];
        this.context = ctx;
        // Must run after context is assigned, because each load goes through
        // context.getResources().
        initCarouselImages();
    }
    
    public void initCarouselImages()
    {
        // Nine drawables repeat three times, so index i shows carousel number (i mod 9) + 1. For
        // example, index 10 gets carousel02.
        carouselImages[0] = context.getResources().getDrawable(R.drawable.carousel01);
        carouselImages[1] = context.getResources().getDrawable(R.drawable.carousel02);
        carouselImages[2] = context.getResources().getDrawable(R.drawable.carousel03);
        carouselImages[3] = context.getResources().getDrawable(R.drawable.carousel04);
        carouselImages[4] = context.getResources().getDrawable(R.drawable.carousel05);
        carouselImages[5] = context.getResources().getDrawable(R.drawable.carousel06);
        carouselImages[6] = context.getResources().getDrawable(R.drawable.carousel07);
        carouselImages[7] = context.getResources().getDrawable(R.drawable.carousel08);
        carouselImages[8] = context.getResources().getDrawable(R.drawable.carousel09);
        carouselImages[9] = context.getResources().getDrawable(R.drawable.carousel01);
        carouselImages[10] = context.getResources().getDrawable(R.drawable.carousel02);
        carouselImages[11] = context.getResources().getDrawable(R.drawable.carousel03);
        carouselImages[12] = context.getResources().getDrawable(R.drawable.carousel04);
        carouselImages[13] = context.getResources().getDrawable(R.drawable.carousel05);
        carouselImages[14] = context.getResources().getDrawable(R.drawable.carousel06);
        carouselImages[15] = context.getResources().getDrawable(R.drawable.carousel07);
        carouselImages[16] = context.getResources().getDrawable(R.drawable.carousel08);
        carouselImages[17] = context.getResources().getDrawable(R.drawable.carousel09);
        carouselImages[18] = context.getResources().getDrawable(R.drawable.carousel01);
        carouselImages[19] = context.getResources().getDrawable(R.drawable.carousel02);
        carouselImages[20] = context.getResources().getDrawable(R.drawable.carousel03);
        carouselImages[21] = context.getResources().getDrawable(R.drawable.carousel04);
        carouselImages[22] = context.getResources().getDrawable(R.drawable.carousel05);
        carouselImages[23] = context.getResources().getDrawable(R.drawable.carousel06);
        carouselImages[24] = context.getResources().getDrawable(R.drawable.carousel07);
        carouselImages[25] = context.getResources().getDrawable(R.drawable.carousel08);
        carouselImages[26] = context.getResources().getDrawable(R.drawable.carousel09);
    }
    
    @Override
    public CharSequence getPageTitle(int position)
    {
        // The title is the zero-based position as text; position 4 gives "4".
        return "" + position;
    }
    
    @Override
    public int getCount()
    {
        return 27;
    }
    
    @Override
    public Object instantiateItem(View collection, int position)
    {
        
        LayoutInflater inflater = (LayoutInflater) collection.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, then attached to the pager at child index 0. This needs
        // collection to be a ViewPager, or the cast fails.
        View view = inflater.inflate(R.layout.page_adapter, null);
        ((ViewPager) collection).addView(view, 0);
        
        ImageView iv = (ImageView) view.findViewById(R.id.adapter_image);
        // If the layout lacks adapter_image, the page is still added, only without a picture.
        if (iv != null)
        {
            iv.setImageDrawable(carouselImages[position]);
        }
        // Returning the view itself as the page key lets destroyItem cast it back to View and lets
        // isViewFromObject compare by identity.
        return view;
    }
    
    @Override
    public void destroyItem(View pager, int position, Object view)
    {
        ((ViewPager) pager).removeView((View) view);
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == ((View) object);
    }
}
