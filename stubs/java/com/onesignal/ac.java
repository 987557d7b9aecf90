// Stand-in for the push SDK's notification action type (com.onesignal): the action itself is ad, whose
// field a could not sit here beside the enum a that callers name as ac.a.ActionTaken.
package com.onesignal;

public class ac {
    public enum a {
        Opened, ActionTaken
    }
}
