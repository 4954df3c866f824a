package org.obnomex.structureobj.impl.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**A utility class to manage sets of Lists of values by their keys. Very similar to a HashMap except that
 * a list of objects is returned. Accessing a particular object can be performed by using Apache's CollectionUtils
 * classes. The intented use of the class is to aggregate a collection of objects
 * from a Collection by their getters.
 *
 */
public class HashMapOfLists extends HashMap {

		public HashMapOfLists() {
			super();
		}
		
		public HashMapOfLists(int initialCapacity) {
			super(initialCapacity);
		}
		
		public HashMapOfLists(int initialCapacity, float loadFactor) {
			super(initialCapacity, loadFactor);
		}
		
		public HashMapOfLists(Map m) {
			this();
			this.putAll(m);
		}
		
		/**
		 * Looks for the value inside each stored list rather than comparing the lists themselves.
		 */
		public boolean containsValue(Object value) { 
			Iterator i = super.values().iterator();
			while (i.hasNext()) {
				if ( ((List) i.next()).contains(value) ) {
					return true;
				}
			}
			return false;
		}

		/**
		 * @param key Object for which we want the list
		 * @return the List that is keyed by key
		 */
		public List getList(Object key) {
			// Only a stored key returns its live list; a missing key returns the shared immutable
			// empty list, so callers must not add to a list obtained for an absent key.
			if (super.containsKey(key))
				return (List) super.get(key);
			else
				return Collections.EMPTY_LIST;
		}
		 
		 public Object put(Object key, Object value) {
			// An existing key appends the value to its list and returns null instead of the
			// previous value.
			if (super.containsKey(key)) {
				getList(key).add(value);
				return null; // !!! Strictly speaking this breaches the put contract
			}
			else {
				// A List given for a new key is stored as it is, not copied, so later puts append
				// to the caller's list.
				if (value instanceof List) {
					return super.put(key, value);
				}
				else {
					List l = new ArrayList<Object>();
					l.add(value);
					return super.put(key, l);
				}
			}
		 }
		
		 public void putAll(Map m) {
			Iterator i = m.keySet().iterator();
			while (i.hasNext()) {
				Object key = i.next();
				Object v = m.get(key);
				// Each value is wrapped in a list only when it is not one already; put then either
				// stores that list or, for an existing key, appends the whole list as one element.
				if (v instanceof List)
					this.put(key, v);
				else {
					List l = new ArrayList();
					l.add(v);
					this.put(key, l);
				}
			}
		 }
		 
		/** 
		 * Adds all members of the collection to the key. If the key does not have an entry a new ArrayList holding the values is created
		 * @param key
		 * @param values
		 */
		public void putAllInKey(Object key, Collection values) {
			// Unlike put, this adds the collection's members one by one, and a new key gets a
			// fresh ArrayList copy of them.
			List l = (List) super.get(key);
			if (l == null) {
				super.put(key, new ArrayList(values));
			}
			else {
				l.addAll(values);
			}
		}
		
		/** 
		 * @return all the values held in this map regardless of keys
		 */
		public Collection allValues() {
			Collection c = new ArrayList();
			// Flattens every key's list into one new collection; an empty map gives an empty list.
			Iterator i = super.keySet().iterator();
			while (i.hasNext()) {
				c.addAll(this.getList(i.next()));
			}
			return c;
		}
}
