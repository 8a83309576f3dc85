/*
 * Base class holding one public Hashtable of entries, which clear empties.
 */
package app.util;

import java.util.Hashtable;

public abstract class Registry {

	public Hashtable entries = new Hashtable();
	public void clear(){
		entries.clear();
	}

}
