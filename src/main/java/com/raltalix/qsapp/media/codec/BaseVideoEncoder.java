/*
 * Writes encoded media into transport-stream segment files through MuxerWrap, which counts the
 * tracks that join and finish and links the output to a database video record. Every expected
 * track must call addTrack before output counts as started. Every track must then call finishTrack
 * before stop writes the outer encoder's pending mTsBuffer as a final, shorter segment and
 * finishes the generator.
 */
package com.raltalix.qsapp.media.codec;

import android.media.AudioFormat;
import android.media.MediaFormat;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.media.MediaException;
import com.raltalix.qsapp.media.TSFileBuffer;
import com.raltalix.qsapp.media.TsMuxer;
import com.raltalix.qsapp.model.LVideoRecord;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.VideoEncryptUtils;

import java.io.File;
import java.io.IOException;

public class BaseVideoEncoder{
	public static final String TAG = "BaseVideoEncoder";
    public static final String MIME_TYPE = "video/avc";
    public static final int FRAME_RATE = 24;
    public static final int TIMEOUT_US = 500;
    public static final String AUDIO_MIME_TYPE = "audio/mp4a-latm"; // AAC Low Overhead Audio Transport Multiplex
    public static final int A_SAMPLES_PER_FRAME = 1024; 	// AAC, bytes/frame/channel
    public static final int A_SAMPLE_RATE = 44100;
    public static final int A_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO; // 单声道
    public static final int A_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Shared by every MuxerWrap of this encoder; stop flushes whatever it still holds as the
     * closing segment.
     */
    protected final TSFileBuffer mTsBuffer;
    public BaseVideoEncoder(TSFileBuffer tsBuffer) {
        mTsBuffer = tsBuffer;
    }
    protected void log(String msg) {
        L.d(TAG, msg);
    }
	protected void log2(String msg) {
		L.d("BaseVideoEncoder2", msg);
	}

	class MuxerWrap {
		TsFileGenerate tsGenerator;
		String videoPath;
		LVideoRecord record;

		/**
		 * With trackCount 2, for example video and audio, two addTrack calls set started, and only
		 * the second finishTrack triggers stop.
		 */
		final int trackCount;
		int addedTracks;
		int finishedTracks;
		boolean started;
		boolean appendMode;

		public MuxerWrap(String videoPath, int tsStartIndex, boolean appendMode, int trackCount)
				throws MediaException {
			this.videoPath = videoPath;
			this.trackCount = trackCount;
			this.appendMode = appendMode;
			initGenerator(videoPath, tsStartIndex);

			record = new LVideoRecord(videoPath);
			DbManager2.getInstance().saveOrUpdateLVideo(record);
		}

		private void initGenerator(String videoPath, int tsStartIndex)
				throws MediaException {
			// Runs before a new generator replaces the old one; on a fresh wrapper tsGenerator is
			// null, so nothing is flushed.
			stop();
			tsGenerator = new TsFileGenerate(videoPath, tsStartIndex, appendMode);
		}


		public void writeSegment(TSFileBuffer buffer)
				throws IOException, MediaException {
			File file = tsGenerator.writeData(buffer);
			if (file != null && file.exists()) {
				log("wirteData ==> 输出Ts index=" +tsGenerator.getIndex() + ", length=" + file.length()+", duration="+buffer.duration);
			}
		}

		private String getThumbnail(File file){
			if(file!=null)
			{
                String path= VideoEncryptUtils.getVideoThumb(file.getAbsolutePath(),0);
                if (path!=null)
                {
                    return path;
                }
                else
                    return null;
			}
			else
			{
                return null;
			}
		}

		public void stop() throws MediaException {
			log2("[onStop]");
			// Finishing down all frames
            if (tsGenerator != null && started) {
				// Nothing happens unless all tracks were added and all have finished, so an early
				// call leaves the generator open.
				if (isAllFinished()) {
					try {
						log2("[onStop] 1");
						//写入最后一段不足duration的切片
						if (mTsBuffer != null) {
							TsMuxer.close(mTsBuffer);
							writeSegment(mTsBuffer);
						}

						// Reached only when the last segment was written; if writing fails,
						// started stays true and finishTrack does not mark the record complete.
						addedTracks = 0;
						finishedTracks = 0;
						started = false;
					} catch (IOException e) {
						e.printStackTrace();
						throw new MediaException("写入最后一段切片失败", e);
					} finally {
						// The generator is finished even when the last segment fails; an exception
						// from finish is only logged and leaves tsGenerator set.
						try {
							log2("[onStop] 2 " + videoPath);
							tsGenerator.finish();
							tsGenerator = null;
						} catch (Exception e) {

							log2("[onStop] 3 " + videoPath);
							e.printStackTrace();
						}
					}

					log2("释放所有资源 <========");
				}
            }
		}

		public boolean isAllFinished() {
            // Uses >= so calls beyond trackCount still count as finished, and each extra
            // finishTrack saves the record again.
            return finishedTracks >= trackCount;
		}

		public boolean allTracksAdded() {
			return addedTracks >= trackCount;
		}

		public int addTrack(MediaFormat trackFormat) {
			addedTracks++;
			log2("addTrack =" + addedTracks + " info" + trackFormat.toString());
			if (allTracksAdded()) {
				started = true;
			}
			return addedTracks;
		}

		/**
		 * The record is marked complete and saved only after stop() has written the last segment.
		 */
		public void finishTrack() throws MediaException {
			finishedTracks++;
			if (isAllFinished()) {
				stop();
				// started is false here after a successful stop, but also when addTrack never
				// reached trackCount, since stop then returns early without writing.
				if(record != null && !started){
					record.isComplete = true;
					DbManager2.getInstance().saveOrUpdateLVideo(record);
				}
			}
		}
	}

}
