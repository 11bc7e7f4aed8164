/* Stand-in for the Tencent LiteAV player SDK (not served by any registry): helper of TXVodPlayer (and of the TTVideoEngine stand-in). */
package com.tencent.rtmp;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * What the simulated player knows of a source: for a local MP4 file, duration and picture size
 * read from its header boxes (mvhd, tkhd); for anything else a short clip of DEFAULT_DURATION_MS.
 */
public class MediaSource {
    static final long DEFAULT_DURATION_MS = 15000;
    static final int DEFAULT_WIDTH = 720;
    static final int DEFAULT_HEIGHT = 1280;

    public long durationMs = DEFAULT_DURATION_MS;
    public int width = DEFAULT_WIDTH;
    public int height = DEFAULT_HEIGHT;
    /** Set when the source names a local file that does not exist. */
    public boolean missing;

    public static MediaSource of(String url) {
        MediaSource m = new MediaSource();
        File f = localFile(url);
        if (f != null) {
            if (!f.isFile()) {
                m.missing = true;
            } else {
                m.readMp4(f);
            }
        }
        return m;
    }

    static File localFile(String url) {
        if (url == null) return null;
        if (url.startsWith("file://")) return new File(url.substring(7));
        if (url.startsWith("/")) return new File(url);
        return null;
    }

    private void readMp4(File f) {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            walk(in, 0, in.length());
        } catch (IOException | RuntimeException ignored) {
            // not an MP4 we can read: keep the defaults
        }
    }

    private boolean sizeSeen;

    private void walk(RandomAccessFile in, long start, long end) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            int type = in.readInt();
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) return;
            String name = fourcc(type);
            if (name.equals("moov") || name.equals("trak")) {
                walk(in, pos + header, Math.min(end, pos + size));
            } else if (name.equals("mvhd")) {
                int version = in.readUnsignedByte();
                in.skipBytes(3);
                in.skipBytes(version == 1 ? 16 : 8);
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : (in.readInt() & 0xffffffffL);
                if (timescale > 0 && duration > 0) durationMs = duration * 1000 / timescale;
            } else if (name.equals("tkhd") && !sizeSeen) {
                int version = in.readUnsignedByte();
                in.skipBytes(3);
                in.skipBytes(version == 1 ? 32 : 20);
                in.skipBytes(8 + 2 + 2 + 2 + 2 + 36);
                int w = in.readInt() >>> 16;
                int h = in.readInt() >>> 16;
                if (w > 0 && h > 0) {
                    width = w;
                    height = h;
                    sizeSeen = true;
                }
            }
            pos += size;
        }
    }

    private static String fourcc(int t) {
        return new String(new char[]{(char) (t >>> 24 & 0xff), (char) (t >>> 16 & 0xff), (char) (t >>> 8 & 0xff), (char) (t & 0xff)});
    }
}
