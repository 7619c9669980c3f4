/*
 * Per-course progress figures in public fields; course holds a Course constant name as a string.
 */
package xyz.alvevik.yuyiapp.model.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "课程信息")
public class CourseInfo {

    @ApiModelProperty("课程, 枚举: Course")
    public String course;

    @ApiModelProperty("已学习数量")
    public int learnedCount;

    @ApiModelProperty("正确数量")
    @Deprecated
    public int correctCount;

    /**
     * This class fixes no scale or range for the value.
     */
    @ApiModelProperty("复习准确度")
    public double correctPercent;

    @ApiModelProperty("总数量")
    public int totalCount;
}
