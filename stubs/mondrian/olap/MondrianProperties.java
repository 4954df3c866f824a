/*
 * Stand-in for the Mondrian OLAP server API (mondrian.olap): the settings read from
 * mondrian.properties in the working directory, else on the class path.
 */
package mondrian.olap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MondrianProperties extends Properties {
    private static MondrianProperties instance;

    public static synchronized MondrianProperties instance() {
        if (instance == null) {
            instance = new MondrianProperties();
            try {
                File file = new File("mondrian.properties");
                InputStream in = file.exists() ? new FileInputStream(file)
                        : MondrianProperties.class.getResourceAsStream("/mondrian.properties");
                if (in != null) {
                    instance.load(in);
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Unlike Mondrian, this stub ignores mondrian.* system properties.
        return instance;
    }
}
