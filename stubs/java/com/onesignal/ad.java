// Stand-in for the push SDK's notification action (com.onesignal): a is its type, b the button id.
package com.onesignal;

public class ad extends ac {
    public a a;
    public String b;

    public ad(a type, String buttonId) {
        a = type;
        b = buttonId;
    }
}
