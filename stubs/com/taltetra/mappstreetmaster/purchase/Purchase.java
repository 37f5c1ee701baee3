// Stand-in for in-app billing (not rebuilt): one owned product. Only a test makes one.
package com.taltetra.mappstreetmaster.purchase;

public class Purchase {
    private final String sku;
    private final String developerPayload;
    private final boolean autoRenewing;

    public Purchase(String sku, String developerPayload, boolean autoRenewing) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.autoRenewing = autoRenewing;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
