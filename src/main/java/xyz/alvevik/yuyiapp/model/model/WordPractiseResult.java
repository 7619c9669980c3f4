/*
 * Outcome of a character practice round, splitting characters into wrong and correct lists; both
 * start null.
 */
package xyz.alvevik.yuyiapp.model.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "识字练习结果")
public class WordPractiseResult {

    @ApiModelProperty("错误的字")
    public List<String> wrongWords;

    @ApiModelProperty("正确的字")
    public List<String> correctWords;
}
