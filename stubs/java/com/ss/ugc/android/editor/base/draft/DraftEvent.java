/* Stand-in for the Volcano Engine CK editor base module (a source module, not served by any registry): only what the app calls. */
package com.ss.ugc.android.editor.base.draft;

/** An EventBus event about a draft ("save_draft_event", "del_draft_event"). */
public class DraftEvent {
    private final String event;
    private final DraftItem draftItem;

    public DraftEvent(String event, DraftItem draftItem) {
        this.event = event;
        this.draftItem = draftItem;
    }

    public String getEvent() { return event; }

    public DraftItem getDraftItem() { return draftItem; }
}
