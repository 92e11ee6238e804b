/* Stand-in for the AppsFlyer purchase connector (com.appsflyer.api): see PurchaseClient. */
package com.appsflyer.api;

public enum Store {
    GOOGLE
}
