/* Stand-in for the Volcano Engine CK editor base module (a source module, not served by any registry): only what the app calls. */
package com.ss.ugc.android.editor.base.draft;

/** A saved editor draft: its media paths, last update time, cover, duration, size and id. */
public class DraftItem {
    private String media_paths;
    private long updateTime;
    private String icon;
    private long duration;
    private long draftSize;
    private String uuid;
    private boolean checked;

    public DraftItem(String media_paths, long updateTime, String icon, long duration, long draftSize, String uuid) {
        this.media_paths = media_paths;
        this.updateTime = updateTime;
        this.icon = icon;
        this.duration = duration;
        this.draftSize = draftSize;
        this.uuid = uuid;
    }

    public String getMedia_paths() { return media_paths; }

    public void setMedia_paths(String s) { media_paths = s; }

    public long getUpdateTime() { return updateTime; }

    public void setUpdateTime(long t) { updateTime = t; }

    public String getIcon() { return icon; }

    public void setIcon(String icon) { this.icon = icon; }

    public long getDuration() { return duration; }

    public void setDuration(long d) { duration = d; }

    public long getDraftSize() { return draftSize; }

    public void setDraftSize(long s) { draftSize = s; }

    public String getUuid() { return uuid; }

    public void setUuid(String uuid) { this.uuid = uuid; }

    public boolean getChecked() { return checked; }

    public void setChecked(boolean checked) { this.checked = checked; }

    @Override
    public String toString() { return "DraftItem{uuid=" + uuid + ", updateTime=" + updateTime + "}"; }
}
