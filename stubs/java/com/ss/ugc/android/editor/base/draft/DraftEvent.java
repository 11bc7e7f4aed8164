/* Stand-in for the Volcano Engine CK editor base module (a source module, not served by any registry): only what the app calls. */
package com.ss.ugc.android.editor.base.draft;

/** An EventBus event about a draft ("save_draft_event", "del_draft_event"), heard by the editor's DraftManager. */
public class DraftEvent {
    private final String event;
    private final DraftItem draftItem;

    public DraftEvent(String event, DraftItem draftItem) {
        this.event = event;
        this.draftItem = draftItem;
        // The editor's draft box hears of every draft event from here on.
        DraftManager.listen();
    }

    public String getEvent() { return event; }

    public DraftItem getDraftItem() { return draftItem; }
}
