// Stand-in for the push SDK's notification action (com.onesignal): its type and the button id.
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType {
        Opened, ActionTaken
    }

    public ActionType type;
    public String actionID;

    public OSNotificationAction(ActionType type, String actionID) {
        this.type = type;
        this.actionID = actionID;
    }
}
