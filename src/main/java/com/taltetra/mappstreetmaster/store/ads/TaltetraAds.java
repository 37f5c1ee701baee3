/*
 * Holds one promoted app as seven final strings (texts, image, logo, package name, YTid) set once
 * in the constructor. With no setters, an instance travels whole, for example in the taltetraAds
 * intent extra that TaltetraAdsActivity reads back with getSerializableExtra.
 */
package com.taltetra.mappstreetmaster.store.ads;

import java.io.Serializable;

/**
 * One of the app's own promoted apps. Serializable, as it travels in intents.
 */
public class TaltetraAds implements Serializable {
    private final String name;
    private final String description;
    private final String actionText;
    private final String image;
    private final String logo;
    private final String packageName;
    private final String YTid;

    /**
     * Values are stored exactly as given, nulls included; nothing is checked.
     */
    public TaltetraAds(String name, String description, String actionText, String image, String logo,
                       String packageName, String YTid) {
        this.name = name;
        this.description = description;
        this.actionText = actionText;
        this.image = image;
        this.logo = logo;
        this.packageName = packageName;
        this.YTid = YTid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getActionText() {
        return actionText;
    }

    public String getImage() {
        return image;
    }

    public String getLogo() {
        return logo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getYTid() {
        return YTid;
    }
}
