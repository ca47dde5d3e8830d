package app.ui;

import app.model.FeedItem;

import java.util.function.Predicate;

import org.json.JSONObject;

public final class UuidPredicate implements Predicate {
    private final JSONObject json;

    public UuidPredicate(JSONObject json) {
        this.json = json;
    }

    /**
     * Every element must be a FeedItem with a non-null id, or this throws.
     */
    @Override public final boolean test(Object item) {
        JSONObject json = this.json;
        return ((FeedItem)item).id.equals(json.optString("uuid"));
    }
}
