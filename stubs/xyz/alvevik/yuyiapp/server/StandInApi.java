/*
 * Stand-in for the app's own web API server (see StandInServer): the rules of each call, with
 * users, codes, learned words and activities kept in memory and the words of each course read
 * from words.json beside it. What a real service sends elsewhere (the SMS of a code, a feedback
 * message) is printed to the console; text-to-speech answers a tone file served by the stand-in.
 */
package xyz.alvevik.yuyiapp.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

import xyz.alvevik.yuyiapp.model.api.DeviceApi;
import xyz.alvevik.yuyiapp.model.api.UserApi;
import xyz.alvevik.yuyiapp.model.api.VoiceApi;
import xyz.alvevik.yuyiapp.model.api.WordApi2;
import xyz.alvevik.yuyiapp.model.common.UserException;
import xyz.alvevik.yuyiapp.model.enums.ActivityName;
import xyz.alvevik.yuyiapp.model.enums.Course;
import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;
import xyz.alvevik.yuyiapp.model.model.AppUpgradeInfo;
import xyz.alvevik.yuyiapp.model.model.CourseInfo;
import xyz.alvevik.yuyiapp.model.model.TestResponse;
import xyz.alvevik.yuyiapp.model.model.UserActivityInfo;
import xyz.alvevik.yuyiapp.model.model.UserInfo;
import xyz.alvevik.yuyiapp.model.model.UserWord;
import xyz.alvevik.yuyiapp.model.model.WordInfo;
import xyz.alvevik.yuyiapp.model.model.WordPractiseResult;
import xyz.alvevik.yuyiapp.model.model.WordQuestion;

public class StandInApi implements UserApi, WordApi2, VoiceApi, DeviceApi {

    static final String voicePath = "/voice/file";

    static class User {
        UserInfo info = new UserInfo();
        Map<Course, Set<String>> learned = new EnumMap<>(Course.class);
        /** Right and wrong review answers per course. */
        Map<Course, int[]> answers = new EnumMap<>(Course.class);
        List<UserActivityInfo> activities = new ArrayList<>();
    }

    public final Map<String, String> codes = new HashMap<>();
    public final List<String> feedbacks = new ArrayList<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final List<User> users = new ArrayList<>();
    final Map<Course, List<WordInfo>> words;
    final Random random = new Random();
    String baseUrl;

