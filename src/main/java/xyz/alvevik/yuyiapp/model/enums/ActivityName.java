/*
 * Two activity kinds, each paired with a Chinese label held in the public desc field.
 */
package xyz.alvevik.yuyiapp.model.enums;

import io.swagger.annotations.ApiModel;

@ApiModel(description = "活动名称")
public enum ActivityName {

    PRACTISE("复习"),
    LEARN_NEW("学习新字")
    ;

    public final String desc;

    ActivityName(String desc) {
        this.desc = desc;
    }

}
