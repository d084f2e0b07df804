/*
 * Feeds a ViewPager with 27 image pages, and each page is an inflated layout whose image view
 * shows a preloaded carousel drawable. The constructor loads all the drawables before any page is
 * built. instantiateItem attaches a page view to the pager and returns that same view as the page
 * key. isViewFromObject matches the key by identity, and destroyItem later removes the view from
 * the pager.
 */
package ro.lordevel.medicoverP.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import ro.lordevel.medicoverP.R;

public class MyPagerAdapter extends PagerAdapter {

    /**
     * Must hold as many entries as getCount reports, because instantiateItem indexes it by page
     * position.
     */
    public Drawable[] carouselImages = new Drawable[27];

    Context context;

    public MyPagerAdapter(Context ctx) {
        this.context = ctx;
        initCarouselImages();
    }

    /**
     * The nine carousel drawables fill slots 0 to 8, then repeat in slots 9 to 17 and 18 to 26, so
     * page p shows carousel image (p mod 9) + 1; for example, page 20 shows carousel03.
     */
    public void initCarouselImages() {
        this.carouselImages[0] = context.getResources().getDrawable(R.drawable.carousel01);
        this.carouselImages[1] = context.getResources().getDrawable(R.drawable.carousel02);
        this.carouselImages[2] = context.getResources().getDrawable(R.drawable.carousel03);
        this.carouselImages[3] = context.getResources().getDrawable(R.drawable.carousel04);
        this.carouselImages[4] = context.getResources().getDrawable(R.drawable.carousel05);
        this.carouselImages[5] = context.getResources().getDrawable(R.drawable.carousel06);
        this.carouselImages[6] = context.getResources().getDrawable(R.drawable.carousel07);
        this.carouselImages[7] = context.getResources().getDrawable(R.drawable.carousel08);
        this.carouselImages[8] = context.getResources().getDrawable(R.drawable.carousel09);

        this.carouselImages[9] = context.getResources().getDrawable(R.drawable.carousel01);
        this.carouselImages[10] = context.getResources().getDrawable(R.drawable.carousel02);
        this.carouselImages[11] = context.getResources().getDrawable(R.drawable.carousel03);
        this.carouselImages[12] = context.getResources().getDrawable(R.drawable.carousel04);
        this.carouselImages[13] = context.getResources().getDrawable(R.drawable.carousel05);
        this.carouselImages[14] = context.getResources().getDrawable(R.drawable.carousel06);
        this.carouselImages[15] = context.getResources().getDrawable(R.drawable.carousel07);
        this.carouselImages[16] = context.getResources().getDrawable(R.drawable.carousel08);
        this.carouselImages[17] = context.getResources().getDrawable(R.drawable.carousel09);

        this.carouselImages[18] = context.getResources().getDrawable(R.drawable.carousel01);
        this.carouselImages[19] = context.getResources().getDrawable(R.drawable.carousel02);
        this.carouselImages[20] = context.getResources().getDrawable(R.drawable.carousel03);
        this.carouselImages[21] = context.getResources().getDrawable(R.drawable.carousel04);
        this.carouselImages[22] = context.getResources().getDrawable(R.drawable.carousel05);
        this.carouselImages[23] = context.getResources().getDrawable(R.drawable.carousel06);
        this.carouselImages[24] = context.getResources().getDrawable(R.drawable.carousel07);
        this.carouselImages[25] = context.getResources().getDrawable(R.drawable.carousel08);
        this.carouselImages[26] = context.getResources().getDrawable(R.drawable.carousel09);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is just the position as decimal text, for example "4" for the fifth page.
        return "" + position;
    }

    @Override
    public int getCount() {
        // Matches the carousel array length, so changing the number of images means changing both
        // this value and the array size together.
        return 27;
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then attached to the pager by hand.
        View view = inflater.inflate(R.layout.page_adapter, null);

        ((ViewPager) collection).addView(view, 0);

        ImageView iv = (ImageView) view.findViewById(R.id.adapter_image);
        // Covers a page layout that lacks the adapter_image view; the page is still returned, only
        // without an image.
        if(iv != null){
            iv.setImageDrawable(this.carouselImages[position]);
        }
        return view;
    }

    @Override
    public void destroyItem(View pager, int position, Object view) {
        ((ViewPager) pager).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity comparison
        // is enough.
        return view == ((View) object);
    }



}
