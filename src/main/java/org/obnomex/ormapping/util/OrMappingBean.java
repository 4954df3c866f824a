package org.obnomex.ormapping.util;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.obnomex.ormapping.Datablock;

/**
 * Base of every mmCIF category row: its id, the datablock it belongs to, and the filling of a
 * property from an mmCIF item name and its text value.
 */
public abstract class OrMappingBean implements Serializable {

	/**
	 * Keyed by class name plus item name. Misses are cached as null too, so an unknown item costs
	 * one reflective scan per class.
	 */
	private static final Map setterCache = new HashMap();

	private Long obj_id;

	private Datablock datablock;

	public Long getObj_id() {
		return obj_id;
	}

	public void setObj_id(Long obj_id) {
		this.obj_id = obj_id;
	}

	public Datablock getDatablock() {
		return datablock;
	}

	public void setDatablock(Datablock datablock) {
		this.datablock = datablock;
	}

	public void addParent(Datablock parent) {
		setDatablock(parent);
	}

	/**
	 * Sets the property of the mmCIF item itemName ("id" is property id_) from its text, converted
	 * to the setter's type; text that does not convert becomes null.
	 * @return false if this category has no such item
	 */
	public boolean setField(String itemName, String value) {
		Method m = getSetter(getClass(), itemName);
		if (m == null) return false;
		// Only String, Integer, Float and Date parameters are converted; any other type is set to
		// null.
		Class t = m.getParameterTypes()[0];
		Object v = null;
		if (value != null) {
			try {
				if (t == String.class) v = value;
				else if (t == Integer.class) v = Integer.valueOf(value.trim());
				else if (t == Float.class) v = Float.valueOf(value.trim());
				else if (t == java.util.Date.class) v = java.sql.Date.valueOf(value.trim().substring(0, 10));
			} catch (RuntimeException e) {
				v = null;
			}
		}
		try {
			m.invoke(this, new Object[] { v });
		} catch (Exception e) {
			// Setter failures propagate unchecked, unlike conversion failures.
			throw new RuntimeException(e);
		}
		return true;
	}

	private static Method getSetter(Class c, String itemName) {
		String key = c.getName() + '.' + itemName;
		synchronized (setterCache) {
			if (setterCache.containsKey(key)) return (Method) setterCache.get(key);
			// "id" maps to setId_. Other names get an upper-case first letter and dashes become
			// underscores, so "entry-id" maps to setEntry_id.
			String javaName = "id".equals(itemName) ? "Id_" : Character.toUpperCase(itemName.charAt(0))
					+ itemName.substring(1).replace('-', '_');
			Method ans = null;
			Method[] ms = c.getMethods();
			for (int i = 0; i < ms.length; i++) {
				// If the setter is overloaded, the last one-argument match in getMethods() order
				// is used.
				if (ms[i].getName().equals("set" + javaName) && ms[i].getParameterTypes().length == 1)
					ans = ms[i];
			}
			setterCache.put(key, ans);
			return ans;
		}
	}
}
