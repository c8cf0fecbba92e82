/*
 * Stand-in for reddit's server, which can't be reached here: a small HTTP server on 127.0.0.1 that
 * answers the calls the app makes from a data file in reddit's listing shape (comments t1, posts
 * t3, subreddits t5), such as stubs/reddit/sample.json. Run it alone with the command in README.md.
 */
package redditstandin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedditStandIn {
    public static final String SAMPLE = "stubs/reddit/sample.json";

    /**
     * Only a user's overview and submitted listings are matched here; reddit also serves other
     * user listings, such as comments.json, which here fall through to the permalink lookup
     * instead.
     */
    private static final Pattern USER_LISTING = Pattern.compile("/user/([^/]*)/(overview|overview/|submitted)\\.json");
    private static final Pattern ABOUT = Pattern.compile("/r/([^/]+)/about\\.json");

    private final List<JsonObject> things = new ArrayList<>();
    private final HttpServer server;

    public RedditStandIn(String dataFile, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            for (JsonElement child : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonArray("children")) {
                things.add(child.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * @return the base URL to give the app as reddit.url
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonElement answer;
        Matcher m;
        if ((m = USER_LISTING.matcher(path)).matches()) {
            answer = userListing(m.group(1), m.group(2).equals("submitted"), query);
        } else if ((m = ABOUT.matcher(path)).matches()) {
            answer = about(m.group(1));
        } else if (path.endsWith(".json")) {
            answer = thread(path.substring(0, path.length() - ".json".length()));
        } else {
            answer = null;
        }
        byte[] body = (answer == null ? "{\"message\": \"Not Found\", \"error\": 404}"
                : new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(answer))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The user's comments and posts (only posts when submitted), newest first, a page of
     * "limit" items starting after the item named by "after". Null for a user with none.
     */
    private JsonElement userListing(String user, boolean submittedOnly, Map<String, String> query) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject thing : things) {
            String kind = thing.get("kind").getAsString();
            if ((kind.equals("t3") || kind.equals("t1") && !submittedOnly)
                    && data(thing, "author").equalsIgnoreCase(user)) {
                items.add(thing);
            }
        }
        if (items.isEmpty()) {
            return null;
        }
        // The order here is always newest first by created_utc, whatever the query says; the sort
        // and t parameters, which reddit honours on user listings, are ignored.
        items.sort((a, b) -> Double.compare(b.getAsJsonObject("data").get("created_utc").getAsDouble(),
                a.getAsJsonObject("data").get("created_utc").getAsDouble()));
        // The limit is used exactly as given, whereas reddit caps a page at 100 items.
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 25;
        int start = 0;
        if (query.containsKey("after")) {
            while (start < items.size() && !fullName(items.get(start)).equals(query.get("after"))) {
                start++;
            }
            start++;
        }
        int end = Math.min(items.size(), start + limit);
        List<JsonObject> page = items.subList(Math.min(start, end), end);
        String after = end < items.size() ? fullName(items.get(end - 1)) : null;
        return listing(page, after);
    }

    private JsonElement about(String subreddit) {
        for (JsonObject thing : things) {
            if (thing.get("kind").getAsString().equals("t5")
                    && data(thing, "display_name").equalsIgnoreCase(subreddit)) {
                return thing;
            }
        }
        return null;
    }

    /**
     * A comment's or post's page, found by its permalink: the post, then the comment.
     */
    private JsonElement thread(String path) {
        String permalink = path.replaceAll("/$", "");
        for (JsonObject thing : things) {
            if (thing.getAsJsonObject("data").has("permalink")
                    && data(thing, "permalink").replaceAll("/$", "").equals(permalink)) {
                List<JsonObject> post = new ArrayList<>();
                List<JsonObject> comments = new ArrayList<>();
                if (thing.get("kind").getAsString().equals("t3")) {
                    post.add(thing);
                } else {
                    comments.add(thing);
                    for (JsonObject other : things) {
                        if (fullName(other).equals(data(thing, "link_id"))) {
                            post.add(other);
                        }
                    }
                }
                JsonArray answer = new JsonArray();
                answer.add(listing(post, null));
                answer.add(listing(comments, null));
                return answer;
            }
        }
        return null;
    }

    private static JsonObject listing(List<JsonObject> children, String after) {
        JsonArray childArray = new JsonArray();
        children.forEach(childArray::add);
        JsonObject data = new JsonObject();
        data.add("children", childArray);
        data.addProperty("after", after);
        JsonObject listing = new JsonObject();
        listing.addProperty("kind", "Listing");
        listing.add("data", data);
        return listing;
    }

    private static String data(JsonObject thing, String field) {
        JsonElement value = thing.getAsJsonObject("data").get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String fullName(JsonObject thing) {
        return thing.get("kind").getAsString() + "_" + data(thing, "id");
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    /**
     * Serves a data file until stopped: arguments [data file] [port].
     */
    public static void main(String[] args) throws IOException {
        RedditStandIn standIn = new RedditStandIn(args.length > 0 ? args[0] : SAMPLE,
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("reddit stand-in at " + standIn.url());
    }
}
