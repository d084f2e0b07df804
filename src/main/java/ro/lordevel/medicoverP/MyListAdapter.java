/*
 * Lists DoctorWho entries in whoswho_list_row rows. The base adapter writes each entry's
 * toString() into the title view, and getView adds the specialty, the photo and a triangle image.
 * Twelve triangle drawables are loaded once per adapter. Entries passed through add get a random
 * triangle, while others, such as those in the constructor's list, get one by row position the
 * first time they are drawn. A missing photo is replaced on the entry itself by no_photo, so both
 * picks stick to the object and later redraws reuse them.
 */
package ro.lordevel.medicoverP;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyListAdapter extends ArrayAdapter<DoctorWho> {

	private Context context;
	private Drawable[] triangles = new Drawable[12];
	
	public MyListAdapter(Context parentActivity, ArrayList<DoctorWho> list) {
		super(parentActivity, R.layout.whoswho_list_row, R.id.whoswho_list_title, list);
		this.context = parentActivity;
		initTriangles();
	}
	
	private void initTriangles(){
		triangles[0] = context.getResources().getDrawable(R.drawable.triangle1);
		triangles[1] = context.getResources().getDrawable(R.drawable.triangle2);
		triangles[2] = context.getResources().getDrawable(R.drawable.triangle3);
		triangles[3] = context.getResources().getDrawable(R.drawable.triangle4);
		triangles[4] = context.getResources().getDrawable(R.drawable.triangle5);
		triangles[5] = context.getResources().getDrawable(R.drawable.triangle6);
		triangles[6] = context.getResources().getDrawable(R.drawable.triangle7);
		triangles[7] = context.getResources().getDrawable(R.drawable.triangle8);
		triangles[8] = context.getResources().getDrawable(R.drawable.triangle9);
		triangles[9] = context.getResources().getDrawable(R.drawable.triangle10);
		triangles[10] = context.getResources().getDrawable(R.drawable.triangle11);
		triangles[11] = context.getResources().getDrawable(R.drawable.triangle12);
	}
	
	public void add(DoctorWho doctor){
		// Math.random() is below 1, so the index runs from 0 to 11; for example, 0.99 times 12
		// gives 11.88, which truncates to 11.
		doctor.setTriangle(triangles[(int) (Math.random()*triangles.length)]);
		super.add(doctor);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row and sets the title text, so only the other
        // three views are filled here.
        View rowview = super.getView(position, convertView, parent);

        TextView txtSpe = (TextView) rowview.findViewById(R.id.whoswho_list_speciality);
        ImageView imgPhoto = (ImageView) rowview.findViewById(R.id.whoswho_list_photo);
        ImageView imgTriangle = (ImageView) rowview.findViewById(R.id.whoswho_list_triangle);
        
        DoctorWho curSelectedDoctor = this.getItem(position);
        
        if(curSelectedDoctor.getPhoto() != null) {
        	imgPhoto.setImageDrawable(curSelectedDoctor.getPhoto());
        }else{
        	curSelectedDoctor.setPhoto(context.getResources().getDrawable(R.drawable.no_photo));
        	imgPhoto.setImageDrawable(curSelectedDoctor.getPhoto());
        }
        txtSpe.setText(curSelectedDoctor.getSpecialty());	
        
	    if(curSelectedDoctor.getTriangle() == null){
	    	// position % 12 cycles through the triangles, so position 12 reuses the first one.
	    	// Because it is stored on the entry, the entry keeps that triangle if its position
	    	// later changes.
	    	curSelectedDoctor.setTriangle(triangles[position%12]);
	    }
	    imgTriangle.setImageDrawable(curSelectedDoctor.getTriangle());
            
        return rowview;
    }
}
