// Stand-in for Helpshift's ApiConfig: the options a FAQ screen is opened with (built by Builder).
package com.helpshift.support;

public class ApiConfig {
    public final boolean requireEmail;

    private ApiConfig(boolean requireEmail) {
        this.requireEmail = requireEmail;
    }

    public static class Builder {
        private boolean requireEmail;

        public Builder setRequireEmail(boolean requireEmail) {
            this.requireEmail = requireEmail;
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(requireEmail);
        }
    }
}
