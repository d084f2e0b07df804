/*
 * Typed key-value store on the host activity; fragments cast getActivity() to it to put extras and
 * read them back by key.
 */
package ro.lordevel.medicoverP.Fragments;

public abstract interface FragmentComunicator {

	public void putExtra(String key, String info);
		
	public void putExtra(String key, boolean bool);
	
	public void putExtra(String key, int integer);
	
	public void putExtra(String key, double dbl);
	
	public double getExtraDouble(String key);
	
	public String  getExtraString(String key);
	
	public Integer getExtraInt(String key);
	
	public boolean getExtraBool(String key);
	
}
