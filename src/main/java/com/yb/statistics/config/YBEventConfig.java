/*
 * Holds the statistics library settings: application context, test flag, app credentials, channel,
 * session flag, upload policy and batch size. The nested Builder demands the four identity values
 * up front and defaults the rest, and build() copies its fields into the public fields of a new
 * config object.
 */
package com.yb.statistics.config;

import android.content.Context;

import com.yb.statistics.model.UploadPolicy;

public class YBEventConfig {

    /**
     * ApplicationContext context
     */
    public Context context;

    /**
     * Is it test mode?
     */
    public boolean testMode;
    /**
     * The injected appId
     */
    public String appId;
    /**
     * The injected appSecret
     */
    public String appSecret;
    /**
     * The injected channel
     */
    public String channel;

    /**
     * Whether to start statistics according to session, the default is false
     */
    public boolean onSessionStatistics;

    /**
     * upload policy  the default is UPLOAD_POLICY_ALL
     */
    public UploadPolicy uploadPolicy;

    /**
     * batchPolicyCount which you data more than batchPolicyCount will upload data（default batchPolicyCount = 10）
     */
    public int batchPolicyCount;

    /**
     * Copies each Builder field one to one, so the config holds the builder's values at the moment
     * build() ran; setter calls on the builder afterwards do not reach an already built config.
     */
    public YBEventConfig(Builder builder) {
        testMode = builder.testMode;
        context = builder.context;
        appId = builder.appId;
        channel = builder.channel;
        uploadPolicy = builder.uploadPolicy;
        onSessionStatistics = builder.onSessionStatistics;
        batchPolicyCount = builder.batchPolicyCount;
        appSecret = builder.appSecret;
    }


    public static final class Builder {

        private Context context;
        private String appId;
        private String channel;
        private boolean testMode = false;
        private String appSecret;
        private boolean onSessionStatistics;

        /**
         * Public, so callers can assign it directly as well as through setUploadPolicy; either way
         * its value is copied at build time.
         */
        public UploadPolicy uploadPolicy = UploadPolicy.UPLOAD_POLICY_ALL;

        public int batchPolicyCount = 10;

        /**
         * Checks each argument in parameter order and throws NullPointerException on the first
         * null, so that argument decides which message is reported.
         */
        public Builder(Context context, String appId, String appSecret, String channel) {
            if (context == null) {
                throw new NullPointerException("yb: The injected application context is null.");
            }
            // Keeps the application context instead of the one passed in, so passing an Activity
            // does not make the config hold on to that Activity.
            this.context = context.getApplicationContext();

            if (appId == null) {
                throw new NullPointerException("yb: The injected appId is null.");
            }
            this.appId = appId;

            if (appSecret == null) {
                throw new NullPointerException("yb: The injected appSecret is null.");
            }
            this.appSecret = appSecret;

            if (channel == null) {
                throw new NullPointerException("yb: the injected channel is null");
            }
            this.channel = channel;
        }

        public YBEventConfig build() {
            check();
            return new YBEventConfig(this);
        }

        /**
         * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed
         * into the primitive field.
         */
        public Builder setTestMode(Boolean testMode) {
            this.testMode = testMode;
            return this;
        }


        public Builder setOnSessionStatistics(boolean onSessionStatistics) {
            this.onSessionStatistics = onSessionStatistics;
            return this;
        }


        public Builder setUploadPolicy(UploadPolicy uploadPolicy) {
            this.uploadPolicy = uploadPolicy;
            return this;
        }


        /**
         * No bounds are enforced here, so zero or negative counts pass through to the config
         * unchanged.
         */
        public Builder setBatchPolicyCount(int batchPolicyCount) {
            this.batchPolicyCount = batchPolicyCount;
            return this;
        }


        private void check() {

        }
    }

}
