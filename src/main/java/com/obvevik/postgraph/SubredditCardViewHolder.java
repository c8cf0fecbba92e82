/*
 * Holds the views of one subreddit card: its title, post and karma totals, the NSFW badge and two
 * images. They are looked up once in the constructor, so an adapter can set them on each bind
 * without searching the layout again.
 */
package com.obvevik.postgraph;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SubredditCardViewHolder extends RecyclerView.ViewHolder {
    public TextView vTitle;
    public TextView totalPostsView;
	public TextView totalKarmaView;
	public TextView nsfwBadgeView;
	public ImageView imageView;

	public ImageView faceImage;

    public SubredditCardViewHolder(View v) {
        super(v);
        vTitle = (TextView) v.findViewById(R.id.title);
        totalPostsView = (TextView) v.findViewById(R.id.total_posts);
		totalKarmaView = (TextView) v.findViewById(R.id.total_karma);
		nsfwBadgeView = (TextView) v.findViewById(R.id.nsfw_badge);
		imageView = (ImageView) v.findViewById(R.id.image);
		faceImage = (ImageView) v.findViewById(R.id.face_image);
    }
}
