/*
 * Stand-in for tv.danmaku.ijk.media.player.ffmpeg.Mp4DescTools (FFmpeg-based tools of the ijk
 * player, native code not available here). The same jobs are done with the platform's
 * MediaExtractor / MediaMuxer: the description is kept in a top-level "hdsc" box appended to the
 * mp4; mixing copies the video retimed for the speed, with the audio file at normal speed (the
 * video's own sound only at speed 1, as it cannot be retimed without re-encoding), and draws the
 * logo through the watermark re-encode (in its lower right corner; x and y are not used).
 */
package tv.danmaku.ijk.media.player.ffmpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.raltalix.effect.watermark.media.core.MediaCodecCallback;
import com.raltalix.effect.watermark.media.core.MediaCodecProcess;
import com.raltalix.effect.watermark.media.filter.FilterManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class Mp4DescTools {

    private static final String DESC_BOX = "hdsc";

    /** Copies inFile to outFile with the description appended. 0 on success. */
    public static int write(String inFile, String desc, String outFile) {
        try {
            byte[] text = (desc == null ? "" : desc).getBytes("UTF-8");
            copy(new File(inFile), new File(outFile));
            FileOutputStream out = new FileOutputStream(outFile, true);
            try {
                int size = 8 + text.length;
                out.write(new byte[]{(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size});
                out.write(DESC_BOX.getBytes("US-ASCII"));
                out.write(text);
            } finally {
                out.close();
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** The description written by write, or null. */
    public static String read(String filePath) {
        try {
            RandomAccessFile f = new RandomAccessFile(filePath, "r");
            try {
                long pos = 0;
                long len = f.length();
                byte[] header = new byte[8];
                while (pos + 8 <= len) {
                    f.seek(pos);
                    f.readFully(header);
                    long size = ((header[0] & 0xFFL) << 24) | ((header[1] & 0xFFL) << 16) | ((header[2] & 0xFFL) << 8) | (header[3] & 0xFFL);
                    String type = new String(header, 4, 4, "US-ASCII");
                    if (size == 1) {
                        byte[] large = new byte[8];
                        f.readFully(large);
                        size = ByteBuffer.wrap(large).getLong();
                    } else if (size == 0) {
                        size = len - pos;
                    }
                    if (size < 8) {
                        return null;
                    }
                    if (DESC_BOX.equals(type)) {
                        byte[] text = new byte[(int) (size - 8)];
                        f.readFully(text);
                        return new String(text, "UTF-8");
                    }
                    pos += size;
                }
            } finally {
                f.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** A TS file as mp4. 0 on success. */
    public static int changem3u8Tomp4(String inFile, String outFile) {
        try {
            remux(inFile, null, true, true, 1f, outFile);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            new File(outFile).delete();
            return -1;
        }
    }

    /**
     * The video of vPath with the sound of aPath (unless aMute) or its own (unless vMute), played
     * at speed, with the logo drawn in. Below 0 on failure.
     */
    public static int changeSpecialEffects(String vPath, String aPath, int vMute, int aMute, String logo,
                                           float speed, String sPath, int x, int y) {
        File temp = new File(sPath + ".mix.mp4");
        try {
            boolean useAudioFile = aMute == 0 && aPath != null && new File(aPath).exists();
            float sp = speed <= 0 ? 1f : speed;
            remux(vPath, useAudioFile ? aPath : null, vMute == 0 && !useAudioFile && sp == 1f, true, sp,
                    temp.getAbsolutePath());
            Bitmap bitmap = logo == null ? null : BitmapFactory.decodeFile(logo);
            if (bitmap == null) {
                copy(temp, new File(sPath));
                return 0;
            }
            final int[] result = {-1};
            MediaCodecProcess process = new MediaCodecProcess(null, temp.getAbsolutePath(), temp.getAbsolutePath(), sPath,
                    FilterManager.FilterType.WATERMARK, new MediaCodecCallback() {
                @Override
                public void onProcessSuccess(String srcVideoPath, String outputVideoPath) {
                    result[0] = 0;
                }

                @Override
                public void onProcessFaild(String srcVideoPath, String outputVideoPath, String errMsg) {
                    result[0] = -1;
                }
            });
            process.setMuxerBitmap(bitmap);
            process.run();
            return result[0];
        } catch (Exception e) {
            e.printStackTrace();
            new File(sPath).delete();
            return -1;
        } finally {
            temp.delete();
        }
    }

    private static int track(MediaExtractor ex, String prefix) {
        for (int i = 0; i < ex.getTrackCount(); i++) {
            String mime = ex.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the video track of videoPath (timestamps divided by speed), and the audio track of
     * audioPath (at normal speed) or, with keepOwnAudio, of videoPath, into an mp4.
     */
    private static void remux(String videoPath, String audioPath, boolean keepOwnAudio, boolean keepVideo,
                              float speed, String outPath) throws IOException {
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = null;
        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            video.setDataSource(videoPath);
            int vIn = keepVideo ? track(video, "video/") : -1;
            int vOut = -1;
            if (vIn >= 0) {
                MediaFormat f = video.getTrackFormat(vIn);
                if (f.containsKey("rotation-degrees")) {
                    muxer.setOrientationHint(f.getInteger("rotation-degrees"));
                }
                vOut = muxer.addTrack(f);
            }
            int aIn = -1;
            int aOut = -1;
            if (audioPath != null) {
                audio = new MediaExtractor();
                audio.setDataSource(audioPath);
                aIn = track(audio, "audio/");
            } else if (keepOwnAudio) {
                audio = new MediaExtractor();
                audio.setDataSource(videoPath);
                aIn = track(audio, "audio/");
            }
            if (aIn >= 0) {
                aOut = muxer.addTrack(audio.getTrackFormat(aIn));
            }
            muxer.start();
            ByteBuffer buf = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long videoEnd = 0;
            if (vIn >= 0) {
                video.selectTrack(vIn);
                videoEnd = copyTrack(video, muxer, vOut, buf, info, speed, Long.MAX_VALUE);
            }
            if (aIn >= 0) {
                audio.selectTrack(aIn);
                // sound longer than the video is cut off
                copyTrack(audio, muxer, aOut, buf, info, audioPath != null ? 1f : speed, vIn >= 0 ? videoEnd : Long.MAX_VALUE);
            }
            muxer.stop();
        } finally {
            video.release();
            if (audio != null) {
                audio.release();
            }
            muxer.release();
        }
    }

    private static long copyTrack(MediaExtractor ex, MediaMuxer muxer, int track, ByteBuffer buf,
                                  MediaCodec.BufferInfo info, float speed, long endUs) {
        long last = 0;
        while (true) {
            int size = ex.readSampleData(buf, 0);
            if (size < 0) {
                break;
            }
            long pts = (long) (ex.getSampleTime() / speed);
            if (pts > endUs) {
                break;
            }
            info.offset = 0;
            info.size = size;
            info.presentationTimeUs = pts;
            info.flags = (ex.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(track, buf, info);
            last = pts;
            ex.advance();
        }
        return last;
    }

    private static void copy(File from, File to) throws IOException {
        FileInputStream in = new FileInputStream(from);
        try {
            FileOutputStream out = new FileOutputStream(to);
            try {
                byte[] b = new byte[64 * 1024];
                int n;
                while ((n = in.read(b)) > 0) {
                    out.write(b, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
