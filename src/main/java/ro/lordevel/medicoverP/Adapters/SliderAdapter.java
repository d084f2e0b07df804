/*
 * Builds each grid cell with the view of SliderListAdapter, then paints every non-header cell with
 * its item's image resource as the background.
 */
package ro.lordevel.medicoverP.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ro.lordevel.medicoverP.Data.GridData;

/**
 * Grid cells of the sliding menu: the rows of SliderListAdapter, each cell on its back image.
 */
public class SliderAdapter extends SliderListAdapter {

    public SliderAdapter(Context c, ArrayList<GridData> data) {
        super(c, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cellView = super.getView(position, convertView, parent);
        GridData current = this.data.get(position);
        // Header cells keep whatever background the parent view gave them.
        if(current.isHeader() == false)
            cellView.setBackgroundResource(current.getImgResource());
        return cellView;
    }
}
