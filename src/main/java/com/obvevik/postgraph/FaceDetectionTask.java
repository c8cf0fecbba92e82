/*
 * Runs face detection off the UI thread over a list of comments that may carry a bitmap. For each
 * comment it builds a face detector, runs it once on that comment's image, then clears the image
 * and sets the comment's checked flag. Comments with at least one face are published one at a
 * time, and onProgressUpdate passes each to the activity's foundFace on the UI thread. The task
 * changes the comments it is given, so a later run over the same list skips those already checked.
 */
package com.obvevik.postgraph;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.obvevik.postgraph.activities.SubredditDetailsActivity;
import com.obvevik.postgraph.retrofitreddit.CommentParent;

import java.util.List;

public class FaceDetectionTask extends AsyncTask<Void, CommentParent, Void> {

	private List<CommentParent> commentParentList;
	private SubredditDetailsActivity subredditDetailsActivity;
	private Context currContext;
	private FaceDetector faceDetector;


	public FaceDetectionTask(SubredditDetailsActivity subredditDetailsActivity, List<CommentParent> commentParent){
		currContext = subredditDetailsActivity;
		this.subredditDetailsActivity = subredditDetailsActivity;
		commentParentList = commentParent;
	}

	@Override
	protected Void doInBackground(Void... nothing) {
		for (CommentParent c: commentParentList) {
			checkCommentForFace(c);
		}
		return null;
	}


	/**
	 * Returns true only when a face was found and published; a detector that is not operational
	 * leaves the comment unchanged and unchecked, so a later run can try it again.
	 */
	private boolean checkCommentForFace(CommentParent c) {
		boolean res = false;
		faceDetector = new FaceDetector.Builder(currContext)
				.setTrackingEnabled(false)
				.build();
		// The detector may not be usable until its native libraries are available
		if (faceDetector.isOperational()) {
			// A comment with no bitmap, or one already checked, is skipped.
			if (c.getImage() != null && !c.isCheckedForFace()) {
				Frame frame = new Frame.Builder().setBitmap(c.getImage()).build();
				SparseArray<Face> faces = faceDetector.detect(frame);
				// Drop the bitmap once checked to free memory
				c.setImage(null);
				System.gc();
				Runtime.getRuntime().gc();
				c.setCheckedForFace(true);
				// detect returns one entry per face, so an empty array means no face.
				if (faces.size() != 0) {
					publishProgress(c);
					res = true;
				}

			}
		}
		// Released on every path, since a new detector is built for each comment.
		faceDetector.release();
		return res;
	}

	@Override
	protected void onPostExecute(Void b) {
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(CommentParent... values) {
		super.onProgressUpdate(values);
		// publishProgress is called with a single comment, so only values[0] is set.
		subredditDetailsActivity.foundFace(values[0]);
	}

}
