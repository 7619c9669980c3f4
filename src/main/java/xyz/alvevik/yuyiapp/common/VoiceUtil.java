package xyz.alvevik.yuyiapp.common;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.hjq.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

import xyz.alvevik.yuyiapp.BaseActivity;
import xyz.alvevik.yuyiapp.model.api.VoiceApi;
import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;
import xyz.alvevik.yuyiapp.model.model.WordInfo;

public class VoiceUtil {

    static VoiceApi voiceApi;
    static MediaPlayer mediaPlayer = new MediaPlayer();
    static ExecutorService backend = Executors.newSingleThreadExecutor();

    static {
        voiceApi = APIClient.getAPI(VoiceApi.class);
    }

    /**
     * Shows the text as a toast right away, then speaks it on the background thread, cutting off
     * any clip already playing.
     */
    public static void toastAnPlay(VoiceEmotion emotion, String text) {
        ToastUtils.show(text);
        play(emotion, text, false);
    }

    /**
     * Blank text or a null token drops the request silently; otherwise work is queued on the
     * single-thread executor, so requests run one at a time in submit order.
     */
    public static void play(VoiceEmotion emotion, String text, boolean waitLast) {
        if (StringUtils.isBlank(text)) {
            return;
        }
        if (APIClient.token == null) {
            return;
        }
        backend.execute(() -> {
            try {
                innerPlay(emotion, text, waitLast);
            } catch (Throwable ex) {
                CrashHandler.handleException(ex);
            }
        });
    }

    /**
     * Runs only on the backend thread; the shared player is not guarded by any lock, so calling
     * this from elsewhere can race with queued requests.
     */
    static void innerPlay(VoiceEmotion emotion, String text, boolean waitLast) {
        if (mediaPlayer.isPlaying()) {
            // A waiting request registers itself as the next clip; a later waiting request
            // replaces that listener, so only the last one queued follows the current clip.
            if (waitLast) {
                // queue playback after the current clip and fetch the voice file in the meantime
                mediaPlayer.setOnCompletionListener(mp -> play(emotion, text, false));
                getVoice(emotion, text);
                return;
            } else {
                // Without waiting, the current clip is cut off and this text plays at once.
                mediaPlayer.stop();
            }
        }

        // Reset puts the player back in the idle state, which setDataSource requires after a
        // previous stop or completion.
        mediaPlayer.reset();
        // Clears any queued follow-up so it does not fire after this clip ends.
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // May block on a network download before playback starts.
        String path = getVoice(emotion, text);

        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public static void stop() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Plays a short clip from res/raw through MyMediaPlayer's queue, cutting off the clip playing.
     */
    public static void playRaw(int resId) {
        playRaw(resId, false);
    }

    /**
     * With waitLast the clip is queued behind the one playing.
     */
    public static void playRaw(int resId, boolean waitLast) {
        MyMediaPlayer.play(mp -> setDataSource(mp, BaseActivity.topActivity.getResources().openRawResourceFd(resId)), waitLast);
    }

    /**
     * Plays a clip from the assets, such as "pinyin_char/b.mp3".
     */
    public static void playAsset(String path) {
        MyMediaPlayer.play(mp -> setDataSource(mp, BaseActivity.topActivity.getAssets().openFd(path)), false);
    }

    static void setDataSource(MediaPlayer mp, AssetFileDescriptor fd) throws IOException {
        try (AssetFileDescriptor f = fd) {
            mp.setDataSource(f.getFileDescriptor(), f.getStartOffset(), f.getLength());
        }
    }

    /**
     * Speaks the pinyin in the given tone through the voice API, played as a short clip; the voice
     * file is fetched on the clip player's thread.
     */
    public static void playPinyin(String pinyin, int tone, boolean waitLast) {
        MyMediaPlayer.play(mp -> mp.setDataSource(getVoice(VoiceEmotion.newscast, getPinyinVoiceText(pinyin, tone))), waitLast);
    }

    /**
     * The text spoken for a pinyin: its tone-marked form (tone 0 keeps it as written).
     */
    public static String getPinyinVoiceText(String pinyin, int tone) {
        return PinyinUtil.toDisplay(pinyin, tone);
    }

    /**
     * Quotes a single word, as the practise voices do, so it is spoken as a word of its own.
     */
    public static String wordForSpeak(String word) {
        return "\"" + word + "\"";
    }

    public static void playWord(WordInfo wordInfo, boolean learnNew) {
        StringBuffer msgBuilder = new StringBuffer();
        msgBuilder.append(wordInfo.word + ". ");
        // The meaning is only spoken when learning a new word, not on review.
        if (StringUtils.isNotBlank(wordInfo.wordMeaning) && learnNew) {
            msgBuilder.append(wordInfo.word + "的意思是: " + wordInfo.wordMeaning + ". ");
        }
        if (StringUtils.isNotBlank(wordInfo.phrase)) {
            msgBuilder.append(wordInfo.phrase + ". ");
        }
        if (StringUtils.isNotBlank(wordInfo.sentence)) {
            msgBuilder.append(wordInfo.sentence + ". ");
        }
        if (StringUtils.isNotBlank(wordInfo.sentenceMeaning)) {
            msgBuilder.append(wordInfo.sentenceMeaning + ". ");
        }
        play(VoiceEmotion.newscast, msgBuilder.toString(), false);
    }

    /**
     * Builds the same word-and-meaning prefix as playWord, but always includes the meaning and
     * does not play it.
     */
    public static String getWordMeaningVoiceText(WordInfo wordInfo) {
        String msg = wordInfo.word + ". ";
        if (StringUtils.isNotBlank(wordInfo.wordMeaning)) {
            msg += wordInfo.word + "的意思是: " + wordInfo.wordMeaning + ". ";
        }
        return msg;
    }

    static String getVoice(VoiceEmotion emotion, String text) {
        // Locks on the shared API object so two threads never download and write the same cache
        // file at once.
        synchronized (voiceApi) {
            // voice files are cached in the cache dir, keyed by emotion and text
            String md5 = CommonUtil.md5Hex(emotion.value + "_" + text);
            String fileName = "voice_" + md5 + ".mp3";
            // Needs a current top activity for the cache dir; a null one throws here.
            File file = new File(BaseActivity.topActivity.getCacheDir(), fileName);
            if (file.exists()) {
                return file.getPath();
            }
            String url = voiceApi.getVoice(emotion, text);
            byte[] bytes = CommonUtil.downloadBytes(url);
            try {
                // If an earlier write failed after creating the file, the empty file stays and
                // later calls return it as a cached hit.
                if (!file.createNewFile()) {
                    throw new RuntimeException("创建文件失败");
                }
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
            try (FileOutputStream fileStream = new FileOutputStream(file)) {
                fileStream.write(bytes);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
            return file.getPath();
        }
    }

}
