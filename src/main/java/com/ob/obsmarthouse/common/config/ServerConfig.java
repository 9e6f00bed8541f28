package com.ob.obsmarthouse.common.config;

/**
 * common server info
 */
public interface ServerConfig {
    /**
     * server connection settings
     */
    class ServerEndpoint {
        /**
         * Mutable statics, so the endpoint can be reassigned at runtime.
         */
        public static String scheme = "https://";
        public static String host = "api.cloud.example";
    }

}
