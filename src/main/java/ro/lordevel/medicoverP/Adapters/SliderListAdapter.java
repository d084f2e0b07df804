/*
 * Lists GridData items either as plain rows with an icon and a name, or as header rows with only a
 * name, and each item's isHeader choice picks the layout. Every getView call inflates a new row
 * and ignores convertView, so rows are never recycled.
 */
package ro.lordevel.medicoverP.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ro.lordevel.medicoverP.Data.GridData;
import ro.lordevel.medicoverP.R;

public class SliderListAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so changes to the caller's list change what this adapter
     * reports.
     */
    ArrayList<GridData> data;
    Context context;

    public SliderListAdapter(Context c, ArrayList<GridData> data) {
        this.data = data;
        this.context = c;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;

        GridData current = this.data.get(position);

        if(current.isHeader() == false){

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Passing parent with attachToRoot false applies the parent's layout parameters to the
            // row without adding the row to the parent.
            rowView = inflater.inflate(R.layout.list_row_v2, parent, false);

            ImageView ivIcon = (ImageView) rowView.findViewById(R.id.left_icon);
            TextView tv = (TextView) rowView.findViewById(R.id.row_text);
            // getImgIcon must return a drawable resource id, since setImageResource expects one.
            ivIcon.setImageResource(this.data.get(position).getImgIcon());
            tv.setText(this.data.get(position).getName());

        }else{
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.list_row_v2_header, parent, false);

            TextView tv = (TextView) rowView.findViewById(R.id.row_text_header);
            tv.setText(current.getName());
        }


        return rowView;
    }
}
