/*
 * ArrayAdapter with an extra add(index, item) that inserts at the given position only when
 * getPosition finds no equal item.
 */
package ro.lordevel.medicoverP.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ArrayAdapter whose add(int, T) puts an item back at its place only when it is absent.
 */
public class MyArrayAdapter<T> extends ArrayAdapter<T> {

	public MyArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	/**
	 * Duplicates by equals are dropped silently, so re-adding an item that is present changes
	 * nothing and the list keeps one copy.
	 */
	public void add(int index, T object) {
		if (getPosition(object) < 0)
			insert(object, index);
	}
}
