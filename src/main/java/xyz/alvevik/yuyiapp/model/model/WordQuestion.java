/*
 * A character question: the target wordInfo plus option lists.
 */
package xyz.alvevik.yuyiapp.model.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "识字题目")
public class WordQuestion {
    @ApiModelProperty("选项")
    @Deprecated
    public List<String> options = new ArrayList<>();

    /**
     * Starts empty, not null, like the deprecated options list; each entry gives one option's
     * character details.
     */
    @ApiModelProperty("每个选项对应的字信息")
    public List<WordInfo> optionWordInfos = new ArrayList<>();

    @ApiModelProperty("字信息")
    public WordInfo wordInfo;
}
