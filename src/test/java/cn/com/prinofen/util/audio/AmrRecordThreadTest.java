package cn.com.prinofen.util.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.prinofen.service.Harness;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmrRecordThreadTest {

	@Test
	public void theOpenedVoiceClosedWhileTheRecorderDrainsStillSendsItsLastChunk() throws Exception {
		// 60 frames of 20 ms: one full chunk of 50 frames, and 10 frames left for the last chunk
		final AtomicInteger frames = Harness.microphoneHears(60);
		final List<String> sent = new CopyOnWriteArrayList<String>();
		final CountDownLatch lastFrameHeard = new CountDownLatch(1);
		final CountDownLatch finishAsked = new CountDownLatch(1);
		AmrRecordThread recorder = new AmrRecordThread(new AmrRecordThread.RecordCallback() {
			@Override
			public void volumeChange(byte volume) {
				// the recorder thread is held after the last frame, before it makes the last chunk
				if (frames.get() == 60 && lastFrameHeard.getCount() == 1) {
					lastFrameHeard.countDown();
					try {
						finishAsked.await();
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
				}
			}

			@Override
			public void sendAudioBodyMessage(byte[] array, int number, String userId) {
				sent.add("body " + number + " " + array.length);
			}

			@Override
			public void sendAudioFinishMessage(int number, int headerLen, String myId, long messageId, String filePath, long recordTime) {
				sent.add("finish " + number);
			}

			@Override
			public void audioRecordFinish() {
			}

			@Override
			public void sendAudioCreateMessage(long messageId, String filePath) {
			}

			@Override
			public void recordTimeLength(long time) {
			}

			@Override
			public void updateAudioTime(long time, String string) {
			}

			@Override
			public void isRecordTimeTooShort(boolean isRecord) {
			}

			@Override
			public void recordFinish(File file, long time, long recordedSeconds, String msg) {
			}

			@Override
			public void startToRecord() {
			}
		}, 1L);
		recorder.start();
		assertTrue(lastFrameHeard.await(10, TimeUnit.SECONDS));
		// two seconds on the timer open the voice; the user lets go, then the server's answer comes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		recorder.cancelTimer();
		recorder.abort();
		recorder.finish("bob");
		finishAsked.countDown();
		recorder.join(10000);

		assertEquals("[body 1 1600, body 2 320, finish 2]", sent.toString());
	}
}
