/*
 * Keeps the user's subscriber flag, uc, user type and purchase in one lazily created instance for
 * the whole process. Nothing here stores them, so each new process starts again from defaults; the
 * tests also set the fields directly.
 */
package com.taltetra.mappstreetmaster.store.managers;

import com.taltetra.mappstreetmaster.purchase.Purchase;

public class UserManager {
    private static UserManager instance;
    public boolean subscriber;
    public String uc;
    public int userType;
    public Purchase purchase;

    public static UserManager get() {
        if (instance == null)
            instance = new UserManager();
        return instance;
    }

    public void setSubscriber(boolean subscriber) {
        this.subscriber = subscriber;
    }

    public void setUc(String uc) {
        this.uc = uc;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }
}
