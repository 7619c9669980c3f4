/*
 * Minimal response holding one text field and one date field, both public and null until set.
 */
package xyz.alvevik.yuyiapp.model.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel(description = "测试返回实体")
public class TestResponse {

    @ApiModelProperty("文本字段")
    public String text;

    @ApiModelProperty("日期字段")
    public Date date;

}
