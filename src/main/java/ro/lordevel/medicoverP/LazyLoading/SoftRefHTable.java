/*
 * A Hashtable that holds its values through SoftReference, so the garbage collector may reclaim
 * them. get then returns null and removes the stale entry.
 */
package ro.lordevel.medicoverP.LazyLoading;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class SoftRefHTable<K, V> { //SoftReference Hashtable
	Hashtable<K, SoftReference<V>> htable = new Hashtable<K, SoftReference<V>>();
	
	public V put(K key, V value) {
		SoftReference<V> sr = htable.put(key, new SoftReference<V>(value));
		if(sr == null) return null;
		else return sr.get();
	}
	
	public V get(K key) {
		V ans;
		SoftReference<V> sr = htable.get(key);
		if (sr == null) ans = null;
		else {
			ans = sr.get();
			if(ans == null) htable.remove(key);
		}
		return ans;
	}
}
