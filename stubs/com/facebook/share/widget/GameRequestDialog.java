/* Stand-in for the Facebook SDK's game request dialog (com.facebook.share.widget): the tree only holds a field of this type. */
package com.facebook.share.widget;

public class GameRequestDialog {
}
