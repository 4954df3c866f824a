package org.obnomex.util.middle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeSet;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.obnomex.mypdb.User;
import org.obnomex.mypdb.UserRol;
import org.obnomex.ormapping.util.HibernateUtils;

/**
 * This class is intended to "own" the authentication of the Users of MyPDB.
 *  The class caches all of the users contained in the USER table of the #MyPDB database.
 *  Questions about users should always be asked of this object - the class will attempt to keep
 *  itself up to date with the database.
 *
 */
public class UserAuthenticator
{
    /**
     * The public instance of this object
     */
    private static UserAuthenticator me = null;

    /** The cached "General" role. */
    private static UserRol publicRole = null;

    /**
     * Caches all of the users from the Database - initialized in constuctor
     */
    private static HashMap users = new HashMap();

    /**
     * Caches each users password from the Database - initialized in constuctor
     */
    private static HashMap passwords = new HashMap();

    /**
     * Caches each users set of role names from the Database - initialized in constuctor
     */
    private static HashMap roles = new HashMap();

    /**
     * Creates a new UserAuthenticator object.
     */
    private UserAuthenticator()
    {
        // The shared instance is set before the caches load.
        me = this;
        reinit();
    }

    /**
     * Reloads the user, password and role caches from the database.
     */
    public static void reinit()
    {
        Session s = null;

        try
        {
            // All three maps are keyed by the upper-cased username, which makes lookups
            // case-insensitive. If anything fails, the earlier maps stay in place, because they
            // are swapped only after the loop ends.
            s = HibernateUtils.getMyPdbSession();

            List userList = s.createQuery("from org.obnomex.mypdb.User").list();
            // The caches are rebuilt aside and swapped in, so users deleted from the database
            // drop out and readers never see a half-filled cache.
            HashMap newUsers = new HashMap();
            HashMap newPasswords = new HashMap();
            HashMap newRoles = new HashMap();
            ListIterator iter = userList.listIterator();

            while (iter.hasNext())
            {
                User usr = (User) iter.next();

                // Roles are loaded while the session is open, because the cached User objects
                // outlive the session.
                Hibernate.initialize(usr.getRolesForUser());

                // Usernames that differ only in case share one key, and the later user in the list
                // wins.
                newUsers.put(usr.getUsername()
                                .toUpperCase(),
                             usr);
                newPasswords.put(usr.getUsername()
                                    .toUpperCase(),
                                 usr.getPassword());

                Iterator ii = usr.getRolesForUser().iterator();
                Set mySet = new TreeSet();

                while (ii.hasNext())
                {
                    UserRol r = (UserRol) ii.next();
                    mySet.add(r.getGroupName());
                }
                newRoles.put(usr.getUsername().toUpperCase(), mySet);
            }
            users = newUsers;
            passwords = newPasswords;
            roles = newRoles;

            s.close();
        }
        catch (Exception e)
        {
            HibernateUtils.HandleHibernateException(s,
                                                    e);
            e.printStackTrace();
        }
    }

    // Simple Public Methods

    /**
     * Retrieves the Only instance of this object.
     *
     * @return The is only instance of this class
     */
    public static UserAuthenticator getInstance()
    {
        // Stays null until the private constructor has run. The static methods do not depend on
        // it.
        return me;
    }

    /**
     * Returns the "General" role, loading it on first use.
     *
     * @return The public role, or null if it could not be loaded.
     */
    public static UserRol getPublicRole()
    {
        // Cached after the first success. If there is no "General" row or the load fails, null is
        // returned and the next call tries again.
        if (publicRole == null)
        {
            Session s = null;

            try
            {
                s = HibernateUtils.getMyPdbSession();

                List roleList = s.createQuery(
                                        "from org.obnomex.mypdb.UserRol roles where roles.groupName = 'General'")
                                        .list();
                ListIterator iter = roleList.listIterator();

                if (iter.hasNext())
                {
                    publicRole = (UserRol) iter.next();
                }

                s.close();
            }
            catch (Exception e)
            {
                HibernateUtils.HandleHibernateException(s,
                                                        e);
                e.printStackTrace();
            }
        }

        return publicRole;
    }

    /**
     * This method creates a new User and returns it.
     *
     * @param usr The new User to make persistent
     *
     * @return The persistent version of usr, or null on failure.
     */
    public static User createUser(User usr)
    {
        return createOrUpdateUser(usr,
                                  true);
    }

    /**
     * This method updates an existing persistent User and returns it.
     *
     * @param usr The User to update.
     *
     * @return The persistent version of usr, or null on failure.
     */
    public static User updateUser(User usr)
    {
        return createOrUpdateUser(usr,
                                  false);
    }

