// Stand-in for the Zopim chat SDK's visitor (not served here): only the name, which the app sets.
package com.zopim.android.sdk.model;

public final class VisitorInfo {
    private final String name;

    private VisitorInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static final class Builder {
        private String name;

        public Builder name(String value) {
            name = value;
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo(name);
        }
    }
}
