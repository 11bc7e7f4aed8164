/* Stand-in for the video files behind the API server's play URLs (the cloud's storage): for each video and lesson that
   the server's data names under /static/video/, one plain placeholder clip as long as its "times": an MP4 with an H.264
   baseline track of a grey 48x64 picture, one frame a second, made here in code. */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

final class Clip {
    private static final int MBS_W = 3, MBS_H = 4;   // picture size in 16x16 macroblocks

    private Clip() { }

    /** The seconds of the video or lesson whose play URL names this path, or -1 when none does. */
    static int seconds(String path) {
        synchronized (ApiServer.class) {
            for (Store.Video v : ApiServer.S.videos.values()) if (v.playUrl.endsWith(path)) return Math.max(1, v.times);
            for (Store.Lesson l : ApiServer.S.lessons.values()) if (l.url.endsWith(path)) return Math.max(1, l.times);
        }
        return -1;
    }

    /** The clip: ftyp, moov (one video track, 1000 units a second), mdat (one IDR frame, then frames that repeat it). */
    static byte[] mp4(int seconds) {
        byte[] sps = nal(0x67, new Bits().u(8, 66).u(8, 0xC0).u(8, 10).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                .ue(MBS_W - 1).ue(MBS_H - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0).trailing());
        byte[] pps = nal(0x68, new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0)
                .ue(0).ue(0).ue(0).u(1, 0).u(1, 0).u(1, 0).trailing());
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        ByteBuffer sizes = ByteBuffer.allocate(4 * seconds);
        for (int i = 0; i < seconds; i++) {
            Bits slice = new Bits().ue(0).ue(i == 0 ? 7 : 5).ue(0).u(4, i % 16);
            if (i == 0) {   // IDR: every macroblock I_PCM, grey
                slice.ue(0).u(1, 0).u(1, 0).ue(0);
                for (int mb = 0; mb < MBS_W * MBS_H; mb++) {
                    slice.ue(25).align();
                    for (int s = 0; s < 384; s++) slice.u(8, 0x80);
                }
            } else {        // P: all macroblocks skipped
                slice.u(1, 0).u(1, 0).u(1, 0).ue(0).ue(MBS_W * MBS_H);
            }
            byte[] n = nal(i == 0 ? 0x65 : 0x41, slice.trailing());
            samples.write(n.length >>> 24); samples.write(n.length >>> 16); samples.write(n.length >>> 8); samples.write(n.length);
            samples.writeBytes(n);
            sizes.putInt(n.length + 4);
        }
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), ints(0x200), "isomiso2avc1mp41".getBytes(StandardCharsets.US_ASCII));
        int moovSize = moov(seconds, sps, pps, sizes.array(), 0).length;
        byte[] moov = moov(seconds, sps, pps, sizes.array(), ftyp.length + moovSize + 8);
        return join(ftyp, moov, box("mdat", samples.toByteArray()));
    }

    private static byte[] moov(int seconds, byte[] sps, byte[] pps, byte[] sizes, int dataOffset) {
        int ms = seconds * 1000, w = MBS_W * 16, h = MBS_H * 16;
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] avcC = box("avcC", new byte[]{1, 66, (byte) 0xC0, 10, (byte) 0xFF, (byte) 0xE1}, shorts(sps.length), sps,
                new byte[]{1}, shorts(pps.length), pps);
        byte[] avc1 = box("avc1", shorts(0, 0, 0, 1, 0, 0), ints(0, 0, 0), shorts(w, h), ints(0x480000, 0x480000, 0), shorts(1),
                new byte[32], shorts(0x18, 0xffff), avcC);
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), avc1), box("stts", ints(0, 1, seconds, 1000)), box("stss", ints(0, 1, 1)),
                box("stsc", ints(0, 1, 1, seconds, 1)), box("stsz", ints(0, 0, seconds), sizes), box("stco", ints(0, 1, dataOffset)));
        byte[] minf = box("minf", box("vmhd", ints(1), shorts(0, 0, 0, 0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
        byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, 1000, ms), shorts(0x55c4, 0)),
                box("hdlr", ints(0, 0), "vide".getBytes(StandardCharsets.US_ASCII), ints(0, 0, 0), "VideoHandler\0".getBytes(StandardCharsets.US_ASCII)), minf);
        byte[] trak = box("trak", box("tkhd", ints(3, 0, 0, 1, 0, ms, 0, 0), shorts(0, 0, 0, 0), matrix, ints(w << 16, h << 16)), mdia);
        return box("moov", box("mvhd", ints(0, 0, 0, 1000, ms, 0x10000), shorts(0x100, 0), ints(0, 0), matrix, ints(0, 0, 0, 0, 0, 0, 2)), trak);
    }

    /** A NAL unit: its header byte, then the RBSP with emulation prevention bytes. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(header);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros == 2 && (b & 0xff) <= 3) { o.write(3); zeros = 0; }
            o.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return o.toByteArray();
    }

    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur, n;

        Bits u(int bits, int v) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = cur << 1 | (v >>> i & 1);
                if (++n == 8) { out.write(cur); cur = 0; n = 0; }
            }
            return this;
        }

        Bits ue(int v) { int len = 32 - Integer.numberOfLeadingZeros(v + 1); return u(len - 1, 0).u(len, v + 1); }

        Bits align() { while (n != 0) u(1, 0); return this; }

        byte[] trailing() { u(1, 1); align(); return out.toByteArray(); }
    }

    private static byte[] box(String type, byte[]... parts) {
        int size = 8;
        for (byte[] p : parts) size += p.length;
        ByteBuffer b = ByteBuffer.allocate(size).putInt(size).put(type.getBytes(StandardCharsets.US_ASCII));
        for (byte[] p : parts) b.put(p);
        return b.array();
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) o.writeBytes(p);
        return o.toByteArray();
    }

    private static byte[] ints(int... v) { ByteBuffer b = ByteBuffer.allocate(4 * v.length); for (int x : v) b.putInt(x); return b.array(); }

    private static byte[] shorts(int... v) { ByteBuffer b = ByteBuffer.allocate(2 * v.length); for (int x : v) b.putShort((short) x); return b.array(); }
}
