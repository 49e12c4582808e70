/*
 * Supplies the build-configured URL as the request host for the HTTP library.
 */
package com.eldeza.app.base;

import com.eldeza.app.BuildConfig;
import com.hjq.http.config.IRequestServer;

public class DownServer implements IRequestServer {

    @Override
    public String getHost() {
        return BuildConfig.URL;
    }
}
