/*
 * Holds the views of one comment card, looked up once in the constructor so an adapter can fill
 * the title, comment text, score, age and two images on each bind without searching the layout
 * again.
 */
package com.obvevik.postgraph;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CommentCardViewHolder extends RecyclerView.ViewHolder {
	public TextView title;
	public TextView comment;
	public TextView score;
	public TextView timeAgo;
	public ImageView imageView;

	public ImageView faceImageView;

	public CommentCardViewHolder(View v) {

		super(v);
		title = (TextView) v.findViewById(R.id.title_text);
		comment = (TextView) v.findViewById(R.id.comment_text);
		score = (TextView) v.findViewById(R.id.score);
		timeAgo = (TextView) v.findViewById(R.id.time);
		imageView = (ImageView) v.findViewById(R.id.comment_image);
		faceImageView = (ImageView) v.findViewById(R.id.image);

	}
}
