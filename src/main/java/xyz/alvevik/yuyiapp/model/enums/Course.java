/*
 * Three courses, each paired with a Chinese label held in the public desc field.
 */
package xyz.alvevik.yuyiapp.model.enums;

import io.swagger.annotations.ApiModel;

@ApiModel(description = "课程列表")
public enum Course {

    WORD("汉字"),
    ENGLISH("英语"),
    PINYIN("拼音")
    ;

    public final String desc;

    Course(String desc) {
        this.desc = desc;
    }
}
