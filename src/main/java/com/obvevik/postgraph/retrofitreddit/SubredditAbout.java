/*
 * Maps the part of a subreddit's about response that Gson fills. The outer "data" object holds a
 * public description, an adult flag and a header image address. Any missing key leaves its field
 * null, over18 included.
 */
package com.obvevik.postgraph.retrofitreddit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A subreddit's about.json.
 */
public class SubredditAbout {

    @Expose
    @SerializedName("data")
    private AboutData aboutData;

    public AboutData getAboutData() {
        return aboutData;
    }

    public static class AboutData {
        @Expose
        @SerializedName("public_description")
        private String publicDescription;
        @Expose
        @SerializedName("over18")
        private Boolean over18;
        @Expose
        @SerializedName("header_img")
        private String headerImg;

        public String getPublicDescription() {
            return publicDescription;
        }

        public Boolean getOver18() {
            return over18;
        }

        public String getHeaderImg() {
            return headerImg;
        }
    }
}
