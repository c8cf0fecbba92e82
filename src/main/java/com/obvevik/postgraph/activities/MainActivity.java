/*
 * Hosts three fragments in a tabbed pager and routes user actions between them. The chart fragment
 * runs searches and is handed the card and activity fragments so that its results reach all three
 * pages. The floating button, a name queued on the chart fragment, and a shared comment link
 * through LookupRedditCommentTask are the ways a search is started. The toolbar menu opens a sort
 * dialog, and the dialog's choice becomes a comparator for the card fragment. createProDialog
 * offers the store page.
 */
package com.obvevik.postgraph.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obvevik.postgraph.LookupRedditCommentTask;
import com.obvevik.postgraph.R;
import com.obvevik.postgraph.comparators.SubredditComparators.SortByContainsImagesComparator;
import com.obvevik.postgraph.comparators.SubredditComparators.SortByNSFWComparator;
import com.obvevik.postgraph.comparators.SubredditComparators.SortByNewComparator;
import com.obvevik.postgraph.comparators.SubredditComparators.SortByTotalKarmaComparator;
import com.obvevik.postgraph.comparators.SubredditComparators.SortByTotalPostsComparator;
import com.obvevik.postgraph.fragments.CardFragment;
import com.obvevik.postgraph.fragments.FrequencyFragment;
import com.obvevik.postgraph.fragments.PieChartFragment;
import com.obvevik.postgraph.retrofitreddit.SubredditInfo;

import java.util.Comparator;

/**
 * The start: the chart, the subreddit cards and the activity charts as three tabs, and a floating
 * button that searches the user typed on the chart page.
 */
public class MainActivity extends AppCompatActivity implements
        PieChartFragment.OnPieFragmentInteractionListener, CardFragment.OnCardFragmentInteractionListener {

    /**
     * Created once in onCreate and kept, so the button, shared-text handling and sort dialog reach
     * the same instances the pager was given.
     */
    private PieChartFragment pieFragment;
    private CardFragment cardFragment;
    private FrequencyFragment frequencyFragment;

    /**
     * The order of these labels must match the case indices in showSortDialog's switch.
     */
    private CharSequence[] sortOptions = {"Posts", "Karma", "NSFW", "Images", "New"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        pieFragment = new PieChartFragment();
        cardFragment = new CardFragment();
        frequencyFragment = new FrequencyFragment();
        // getItem returns these exact instances rather than building new ones, so the fields refer
        // to the fragments the adapter supplies.
        final Fragment[] pages = {pieFragment, cardFragment, frequencyFragment};
        // titles is indexed by page position, so the array resource needs at least as many entries
        // as there are pages.
        final String[] titles = getResources().getStringArray(R.array.page_titles);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the other two fragments are passed, so the chart page's search results can
                // also fill the card and activity pages.
                pieFragment.fabClick(cardFragment, frequencyFragment);
            }
        });

        // Runs after the fragments exist, because a shared name is handed straight to the chart
        // fragment.
        handleSharedText(getIntent());
    }

    /**
     * A shared comment link is searched by its author, any other shared text by the name after
     * its last '/'.
     */
    private void handleSharedText(Intent intent) {
        // Any other launch, such as the plain main intent, returns here and leaves the screen
        // untouched.
        if (!Intent.ACTION_SEND.equals(intent.getAction()) || !"text/plain".equals(intent.getType())) {
            return;
        }
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        // Takes what follows the last '/'. For text "a/b/name" this gives "name". With no '/',
        // lastIndexOf gives -1 and the whole text is kept. A trailing '/' gives an empty string.
        String lastPart = text.substring(text.lastIndexOf('/') + 1);
        if (text.contains("/comments/")) {
            // For a comment link, the task gets both the full text and its last segment.
            new LookupRedditCommentTask(this, text, lastPart).execute();
        } else {
            pieFragment.setNextUserToSearch(lastPart);
        }
    }

    /**
     * Until the pager adds the chart page its views are unbound, so the name waits for its
     * onCreateView, which calls this again once they are bound.
     */
    public void searchUser(String userName) {
        if (!pieFragment.isAdded()) {
            pieFragment.setNextUserToSearch(userName);
            return;
        }
        // The field is filled first so that the chart page shows the name being searched.
        pieFragment.setEditText(userName);
        pieFragment.searchUser(userName, cardFragment, frequencyFragment);
    }

    public void createProDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.pro_title)
                .setMessage(R.string.pro_message)
                .setPositiveButton(R.string.pro_upgrade, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store listing for this app's own package name. The negative
                        // button only dismisses the dialog.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sort) {
            showSortDialog();
            return true;
        }
        // Other items fall through to the superclass for default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a dialog for choosing how the subreddit cards are sorted.
     */
    private void showSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sort_title)
                .setItems(sortOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Posts is the default, and it covers index 0 and any index outside 1 to
                        // 4. For example, picking "Images" gives which = 3 and the images
                        // comparator.
                        Comparator<SubredditInfo> sortComparator = new SortByTotalPostsComparator();
                        switch (which) {
                            case 1:
                                sortComparator = new SortByTotalKarmaComparator();
                                break;
                            case 2:
                                sortComparator = new SortByNSFWComparator();
                                break;
                            case 3:
                                sortComparator = new SortByContainsImagesComparator();
                                break;
                            case 4:
                                sortComparator = new SortByNewComparator();
                                break;
                        }
                        // The card fragment gets a new comparator on every pick, including a
                        // repeat of the same option.
                        cardFragment.sortList(sortComparator);
                    }
                });
        builder.create().show();
    }

    /**
     * Required by the fragment listener interfaces. The activity does nothing with either
     * callback.
     */
    @Override
    public void onPieFragmentInteraction(Uri uri) {
    }

    @Override
    public void onCardFragmentInteraction(String message) {
    }
}