    /**
     * This method will create or Update a User via Hibernate.
     *
     * @param usr The User to COU
     * @param createUser True indicates a create will be performed
     *
     * @return The persistent copy of usr, or null on failure.
     */
    protected static User createOrUpdateUser(User usr,
                                             boolean createUser)
    {
        User ans = null;

        Session s = null;

        try
        {
            s = HibernateUtils.getMyPdbSession();

            if (createUser)
            {
                // save inserts a new row and update expects an existing one. A failure in either
                // leaves the answer null.
                s.save(usr); // save persistent copy
            }
            else
            {
                s.update(usr); // save persistent copy
            }

            s.flush();

            // Only the users map is refreshed here. Passwords and roles keep their old values
            // until the next reinit, which every existsUser call performs.
            ans = usr;

            // Save Back to caches
            users.put(usr.getUsername().toUpperCase(),
                      usr);
            s.close();
        }
        catch (Exception he)
        {
            HibernateUtils.HandleHibernateException(s,
                                                    he);
            he.printStackTrace();
        }

        return ans;
    }

    /**
     * This method will check to see if a user with the username specified
     *  exists in the database.
     *
     * @param username The username of the user in question.
     *
     * @return True if a user exists.
     */
    public static boolean existsUser(String username)
    {
        // Every existence check reloads all users, passwords and roles from the database. getUser,
        // getUserEmail and validAccessLevel all go through here. username must be non-null.
        reinit();

        if (users.containsKey(username.toUpperCase()))
        {
            return true;
        }

        return false;
    }

    /**
     * This method will check to see if an active user with the username
     *  specified exists in the database.
     *
     * @param username The username of the user in question.
     *
     * @return True if an active user exists.
     */
    public static boolean existsActiveUser(String username)
    {
        reinit();

        if (users.containsKey(username.toUpperCase()))
        {
            User u = (User) users.get(username.toUpperCase());

            if (u != null)
            {
                Boolean b = u.getUserActive();

                // A null active flag counts as inactive.
                if ((b != null) && (b.booleanValue() == true))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * This method will return the active User with the userName = username
     *  whose password matches the MD5 encoding of "myCleartextPassword".
     *
     * @param username The username of the desired user
     * @param myCleartextPassword The cleartext password for the user.
     *
     * @return The User from the cache if the user and password match and the
     *  user is active, otherwise null.
     */
    public static User getUser(String username,
                               String myCleartextPassword)
    {
    	// A null or empty password returns null before any hashing or lookup.
    	if(myCleartextPassword==null || myCleartextPassword.length()==0) return null;
    	
        // Stored passwords are compared with MD5.encode of the input, so they must be kept in that
        // same encoding.
        myCleartextPassword = MD5.encode(myCleartextPassword);
        System.err.print("Authenticating " + username);

        User ans = null;

        // existsUser reloads the caches first, so the lookups below read the freshly loaded map.
        if (
        	existsUser(username.toUpperCase()) &&
        	((User) users.get(username.toUpperCase())).getPassword().equals(myCleartextPassword)
        )
        {
            User u = (User) users.get(username.toUpperCase());

            if (u.getUserActive())
            {
                ans = u;
            }
        }

        return ans;
    }

    /**
     * This method will return the User with the userName = logonid
     *  but will NOT check any password.
     *
     * @param logonid The username of the desired user
     *
     * @return The User from the cache, or null if there is none.
     */
    public static User getUser(String logonid)
    {
        User ans = null;

        if (existsUser(logonid))
        {
            ans = (User) users.get(logonid.toUpperCase());
        }

        return ans;
    }

    /**
     * This method will return the user's email.
     *
     * @param username The username of the desired user
     *
     * @return The String version of the user's email (if found).
     */

    public static String getUserEmail(String username)
    {
        // Returns "" for an unknown user. A known user's email is returned as stored, which may be
        // null.
        String retVal = "";

        if (existsUser(username.toUpperCase()))
        {
            User u = (User) users.get(username.toUpperCase());
            retVal = u.getEmail();
        }

        return retVal;
    }

    /**
     * Checks whether the user has the given role.
     *
     * @param username The username of the user in question.
     * @param accessLevel The role name to look for.
     *
     * @return True if the user exists and has the role.
     */
    public static boolean validAccessLevel(String username,
                                           String accessLevel)
    {
        if (existsUser(username.toUpperCase()))
        {
            Set mySet = (Set) roles.get(username.toUpperCase());
            // Role names are matched exactly and case-sensitively, unlike usernames.
            return mySet.contains(accessLevel);
        }
        return false;
    }
}
