/*
 * Lists voice emotions, each carrying a string value and a Chinese label.
 */
package xyz.alvevik.yuyiapp.model.enums;

import io.swagger.annotations.ApiModel;

@ApiModel(description = "语音情绪")
public enum VoiceEmotion {

    serious("serious", "严肃"),
    sad("sad", "悲伤"),
    disgust("disgust", "厌恶"),
    jealousy("jealousy", "嫉妒"),
    embarrassed("embarrassed", "尴尬"),
    happy("happy", "开心"),
    fear("fear", "害怕"),
    surprise("surprise", "惊讶"),
    neutral("neutral", "中性"),
    frustrated("frustrated", "沮丧"),
    affectionate("affectionate", "深情"),
    gentle("gentle", "温柔"),
    angry("angry", "生气"),
    newscast("newscast", "播报"),
    /**
     * The constant name uses an underscore but value keeps the hyphen, so valueOf on the string
     * "customer-service" fails; match against value instead.
     */
    customer_service("customer-service", "客服"),
    story("story", "小说"),
    living("living", "直播");

    /**
     * Equals the constant name for every entry except customer_service.
     */
    public final String value;
    public final String desc;

    VoiceEmotion(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

}
