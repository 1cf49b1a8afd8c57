/*
 * Robolectric tests for talkback, which records the user's voice to a WAV file, plays it back with
 * the chosen speed and pitch, and puts it into a recorded clip. phone() fakes the speaker and the
 * microphone. Each played file lasts one second. The microphone returns seeded random bytes for
 * loudReads reads and zeros after that, keeping a copy of every loud chunk in spoken. Tests queue
 * voice by setting loudReads, then poll with Host.waitFor until a player reaches the expected
 * state, and compare the WAV, the log and the clip against spoken.
 */
package com.velvavan.VelvaVan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class TalkbackTest {
    /** What the user said: the loud samples the microphone handed over. */
    private final ByteArrayOutputStream spoken = new ByteArrayOutputStream();
    /**
     * Every MediaPlayer the app creates, in order; a copy-on-write list lets tests iterate over it
     * while the create listener may still be adding.
     */
    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
    /**
     * Number of microphone reads that still return voice. Tests set it, and the fake source counts
     * it down under the spoken lock; volatile makes a new value visible to whichever thread reads
     * the microphone.
     */
    private volatile int loudReads = 0;

    @Before
    public void phone() {
        // the speaker plays each file for a second; the microphone hears loudReads reads of voice,
        // then silence
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // A fixed seed makes the voice bytes the same on every run.
        Random random = new Random(7);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                synchronized (spoken) {
                    // Zeroing first means that once loudReads reaches zero, a read returns silence
                    // of the full size.
                    Arrays.fill(data, offset, offset + size, (byte) 0);
                    if (loudReads > 0) {
                        loudReads--;
                        byte[] voice = new byte[size];
                        random.nextBytes(voice);
                        System.arraycopy(voice, 0, data, offset, size);
                        // The same bytes go to the caller and to spoken, so spoken ends up as the
                        // loud audio in the order it was read.
                        spoken.write(voice, 0, size);
                    }
                }
                // Every read claims the full requested size, so the app never sees a short read.
                return size;
            }
        });
    }

    @After
    public void close() {
        Host.closeAll();
    }

    private static File wav() {
        return new File(Environment.getExternalStorageDirectory(), "com.velvavan.VelvaVan/voices/.wav");
    }

    private MainActivity mainWithTalkbackMenu() throws Exception {
        // Granting RECORD_AUDIO up front lets Talk open the menu with the switch on and no
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Host.newAvatar(MainScreenTest.FACE);
        Host.click(main, "Talk");
        assertEquals(View.VISIBLE, main.findViewById(R.id.talkbackMenu).getVisibility());
        assertTrue(((Switch) main.findViewById(R.id.talkbackSwitch)).isChecked());
        return main;
    }

    @Test
    public void whatIsSaidIsPlayedBackAndGoesIntoTheClip() throws Exception {
        MainActivity main = mainWithTalkbackMenu();
        Switch talkback = main.findViewById(R.id.talkbackSwitch);
        // Talkback is turned off while the pitch is set to 100, the speed to 0 and recording
        // starts; it is then turned back on with five loud reads queued.
        talkback.performClick();
        assertFalse(talkback.isChecked());
        ((SeekBar) main.findViewById(R.id.pitchSeekbar)).setProgress(100);
        ((SeekBar) main.findViewById(R.id.speedSeekbar)).setProgress(0);
        Host.click(main, "Rec");
        loudReads = 5;
        talkback.performClick();
        // The newest player reaching STARTED marks the point where the voice has been written and
        // handed to playback.
        Host.waitFor(() -> !players.isEmpty() && shadowOf(players.get(players.size() - 1)).getState() == ShadowMediaPlayer.State.STARTED);
        byte[] file = Files.readAllBytes(wav().toPath());
        byte[] said = spoken.toByteArray();
        assertEquals("RIFF", new String(file, 0, 4));
        // The WAV has a 44-byte header, so the spoken bytes must start at offset 44. The
        // little-endian int at offset 40 is the data size, and header plus data must fill the
        // file.
        assertArrayEquals(said, Arrays.copyOfRange(file, 44, 44 + said.length));
        int dataSize = java.nio.ByteBuffer.wrap(file, 40, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
        assertEquals(44 + dataSize, file.length);
        String log = ShadowLog.getLogsForTag("VelvaVan").toString();
        // Each slider maps 0..100 onto 0.3..1.7 as progress/100*1.4+0.3, so speed 0 gives 0.3 and
        // pitch 100 gives 1.7; both must appear in the log.
        assertTrue(log, log.contains("speed:" + (0f / 100 * 1.4f + 0.3f) + " pitch:" + (100f / 100 * 1.4f + 0.3f)));

        // Three seconds on the main looper cover the one-second playback, and the test then waits
        // for Rec to be enabled before stopping the recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.waitFor(() -> main.findViewById(R.id.record_btn).isEnabled());
        Host.click(main, "Rec");
        ShareActivity share = Host.follow(main, ShareActivity.class);
        // The finished clip is read as a zip, and its audio/0.wav entry must match the talkback
        // WAV byte for byte.
        try (ZipFile clip = new ZipFile(share.getIntent().getStringExtra("VIDEO_OUTPUT_PATH"))) {
            byte[] audio = clip.getInputStream(clip.getEntry("audio/0.wav")).readAllBytes();
            assertArrayEquals(file, audio);
        }
    }

    @Test
    public void silenceRecordsNothing() throws Exception {
        mainWithTalkbackMenu();
        // With loudReads at 0 the microphone hears only silence, so no WAV is written and no
        // player starts.
        Host.sleepThenIdle(1000, 0);
        assertFalse(wav().exists());
        for (MediaPlayer player : players) {
            assertFalse(shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
        }
    }

    @Test
    public void stoppingWhilePlayingLeavesNoPlayerRunning() throws Exception {
        MainActivity main = mainWithTalkbackMenu();
        loudReads = 5;
        Host.waitFor(() -> !players.isEmpty() && shadowOf(players.get(players.size() - 1)).getState() == ShadowMediaPlayer.State.STARTED);
        ((Switch) main.findViewById(R.id.talkbackSwitch)).performClick();
        // Turning talkback off while the newest player runs must leave no player in STARTED.
        for (MediaPlayer player : players) {
            assertFalse(shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
        }
        assertFalse("the voice files are cleaned up", wav().exists());
    }

    @Test
    public void unplayableVoiceIsStillCleanedUp() throws Exception {
        // the speaker can't play the file, so talkback aborts and releases it
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        MainActivity main = mainWithTalkbackMenu();
        loudReads = 5;
        // A null MediaInfo leaves the player unable to play, so the wait holds until the WAV
        // exists and the first player has reached END.
        Host.waitFor(() -> wav().exists() && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.END);
        ((Switch) main.findViewById(R.id.talkbackSwitch)).performClick();
        assertFalse("the voice files are cleaned up", wav().exists());
    }

    @Test
    public void refusedMicrophoneIsShown() throws Exception {
        MainActivity main = Host.newAvatar(MainScreenTest.FACE);
        Host.click(main, "Talk");
        // Without the permission granted, Talk asks for RECORD_AUDIO.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Delivering a denial as the request result shows PermissionDenied and leaves the switch
        // off.
        main.onRequestPermissionsResult(114, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.PermissionDenied), ShadowToast.getTextOfLatestToast());
        assertFalse(((Switch) main.findViewById(R.id.talkbackSwitch)).isChecked());
    }
}
