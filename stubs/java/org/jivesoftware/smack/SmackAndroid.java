// Stand-in for aSmack's SmackAndroid (Smack's Android set-up, not served): a plain class, only a field type here.
package org.jivesoftware.smack;

public class SmackAndroid {
}
