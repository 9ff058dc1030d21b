/*
 * Names remote text resources by their file name. toString returns that name, and fromString maps
 * a name back to its constant ignoring case, returning null when no constant matches.
 */
package com.app.rest;

public enum Action {

    GET_LANGUAGE("Language.txt"),
    GET_CATEGORY("Category.txt"),
    GET_BANNER("Banner.txt"),
    GET_OFFER_BANNER("OffterBanner.txt"),
    GET_RETURN_REASON("ReturnReason.txt"),
    GET_TERMS_CONDITION("TermsCondition.txt"),
    GET_COUNTRY_STATE("CountryState.txt"),
    GetContactDetail("Contact.txt"),
    GetCartSize(""),
    ;

    String strName;

    Action(String strName) {
        this.strName = strName;
    }

    public String toString() {
        return strName;
    }

    public static Action fromString(String text) {
        for (Action a : Action.values()) {
            if (text.equalsIgnoreCase(a.strName)) {
                return a;
            }
        }
        return null;
    }
}
