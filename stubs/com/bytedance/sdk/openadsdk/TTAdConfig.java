// Stand-in for the BU ad SDK, which no registry serves: the SDK settings that registerApp builds.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String _appId;
    private String _appName;
    private boolean _debug;

    public String getAppId() {
        return _appId;
    }

    public String getAppName() {
        return _appName;
    }

    public boolean isDebug() {
        return _debug;
    }

    public static class Builder {
        private final TTAdConfig _config = new TTAdConfig();

        public Builder appId(String appId) {
            _config._appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            _config._appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            _config._debug = debug;
            return this;
        }

        /**
         * This setter and the ones down to asyncInit drop their arguments in this stub, unlike the
         * SDK's builder, which keeps them in the config.
         */
        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder asyncInit(boolean async) {
            return this;
        }

        public TTAdConfig build() {
            return _config;
        }
    }
}
