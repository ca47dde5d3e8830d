package app.channel.view;

import com.telronor.link.App;

import app.ui.ChatClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.channel.list.LottieAdapter;

public final class StickerLoadListener implements ChatClient.HistoryListener {
    public final StickerDialogFragment owner;
    public StickerLoadListener(StickerDialogFragment owner) { this.owner = owner; }

    @Override
    public void onFeedLoaded(JSONArray feed) throws JSONException {
        StickerDialogFragment self = owner;
        // Refills the shared App.stickers. StickerDialogFragment asks for the stickers while that
        // list is empty, so a sheet reopened before the reply asks again and both replies land here.
        App.stickers.clear();
        for (int i = 0; i < feed.length(); i++) {
            // A feed entry that is not a JSON object throws JSONException and stops the loop.
            JSONObject item = feed.getJSONObject(i);
            App.stickers.add(item.optString("url"));
        }
        // Each load builds a new adapter over the whole shared list.
        self.adapter = new LottieAdapter(App.stickers, new FeedAdapterListener(self));
        self.recyclerView.setAdapter(self.adapter);
    }
}
