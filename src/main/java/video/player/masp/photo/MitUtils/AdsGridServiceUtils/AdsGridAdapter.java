/*
 * Binds AdItem entries to grid cells that show the app's icon, fetched over the network, and its
 * name. A row is inflated from the given layout only when no recycled view arrives. A holder kept
 * in the view's tag stores the two child views, so reused rows skip the lookups. Icons load
 * through the application-wide Volley ImageLoader from AppController.
 */
package video.player.masp.photo.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import video.player.masp.photo.R;

public class AdsGridAdapter extends ArrayAdapter<AdItem> {
    Context context;
    private int layoutResId;
    ArrayList<AdItem> items = new ArrayList<>();

    public AdsGridAdapter(Context context, int layoutResourceId, ArrayList<AdItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
        this.context = context;
        items = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            // The context given to the constructor must be an Activity, because its inflater is
            // reached through a cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.icon = row.findViewById(R.id.appicon);
            holder.title = row.findViewById(R.id.txt_grid_appname);
            holder.title.setSelected(true);
            row.setTag(holder);
        } else
            holder = (ViewHolder) row.getTag();
        // Reads the same list the ArrayAdapter base was built with, so its count and every
        // position passed here match this list.
        AdItem adItem = items.get(position);

        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        holder.icon.setImageUrl(adItem.getIconUrl(), imageLoader);
        holder.title.setText(adItem.getAppName());

        return row;
    }

    private class ViewHolder {
        NetworkImageView icon;
        TextView title;
    }
}
