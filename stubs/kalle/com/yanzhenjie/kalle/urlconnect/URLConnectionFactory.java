// Stand-in for the Kalle HTTP library: the HttpURLConnection connection factory of the configuration, held only.
package com.yanzhenjie.kalle.urlconnect;

public class URLConnectionFactory {

    private URLConnectionFactory() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private Builder() {
        }

        public URLConnectionFactory build() {
            return new URLConnectionFactory();
        }
    }
}
