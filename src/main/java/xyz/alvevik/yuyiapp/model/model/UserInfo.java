/*
 * User profile data: login name, name, phone, expiry time and coin count; coinCount defaults to 0
 * and the others to null.
 */
package xyz.alvevik.yuyiapp.model.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel(description = "用户信息")
public class UserInfo {
    @ApiModelProperty("登录账号")
    public String loginName;

    @ApiModelProperty("姓名")
    public String name;

    @ApiModelProperty("手机号")
    public String phone;

    @ApiModelProperty("过期时间")
    public Date expiredTime;

    @ApiModelProperty("金币数量")
    public int coinCount;
}
