/*
 * Defines seven fixed segment constants; NO_STATE comes first, with ordinal zero.
 */
package gallatia.orig.api;

public enum Segment {
    NO_STATE,
    ORG_LT,
    ORG_HT,
    ROI,
    CPI,
    HYB,
    VID;
}
