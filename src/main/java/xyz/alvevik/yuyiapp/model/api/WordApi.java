/*
 * Declares the word-learning endpoints under /word: fetching the word list, words and questions
 * for learning, and review questions, then marking words and submitting results. Every method
 * takes a UserIdWired userId defaulting to 0, and the marking and submit calls send their word
 * list or result in the request body.
 */
package xyz.alvevik.yuyiapp.model.api;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import xyz.alvevik.yuyiapp.model.common.UserIdWired;
import xyz.alvevik.yuyiapp.model.model.UserWord;
import xyz.alvevik.yuyiapp.model.model.WordInfo;
import xyz.alvevik.yuyiapp.model.model.WordPractiseResult;
import xyz.alvevik.yuyiapp.model.model.WordQuestion;

@Api(description = "识字接口")
public interface WordApi {
    @ApiOperation("获取所有字列表")
    @PostMapping("/word/getAllWords")
    List<UserWord> getAllWords(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId);

    /**
     * Unlike the WordApi2 version, the request carries only userId, with no course or option
     * count.
     */
    @ApiOperation("获取新字学习的考试题目")
    @PostMapping("/word/getQuestionsForLearn")
    List<WordQuestion> getQuestionsForLearn(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId);

    @ApiOperation("获取复习题目")
    @PostMapping("/word/getQuestionsForPractise")
    List<WordQuestion> getQuestionsForPractise(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId);

    @ApiOperation("获取新字学习列表")
    @PostMapping("/word/getWordsForLearn")
    List<WordInfo> getWordsForLearn(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId);

    /**
     * The words go as a list in the request body, since Spring allows one RequestBody per method;
     * userId stays a request parameter.
     */
    @ApiOperation("标记为未学习")
    @PostMapping("/word/setUnlearned")
    boolean setUnlearned(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestBody List<String> words);

    /**
     * Takes the same List<String> body as setUnlearned, under a different path.
     */
    @ApiOperation("跳字")
    @PostMapping("/word/setLearned")
    boolean setLearned(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestBody List<String> words);

    /**
     * The marked words use the same list-in-body shape as setUnlearned and setLearned.
     */
    @ApiOperation("提交新字学习结果")
    @PostMapping("/word/submitLearnResult")
    boolean submitLearnResult(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestBody List<String> markedWords);

    /**
     * The review result travels as one WordPractiseResult object in the body rather than as a word
     * list.
     */
    @ApiOperation("提交复习结果")
    @PostMapping("/word/submitPractiseResult")
    boolean submitPractiseResult(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestBody WordPractiseResult result);
}
