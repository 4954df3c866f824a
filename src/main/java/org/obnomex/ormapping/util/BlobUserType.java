package org.obnomex.ormapping.util;

import java.io.Serializable;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.usertype.UserType;

/**
 * A java.sql.Blob property read and written straight through JDBC, so that it can be loaded
 * through a StatelessSession as well as a Session (Hibernate's own blob type needs a Session
 * to wrap the value).
 */
public class BlobUserType implements UserType {

	public int[] sqlTypes() {
		return new int[] { Types.BLOB };
	}

	public Class returnedClass() {
		return Blob.class;
	}

	public boolean equals(Object x, Object y) {
		// Compares by identity, not content, so no Blob stream is read when values are compared.
		return x == y;
	}

	public int hashCode(Object x) {
		return System.identityHashCode(x);
	}

	public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
		// Uses only the first column name, matching the single type returned by sqlTypes.
		return rs.getBlob(names[0]);
	}

	public void nullSafeSet(PreparedStatement st, Object value, int index) throws SQLException {
		if (value == null) {
			st.setNull(index, Types.BLOB);
		} else {
			st.setBlob(index, (Blob) value);
		}
	}

	public Object deepCopy(Object value) {
		// Returned as is. With isMutable false, no copy is needed to compare old and new values.
		return value;
	}

	public boolean isMutable() {
		return false;
	}

	public Serializable disassemble(Object value) {
		// The cast throws ClassCastException if the Blob object is not Serializable.
		return (Serializable) value;
	}

	public Object assemble(Serializable cached, Object owner) {
		return cached;
	}

	public Object replace(Object original, Object target, Object owner) {
		return original;
	}
}
