/*
 * Reads the raw PCM of pitchFile1 into memory, shifts its pitch in pitch, and encodes the result
 * to AAC entirely in memory. It then muxes the first video track of pitchFile2 together with that
 * audio into a new MP4 at videoFile. Everything runs synchronously on the caller's thread, and any
 * exception is only logged, so the caller gets no success or failure value. The extractor, codec
 * and muxer are released in finally in every case.
 */
package com.evlarix.selfiecam.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the final video: the recorded picture track plus the recorded sound with its pitch
 * multiplied by a ratio and its length kept. Always reads the recorded files, never its output.
 */
public class PitchProcessor {
    private static final String TAG = "PitchProcessor";
    private static final String AAC = "audio/mp4a-latm";
    /**
     * The whole input file is read as samples at this rate, so it must be raw 16-bit mono PCM
     * recorded at 44100 Hz.
     */
    private static final int RATE = 44100;
    /** Half a grain: grains of 2 * HOP samples overlap by half. */
    private static final int HOP = 1024;

    public static void process(String pitchFile1, String pitchFile2, String videoFile, float ratio) {
        MediaExtractor extractor = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        try {
            RandomAccessFile f = new RandomAccessFile(pitchFile1, "r");
            // The whole recording is held in memory, and its length is cast to int.
            byte[] raw = new byte[(int) f.length()];
            f.readFully(raw);
            f.close();
            ByteBuffer pcm = pitch(raw, ratio);

            // Encode the whole sound to AAC in memory; each info's offset points into aac.
            MediaFormat format = MediaFormat.createAudioFormat(AAC, RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
            encoder = MediaCodec.createEncoderByType(AAC);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            ByteArrayOutputStream aac = new ByteArrayOutputStream();
            List<MediaCodec.BufferInfo> infos = new ArrayList<MediaCodec.BufferInfo>();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                // Once end of stream has been queued, no more input is requested, and the loop
                // only drains output until the encoder reports end of stream.
                int in = inputDone ? -1 : encoder.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer buf = encoder.getInputBuffer(in);
                    buf.clear();
                    // Rounded down to an even byte count so no 16-bit sample is split between
                    // buffers: 4097 free bytes take 4096.
                    int len = Math.min(buf.remaining(), pcm.remaining()) & ~1;
                    // Timestamp taken from the samples consumed so far: byte position 88200 is
                    // sample 44100, which is 1000000 us.
                    long time = pcm.position() / 2 * 1000000L / RATE;
                    // The limit is narrowed so put copies exactly len bytes, then restored so
                    // remaining() counts the rest of the sound.
                    pcm.limit(pcm.position() + len);
                    buf.put(pcm);
                    pcm.limit(pcm.capacity());
                    // The last input carries the end-of-stream flag. An empty recording sends a
                    // zero-length end-of-stream buffer on the first pass.
                    inputDone = !pcm.hasRemaining();
                    encoder.queueInputBuffer(in, 0, len, time,
                            inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                }
                int out = encoder.dequeueOutputBuffer(info, 10000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Kept for the muxer's audio track, since the encoder's output format carries
                    // the codec-specific data.
                    format = encoder.getOutputFormat();
                } else if (out >= 0) {
                    // Config buffers are skipped because their data travels in the output format.
                    // The others are copied out before release because the codec reuses its
                    // buffers.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        byte[] data = new byte[info.size];
                        ByteBuffer buf = encoder.getOutputBuffer(out);
                        buf.position(info.offset);
                        buf.get(data);
                        MediaCodec.BufferInfo copy = new MediaCodec.BufferInfo();
                        // The offset is where this frame starts in aac: after frames of 300 and
                        // 280 bytes, the third gets offset 580. A copy is stored because info is
                        // refilled by every dequeue.
                        copy.set(aac.size(), info.size, info.presentationTimeUs, info.flags);
                        infos.add(copy);
                        aac.write(data);
                    }
                    encoder.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                }
            }

            // Picture track copied sample by sample from the recording.
            extractor = new MediaExtractor();
            extractor.setDataSource(pitchFile2);
            muxer = new MediaMuxer(videoFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat track = extractor.getTrackFormat(i);
                if (track.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    extractor.selectTrack(i);
                    // Only the first video track is copied. Without one, videoTrack stays -1 and
                    // the file holds audio alone.
                    videoTrack = muxer.addTrack(track);
                    break;
                }
            }
            // Both tracks must be added before muxer.start.
            int audioTrack = muxer.addTrack(format);
            muxer.start();
            // Reused for every video sample, so each one must fit in 2 MiB.
            ByteBuffer sample = ByteBuffer.allocate(2 * 1024 * 1024);
            while (videoTrack >= 0) {
                sample.clear();
                int size = extractor.readSampleData(sample, 0);
                if (size < 0) break;
                // info is free for reuse once encoding is done; the offset is 0 because
                // readSampleData fills the buffer from its start.
                info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                muxer.writeSampleData(videoTrack, sample, info);
                extractor.advance();
            }
            // Audio is written after all the video; each stored info addresses its frame inside
            // this one buffer by offset and size.
            ByteBuffer all = ByteBuffer.wrap(aac.toByteArray());
            for (MediaCodec.BufferInfo a : infos) {
                muxer.writeSampleData(audioTrack, all, a);
            }
            muxer.stop();
        } catch (Exception e) {
            Log.e(TAG, "pitch processing failed", e);
        } finally {
            if (extractor != null) extractor.release();
            if (encoder != null) encoder.release();
            if (muxer != null) muxer.release();
        }
    }

    /**
     * 16-bit little-endian mono in and out. Each output sample mixes the two Hann-windowed grains
     * over it (centres c and c + HOP); a grain plays the input at ratio speed around its centre,
     * so the frequency is multiplied by ratio while the length stays. Ratio 1 gives the input.
     */
    private static ByteBuffer pitch(byte[] raw, float ratio) {
        int n = raw.length / 2;
        // The extra zero slot lets read use x[k + 1] at the last real sample; an odd trailing byte
        // is dropped by n = raw.length / 2.
        short[] x = new short[n + 1];
        ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(x, 0, n);
        ByteBuffer out = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < n; i++) {
            // c starts the HOP block that holds i: with HOP 1024, i 2500 gives c 2048.
            int c = i - i % HOP;
            // The Hann weight falls from 1 at i = c to 0 at c + HOP while 1 - w rises, so the two
            // grains always sum to 1; at i - c = 512 both are 0.5.
            double w = 0.5 + 0.5 * Math.cos(Math.PI * (i - c) / HOP);
            // Each grain reads at ratio speed outward from its own centre: with ratio 2, c 2048
            // and i 2148, the first grain reads at 2248 and the second at 3072 - 924 * 2 = 1224.
            double v = w * read(x, c + (i - c) * (double) ratio)
                    + (1 - w) * read(x, c + HOP - (c + HOP - i) * (double) ratio);
            // The weights sum to 1 and interpolation stays between neighbouring samples, so v
            // stays within the 16-bit range and the cast cannot wrap.
            out.putShort((short) Math.round(v));
        }
        // Limit becomes the written length and position 0, ready for the encoder loop to read from
        // the start.
        out.flip();
        return out;
    }

    /** Linear interpolation at position p; silence outside the recording. */
    private static double read(short[] x, double p) {
        // Positions before 0, or at or past the last real sample, give 0; with ratio above 1 a
        // grain near either end of the recording reads silence there.
        if (p < 0 || p >= x.length - 1) return 0;
        int k = (int) p;
        double f = p - k;
        return x[k] * (1 - f) + x[k + 1] * f;
    }
}
