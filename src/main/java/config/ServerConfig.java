/*
 * Supplies the version-check URL; the test host is returned only when useTestServer is true, and
 * nothing in this class sets it.
 */
package config;

/**
 * Description: Provide base server config.
 */
public class ServerConfig {
    private static boolean useTestServer = false;
    public static String getVersionUrl() {
        if(useTestServer){
            return "https://update-test.example/service/get_version.do";
        }else {
            return  "https://update.example/service/get_version.do";
        }
    }
}
