/*
 * Decodes a few buffers of compressed audio through a MediaCodec and returns the largest absolute
 * 16-bit sample value seen, as a rough peak level. The caller owns the extractor and codec. The
 * extractor must already have a track selected, and the codec must be configured and started,
 * because this code only feeds and drains buffers.
 */
package app.chat;

import android.media.MediaCodec;
import android.media.MediaExtractor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AudioPeakAnalyzer {
    public static AudioPeakAnalyzer instance;

    /**
     * Creates the shared instance on the first call and returns that same instance on later calls.
     */
    public static AudioPeakAnalyzer getInstance() {
        if (instance == null) {
            instance = new AudioPeakAnalyzer();
        }
        return instance;
    }

    public final int extractPeak(MediaExtractor extractor, MediaCodec codec) {

        int maxAmplitude = 0;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        // Runs exactly five feed-and-drain rounds, each waiting up to 2000 microseconds for a
        // buffer. The peak therefore covers only the first decoded output, and a round yields
        // nothing if the codec has no buffer ready.
        for (int p = 0; p < 5; p++) {

            // ▶ Подаём сжатые данные в кодек
            int inputIndex = codec.dequeueInputBuffer(2000);
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
                int size = extractor.readSampleData(inputBuffer, 0);
                // A size of zero or less (readSampleData returns -1 at end of stream) queues
                // nothing and leaves the extractor where it is.
                if (size > 0) {
                    codec.queueInputBuffer(inputIndex, 0, size, extractor.getSampleTime(), 0);
                    extractor.advance();
                }
            }

            // ▶ Читаем PCM
            int outIndex = codec.dequeueOutputBuffer(info, 2000);
            if (outIndex >= 0) {
                ByteBuffer outBuffer = codec.getOutputBuffer(outIndex);
                // Output is read as little-endian 16-bit PCM, and only the samples between the
                // buffer's position and limit are scanned.
                ShortBuffer pcm = outBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();

                while (pcm.hasRemaining()) {
                    short s = pcm.get();
                    // The short is widened to int before Math.abs, so -32768 gives 32768 and the
                    // result stays in the range 0 to 32768.
                    int amplitude = Math.abs(s);
                    if (amplitude > maxAmplitude)
                        maxAmplitude = amplitude;
                }

                // Releasing hands the buffer back to the codec; without it the codec runs out of
                // output buffers in later rounds.
                codec.releaseOutputBuffer(outIndex, false);
            }
        }

        return maxAmplitude;
    }
}
