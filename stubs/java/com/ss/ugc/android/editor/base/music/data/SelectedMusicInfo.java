/* Stand-in for the Volcano Engine CK editor base module (a source module, not served by any registry): only what the app calls. */
package com.ss.ugc.android.editor.base.music.data;

/** A chosen piece of music: name, path or URL, type and id. */
public class SelectedMusicInfo {
    private final String name;
    private final String path;
    private final MusicType type;
    private final String id;

    public SelectedMusicInfo(String name, String path, MusicType type, String id) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.id = id;
    }

    public String getName() { return name; }

    public String getPath() { return path; }

    public MusicType getType() { return type; }

    public String getId() { return id; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SelectedMusicInfo)) return false;
        SelectedMusicInfo m = (SelectedMusicInfo) o;
        return eq(name, m.name) && eq(path, m.path) && type == m.type && eq(id, m.id);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + (path == null ? 0 : path.hashCode());
    }

    @Override
    public String toString() {
        return "SelectedMusicInfo(name=" + name + ", path=" + path + ", type=" + type + ", id=" + id + ")";
    }
}
