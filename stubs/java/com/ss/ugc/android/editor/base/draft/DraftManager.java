/* Stand-in for the Volcano Engine CK editor base module (a source module, not served by any registry): only what the app calls. */
package com.ss.ugc.android.editor.base.draft;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's draft box. It keeps the drafts the app tells it to save ("save_draft_event", keyed by
 * uuid; the cover is copied into the box, as the form deletes its own) and drops those it is told to
 * delete ("del_draft_event"), in a file of the app's storage, newest first. It listens on the event bus
 * from the first DraftEvent made.
 */
public final class DraftManager {
    private static final DraftManager INSTANCE = new DraftManager();

    private DraftManager() {
    }

    static void listen() {
        if (!EventBus.getDefault().isRegistered(INSTANCE)) EventBus.getDefault().register(INSTANCE);
    }

    @Subscribe
    public void onDraftEvent(DraftEvent event) {
        DraftItem item = event.getDraftItem();
        if (item == null || item.getUuid() == null || item.getUuid().isEmpty()) return;
        if ("save_draft_event".equals(event.getEvent())) save(item);
        else if ("del_draft_event".equals(event.getEvent())) delete(item.getUuid());
    }

    /** The saved drafts, newest first. */
    public static synchronized List<DraftItem> getDrafts() {
        List<DraftItem> drafts = new ArrayList<>();
        try {
            File file = file();
            if (!file.exists()) return drafts;
            JSONArray all = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                drafts.add(new DraftItem(o.getString("media_paths"), o.getLong("updateTime"), o.getString("icon"),
                        o.getLong("duration"), o.getLong("draftSize"), o.getString("uuid")));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("draft box unreadable", e);
        }
        return drafts;
    }

    public static synchronized void delete(String uuid) {
        List<DraftItem> drafts = getDrafts();
        for (DraftItem d : new ArrayList<>(drafts)) {
            if (d.getUuid().equals(uuid)) {
                drafts.remove(d);
                new File(d.getIcon()).delete();
            }
        }
        write(drafts);
    }

    private static synchronized void save(DraftItem item) {
        List<DraftItem> drafts = getDrafts();
        for (DraftItem d : new ArrayList<>(drafts)) {
            if (d.getUuid().equals(item.getUuid())) drafts.remove(d);
        }
        String icon = "";
        File cover = new File(item.getIcon() == null ? "" : item.getIcon());
        if (cover.isFile()) {
            File kept = new File(file().getParentFile(), item.getUuid() + ".jpg");
            try {
                Files.copy(cover.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
                icon = kept.getPath();
            } catch (IOException e) {
                throw new IllegalStateException("draft cover not kept", e);
            }
        }
        drafts.add(0, new DraftItem(item.getMedia_paths(), item.getUpdateTime(), icon, item.getDuration(),
                item.getDraftSize(), item.getUuid()));
        write(drafts);
    }

    private static void write(List<DraftItem> drafts) {
        JSONArray all = new JSONArray();
        try {
            for (DraftItem d : drafts) {
                all.put(new JSONObject().put("media_paths", d.getMedia_paths()).put("updateTime", d.getUpdateTime())
                        .put("icon", d.getIcon()).put("duration", d.getDuration()).put("draftSize", d.getDraftSize())
                        .put("uuid", d.getUuid()));
            }
            Files.write(file().toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("draft box not written", e);
        }
    }

    /** drafts.json in the box's folder under the app's files. */
    private static File file() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
        File dir = new File(app.getFilesDir(), "ck_drafts");
        dir.mkdirs();
        return new File(dir, "drafts.json");
    }
}
