/*
 * Stand-in for the FTP hosts the loaders and download getters fetch from (the sandbox, the pdbinabox
 * host, the external data hosts): Apache FtpServer serving one folder of sample files, read-only.
 * stubs/hosts maps every FTP host name the code fixes to 127.0.0.1, so all of them reach this one tree.
 * Users: anonymous, pdbinabox and the code's placeholder user name (its placeholder passwords are not checked).
 * Start: java server.FtpStandIn [rootDir [port ...]]   (defaults: stubs/server/ftp, ports 21 and 10601)
 */
package server;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.AnonymousAuthentication;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;

public class FtpStandIn {

    private static final String[] USERS = { "anonymous", "pdbinabox", "FTP_CREDENTIAL_PLACEHOLDER" };

    /** Starts one server on the given ports, serving root; returns it running. */
    public static FtpServer start(final File root, int[] ports) throws Exception {
        FtpServerFactory sf = new FtpServerFactory();
        for (int i = 0; i < ports.length; i++) {
            ListenerFactory lf = new ListenerFactory();
            lf.setPort(ports[i]);
            lf.setServerAddress("127.0.0.1");
            sf.addListener(i == 0 ? "default" : "port" + ports[i], lf.createListener());
        }
        sf.setUserManager(new UserManager() {
            public User getUserByName(String name) {
                for (int i = 0; i < USERS.length; i++) {
                    if (USERS[i].equals(name)) {
                        BaseUser u = new BaseUser();
                        u.setName(name);
                        u.setHomeDirectory(root.getAbsolutePath());
                        List<Authority> auth = new ArrayList<Authority>();
                        auth.add(new ConcurrentLoginPermission(0, 0));
                        u.setAuthorities(auth);
                        return u;
                    }
                }
                return null;
            }
            public String[] getAllUserNames() { return USERS.clone(); }
            public void delete(String name) { }
            public void save(User user) { }
            public boolean doesExist(String name) { return getUserByName(name) != null; }
            // Any password is accepted for a listed user, and every other name is refused; a real
            // FTP host checks the password.
            public User authenticate(Authentication a) throws AuthenticationFailedException {
                User u = null;
                if (a instanceof AnonymousAuthentication) u = getUserByName("anonymous");
                else if (a instanceof UsernamePasswordAuthentication)
                    u = getUserByName(((UsernamePasswordAuthentication) a).getUsername());
                if (u == null) throw new AuthenticationFailedException("unknown user");
                return u;
            }
            public String getAdminName() { return "admin"; }
            public boolean isAdmin(String name) { return false; }
        });
        FtpServer server = sf.createServer();
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        File root = new File(args.length > 0 ? args[0] : "stubs/server/ftp");
        int[] ports = { 21, 10601 };
        if (args.length > 1) {
            ports = new int[args.length - 1];
            for (int i = 1; i < args.length; i++) ports[i - 1] = Integer.parseInt(args[i]);
        }
        start(root, ports);
        System.out.println("FTP stand-in serving " + root.getAbsolutePath() + " on 127.0.0.1");
    }
}
