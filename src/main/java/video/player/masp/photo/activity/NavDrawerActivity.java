/*
 * Sets up the app's navigation drawer screen. onCreate inflates the layout, links a drawer toggle
 * to the toolbar, restyles the drawer menu titles and then installs the item listener.
 * setupMenuTitles gives selected titles a font loaded from assets and rewrites the two ad entries
 * as HTML with a red "(Ads)" label. setupNavigation maps each menu id to an action: starting
 * another screen, opening a store or browser page, or showing a share chooser. Both helpers read
 * navigationView, so they must run after onCreate has looked it up.
 */
package video.player.masp.photo.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.widget.Toast;

import video.player.masp.photo.BackgroundModual.SetWallpaperActivity;
import video.player.masp.photo.FakeStyleTypefaceSpan;
import video.player.masp.photo.MitUtils.AdLinkHelper;
import video.player.masp.photo.MitUtils.AdsGridServiceUtils.AdItem;
import video.player.masp.photo.MitUtils.AdsGridServiceUtils.NetworkUtils;
import video.player.masp.photo.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import video.player.masp.photo.PlayerConstants;
import video.player.masp.photo.R;
import video.player.masp.photo.util.ActivityConfigurator;

public class NavDrawerActivity extends AppCompatActivity {
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;

    ActivityConfigurator helper;

    /**
     * Wraps the item's current title in a span that draws the whole text, from index 0 to its
     * length, with the CroissantOne font from assets. The title is read at call time, so call this
     * after any setTitle. The font is loaded again on every call.
     */
    private void applyMenuFont(MenuItem item) {
        Typeface customFont = Typeface.createFromAsset(getAssets(), "CroissantOne-Regular.ttf");


        SpannableString spannableTitle = new SpannableString(item.getTitle());
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text that is later inserted at either edge out of the
        // span.
        spannableTitle.setSpan(new FakeStyleTypefaceSpan("", customFont), 0,  spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setTitle(spannableTitle);
    }

    /**
     * Every handled item calls drawerLayout.closeDrawers() before returning true.
     */
    private void setupNavigation() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.nav_mytheme:

                        // The wallpaper screen is started and this activity is finished, which
                        // removes it from the back stack.
                        startActivity(new Intent(NavDrawerActivity.this, SetWallpaperActivity.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    case R.id.nav_gallery:

                        // Choosing the gallery entry only closes the drawer and leaves this screen
                        // as it is.
                        drawerLayout.closeDrawers();
                        return true;

                    case R.id.nav_hot_apps:
                        // Only the first loaded ad is opened. While none has loaded, a toast is
                        // shown instead.
                        if (!AdItem.allItems.isEmpty()) {
                            String hotApp = AdItem.allItems.get(0).getPackageName();
                            AdLinkHelper.openAppPage(NavDrawerActivity.this, hotApp);

                        } else {
                            Toast.makeText(getApplicationContext(), "Hot App not available now", Toast.LENGTH_SHORT).show();
                        }
                        drawerLayout.closeDrawers();

                        return true;
                    case R.id.nav_Trending:
                        startActivity(new Intent(NavDrawerActivity.this, TrendingAppActivity.class));
                        drawerLayout.closeDrawers();
                        return true;
                    case R.id.nav_privacy: {
                        // With no network the link is not opened and the drawer simply closes,
                        // with no message.
                        if (NetworkUtils.isNetworkAvailable()) {
                            String url = getString(R.string.privacy_url);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                        drawerLayout.closeDrawers();
                        return true;
                    }
                    case R.id.nav_retus: {

                        AdLinkHelper.rateApp(NavDrawerActivity.this);
                        drawerLayout.closeDrawers();
                        return true;
                    }

                    case R.id.nav_share: {
                        //Process Share App
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/*");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, PlayerConstants.appShareText);
                        // If the chooser fails to start, the error is only logged, so the drawer
                        // still closes.
                        try {
                            startActivity(Intent.createChooser(sendIntent, "Share App"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        drawerLayout.closeDrawers();
                        return true;
                    }
                    // Unknown ids still return true, which marks the item as selected, but the
                    // drawer stays open.
                    default:
                        return true;

                }
            }
        });
    }

    private void setupMenuTitles() {
        // The first two menu entries are chosen by position, not by id, so reordering the menu
        // changes which items get the font.
        applyMenuFont(navigationView.getMenu().getItem(0));
        applyMenuFont(navigationView.getMenu().getItem(1));
        applyMenuFont(navigationView.getMenu().findItem(R.id.nav_share));
        applyMenuFont(navigationView.getMenu().findItem(R.id.nav_privacy));
        applyMenuFont(navigationView.getMenu().findItem(R.id.nav_retus));
        String trendingTitle = "Trending App";
        String hotAppTitle = "Hot App";
        // Html.fromHtml below parses this markup. For example, the result reads "Trending App
        // (Ads)" with "(Ads)" drawn in #EE0000.
        String adsLabel = "<font color='#EE0000'>(Ads)</font>";
        SpannableString boldTrendingTitle = new SpannableString(trendingTitle + adsLabel);
        boldTrendingTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, boldTrendingTitle.length(), 0);
        // setTitle returns the same MenuItem, so applyMenuFont wraps the HTML title.
        // SpannableString keeps the red span from Html.fromHtml, and the two &nbsp; keep the label
        // apart from the name.
        applyMenuFont(navigationView.getMenu().findItem(R.id.nav_Trending).setTitle(Html.fromHtml(trendingTitle + "&nbsp;&nbsp;" + adsLabel)));


        SpannableString boldHotAppTitle = new SpannableString(hotAppTitle + adsLabel);
        boldTrendingTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, boldHotAppTitle.length(), 0);
        applyMenuFont(navigationView.getMenu().findItem(R.id.nav_hot_apps).setTitle(Html.fromHtml(hotAppTitle + "&nbsp;&nbsp;" + adsLabel)));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The configurator acts on the activity before super.onCreate runs and before the layout
        // is inflated.
        helper = new ActivityConfigurator(this);
        helper.configureDrawer(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer. The two zeros are the resource
        // ids for the open and close descriptions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                0, 0);
        drawerLayout.setDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);

        // Both calls depend on navigationView, which is found on the line above.
        setupMenuTitles();
        setupNavigation();

    }
}
