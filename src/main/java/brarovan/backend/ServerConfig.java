/*
 * Chooses the base URL that NetworkWrapper puts before every call path, using an environment code
 * held in a static field. One of the two setters derives that code from the package name and must
 * run before the first request; until then the code stays 0, which falls through to the debug URL.
 */
package brarovan.backend;

import android.content.Context;

public class ServerConfig {

    private static final String PRODUCTION_URL = "";
    private static final String STAGING_URL = "";
    private static final String DEBUG_URL = "http://127.0.0.1:80/";

    private static final int PRODUCTION_ENV = 1;
    private static final int STAGING_ENV = 2;
    private static final int DEBUG_ENV = 3;

    /**
     * This is public, mutable state shared by the whole process, so whichever setter runs last
     * decides the URL for every later request.
     */
    public static int mEnvironment;

    public static String getServerUrl() {
        String url;
        // Any code other than 1 or 2, including the unset 0, selects the debug URL.
        switch(mEnvironment) {
            case PRODUCTION_ENV:
                url = PRODUCTION_URL;
                break;
            case STAGING_ENV:;
                url = STAGING_URL;
                break;
            case DEBUG_ENV:
                url = DEBUG_URL;
                break;
            default:
                url = DEBUG_URL;
                break;

        }

        return url;
    }

    //based on app package
    public static void setServerUrlToFlavour(Context context) {
        // "production" is tested before "staging", so a package name containing both maps to
        // production. Names that match neither use debug.
        String packageName = context.getPackageName();

        if(packageName.contains("production")) {
            mEnvironment = PRODUCTION_ENV;
        } else if(packageName.contains("staging")) {
            mEnvironment = STAGING_ENV;
        } else {
            mEnvironment = DEBUG_ENV;
        }

    }
    //based on the build's application id
    public static void setServerUrlToBuildType(Context context) {
        // Here production is the fallback instead of debug. "staging" is tested first, so a name
        // like "app.staging.debug" maps to staging.
        String applicationId = context.getPackageName();
        if(applicationId.contains("staging")) {
            mEnvironment = STAGING_ENV;
        } else if(applicationId.contains("debug")) {
            mEnvironment = DEBUG_ENV;
        } else {
            mEnvironment = PRODUCTION_ENV;
        }
    }
}