    StandInApi() {
        try (InputStream in = StandInApi.class.getResourceAsStream("words.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            words = JSON.parseObject(bytes.toString("UTF-8"), new TypeReference<EnumMap<Course, List<WordInfo>>>() {
            });
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    User user(int userId) {
        return users.get(userId - 1);
    }

    Set<String> learned(int userId, Course course) {
        return user(userId).learned.computeIfAbsent(course, c -> new HashSet<>());
    }

    @Override
    public boolean sendVerifyCode(String phoneNumber) {
        if (StringUtils.isBlank(phoneNumber)) {
            throw new UserException("请填写手机号");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phoneNumber, code);
        System.out.printf("[SMS to %s] 验证码: %s%n", phoneNumber, code);
        return true;
    }

    @Override
    public String login(String userName, String password) {
        if (password == null || !password.equals(codes.get(userName))) {
            throw new UserException("验证码错误");
        }
        int userId = 0;
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).info.phone.equals(userName)) {
                userId = i + 1;
            }
        }
        if (userId == 0) {
            User user = new User();
            user.info.loginName = userName;
            user.info.phone = userName;
            user.info.name = userName;
            Calendar expired = Calendar.getInstance();
            expired.add(Calendar.YEAR, 1);
            user.info.expiredTime = expired.getTime();
            users.add(user);
            userId = users.size();
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    @Override
    public UserInfo me(int userId) {
        return user(userId).info;
    }

    @Override
    public boolean updateName(int userId, String name) {
        if (StringUtils.isBlank(name)) {
            throw new UserException("请填写姓名");
        }
        user(userId).info.name = name;
        return true;
    }

    @Override
    public boolean adjustCoinCount(int userId, int amount) {
        user(userId).info.coinCount += amount;
        return true;
    }

    @Override
    public boolean feedback(int userId, String contact, String content) {
        String feedback = String.format("[Feedback from user %s, %s] %s", userId == 0 ? "-" : userId, contact, content);
        feedbacks.add(feedback);
        System.out.println(feedback);
        return true;
    }

    @Override
    public TestResponse test(int userId, String text) {
        throw new UserException("the stand-in does not serve /user/test");
    }

    @Override
    public List<CourseInfo> getCourses(int userId) {
        List<CourseInfo> list = new ArrayList<>();
        for (Course course : Course.values()) {
            CourseInfo info = new CourseInfo();
            info.course = course.name();
            info.learnedCount = learned(userId, course).size();
            info.totalCount = words.get(course).size();
            int[] answers = user(userId).answers.getOrDefault(course, new int[2]);
            info.correctPercent = answers[0] + answers[1] == 0 ? 100 : BigDecimal.valueOf(answers[0] * 100.0 / (answers[0] + answers[1]))
                    .setScale(1, RoundingMode.HALF_UP).doubleValue();
            list.add(info);
        }
        return list;
    }

    List<UserActivityInfo> activitiesOn(int userId, LocalDate day) {
        List<UserActivityInfo> list = new ArrayList<>();
        for (UserActivityInfo activity : user(userId).activities) {
            if (activity.createTime.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
                list.add(activity);
            }
        }
        return list;
    }

    @Override
    public List<UserActivityInfo> getTodayActivities(int userId) {
        return activitiesOn(userId, LocalDate.now());
    }

    @Override
    public List<UserActivityInfo> getYestodayActivities(int userId) {
        return activitiesOn(userId, LocalDate.now().minusDays(1));
    }

    @Override
    public List<UserActivityInfo> getAllActivities(int userId) {
        List<UserActivityInfo> list = new ArrayList<>(user(userId).activities);
        Collections.reverse(list);
        return list;
    }

    @Override
    public List<UserWord> getAllWords(int userId, Course course) {
        List<UserWord> list = new ArrayList<>();
        for (WordInfo wordInfo : words.get(course)) {
            UserWord userWord = new UserWord();
            userWord.word = wordInfo.word;
            userWord.isLearned = learned(userId, course).contains(wordInfo.word);
            list.add(userWord);
        }
        return list;
    }

    /**
     * The course's words in file order whose learned flag is the one given.
     */
    List<WordInfo> wordsLearned(int userId, Course course, boolean learned) {
        List<WordInfo> list = new ArrayList<>();
        for (WordInfo wordInfo : words.get(course)) {
            if (learned(userId, course).contains(wordInfo.word) == learned) {
                list.add(wordInfo);
            }
        }
        return list;
    }

    @Override
    public List<WordInfo> getWordsForLearn(int userId, Course course) {
        List<WordInfo> list = wordsLearned(userId, course, false);
        return list.subList(0, Math.min(5, list.size()));
    }

    List<WordInfo> learnedWords(int userId, Course course) {
        List<WordInfo> list = wordsLearned(userId, course, true);
        Collections.shuffle(list, random);
        return list;
    }

    List<WordQuestion> questions(List<WordInfo> list, Course course, int optionCount) {
        List<WordQuestion> questions = new ArrayList<>();
        for (WordInfo wordInfo : list) {
            WordQuestion question = new WordQuestion();
            question.wordInfo = wordInfo;
            List<WordInfo> others = new ArrayList<>(words.get(course));
            others.remove(wordInfo);
            Collections.shuffle(others, random);
            question.optionWordInfos.add(wordInfo);
            question.optionWordInfos.addAll(others.subList(0, Math.min(optionCount - 1, others.size())));
            Collections.shuffle(question.optionWordInfos, random);
            for (WordInfo option : question.optionWordInfos) {
                question.options.add(option.word);
            }
            questions.add(question);
        }
        return questions;
    }

    @Override
    public List<WordQuestion> getQuestionsForLearn(int userId, Course course, int optionCount) {
        return questions(getWordsForLearn(userId, course), course, optionCount);
    }

    @Override
    public List<WordQuestion> getQuestionsForPractise(int userId, Course course, int optionCount) {
        List<WordInfo> list = learnedWords(userId, course);
        return questions(list.subList(0, Math.min(10, list.size())), course, optionCount);
    }

    @Override
    public List<WordInfo> getSentencesForPractise(int userId, Course course) {
        List<WordInfo> list = new ArrayList<>();
        for (WordInfo wordInfo : learnedWords(userId, course)) {
            if (list.size() < 5 && StringUtils.isNotBlank(wordInfo.sentence)) {
                list.add(wordInfo);
            }
        }
        return list;
    }

    @Override
    public boolean setLearned(int userId, Course course, List<String> words) {
        learned(userId, course).addAll(words);
        return true;
    }

    @Override
    public boolean setUnlearned(int userId, Course course, List<String> words) {
        learned(userId, course).removeAll(words);
        return true;
    }

    void addActivity(int userId, Course course, ActivityName name, List<String> correctWords, List<String> wrongWords) {
        UserActivityInfo activity = new UserActivityInfo();
        activity.createTime = new Date();
        activity.name = name.name();
        activity.course = course.name();
        activity.correctCount = correctWords.size();
        activity.wrongCount = wrongWords.size();
        activity.detail = "正确: " + String.join(", ", correctWords) + " 错误: " + String.join(", ", wrongWords);
        user(userId).activities.add(activity);
    }

    @Override
    public boolean submitLearnResult(int userId, Course course, List<String> markedWords) {
        setLearned(userId, course, markedWords);
        addActivity(userId, course, ActivityName.LEARN_NEW, markedWords, Collections.emptyList());
        return true;
    }

    @Override
    public boolean submitPractiseResult(int userId, Course course, WordPractiseResult result) {
        addActivity(userId, course, ActivityName.PRACTISE, result.correctWords, result.wrongWords);
        int[] answers = user(userId).answers.computeIfAbsent(course, c -> new int[2]);
        answers[0] += result.correctWords.size();
        answers[1] += result.wrongWords.size();
        return true;
    }

    @Override
    public boolean submitSentencePractiseResult(int userId, Course course, WordPractiseResult result) {
        adjustCoinCount(userId, 1);
        return submitPractiseResult(userId, course, result);
    }

    @Override
    public String getVoice(VoiceEmotion emotion, String text) {
        if (StringUtils.isBlank(text)) {
            throw new UserException("没有要朗读的文字");
        }
        try {
            return baseUrl + voicePath + "?text=" + URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The stand-in for speech: a WAV tone, longer for a longer text, its pitch taken from the text.
     */
    static byte[] tone(String text) {
        int rate = 8000;
        int samples = rate * Math.min(text.length() + 2, 20) / 10;
        double frequency = 300 + Math.abs(text.hashCode() % 400);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (Math.sin(2 * Math.PI * frequency * i / rate) * 8000));
        }
        return wav.array();
    }

    /**
     * The latest version is the setting yuyi.server.latestVersion, unset by default.
     */
    @Override
    public AppUpgradeInfo checkForUpgrade(String versionNo) {
        String latest = System.getProperty("yuyi.server.latestVersion");
        if (latest == null || latest.compareTo(versionNo) <= 0) {
            return null;
        }
        AppUpgradeInfo info = new AppUpgradeInfo();
        info.versionNo = latest;
        info.date = new Date();
        info.content = String.format("<p>新版本<b>%s</b>已发布 (当前版本%s).</p>", latest, versionNo);
        info.downloadUrl = baseUrl + "/download/yuyiapp-" + latest + ".apk";
        return info;
    }
}
