package com.alreren.kogamaplugin.ads;

/**
 * The portal's consent cookies. All false until read, which means no consent.
 */
public class ConsentData {
    boolean hasConsented = false;
    boolean isAmerican = false;
    boolean isEuropean = false;
    boolean isChild = false;

    @Override
    public String toString() {
        return "ConsentData hasConsented: " + hasConsented + ", isAmerican: " + isAmerican
                + ", isEuropean: " + isEuropean + ", isChild: " + isChild;
    }
}
