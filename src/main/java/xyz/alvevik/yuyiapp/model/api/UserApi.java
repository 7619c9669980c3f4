/*
 * Declares the user endpoints under /user as one Spring-annotated interface, each method a POST
 * taking request parameters. Most take a userId tagged UserIdWired whose defaultValue "0" lets a
 * request omit it, so Spring binds 0 rather than rejecting the call. The login, sendVerifyCode and
 * feedback methods carry NoLogin.
 */
package xyz.alvevik.yuyiapp.model.api;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

import xyz.alvevik.yuyiapp.model.common.NoLogin;
import xyz.alvevik.yuyiapp.model.common.UserIdWired;
import xyz.alvevik.yuyiapp.model.model.CourseInfo;
import xyz.alvevik.yuyiapp.model.model.TestResponse;
import xyz.alvevik.yuyiapp.model.model.UserActivityInfo;
import xyz.alvevik.yuyiapp.model.model.UserInfo;

@Api(description = "用户接口")
public interface UserApi {

    /**
     * With no userId sent, the method receives 0 rather than a binding error, because of the
     * defaultValue.
     */
    @ApiOperation("获取我的用户信息")
    @PostMapping("/user/me")
    UserInfo me(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId);

    @ApiOperation("获取我的课程信息")
    @PostMapping("/user/getCourses")
    List<CourseInfo> getCourses(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId);

    /**
     * Both userName and password are required, so Spring rejects a request missing either before
     * this method runs; the result is a plain String.
     */
    @ApiOperation("登录")
    @PostMapping("/user/login")
    @NoLogin
    String login(@RequestParam(value = "userName", required = true) String userName, @RequestParam(value = "password", required = true) String password);

    @ApiOperation("发送验证码")
    @PostMapping("/user/sendVerifyCode")
    @NoLogin
    boolean sendVerifyCode(@RequestParam(value = "phoneNumber", required = true) String phoneNumber);

    /**
     * name is required, while userId still falls back to 0 when absent.
     */
    @ApiOperation("更新用户姓名")
    @PostMapping("/user/updateName")
    boolean updateName(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestParam(value = "name", required = true) String name);

    @ApiOperation("获取今日活动")
    @PostMapping("/user/getTodayActivities")
    List<UserActivityInfo> getTodayActivities(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId);

    /**
     * Shares the userId-only signature of getTodayActivities and getAllActivities; only the path
     * differs.
     */
    @ApiOperation("获取昨日活动")
    @PostMapping("/user/getYestodayActivities")
    List<UserActivityInfo> getYestodayActivities(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId);

    @ApiOperation("测试")
    @PostMapping("/user/test")
    TestResponse test(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestParam(value = "text", required = true) String text);

    /**
     * Carries NoLogin yet still takes the UserIdWired userId, which becomes 0 when absent; contact
     * and content are both required.
     */
    @ApiOperation("意见反馈")
    @PostMapping("/user/feedback")
    @NoLogin
    boolean feedback(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestParam(value = "contact", required = true) String contact, @RequestParam(value = "content", required = true) String content);

    /**
     * amount is a required int, so a missing or non-numeric value fails Spring's parameter
     * binding.
     */
    @ApiOperation("调整金币数量")
    @PostMapping("/user/adjustCoinCount")
    boolean adjustCoinCount(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId, @RequestParam(value = "amount", required = true) int amount);

    @ApiOperation("获取所有活动")
    @PostMapping("/user/getAllActivities")
    List<UserActivityInfo> getAllActivities(@UserIdWired @RequestParam(value = "userId", required = false, defaultValue = "0") int userId);
}
