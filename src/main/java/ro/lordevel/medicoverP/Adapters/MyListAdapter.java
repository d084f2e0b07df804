/*
 * Shows DoctorWho entries in a list, and each row holds the doctor's specialty, a photo set
 * through Downloads from the doctor's photo URL, and one of twelve triangle drawables. The
 * triangles are loaded once in the constructor. add gives each new doctor a random triangle, and
 * getView assigns one by position to any doctor that still has none. Because the triangle is
 * stored on the doctor, it stays the same across redraws.
 */
package ro.lordevel.medicoverP.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ro.lordevel.medicoverP.DoctorWho;
import ro.lordevel.medicoverP.LazyLoading.Downloads;
import ro.lordevel.medicoverP.R;

public class MyListAdapter extends ArrayAdapter<DoctorWho> {

    private Context context;

    /**
     * Twelve triangles, indexed 0 to 11 by both add and getView.
     */
    private Drawable[] triangles = new Drawable[12];

    public MyListAdapter(Context context, ArrayList<DoctorWho> doctors) {
        // The superclass inflates the row layout and writes each item's toString into the title
        // text view. The list is handed over directly, so its doctors do not pass through add.
        super(context, R.layout.whoswho_list_row, R.id.whoswho_list_title, doctors);
        this.context = context;
        //load the images
        initTriangles();
    }

    private void initTriangles() {
        this.triangles[0] = context.getResources().getDrawable(R.drawable.triangle1);
        this.triangles[1] = context.getResources().getDrawable(R.drawable.triangle2);
        this.triangles[2] = context.getResources().getDrawable(R.drawable.triangle3);
        this.triangles[3] = context.getResources().getDrawable(R.drawable.triangle4);
        this.triangles[4] = context.getResources().getDrawable(R.drawable.triangle5);
        this.triangles[5] = context.getResources().getDrawable(R.drawable.triangle6);
        this.triangles[6] = context.getResources().getDrawable(R.drawable.triangle7);
        this.triangles[7] = context.getResources().getDrawable(R.drawable.triangle8);
        this.triangles[8] = context.getResources().getDrawable(R.drawable.triangle9);
        this.triangles[9] = context.getResources().getDrawable(R.drawable.triangle10);
        this.triangles[10] = context.getResources().getDrawable(R.drawable.triangle11);
        this.triangles[11] = context.getResources().getDrawable(R.drawable.triangle12);
    }

    @Override
    public void add(DoctorWho object) {

        // Math.random returns a value in [0, 1), so multiplying by 12 and truncating gives an
        // index from 0 to 11, never 12.
        object.setTriangle(this.triangles[(int)(Math.random() * 12)]);

        super.add(object);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup){
        // Building on the superclass view keeps its row recycling and title text; only the extra
        // fields are set here.
        View v = super.getView(position, convertView, viewGroup);

        TextView tvSpeciality = (TextView) v.findViewById(R.id.whoswho_list_speciality);
        ImageView ivPhoto = (ImageView) v.findViewById(R.id.whoswho_list_photo);
        ImageView ivTriangle = (ImageView) v.findViewById(R.id.whoswho_list_triangle);

        DoctorWho doctor = getItem(position);

        Downloads.setUrlDrawable(this.context, ivPhoto, doctor.getPhotoUrl(), R.drawable.no_photo, 10000000L, null);


        tvSpeciality.setText(doctor.getSpecialty());
        // Doctors from the constructor list have no triangle until their first display; for
        // example, position 14 gets triangles[2]. Once the triangle is stored on the doctor, it no
        // longer depends on the position.
        if(doctor.getTriangle() == null)
        {
            doctor.setTriangle(this.triangles[position % 12]);
        }
        ivTriangle.setImageDrawable(doctor.getTriangle());

        return v;
    }
}
