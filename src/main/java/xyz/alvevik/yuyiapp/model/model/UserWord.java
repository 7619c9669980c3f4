/*
 * Pairs one character with whether the user has learned it; isLearned defaults to false.
 */
package xyz.alvevik.yuyiapp.model.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "用户单个字")
public class UserWord {
    @ApiModelProperty("字")
    public String word;

    @ApiModelProperty("是否已学习")
    public boolean isLearned;
}
