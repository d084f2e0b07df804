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

/**
 * Grid cells of the sliding menu: headers or cells with their back image, icon and name.
 */
public class SliderAdapter extends BaseAdapter {

    ArrayList<GridData> data;
    Context context;

    public SliderAdapter(Context c, ArrayList<GridData> data) {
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
        View cellView;
        GridData current = this.data.get(position);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(current.isHeader() == false){
            cellView = inflater.inflate(R.layout.list_row_v2, parent, false);
            cellView.setBackgroundResource(current.getImgResource());
            ImageView ivIcon = (ImageView) cellView.findViewById(R.id.left_icon);
            TextView tv = (TextView) cellView.findViewById(R.id.row_text);
            ivIcon.setImageResource(current.getImgIcon());
            tv.setText(current.getName());
        }else{
            cellView = inflater.inflate(R.layout.list_row_v2_header, parent, false);
            TextView tv = (TextView) cellView.findViewById(R.id.row_text_header);
            tv.setText(current.getName());
        }
        return cellView;
    }
}
