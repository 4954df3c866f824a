package org.obnomex.util.middle;

import junit.framework.TestCase;

import org.hibernate.Session;
import org.obnomex.mypdb.User;
import org.obnomex.mypdb.UserRol;
import org.obnomex.ormapping.util.HibernateUtils;

/**
 * A MyPDB account in the pdb database (tables and the General role from /derived-tables.sql).
 */
public class UserAuthenticatorTest extends TestCase {

	private static final String NAME = "dlTestUser";

	protected void tearDown() {
		Session s = HibernateUtils.getMyPdbSession();
		s.beginTransaction();
		java.util.List l = s.createQuery("from org.obnomex.mypdb.User where username = ?").setString(0, NAME).list();
		for (int i = 0; i < l.size(); i++)
			s.delete(l.get(i));
		s.getTransaction().commit();
		s.close();
	}

	public void testCreateReadAndCheckUser() {
		tearDown();
		UserRol pub = UserAuthenticator.getPublicRole();
		assertEquals("General", pub.getGroupName());

		User u = new User();
		u.setUsername(NAME);
		u.setPassword(MD5.encode("secret"));
		u.setEmail("dl@localhost");
		u.setUserActive(Boolean.TRUE);
		u.getRolesForUser().add(pub);
		assertNotNull(UserAuthenticator.createUser(u));

		UserAuthenticator.reinit();
		assertTrue(UserAuthenticator.validAccessLevel(NAME, "General"));
		assertEquals("dl@localhost", UserAuthenticator.getUserEmail(NAME));
		assertNotNull(UserAuthenticator.getUser(NAME, "secret"));
		assertNull(UserAuthenticator.getUser(NAME, "wrong"));

		tearDown();
		assertNull("a deleted user no longer logs in", UserAuthenticator.getUser(NAME, "secret"));
	}
}
