/*
 * Text content for one character: the character, an example sentence, a phrase, and the meanings
 * of the character and the sentence, all as strings.
 */
package xyz.alvevik.yuyiapp.model.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "识字信息")
public class WordInfo {

    @ApiModelProperty("字")
    public String word;

    @ApiModelProperty("句子")
    public String sentence;
    @ApiModelProperty("组词")
    public String phrase;

    @ApiModelProperty("字意思")
    public String wordMeaning;

    @ApiModelProperty("句子意思")
    public String sentenceMeaning;

}
