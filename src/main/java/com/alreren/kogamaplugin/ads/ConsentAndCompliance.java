/*
 * Turns one ConsentData into ad tagging and consent decisions, using a fresh ConsentData when
 * built without one.
 */
package com.alreren.kogamaplugin.ads;

public class ConsentAndCompliance {
    private ConsentData consentData;

    public ConsentAndCompliance() {
        consentData = new ConsentData();
    }

    public ConsentAndCompliance(final ConsentData newConsentData) {
        consentData = newConsentData;
    }

    public Boolean DoTagForChildDirectedTreatment() {
        return consentData.isChild && consentData.isAmerican;
    }

    /**
     * True when consent was given and the user is not a European child, or when the user is
     * neither European nor American; e.g. a consenting European child gives false.
     */
    public Boolean HasConsented() {
        Boolean doesNotHaveEuropeanChildConsent = !consentData.isEuropean || !consentData.isChild;
        Boolean isNotEuropeanOrAmerican = !(consentData.isEuropean || consentData.isAmerican);
        
        return (consentData.hasConsented && doesNotHaveEuropeanChildConsent) || isNotEuropeanOrAmerican;
    }

    public Boolean IsGDPRConsentRequired() {
        return consentData.isEuropean;
    }

    public Boolean TagForUnderAgeOfConsent() {
        return consentData.isChild && consentData.isEuropean;
    }

    @Override
    public String toString() {
        return consentData.toString();
    }

}
