/*
 * Mirrors WordApi under /word2, with each call also scoped by a Course, and adds sentence
 * practice. Course has no required flag, so Spring treats it as required on every method; the two
 * question endpoints also require optionCount. Each keeps the UserIdWired userId defaulting to 0
 * and sends lists or results in the body.
 */
package xyz.alvevik.yuyiapp.model.api;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import xyz.alvevik.yuyiapp.model.common.UserIdWired;
import xyz.alvevik.yuyiapp.model.enums.Course;
import xyz.alvevik.yuyiapp.model.model.UserWord;
import xyz.alvevik.yuyiapp.model.model.WordInfo;
import xyz.alvevik.yuyiapp.model.model.WordPractiseResult;
import xyz.alvevik.yuyiapp.model.model.WordQuestion;

@Api(description = "通用识字接口")
public interface WordApi2 {

    /**
     * Only the course parameter separates this from WordApi.getAllWords.
     */
    @ApiOperation("获取所有字列表")
    @PostMapping("/word2/getAllWords")
    List<UserWord> getAllWords(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestParam(value = "course") Course course);

    /**
     * optionCount has no default and no required flag, so it must be sent as a number alongside
     * course or Spring rejects the request.
     */
    @ApiOperation("获取新字学习的考试题目")
    @PostMapping("/word2/getQuestionsForLearn")
    List<WordQuestion> getQuestionsForLearn(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestParam(value = "course") Course course, @RequestParam("optionCount") int optionCount);

    /**
     * Takes the same parameters as getQuestionsForLearn, including the required optionCount.
     */
    @ApiOperation("获取复习题目")
    @PostMapping("/word2/getQuestionsForPractise")
    List<WordQuestion> getQuestionsForPractise(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestParam(value = "course") Course course, @RequestParam("optionCount") int optionCount);

    @ApiOperation("获取新字学习列表")
    @PostMapping("/word2/getWordsForLearn")
    List<WordInfo> getWordsForLearn(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestParam(value = "course") Course course);

    /**
     * course goes as a request parameter while the words fill the body, so both travel in one
     * POST.
     */
    @ApiOperation("标记为未学习")
    @PostMapping("/word2/setUnlearned")
    boolean setUnlearned(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestParam(value = "course") Course course, @RequestBody List<String> words);

    @ApiOperation("跳字")
    @PostMapping("/word2/setLearned")
    boolean setLearned(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestParam(value = "course") Course course, @RequestBody List<String> words);

    @ApiOperation("提交新字学习结果")
    @PostMapping("/word2/submitLearnResult")
    boolean submitLearnResult(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestParam(value = "course") Course course, @RequestBody List<String> markedWords);

    /**
     * Takes the same WordPractiseResult body as submitSentencePractiseResult; only the path tells
     * the two apart.
     */
    @ApiOperation("提交复习结果")
    @PostMapping("/word2/submitPractiseResult")
    boolean submitPractiseResult(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId,  @RequestParam(value = "course") Course course, @RequestBody WordPractiseResult result);

    /**
     * Returns WordInfo entries, the same type getWordsForLearn returns, so a sentence list and a
     * learning list share one shape.
     */
    @ApiOperation("获取句子练习列表")
    @PostMapping("/word2/getSentencesForPractise")
    List<WordInfo> getSentencesForPractise(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestParam(value = "course") Course course);

    /**
     * Pairs with getSentencesForPractise, reporting back through the WordPractiseResult type also
     * used for word review.
     */
    @ApiOperation("提交句子练习结果")
    @PostMapping("/word2/submitSentencePractiseResult")
    boolean submitSentencePractiseResult(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestParam(value = "course") Course course, @RequestBody WordPractiseResult result);
}
