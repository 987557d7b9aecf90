/*
 * Builds and shows a two-button AlertDialog on the given activity, which is kept so the positive
 * button can finish it.
 */
package video.player.masp.photo.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Exit confirmation: Yes finishes the activity, No only dismisses the dialog.
 */
public class GridAdsDialog {
    private final Activity activity;

    public GridAdsDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish closes only this activity; the rest of the task is left as it is.
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
